/*
 * Stores one string in private shared preferences in encrypted form, using EncryptionManager.
 * saveData encrypts the string and writes a two-element JSON array of IV and ciphertext under a
 * single key. loadData reads that array back, decodes the IV from Base64 and decrypts. Failures on
 * either side are reported as encryption exception events rather than thrown.
 */
package com.welsavel.ignite.encryption.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.welsavel.ignite.authenticator.events.EventCode;
import com.welsavel.ignite.authenticator.events.EventReporter;
import com.welsavel.ignite.authenticator.events.EventType;
import com.welsavel.ignite.authenticator.utils.events.ErrorEventBuilder;
import com.welsavel.ignite.encryption.EncryptionManager;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

public final class EncryptedStorage {

    public final SharedPreferences preferences;
    public final EncryptionManager encryptionManager;

    public EncryptedStorage(Context context) {
        preferences = context.getSharedPreferences("odt_storage", Context.MODE_PRIVATE);
        // The manager is created without calling initKeyStore. Its encrypt and decrypt return null
        // until initKeyStore has run on it.
        encryptionManager = new EncryptionManager();
    }

    /**
     * Returns the decrypted text. When nothing is stored, or when any step fails, it returns an
     * empty string. When the manager's decrypt yields null, it returns null.
     */
    public final String loadData() {

        String rawString = preferences.getString("odt", null);
        if (!TextUtils.isEmpty(rawString)) {
            try {
                final JSONArray jsonArray = new JSONArray(rawString);
                // Element 0 is read as the Base64 IV and element 1 as the encrypted data, which
                // matches the order saveData writes.
                final String iv = jsonArray.getString(0);
                final String data = jsonArray.getString(1);
                final byte[] ivBytes = Base64.decode(iv, Base64.DEFAULT);
                return encryptionManager.decrypt(data, ivBytes);
            } catch (IOException | JSONException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
                EventReporter.report(EventType.ENCRYPTION_EXCEPTION,
                        ErrorEventBuilder.build(e, EventCode.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            } catch (Exception e) {
                EventReporter.report(EventType.ENCRYPTION_EXCEPTION,
                        ErrorEventBuilder.build(e, EventCode.FAILED_EXTRACT_ENCRYPTED_DATA));
                return "";
            }
        }
        return "";
    }


    public final void saveData(String data) {
        try {
            final JSONArray dataToStore = new JSONArray();
            final Pair encryptedData = encryptionManager.encrypt(data);
            // The pair's first element is written at index 0 and its second at index 1. loadData
            // depends on this order and decodes index 0 as a Base64 IV.
            dataToStore.put(encryptedData.first).put(encryptedData.second);
            // The write happens only after encryption succeeds, so a failure leaves the previously
            // stored value in place. apply persists the value asynchronously.
            preferences.edit()
                    .putString("odt", dataToStore.toString())
                    .apply();
        } catch (IOException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            EventReporter.report(EventType.ENCRYPTION_EXCEPTION,
                    ErrorEventBuilder.build(e, EventCode.FAILED_STORE_ENCRYPTED_DATA));
        } catch (Exception e) {
            // Runtime failures are reported under the same code, so saveData never throws to its
            // caller.
            EventReporter.report(EventType.ENCRYPTION_EXCEPTION,
                    ErrorEventBuilder.build(e, EventCode.FAILED_STORE_ENCRYPTED_DATA));
        }
    }
}

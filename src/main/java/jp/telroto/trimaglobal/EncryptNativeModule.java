/*
 * Gives JavaScript a synchronous call that encrypts the current UTC time with AES-CBC, using the
 * session token's bytes as the key. It returns the result as Base64, or null on any failure.
 */
package jp.telroto.trimaglobal;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptNativeModule extends ReactContextBaseJavaModule {
    EncryptNativeModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "EncryptNativeModule";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getString(String sessionToken) {
        ZonedDateTime now = Instant.now().atZone(ZoneId.of("UTC"));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        // A fixed locale keeps the output independent of the device's settings; the pattern always
        // yields 24 characters.
        format = format.withLocale(new Locale("en", "US", "POSIX"));
        String text = format.format(now);
        try {
            // Output is the random IV followed by the AES-CBC ciphertext, Base64-encoded
            byte[] iv = new byte[16];
            SecureRandom.getInstanceStrong().nextBytes(iv);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // The raw token bytes are the key, so the token must encode to 16, 24 or 32 bytes; any
            // other length makes init throw, and the method then returns null.
            SecretKeySpec keySpec = new SecretKeySpec(sessionToken.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encryptedData = cipher.doFinal(text.getBytes());
            // Worked size: the 24-byte timestamp pads to 32 bytes of ciphertext; adding the
            // 16-byte IV gives 48 bytes, which Base64 turns into 64 characters.
            byte[] result = new byte[iv.length + encryptedData.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encryptedData, 0, result, iv.length, encryptedData.length);
            return Base64.getEncoder().encodeToString(result);
        }
        catch(Exception ignore) {
        }
        return null;
    }
}

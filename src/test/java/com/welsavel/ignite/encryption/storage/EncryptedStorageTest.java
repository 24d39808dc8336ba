/*
 * Robolectric tests for EncryptionManager and EncryptedStorage. Before each test
 * AndroidKeyStoreProvider is installed and Messages.INIT_MESSAGE is set to a format string. They
 * check that encrypt and decrypt give null before initKeyStore and that two managers end up with
 * equal keys. They also check that text saved by one storage instance is read back by a second one
 * while the stored array does not contain it, and that failures are logged through EventReporter.
 */
package com.welsavel.ignite.encryption.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.welsavel.ignite.authenticator.events.EventReporter;
import com.welsavel.ignite.encryption.EncryptionManager;

import java.util.List;

import keystore.AndroidKeyStoreProvider;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import util001.framework.init.Messages;

@RunWith(RobolectricTestRunner.class)
public class EncryptedStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AndroidKeyStoreProvider.install();
        Messages.INIT_MESSAGE = "init %s";
    }

    /**
     * Returns the last message logged under EventReporter.TAG, or null if nothing was logged. The
     * failure test reads it right after each failing call.
     */
    private static String reported() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(EventReporter.TAG);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void keyIsCreatedOnceAndReused() throws Exception {
        EncryptionManager first = new EncryptionManager();
        // Before initKeyStore both calls are expected to return null rather than throw.
        assertNull(first.encrypt("text"));
        assertNull(first.decrypt("data", new byte[12]));
        first.initKeyStore();
        // A second manager initialized after the first is expected to end up with an equal key
        // instead of a new one.
        EncryptionManager second = new EncryptionManager();
        second.initKeyStore();
        assertEquals(first.secretKey, second.secretKey);
    }

    @Test
    public void savesAndLoadsEncrypted() throws Exception {
        EncryptedStorage storage = new EncryptedStorage(context);
        storage.encryptionManager.initKeyStore();
        // A separate reader over the same context, so a successful loadData shows that nothing
        // needed to decrypt is kept only in the writer instance.
        EncryptedStorage reader = new EncryptedStorage(context);
        reader.encryptionManager.initKeyStore();
        // The second text has non-ASCII characters, so multi-byte text must survive the round trip
        // as well.
        for (String text : new String[] {"token-1", "ノード 2"}) {
            storage.saveData(text);
            String stored = storage.preferences.getString("odt", null);
            // The value under odt is expected to be a two-element JSON array that does not contain
            // the plain text.
            assertEquals(2, new JSONArray(stored).length());
            assertFalse(stored.contains(text));
            assertEquals(text, reader.loadData());
        }
    }

    @Test
    public void failuresAreReported() throws Exception {
        EncryptedStorage storage = new EncryptedStorage(context);
        // Without initKeyStore, loading with nothing stored gives an empty string, and saving
        // writes nothing and logs an encryption failure.
        assertEquals("", storage.loadData());
        storage.saveData("secret");
        assertNull(storage.preferences.getString("odt", null));
        assertTrue(reported().startsWith("ENCRYPTION_EXCEPTION"));
        assertTrue(reported().contains("FAILED_STORE_ENCRYPTED_DATA"));

        storage.encryptionManager.initKeyStore();
        // Stores a well-formed two-element array that does not decrypt with the real key. loadData
        // is expected to return an empty string and log an extract failure.
        storage.preferences.edit().putString("odt", new JSONArray()
                .put(Base64.encodeToString(new byte[12], Base64.NO_WRAP)).put("AAAAAAAAAAAAAAAAAAAAAAAA")
                .toString()).commit();
        assertEquals("", storage.loadData());
        assertTrue(reported().contains("FAILED_EXTRACT_ENCRYPTED_DATA"));
    }
}

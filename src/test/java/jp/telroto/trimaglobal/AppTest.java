/*
 * Checks the app's native side under Robolectric: the React Native modules its package registers,
 * the crash handler it installs, the timestamp encryption module and the Play services version
 * module. appModules reflects into ReactNativeHost to get the package list and builds modules only
 * from the app's own AppPackage. StartApp reuses it to print the same modules' results.
 */
package jp.telroto.trimaglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import util001.notification.ErrReport;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Sixteen characters, so its bytes make a 128-bit AES key.
     */
    private static final String TOKEN = "0123456789abcdef";

    static List<NativeModule> appModules(MainApplication app) throws Exception {
        // getPackages is not public on ReactNativeHost, so reflection with setAccessible reaches
        // it.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        List<NativeModule> modules = new ArrayList<>();
        ReactApplicationContext context = new ReactApplicationContext(app);
        for (Object p : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            // Only modules from AppPackage are kept; other packages' modules are left out of the
            // list.
            if (p instanceof AppPackage) {
                modules.addAll(((ReactPackage) p).createNativeModules(context));
            }
        }
        return modules;
    }

    @Test
    public void appStartsAndListsItsModules() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, EntryApplication.mContext);
        List<String> names = new ArrayList<>();
        for (NativeModule module : appModules(app)) {
            names.add(module.getName());
        }
        // The order follows the order in which AppPackage creates its modules.
        assertEquals(Arrays.asList("EncryptNativeModule", "GooglePlayServices"), names);
    }

    @Test
    public void crashIsRecordedAndHandedOn() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The application start has already installed ErrReport as the default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrReport);
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        // Started again after a recording handler is set, ErrReport picks that handler up as the
        // one to hand crashes on to.
        ErrReport.start(app);
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();
        // The crash of the new thread reaches the recording handler.
        assertEquals("boom", handedOn.get(0).getMessage());
        // The report also lands in ErrReport.FILE_NAME under the app's files directory.
        String log = new String(Files.readAllBytes(
                app.getFilesDir().toPath().resolve(ErrReport.FILE_NAME)), StandardCharsets.UTF_8);
        assertTrue(log.contains("IllegalStateException: boom"));
    }

    @Test
    public void encryptsTheCurrentTimeWithTheToken() throws Exception {
        EncryptNativeModule module = new EncryptNativeModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        String first = module.getString(TOKEN);
        byte[] raw = Base64.getDecoder().decode(first);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The output's first 16 bytes are the CBC IV, and the rest is ciphertext under the token's
        // bytes as key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TOKEN.getBytes(), "AES"),
                new IvParameterSpec(Arrays.copyOf(raw, 16)));
        String text = new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8);
        // The plaintext is a UTC ISO-8601 time with milliseconds.
        assertTrue(text, text.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        // A second call gives different output.
        assertNotEquals(first, module.getString(TOKEN));
        // A five-character token yields null.
        assertNull(module.getString("short"));
    }

    @Test
    public void reportsGooglePlayServicesVersion() {
        GooglePlayServicesModule module = new GooglePlayServicesModule(
                new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        List<Object> resolved = new ArrayList<>();
        // Before the package is installed, the promise resolves "-1".
        module.getGooglePlayServicesVersion(new PromiseImpl(args -> resolved.add(args[0]), null));
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // 0x1_0000_0001 is 2^32 + 1 = 4294967297, which needs more than an int's 32 bits.
        gms.setLongVersionCode(0x1_0000_0001L);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        module.getGooglePlayServicesVersion(new PromiseImpl(args -> resolved.add(args[0]), null));
        // The second result shows the full long value; keeping only the low 32 bits would give
        // "1".
        assertEquals(Arrays.asList("-1", "4294967297"), resolved);
    }
}

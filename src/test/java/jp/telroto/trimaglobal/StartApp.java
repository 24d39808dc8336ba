package jp.telroto.trimaglobal;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric creates the manifest's application (attachBaseContext runs the
 * whole start), then this does React Native's part, which can't run here: it creates the app's
 * modules and calls each of their methods, printing what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        System.out.println("started " + app.getClass().getName());
        for (NativeModule module : AppTest.appModules(app)) {
            if (module instanceof EncryptNativeModule) {
                System.out.println(module.getName() + ".getString: "
                        + ((EncryptNativeModule) module).getString("0123456789abcdef"));
            } else if (module instanceof GooglePlayServicesModule) {
                ((GooglePlayServicesModule) module).getGooglePlayServicesVersion(new PromiseImpl(
                        args -> System.out.println(module.getName()
                                + ".getGooglePlayServicesVersion resolved: " + Arrays.toString(args)),
                        args -> System.out.println(module.getName()
                                + ".getGooglePlayServicesVersion rejected: " + Arrays.toString(args))));
            }
        }
    }
}

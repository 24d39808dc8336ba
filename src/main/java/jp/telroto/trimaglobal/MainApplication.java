/*
 * Application that hosts React Native. Its ReactNativeHost is built once per application and
 * reused. It loads the JS module "index", registers the core MainReactPackage and then the app's
 * AppPackage, and takes developer support, the new architecture and Hermes from BuildConfig flags.
 */
package jp.telroto.trimaglobal;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends EntryApplication implements ReactApplication {
    private final ReactNativeHost mReactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The core package comes first and the app's own modules second.
            return Arrays.asList(new MainReactPackage(), new AppPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }

        @Override
        protected boolean isNewArchEnabled() {
            return BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
        }

        @Override
        protected Boolean isHermesEnabled() {
            return BuildConfig.IS_HERMES_ENABLED;
        }
    };

    /**
     * Static set-up, run once the native library is loaded; the app has none of its own.
     */
    public static void xclinitx0_0_00() {
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        // Returns the same host each time, so React Native state is shared across callers.
        return mReactNativeHost;
    }
}

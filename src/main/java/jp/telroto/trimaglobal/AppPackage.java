/*
 * Gives React Native the app's two native modules, EncryptNativeModule and
 * GooglePlayServicesModule, each built with the context React Native passes, and no view managers.
 */
package jp.telroto.trimaglobal;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's own native modules, as React Native is given them.
 */
public class AppPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        // Builds new module instances on each call, so every React context gets its own.
        return Arrays.<NativeModule>asList(
                new EncryptNativeModule(context),
                new GooglePlayServicesModule(context));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        return Collections.emptyList();
    }
}

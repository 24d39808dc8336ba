/*
 * Exposes to JavaScript the installed version code of the com.google.android.gms package, resolved
 * as a string.
 */
package jp.telroto.trimaglobal;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.core.content.pm.PackageInfoCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class GooglePlayServicesModule extends ReactContextBaseJavaModule {
    /**
     * Static, so each new module instance overwrites the context that every instance reads.
     */
    private static ReactApplicationContext reactContext;

    public GooglePlayServicesModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "GooglePlayServices";
    }

    // Returns -1 when Google Play services is missing or cannot be queried
    public long GetGooglePlayServicesVersion(Context context) {
        long gmsVersionCode = -1;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            // getLongVersionCode returns the full long version code, including the major part on
            // platforms that have one.
            gmsVersionCode = PackageInfoCompat.getLongVersionCode(pi);
        } catch (Exception exception) {
        }
        return gmsVersionCode;
    }

    @ReactMethod
    public void getGooglePlayServicesVersion(Promise promise) {
        long version = GetGooglePlayServicesVersion(reactContext);
        // Always resolves and never rejects, so a missing package arrives in JavaScript as the
        // string "-1".
        promise.resolve(String.valueOf(version));
    }
}

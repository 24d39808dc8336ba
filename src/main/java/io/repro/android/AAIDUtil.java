package io.repro.android;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The advertising ID (AAID). It comes from Google Play services' AdvertisingIdClient when the app
 * has it and the manifest doesn't turn its collection off.
 */
final class AAIDUtil {
    private static final String METADATA_KEY_COLLECTION = "io.repro.android.AAIDCollection";
    private static final String CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

    interface Callback {
        void onRetrieveAAID(String aaid);
    }

    static boolean getAaidCollectionFlag() {
        Context context = Utils.getApplication();
        // With no application, no collection. A missing metadata key counts as collection on.
        return context != null && Utils.getBooleanFromMetaData(context, METADATA_KEY_COLLECTION, true);
    }

    /**
     * Asks Google Play services for the advertising ID on a thread of its own (the call blocks)
     * and hands it to the callback; without Google Play services the callback is not called.
     */
    static void retrieveAAID(final Context context, final Callback callback) {
        // getAdvertisingIdInfo blocks, so each call runs on a new thread, and the callback is
        // called on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Found by reflection, so the app needs Google Play services only at run time,
                    // not to build.
                    Class<?> client = Class.forName(CLIENT_CLASS);
                    Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
                    Method getId = info.getClass().getMethod("getId");
                    Method isLimited = info.getClass().getMethod("isLimitAdTrackingEnabled");
                    // When the user limits ad tracking the callback is never called, just as when
                    // the class is missing.
                    if (!(Boolean) isLimited.invoke(info)) {
                        callback.onRetrieveAAID((String) getId.invoke(info));
                    }
                } catch (ClassNotFoundException e) {
                    // Verbose only: apps without Google Play services are an expected case.
                    Log.v("AAID: Google Play services' AdvertisingIdClient not found");
                } catch (Exception e) {
                    Log.w("AAID: failed to get the advertising ID", e);
                }
            }
        }, "io.repro.android.AAIDUtil").start();
    }
}

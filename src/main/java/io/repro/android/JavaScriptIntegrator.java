/*
 * Builds the JSON snapshot that an in-app message's JavaScript reads through the exposed native
 * interface. output collects the user ID, the key-value user profile and a device-info object, and
 * optionally adds a recommendation payload. InAppJavaScriptInterface holds that payload and calls
 * output on each getValues call, so every read reflects the current session state.
 */
package io.repro.android;

import android.webkit.JavascriptInterface;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptIntegrator {

    public static final String JAVASCRIPT_INTEGRATION_VARIABLE_NAME = "__repro_native_interface";

    private static final String USER_DATA_REPRO_USER_ID = "__repro_user_id";
    private static final String USER_DATA_REPRO_USER_PROFILE = "__repro_user_profile";
    private static final String USER_DATA_REPRO_DEVICE_INFO = "__repro_device_info";
    private static final String SILVER_EGG_RECOMMENDATIONS = "__silver_egg_recommendations";

    /**
     * org.json's put with a null value removes the key, so empty strings here cause the field to
     * be left out rather than sent as "".
     */
    private static String emptyToNull(String s) {
        return "".equals(s) ? null : s;
    }

    @Nullable
    public static JSONObject output(@Nullable String silverEggRecommendationData) {
        User user = Session.getUser();
        JSONObject keyValueUserProfile = user.dumpKeyValueStyleUserProfile();

        // Time zone and locale are taken out of the profile and reported under device info
        // instead, so they appear only once in the output.
        String timeZone = keyValueUserProfile.optString("___repro___time_zone");
        String locale = keyValueUserProfile.optString("___repro___locale");
        keyValueUserProfile.remove("___repro___time_zone");
        keyValueUserProfile.remove("___repro___locale");

        JSONObject deviceInfo;
        try {
            deviceInfo = new JSONObject();
            deviceInfo.put("os_version", emptyToNull(Config.osVersion));
            deviceInfo.put("os_name", "android");
            deviceInfo.put("device_name", emptyToNull(Config.device));
            deviceInfo.put("locale", emptyToNull(locale));
            deviceInfo.put("timezone", emptyToNull(timeZone));
            deviceInfo.put("idfv", emptyToNull(Repro.getDeviceID()));
            deviceInfo.put("idfa", emptyToNull(Config.getAAID()));
            deviceInfo.put("push_enabled", PushNotification.areNotificationsEnabled(Utils.getApplication()));

        } catch (JSONException e) {
            Log.d("Failed to dump user profiles or device information.", e);
            return null;
        }

        try {
            JSONObject data = new JSONObject();
            data.put(USER_DATA_REPRO_USER_ID, emptyToNull(Config.getUserID()));
            data.put(USER_DATA_REPRO_USER_PROFILE, keyValueUserProfile);
            data.put(USER_DATA_REPRO_DEVICE_INFO, deviceInfo);

            // set silver egg recommendation data
            if (null != silverEggRecommendationData) {
                // The payload must be a JSON object string; if it fails to parse, the whole output
                // is dropped and null is returned.
                data.put(SILVER_EGG_RECOMMENDATIONS, new JSONObject(silverEggRecommendationData));
            }

            return data;
        } catch (JSONException e) {
            Log.d("Failed to dump user profiles or device information.", e);
            return null;
        }
    }

    /**
     * Holds the recommendation JSON for the lifetime of one interface instance and passes it to
     * output on every read.
     */
    public static class InAppJavaScriptInterface {
        @Nullable
        private final String mSilverEggJson;

        public InAppJavaScriptInterface(@Nullable String silverEggJson) {
            mSilverEggJson = silverEggJson;
        }

        /**
         * Called from the page's JavaScript; returns null when the snapshot could not be built,
         * otherwise the serialized JSON.
         */
        @JavascriptInterface
        public String getValues() {
            JSONObject jsObject = JavaScriptIntegrator.output(mSilverEggJson);
            return null == jsObject ? null : jsObject.toString();
        }
    }
}

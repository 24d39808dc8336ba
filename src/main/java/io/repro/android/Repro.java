/*
 * Static entry points for the app. setup must run first, from the Application: it stores the
 * application, loads the config and token, and registers lifecycle callbacks that forward started,
 * resumed, paused and stopped to TaskManager, then Mediator. It also reads the manifest's URL
 * filter and asks for a push token asynchronously. Profile and track calls are dropped with a
 * verbose log while the end user is opted out; the other calls run regardless of opt-in.
 */
package io.repro.android;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import io.repro.android.tracking.AddPaymentInfoProperties;
import io.repro.android.tracking.AddToCartProperties;
import io.repro.android.tracking.AddToWishlistProperties;
import io.repro.android.tracking.CompleteRegistrationProperties;
import io.repro.android.tracking.DoubleProperty;
import io.repro.android.tracking.InitiateCheckoutProperties;
import io.repro.android.tracking.LeadProperties;
import io.repro.android.tracking.PurchaseProperties;
import io.repro.android.tracking.SearchProperties;
import io.repro.android.tracking.ShareProperties;
import io.repro.android.tracking.StringProperty;
import io.repro.android.tracking.ViewContentProperties;
import io.repro.android.user.UserProfileGender;
import io.repro.android.user.UserProfilePrefecture;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's public entry: setup joins the SDK to the app, and each other method hands on to the
 * part that does the work.
 */
public final class Repro {

    /**
     * Set with setOpenUrlCallback; the call receives the opened URI.
     */
    public interface OpenUrlCallback {
        void onOpened(Uri uri);
    }

    /**
     * Joins the SDK to the app: the application, the config in the assets (repro.config.json), the
     * app's token, the activity lifecycle that starts and stops sessions, the URL filter of the
     * manifest, and the push token.
     */
    public static void setup(Application application, String token) {
        // Stored first, so code that reads Utils.getApplication, such as DeviceID and
        // DeviceMonitor, finds it.
        Utils.setApplication(application);
        Config.setup();
        // FileUploader sends this token as X-Repro-Token, so uploads need setup or startSession to
        // have set it.
        Config.setToken(token);
        // Registered on the application, so the callbacks cover activity changes from now on.
        // Activities already started before setup are not reported.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Creation, state saving and destruction need no work; only start, resume, pause and
            // stop are forwarded.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                TaskManager.onActivityStarted(activity);
                Mediator.activityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                TaskManager.onActivityResumed(activity);
                Mediator.activityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                TaskManager.onActivityPaused(activity);
                Mediator.activityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                TaskManager.onActivityStopped(activity);
                Mediator.activityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // Loads the URL filter patterns declared in the manifest, into the same store that
        // addOpenUrlFilter and setOpenUrlCallback use.
        UniversalLinkVolatileStorage.getInstance().loadUniversalLinkUrlFilterFromManifest();
        // The push token comes back through the callback, possibly after setup has returned, and
        // is then stored in Config.
        PushNotification.getPushRegistrationId(new PushNotification.Callback() {
            @Override
            public void didRegistered(String registrationId) {
                Config.setPushRegistrationID(registrationId);
            }
        });
    }

    /** Starts a session for the app's token, when none is running. */
    public static void startSession(String token) {
        // Replaces the token given to setup.
        Config.setToken(token);
        Mediator.startSession(true);
    }

    /** Track and profile calls stop here while the end user is opted out, as the SDK's own entries do. */
    private static boolean optedOut(String what) {
        // Checked on every call, so a change made by optIn takes effect on the next call.
        if (OptInStatus.isOptedIn()) {
            return false;
        }
        // what is a verb phrase, giving lines such as "Didn't track event: end user opted out."
        Log.v("Didn't " + what + ": end user opted out.");
        return true;
    }

    public static String getDeviceID() {
        // Not gated by opt-in; DeviceID makes and saves the ID on its first call.
        return DeviceID.get();
    }

    public static void setUserID(String userId) {
        // Config.getUserID is read back instead of using userId directly, so the new User holds
        // whatever Config stored.
        Config.setUserID(userId);
        // A new User, built from the ID and the current user, replaces the session's user. This
        // runs even while opted out.
        Session.setUser(new User(Config.getUserID(), Session.getUser()));
    }

    public static void setStringUserProfile(String key, String value) {
        if (optedOut("set user profile")) return;
        // Profiles go to the session's current user object; each setter below is gated the same
        // way.
        Session.getUser().setProfile(key, value);
    }

    public static void setIntUserProfile(String key, int value) {
        if (optedOut("set user profile")) return;
        Session.getUser().setProfile(key, value);
    }

    public static void setDoubleUserProfile(String key, double value) {
        if (optedOut("set user profile")) return;
        Session.getUser().setProfile(key, value);
    }

    public static void setDateUserProfile(String key, Date value) {
        if (optedOut("set user profile")) return;
        Session.getUser().setProfile(key, value);
    }

    public static void setUserGender(UserProfileGender gender) {
        if (optedOut("set user profile")) return;
        Session.getUser().setGender(gender);
    }

    public static void setUserEmailAddress(String emailAddress) {
        if (optedOut("set user profile")) return;
        Session.getUser().setEmailAddress(emailAddress);
    }

    public static void setUserResidencePrefecture(UserProfilePrefecture prefecture) {
        if (optedOut("set user profile")) return;
        Session.getUser().setResidencePrefecture(prefecture);
    }

    public static void setUserDateOfBirth(Date dateOfBirth) {
        if (optedOut("set user profile")) return;
        Session.getUser().setDateOfBirth(dateOfBirth);
    }

    public static void setUserAge(int age) {
        if (optedOut("set user profile")) return;
        Session.getUser().setAge(age);
    }

    /**
     * Each track method checks opt-in, then hands on to Tracker. An opted-out event is dropped,
     * not kept to send later.
     */
    public static void track(String name) {
        if (optedOut("track event")) return;
        Tracker.track(name);
    }

    public static void track(String name, Map<String, Object> properties) {
        if (optedOut("track event")) return;
        Tracker.track(name, properties);
    }

    public static void track(String name, JSONObject properties) {
        if (optedOut("track event")) return;
        Tracker.track(name, properties);
    }

    public static void trackViewContent(String contentId, ViewContentProperties properties) {
        if (optedOut("track event")) return;
        // contentId is wrapped as a StringProperty before Tracker gets it; trackAddToCart does the
        // same.
        Tracker.trackViewContent(new StringProperty(contentId), properties);
    }

    public static void trackSearch(SearchProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackSearch(properties);
    }

    public static void trackAddToCart(String contentId, AddToCartProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackAddToCart(new StringProperty(contentId), properties);
    }

    public static void trackAddToWishlist(AddToWishlistProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackAddToWishlist(properties);
    }

    public static void trackInitiateCheckout(InitiateCheckoutProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackInitiateCheckout(properties);
    }

    public static void trackAddPaymentInfo(AddPaymentInfoProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackAddPaymentInfo(properties);
    }

    public static void trackPurchase(String contentId, double value, String currency, PurchaseProperties properties) {
        if (optedOut("track event")) return;
        // For example, trackPurchase("item1", 9.99, "USD", props) passes StringProperty("item1"),
        // DoubleProperty(9.99) and StringProperty("USD") along with props.
        Tracker.trackPurchase(new StringProperty(contentId), new DoubleProperty(value), new StringProperty(currency), properties);
    }

    public static void trackShare(ShareProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackShare(properties);
    }

    public static void trackLead(LeadProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackLead(properties);
    }

    public static void trackCompleteRegistration(CompleteRegistrationProperties properties) {
        if (optedOut("track event")) return;
        Tracker.trackCompleteRegistration(properties);
    }

    public static void optIn(boolean endUserOptedIn) {
        // Sets the status that optedOut and FileUploader.run read. Track and profile calls made
        // earlier while opted out are not replayed.
        OptInStatus.setOptedIn(endUserOptedIn);
    }

    public static void setEnabledInAppMessagesOnForegroundTransition(boolean enabled) {
        // Passed straight to Session; not gated by opt-in.
        Session.setEnabledInAppMessagesOnForegroundTransition(enabled);
    }

    public static void addOpenUrlFilter(String urlPattern) {
        // Goes to the same store that setup filled from the manifest.
        UniversalLinkVolatileStorage.getInstance().addOpenUrlFilterPattern(urlPattern);
    }

    public static void setOpenUrlCallback(OpenUrlCallback callback) {
        // Kept in the same store as the URL filters.
        UniversalLinkVolatileStorage.getInstance().setOpenUrlCallback(callback);
    }

    public static void trackNotificationOpened(String pushNotificationId) {
        // Uses the application stored by setup, so setup must have run first.
        PushNotification.trackNotificationOpened(Utils.getApplication(), pushNotificationId);
    }
}

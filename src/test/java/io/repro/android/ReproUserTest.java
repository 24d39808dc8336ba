/*
 * Checks user-side state in the Repro SDK: the user ID and its length limit, profile values and
 * their rejection rules, opting out and back in, and push tokens with opened-notification events.
 * The profile is read from the live Session user. Uploads are checked through the local server's
 * event chunks and logs for the test's token. The opt-out test restores opt-in in a finally block,
 * since opt-in status outlives the test.
 */
package io.repro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReproUserTest {
    /**
     * Reads the current user's profile as a flat JSON of keys to values.
     */
    private static JSONObject profile() {
        return Session.getUser().dumpKeyValueStyleUserProfile();
    }

    /**
     * Keeps the profile events whose JSON text contains key anywhere, so a key can also match
     * inside a longer key.
     */
    private static List<JSONObject> profileEvents(ReproTestSupport repro, String key) {
        List<JSONObject> events = repro.events("___repro___set_user_profile");
        events.removeIf(event -> !event.toString().contains(key));
        return events;
    }

    @Test
    public void userIdAndProfile() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        // A fresh empty user keeps profile values from other tests out of this one.
        Session.setUser(new User(""));
        repro.startSession();
        Repro.setStringUserProfile("plan", "gold");
        // Setting the same value twice must send only one profile event, as the count at the end
        // checks.
        Repro.setStringUserProfile("plan", "gold");
        Repro.setStringUserProfile("___repro___plan", "x");
        Repro.setUserEmailAddress("not an address");
        Session.getUser().getClonedProfile();
        assertEquals("gold", profile().getString("plan"));
        assertFalse(profile().has("___repro___email_address"));

        StringBuilder longId = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longId.append('u');
        }
        Repro.setUserID(longId.toString());
        // A 200-character ID is cut to 191 characters.
        assertEquals(191, Config.getUserID().length());
        Session.getUser().getClonedProfile();
        // The profile survives the change of user ID.
        assertEquals("gold", profile().getString("plan"));

        repro.awaitEvent("___repro___set_user_profile");
        repro.stopSession();
        // Counted after stopSession so every buffered profile event has been sent.
        assertEquals(1, profileEvents(repro, "plan").size());
        assertTrue(profileEvents(repro, "___repro___plan").isEmpty());
    }

    @Test
    public void optingOutStopsTrackingAndOptingInStartsASession() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        assertTrue(OptInStatus.isOptedIn());
        repro.serverApp.remoteConfig = new JSONObject().put("color", "blue");
        repro.startSession();
        Repro.track("before_opt_out");
        repro.awaitEvent("before_opt_out");
        SharedPreferences remoteConfig = repro.app.getSharedPreferences("io.repro.android.RemoteConfig", Context.MODE_PRIVATE);
        ReproTestSupport.await(() -> remoteConfig.getString("values", "").contains("blue"));
        File sessionDir = Session.getCurrentSessionDir();
        try {
            Repro.optIn(false);
            // Opting out deletes the live session's directory on the spot, not at the next stop.
            assertFalse(sessionDir.exists());
            assertNull(Session.getCurrentSessionDir());
            // Opting out also drops the stored remote config values.
            assertFalse(remoteConfig.contains("values"));
            Repro.track("after_opt_out");
            Repro.setStringUserProfile("plan", "secret-plan");
            repro.stopSession();
            repro.resumeActivity();
            Thread.sleep(500);
            // Half a second after resuming, the session must still be INACTIVE, because no session
            // starts while opted out.
            assertEquals(Session.State.INACTIVE, Session.getState());
            // The stopped session's log waits until the end user opts in again.
            assertTrue(repro.server.logs.stream().noneMatch(log -> repro.serverApp.token.equals(log.optString("token"))));
            Repro.track("after_opt_out_inactive");
            repro.activity.pause().stop();
        } finally {
            // Restores opt-in even if an assertion above fails, since the status persists beyond
            // this test.
            Repro.optIn(true);
        }
        repro.resumeActivity();
        ReproTestSupport.await(() -> Session.getState() == Session.State.ACTIVE);
        // The remote config is fetched and stored again once the new session starts.
        ReproTestSupport.await(() -> remoteConfig.getString("values", "").contains("blue"));
        Repro.track("after_opt_in");
        repro.stopSession();
        repro.awaitEvent("after_opt_in");
        ReproTestSupport.await(() -> repro.server.logs.stream().anyMatch(log -> log.toString().contains("after_opt_in")));
        // Nothing tracked or set while opted out may appear in any chunk or log the server
        // received.
        for (JSONObject sent : repro.server.eventChunks) {
            assertFalse(sent.toString(), sent.toString().contains("after_opt_out") || sent.toString().contains("secret-plan"));
        }
        for (JSONObject sent : repro.server.logs) {
            assertFalse(sent.toString(), sent.toString().contains("after_opt_out") || sent.toString().contains("secret-plan"));
        }
    }

    @Test
    public void pushTokenAndOpenedNotifications() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        // Setup obtains a push registration ID asynchronously, so the test waits for it first.
        ReproTestSupport.await(() -> !Config.getPushRegistrationID().isEmpty());
        Repro.trackNotificationOpened("push-before");
        repro.startSession();
        JSONObject context = Utils.loadJSON(new FileInputStream(new File(Session.getCurrentSessionDir(), "context.json")));
        assertEquals(Config.getPushRegistrationID(), context.getString("push_token"));
        Repro.trackNotificationOpened("push-during");
        Repro.trackNotificationOpened("push-during");
        ReproTestSupport.await(() -> repro.events("___repro___open_push_notification").size() >= 2);
        repro.stopSession();
        List<JSONObject> opened = repro.events("___repro___open_push_notification");
        // Three open calls, one before the session and two identical ones during it, yield exactly
        // two events whose repro properties differ.
        assertEquals(2, opened.size());
        assertNotEquals(opened.get(0).getJSONObject("properties").getString("repro"),
                opened.get(1).getJSONObject("properties").getString("repro"));
    }
}

/*
 * Checks how tracked events are checked, buffered and sent by the Repro SDK under Robolectric.
 * Custom events with bad names or properties are logged and dropped. Standard events map their
 * typed properties and extras into JSON. Session directories left in the pending recovery
 * directory are picked up at the next start and uploaded. Rejections are seen through ShadowLog
 * entries under the SDK's log tag. Uploads are seen through the events the local server received
 * for the test's token.
 */
package io.repro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.repro.android.tracking.AddToCartProperties;
import io.repro.android.tracking.PurchaseProperties;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReproTrackingTest {
    /**
     * True when any log line under the SDK's tag contains text; the rejection checks below match
     * the exact message wording.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag(Log.TAG).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void customEventsAreValidatedBufferedAndUploaded() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        // Tracked before any session exists and padded with spaces; it must arrive later as
        // "before_session", so the name is trimmed and the event is held until a session starts.
        Repro.track(" before_session ");
        repro.startSession();
        Map<String, Object> properties = new HashMap<>();
        properties.put("count", 3);
        Repro.track("with_map", properties);
        Repro.track("with_json", new JSONObject().put("title", "walk"));
        Repro.track("___repro___reserved");
        Repro.track("not_a_number", Collections.<String, Object>singletonMap("n", Double.NaN));
        Repro.track("");

        repro.awaitEvent("before_session");
        assertEquals(3, repro.awaitEvent("with_map").getJSONObject("properties").getInt("count"));
        assertEquals("walk", repro.awaitEvent("with_json").getJSONObject("properties").getString("title"));
        assertTrue(logged("Invalid event: The event name can't start with \"___repro___\""));
        assertTrue(logged("Invalid event: The property \"n\" of not_a_number must be a finite number"));
        assertTrue(logged("Invalid event: The event name can't be empty"));
        repro.stopSession();
        // Checked after stopSession so the buffer has been flushed; the NaN event must never reach
        // the server.
        assertTrue(repro.events("not_a_number").isEmpty());
    }

    @Test
    public void standardEventsCarryTheirTypedProperties() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        repro.startSession();
        PurchaseProperties purchase = new PurchaseProperties().setNumItems(2).setContentName("shoes");
        Map<String, Object> extras = new HashMap<>();
        extras.put("value", 1.0);
        extras.put("coupon", "SPRING");
        purchase.setExtras(extras);
        Repro.trackPurchase("item-9", 120.5, "JPY", purchase);
        Repro.trackAddToCart(null, new AddToCartProperties().setValue(3.0));
        Repro.trackAddToCart("item-9", new AddToCartProperties().setCurrency("JPY"));

        JSONObject event = repro.awaitEvent("___repro___purchase");
        JSONObject properties = event.getJSONObject("properties");
        assertEquals("item-9", properties.getString("content_id"));
        assertEquals(120.5, properties.getDouble("value"), 0);
        assertEquals("JPY", properties.getString("currency"));
        assertEquals(2, properties.getInt("num_items"));
        assertEquals("SPRING", event.getJSONObject("extras").getString("coupon"));
        // The extra "value" collides with a standard property name, so it is dropped from extras
        // while "coupon" stays.
        assertFalse(event.getJSONObject("extras").has("value"));
        repro.awaitEvent("___repro___add_to_cart");
        assertEquals("item-9", repro.events("___repro___add_to_cart").get(0).getJSONObject("properties").getString("content_id"));
        // The first add-to-cart call passes a null content_id, is rejected with this log line and
        // is not sent.
        assertTrue(logged("The property \"content_id\" of ___repro___add_to_cart is required"));
        repro.stopSession();
        // Of the two add-to-cart calls only the one with a content_id is uploaded, so exactly 1
        // event arrives.
        assertEquals(1, repro.events("___repro___add_to_cart").size());
    }

    /**
     * Builds a session directory as a crashed run would leave it: context.json, responded_at.json
     * with a 1500 responded_at and the compression flag, and one event file. mkdirs must succeed,
     * so the directory must not already exist.
     */
    private static File leftoverSession(String name, boolean compress, String eventName) throws Exception {
        File dir = new File(Utils.getPendingRecoveryDir(), name);
        assertTrue(dir.mkdirs());
        Utils.saveJsonToFile(new JSONObject().put("session_id", "old"), new File(dir, "context.json"), false);
        Utils.saveJsonToFile(new JSONObject().put("responded_at", 1500).put("allow_data_compression", compress),
                new File(dir, "responded_at.json"), false);
        Utils.saveJsonToFile(new JSONObject().put("name", eventName).put("tracked_at", "2026-01-01T00:00:00.000Z"),
                new File(dir, "event_1.json"), false);
        return dir;
    }

    @Test
    public void leftoverSessionsAreRecoveredAndUploaded() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        File plain = leftoverSession("20260101000000000", false, "left_plain");
        File deflated = leftoverSession("20260101000000001", true, "left_deflated");
        repro.startSession();
        // Both leftover directories vanish once the new session has taken them in.
        ReproTestSupport.await(() -> !plain.exists() && !deflated.exists());
        // The compressed leftover is either still waiting as a .json.deflate chunk named after its
        // directory or has already been sent.
        assertTrue(new File(Utils.getPendingUploadDir(), "event_chunk_" + deflated.getName() + ".json.deflate").exists()
                || !repro.events("left_deflated").isEmpty());
        // The waiting files are sent when the session's log has been written.
        repro.stopSession();
        // Recovered events' tracked_at gains the saved responded_at of 1500 ms, so a time 0.000 s
        // past the minute becomes 1.500 s.
        assertEquals("2026-01-01T00:00:01.500Z", repro.awaitEvent("left_plain").getString("tracked_at"));
        assertEquals("2026-01-01T00:00:01.500Z", repro.awaitEvent("left_deflated").getString("tracked_at"));
    }
}

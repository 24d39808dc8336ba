/*
 * Runs the Repro SDK under Robolectric against a local test server through ReproTestSupport, and
 * checks how a session begins and ends: the configuration request, its retry and its refusal, the
 * session directory on disk, the lifecycle events and the uploaded log. Each test registers a
 * server app with a fresh token, and the server's shared request lists are filtered by that token.
 */
package io.repro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReproSessionTest {
    /**
     * Counts the configuration requests whose token field equals token; the server keeps requests
     * from every test, so the filter limits the count to one app.
     */
    private static long configRequestsOf(ReproTestSupport repro, String token) {
        return repro.server.configRequests.stream().filter(r -> token.equals(r.optString("token"))).count();
    }

    @Test
    public void setupStartsASessionAndTheLastActivityStopsIt() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        repro.startSession();
        assertEquals(repro.serverApp.appId, Config.session.getAppId());
        // The newest request is the one this start sent, and its idfv field must carry the SDK's
        // device ID.
        JSONObject request = repro.server.configRequests.get(repro.server.configRequests.size() - 1);
        assertEquals(Repro.getDeviceID(), request.getString("idfv"));
        File sessionDir = Session.getCurrentSessionDir();
        // A live session's directory sits inside the pending recovery directory and holds
        // context.json and responded_at.json while the session runs.
        assertEquals(Utils.getPendingRecoveryDir(), sessionDir.getParentFile());
        assertTrue(new File(sessionDir, "context.json").exists());
        assertTrue(new File(sessionDir, "responded_at.json").exists());
        repro.awaitEvent("___repro___move_to_foreground");

        repro.stopSession();
        assertNull(Session.getCurrentSessionDir());
        repro.awaitEvent("___repro___move_to_background");
        ReproTestSupport.await(() -> repro.server.logs.stream()
                .anyMatch(log -> repro.serverApp.token.equals(log.optString("token"))));
    }

    @Test
    public void configurationIsRetriedAfterATransientFailure() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        repro.server.setUnavailableFor(1);
        repro.startSession();
        // One unavailable answer plus one retry gives exactly 2 requests for this token.
        assertEquals(2, configRequestsOf(repro, repro.serverApp.token));
        repro.stopSession();
    }

    @Test
    public void aRefusedTokenEndsWithNoSession() throws Exception {
        ReproTestSupport repro = new ReproTestSupport();
        String unknown = "unknown-" + UUID.randomUUID();
        Repro.setup(repro.app, unknown);
        repro.resumeActivity();
        // Setup is called directly so the refused token is used; the wait ends after one request
        // once the session has fallen back to INACTIVE.
        ReproTestSupport.await(() -> configRequestsOf(repro, unknown) == 1 && Session.getState() == Session.State.INACTIVE);
        // Waits 3.5 s after the refusal so that a scheduled retry would show up as a second
        // request.
        Thread.sleep(3500);
        assertEquals(1, configRequestsOf(repro, unknown));
        assertNull(Session.getCurrentSessionDir());
        repro.activity.pause().stop();
    }

    @Test
    public void aLocalConfigReplacesTheRequest() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        Config.env.setLocalConfig("local_config.json");
        try {
            repro.startSession();
            assertEquals(4242, Config.session.getAppId());
            assertEquals(0, configRequestsOf(repro, repro.serverApp.token));
            repro.stopSession();
        } finally {
            // Runs even when an assertion fails, because Config.env is static and the local config
            // would otherwise reach later tests.
            Config.env.setLocalConfig("");
        }
    }
}

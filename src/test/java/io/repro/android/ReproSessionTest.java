package io.repro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReproSessionTest {
    @Test
    public void setupStartsASessionAndTheLastActivityStopsIt() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        repro.startSession();
        assertEquals(repro.serverApp.appId, Config.session.getAppId());
        File sessionDir = Session.getCurrentSessionDir();
        assertTrue(new File(sessionDir, "context.json").exists());
        assertTrue(new File(sessionDir, "responded_at.json").exists());
        Repro.track("opened_menu");
        ReproTestSupport.await(() -> repro.server.eventChunks.stream()
                .anyMatch(chunk -> chunk.toString().contains("opened_menu")));
        repro.stopSession();
        ReproTestSupport.await(() -> repro.server.logs.size() > 0);
    }
}

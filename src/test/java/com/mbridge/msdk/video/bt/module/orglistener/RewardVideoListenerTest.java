/*
 * Robolectric tests for d, built with a Campaign stub, a settings stub whose A() returns 1, and an
 * h whose every overload appends a tagged string to calls. One test checks the flag values that
 * construction writes on the campaign. The other sends a sequence of events, most of them twice,
 * and compares the recorded strings with an expected list in call order.
 */
package com.mbridge.msdk.video.bt.module.orglistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.same.report.metrics.c;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoListenerTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * The report overload records only its int code, so the expected list shows which code follows
     * each event.
     */
    private final h callback = new h() {
        public void a(c info) { calls.add("loaded"); }
        public void a(c info, String error) { calls.add("failed " + error); }
        public void a(c info, boolean complete, com.mbridge.msdk.videocommon.entity.c space) { calls.add("closed " + complete); }
        public void a(String scene, String event) { calls.add("scene " + scene); }
        public void a(boolean ready, int status) { calls.add("ready " + ready); }
        public void a(boolean full, String hasBtn, String date) { calls.add("full " + full); }
        public void b(String key, String unitId) { calls.add("key " + key); }
        public void a(int code, String first, String second) { calls.add("report " + code); }
    };

    /**
     * isSpareOffer returns the constructor value. setSpareOfferFlag and setCbt write into one
     * list, so the list shows their arguments in call order.
     */
    private static class Campaign extends CampaignEx {
        final boolean spare;
        final List<Integer> flags = new ArrayList<>();

        Campaign(boolean spare) {
            this.spare = spare;
        }

        @Override
        public boolean isSpareOffer(long video, long app) {
            return spare;
        }

        @Override
        public void setSpareOfferFlag(int flag) {
            flags.add(flag);
        }

        @Override
        public void setCbt(int cbt) {
            flags.add(cbt);
        }
    }

    private static com.mbridge.msdk.videocommon.setting.c settings(int cbt) {
        return new com.mbridge.msdk.videocommon.setting.c() {
            @Override
            public int A() {
                return cbt;
            }
        };
    }

    private d listener(Campaign campaign) {
        // The settings stub returns 1. A spare campaign is expected to record 1 twice and a fresh
        // one 0 twice.
        return new d(RuntimeEnvironment.getApplication(), true, settings(1), campaign, callback, "place", "unit");
    }

    @Test
    public void constructionSetsTheSpareOfferFlags() {
        Campaign spare = new Campaign(true);
        listener(spare);
        assertEquals(Arrays.asList(1, 1), spare.flags);
        Campaign fresh = new Campaign(false);
        listener(fresh);
        assertEquals(Arrays.asList(0, 0), fresh.flags);
    }

    @Test
    public void forwardsEventsOnceEachInOrder() {
        d listener = listener(new Campaign(false));
        c info = new c();
        // Apart from the first ready call and key, each event below is sent twice, and the
        // sequence ends with a ready call carrying false.
        listener.a(true, 1);
        listener.a(info);
        listener.a(info);
        listener.a(info, "timeout");
        listener.a(info, "timeout");
        listener.a("s1", "e");
        listener.a("s1", "e");
        listener.b("k", "unit");
        listener.a(info, true, null);
        listener.a(info, true, null);
        listener.a(false, 2);
        assertTrue(listener.a && listener.b_3);
        // Loaded and failed appear once each, followed by reports 2 and 4. Both scene calls
        // appear, each with report 6. Key gives report 5, and the close gives report 7 before
        // closed true. The final ready false call adds nothing.
        assertEquals(Arrays.asList("ready true", "loaded", "report 2", "failed timeout", "report 4",
                "scene s1", "report 6", "scene s1", "report 6", "key k", "report 5",
                "report 7", "closed true"), calls);
    }
}

/*
 * Robolectric tests for a_2, each built on a live Activity and a CampaignEx stub whose getClickURL
 * returns the given URL, or throws when given null. For code 106 the activity is expected to
 * finish in every case, and a view activity is expected to start only for a non-empty URL. Code
 * 105 is expected to be recorded without starting anything or finishing.
 */
package com.mbridge.msdk.video.module.listener.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.mbridge.msdk.foundation.entity.CampaignEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ClickActionTest {
    private static CampaignEx campaign(String url) {
        return new CampaignEx() {
            @Override
            public String getClickURL() {
                if (url == null) {
                    throw new IllegalStateException("no click URL");
                }
                return url;
            }
        };
    }

    private static Activity activity() {
        // setup takes the activity through create, start and resume, so that startActivity and
        // finish act on a live activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void code106OpensTheClickUrlAndFinishes() {
        Activity activity = activity();
        // The {click_x} placeholder is expected to be replaced by -999 in the started intent's
        // data.
        new a_2(activity, campaign("https://example.invalid/c?x={click_x}")).a(106, null);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://example.invalid/c?x=-999", started.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlOrFailureStillFinishes() {
        Activity empty = activity();
        // An empty URL starts nothing, but the activity is still expected to finish.
        new a_2(empty, campaign("")).a(106, null);
        assertNull(Shadows.shadowOf(empty).getNextStartedActivity());
        assertTrue(empty.isFinishing());

        Activity failing = activity();
        // A throwing getClickURL must not escape the call. The activity still finishes, and the
        // exception message is logged under the NotifyListener tag.
        new a_2(failing, campaign(null)).a(106, null);
        assertTrue(failing.isFinishing());
        assertEquals("no click URL", ShadowLog.getLogsForTag("NotifyListener").get(0).msg);
    }

    @Test
    public void otherCodesOnlyReachTheBase() {
        Activity activity = activity();
        a_2 listener = new a_2(activity, campaign("https://example.invalid/c"));
        listener.a(105, null);
        // lastCode holds the code passed on, here 105.
        assertEquals(105, listener.lastCode);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

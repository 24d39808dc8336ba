/*
 * Robolectric tests for in-app messages, using ReproTestSupport's server-app fields, session start
 * and stop, await helper and recorded events and forwards. Messages are JSON objects built by
 * message, and one is shown when its trigger event is tracked. The tests then inspect the shown
 * dialogs, the banner text in the content view, and the HTML message's WebView, JavaScript
 * interface and link handling. A second test checks refetching between sessions under the app's
 * refetch settings, and the last parses a panel update time while the default zone is changed.
 */
package io.repro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import io.repro.android.message.HtmlMessageFragment;
import io.repro.android.message.model.InAppMessage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReproInAppMessageTest {
    /**
     * Builds one message with a single trigger event. The content hash is derived from the id, so
     * every message gets a distinct one.
     */
    private static JSONObject message(String id, String kind, String trigger, JSONObject panel) throws Exception {
        return new JSONObject().put("id", id).put("kind", kind).put("campaign_content_hash", "h-" + id)
                .put("trigger_events", new JSONArray().put(trigger)).put("panel", panel);
    }

    /**
     * Collects TextView texts depth first in child order, which is the order the dialog test
     * expects: header, body, button.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first WebView found depth first, or null if there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls until a fragment tagged with the message id is present, then returns it cast to
     * HtmlMessageFragment.
     */
    private static HtmlMessageFragment awaitFragment(ReproTestSupport repro, String tag) {
        ReproTestSupport.await(() -> repro.activity.get().getFragmentManager().findFragmentByTag(tag) != null);
        return (HtmlMessageFragment) repro.activity.get().getFragmentManager().findFragmentByTag(tag);
    }

    /** Tracks trigger until a dialog beyond the first shown ones appears, as the message list may still be on its way. */
    private static void trackUntilADialogShows(String trigger, int shown) {
        // Tracks again on each poll and idles the main looper, so that posted UI work has run
        // before the dialog count is read.
        ReproTestSupport.await(() -> {
            Repro.track(trigger);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return ShadowDialog.getShownDialogs().size() > shown;
        });
    }

    @Test
    public void triggeredMessagesAreShownOnceAndTheirLinksHandled() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        // Five messages: one of each kind plus a second HTML one, each with its own trigger. The
        // two HTML messages get markup keyed by their id.
        repro.serverApp.messages
                .put(message("m-dialog", "dialog", "show_dialog", new JSONObject().put("header", "Sale")
                        .put("body", "Half price").put("cta_primary", "Open").put("window_bg_color", "10203040")))
                .put(message("m-banner", "banner", "show_banner", new JSONObject().put("body", "Hello")))
                .put(message("m-cg", "control_group", "show_cg", new JSONObject()))
                .put(message("m-html", "html", "show_html", new JSONObject()))
                .put(message("m-html-2", "html", "show_html_2", new JSONObject()));
        repro.serverApp.markups.put("m-html", "<html><body>Offer</body></html>");
        repro.serverApp.markups.put("m-html-2", "<html><body>Other</body></html>");
        repro.startSession();

        int dialogs = ShadowDialog.getShownDialogs().size();
        // The message list is taken just after the session becomes active.
        trackUntilADialogShows("show_dialog", dialogs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("Sale", "Half price", "Open"), texts(dialog.getWindow().getDecorView()));
        // window_bg_color "10203040" is expected to become 0x40102030: the last two hex digits
        // move to the front as alpha, ahead of RGB 102030.
        assertEquals(0x40102030, ((ColorDrawable) Shadows.shadowOf(dialog.getWindow()).getBackgroundDrawable()).getColor());
        // Tracking the dialog trigger again and the control-group trigger adds no dialog, so the
        // count stays one above the starting count.
        Repro.track("show_dialog");
        Repro.track("show_cg");
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        Repro.track("show_banner");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The banner is looked for in the activity's content view, not among the dialogs.
        assertTrue(texts(repro.activity.get().findViewById(android.R.id.content)).contains("Hello"));

        Repro.track("show_html");
        HtmlMessageFragment fragment = awaitFragment(repro, "m-html");
        WebView webView = webView(fragment.getDialog().getWindow().getDecorView());
        WebViewClientHolder client = new WebViewClientHolder(Shadows.shadowOf(webView).getWebViewClient());
        // The page's JavaScript interface returns a JSON string whose device-info object must
        // contain an idfv key.
        Object js = Shadows.shadowOf(webView).getJavascriptInterface(JavaScriptIntegrator.JAVASCRIPT_INTEGRATION_VARIABLE_NAME);
        String values = ((JavaScriptIntegrator.InAppJavaScriptInterface) js).getValues();
        assertTrue(new JSONObject(values).getJSONObject("__repro_device_info").has("idfv"));

        List<Uri> opened = new ArrayList<>();
        // A URL matching the filter goes to the callback, and any other URL opens through an
        // activity intent. open is expected to return true in both cases.
        Repro.addOpenUrlFilter("^trima://");
        Repro.setOpenUrlCallback(opened::add);
        assertTrue(client.open(webView, "trima://item/1"));
        assertEquals(Uri.parse("trima://item/1"), opened.get(0));
        assertTrue(client.open(webView, "https://example.invalid/page"));
        Intent view = Shadows.shadowOf(repro.activity.get()).getNextStartedActivity();
        assertEquals("https://example.invalid/page", view.getDataString());
        String data = new JSONObject().put("ctaNumber", 1).put("silverEggProd", "p1").put("silverEggCref", "c1").toString();
        // The clickCta link carries URL-encoded JSON. It is expected to close the fragment,
        // forward the prod value p1 to the server and record the button-click event.
        assertTrue(client.open(webView, "repro://clickCta?data=" + URLEncoder.encode(data, StandardCharsets.UTF_8)));
        ReproTestSupport.await(() -> repro.activity.get().getFragmentManager().findFragmentByTag("m-html") == null);
        ReproTestSupport.await(() -> repro.server.forwards.stream().anyMatch(f -> "p1".equals(f.optString("prod"))));
        repro.awaitEvent("___repro___click_in_app_message_button");

        Repro.track("show_html_2");
        HtmlMessageFragment second = awaitFragment(repro, "m-html-2");
        WebView secondView = webView(second.getDialog().getWindow().getDecorView());
        // closeDialog is expected to dismiss the second HTML message.
        assertTrue(new WebViewClientHolder(Shadows.shadowOf(secondView).getWebViewClient()).open(secondView, "repro://closeDialog"));
        ReproTestSupport.await(() -> repro.activity.get().getFragmentManager().findFragmentByTag("m-html-2") == null);
        repro.stopSession();

        repro.startSession();
        int shown = ShadowDialog.getShownDialogs().size();
        // In a new session the dialog shown before is expected not to appear again.
        Repro.track("show_dialog");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        repro.stopSession();
        // The count covers both sessions. The repeated dialog trigger in the second session added
        // nothing.
        assertEquals(5, repro.events("___repro___show_in_app_message").size());
    }

    @Test
    public void messagesAddedDuringASessionAreRefetchedOnlyWhenTheAppAllowsIt() throws Exception {
        ReproTestSupport repro = new ReproTestSupport().setup();
        // A 300 ms refetch interval lets a message added after the session starts be picked up
        // while trackUntilADialogShows keeps polling.
        repro.serverApp.inAppMessageRefetchIntervalMillis = 300;
        repro.startSession();
        repro.serverApp.messages.put(message("m-late", "dialog", "show_late", new JSONObject().put("body", "Late")));
        int dialogs = ShadowDialog.getShownDialogs().size();
        trackUntilADialogShows("show_late", dialogs);
        repro.stopSession();

        // With refetching off, a message added mid-session is expected not to show, even after
        // waiting 1500 ms, well past the interval.
        repro.serverApp.inAppMessageRefetchable = false;
        repro.startSession();
        repro.serverApp.messages.put(message("m-later", "dialog", "show_later", new JSONObject().put("body", "Later")));
        Thread.sleep(1500);
        Repro.track("show_later");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Only m-late added a dialog, so the count stays one above the count taken in the first
        // session.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        repro.stopSession();
    }

    @Test
    public void aPanelsUpdateTimeIsReadAsUtcWhateverTheDevicesZone() throws Exception {
        new ReproTestSupport();
        TimeZone zone = TimeZone.getDefault();
        // The default zone is set to one far from UTC, so a parse that used the device zone would
        // miss the expected instant by hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            JSONObject panel = new JSONObject().put("body", "Hi").put("updated_at", "2020-01-31T12:34:56.789Z");
            InAppMessage message = new InAppMessage(message("m-date", "dialog", "show_date", panel), false);
            // The expected millis are the trailing-Z timestamp read as UTC.
            assertEquals(1580474096789L, message.getPanel().getUpdatedAtAsDate().getTime());
        } finally {
            // Restores the default zone so that later tests in the same run see the original one.
            TimeZone.setDefault(zone);
        }
    }

    /** The page's client, called as the WebView calls it for a link. */
    private static final class WebViewClientHolder {
        private final android.webkit.WebViewClient client;

        WebViewClientHolder(android.webkit.WebViewClient client) {
            this.client = client;
        }

        /**
         * The String overload of shouldOverrideUrlLoading is deprecated, hence the suppression.
         */
        @SuppressWarnings("deprecation")
        boolean open(WebView view, String url) {
            return client.shouldOverrideUrlLoading(view, url);
        }
    }
}

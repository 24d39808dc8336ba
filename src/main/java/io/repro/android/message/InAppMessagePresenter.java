/*
 * Builds a message's views by its kind. BANNER becomes a tappable text view in the activity's
 * content frame, and HTML opens an HtmlMessageFragment once its markup is at hand. CONTROL_GROUP
 * shows nothing, and every other kind, OVERLAY included, gets a dialog of the panel's image, texts
 * and up to two buttons. Every tappable part first closes what it belongs to, then calls
 * performAction with its index to track the click, track the button's event and open its URL.
 */
package io.repro.android.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.repro.android.Log;
import io.repro.android.Repro;
import io.repro.android.Tracker;
import io.repro.android.UniversalLinkVolatileStorage;
import io.repro.android.message.data.ImageStore;
import io.repro.android.message.data.MarkupStore;
import io.repro.android.message.model.InAppMessage;
import io.repro.android.message.model.Panel;
import io.repro.android.message.model.html.HtmlMessagePanel;

import java.util.Map;

/**
 * Shows a message on an activity, in the plainest views: a banner over the top of the content;
 * a dialog (full screen for an overlay) with the panel's image, title, body and buttons in its
 * colours; an HTML message in an HtmlMessageFragment.
 */
final class InAppMessagePresenter {

    /**
     * Touches views, so it runs on the UI thread; InAppMessageManager calls it through
     * runOnUiThread.
     */
    static void show(Activity activity, InAppMessage message) {
        Panel panel = message.getPanel();
        switch (message.getKind()) {
            case BANNER:
                showBanner(activity, message, panel);
                break;
            case HTML:
                // An HTML message's panel is expected to be an HtmlMessagePanel; any other panel
                // fails this cast.
                showHtml(activity, message, (HtmlMessagePanel) panel);
                break;
            case CONTROL_GROUP:
                break;
            default:
                showDialog(activity, message, panel);
                break;
        }
    }

    private static void showBanner(Activity activity, final InAppMessage message, final Panel panel) {
        // The activity's content frame; without one the banner is dropped silently.
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        final TextView banner = new TextView(activity);
        banner.setText(panel.getBody());
        banner.setTextColor(panel.getBodyTextColor());
        banner.setBackgroundColor(panel.getWindowBackgroundColor());
        banner.setPadding(32, 32, 32, 32);
        banner.setOnClickListener(v -> {
            // The banner is removed before the action runs, and acts as the first button, index 0.
            content.removeView(banner);
            performAction(v.getContext(), message, 0);
        });
        // Full width and as tall as its text, pinned to the top over the existing content.
        content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    private static void showDialog(Activity activity, final InAppMessage message, Panel panel) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.setBackgroundColor(panel.getDialogBackgroundColor());
        // Uses the image only if ImageStore already has it; a valid URL whose image is not there
        // yet starts a fetch and the dialog shows without it.
        Bitmap image = panel.hasValidImageUrl() ? ImageStore.getInstance().get(panel.getImageUrl()) : null;
        if (image != null) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(image);
            imageView.setOnClickListener(v -> {
                dialog.dismiss();
                // Tapping the image counts as the first button.
                performAction(v.getContext(), message, 0);
            });
            layout.addView(imageView);
        } else if (panel.hasValidImageUrl()) {
            ImageStore.getInstance().fetch(panel.getImageUrl(), false);
        }
        // Null or empty texts and button labels add no view, so a panel without a title or second
        // button just shows fewer rows.
        addText(layout, panel.getTitle(), panel.getTitleTextColor());
        addText(layout, panel.getBody(), panel.getBodyTextColor());
        addButton(layout, dialog, message, 0, panel.getCallToAction1(),
                panel.getCallToAction1TextColor(), panel.getCallToAction1BackgroundColor());
        addButton(layout, dialog, message, 1, panel.getCallToAction2(),
                panel.getCallToAction2TextColor(), panel.getCallToAction2BackgroundColor());
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(panel.getWindowBackgroundColor()));
            // An overlay fills the whole screen; other dialog kinds keep the default dialog size.
            if (message.getKind() == InAppMessage.Kind.OVERLAY) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        dialog.show();
    }

    private static void addText(LinearLayout layout, String text, int color) {
        if (text == null || text.isEmpty()) {
            return;
        }
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        view.setTextColor(color);
        layout.addView(view);
    }

    private static void addButton(LinearLayout layout, final Dialog dialog, final InAppMessage message, final int index,
                                  String label, int textColor, int backgroundColor) {
        if (label == null || label.isEmpty()) {
            return;
        }
        Button button = new Button(layout.getContext());
        button.setText(label);
        button.setTextColor(textColor);
        button.setBackgroundColor(backgroundColor);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            performAction(v.getContext(), message, index);
        });
        layout.addView(button);
    }

    private static void showHtml(final Activity activity, final InAppMessage message, final HtmlMessagePanel panel) {
        // Markup already in the panel shows at once, with the message id as the fragment tag.
        if (panel.getHtml() != null) {
            HtmlMessageFragment.newInstance(message, panel.getHtml()).show(activity.getFragmentManager(), message.getId());
            return;
        }
        // Waiting on the MarkupStore future blocks, so it runs on a thread of its own and only the
        // showing goes back to the UI thread; null markup shows nothing.
        new Thread(() -> {
            try {
                String markup = MarkupStore.getInstance().fetch(message, false).get();
                if (markup != null) {
                    activity.runOnUiThread(() -> HtmlMessageFragment.newInstance(message, markup)
                            .show(activity.getFragmentManager(), message.getId()));
                }
            } catch (Exception e) {
                // Any failure while fetching or waiting is logged and the message is not shown.
                Log.w("HTML message " + message.getId() + " not shown", e);
            }
        }, "io.repro.android.InAppMessagePresenter").start();
    }

    /**
     * The action of the message's button (index 0 or 1): the click is tracked, its event tracked
     * and its URL opened (a universal link through the app's OpenUrlCallback).
     */
    static void performAction(android.content.Context context, InAppMessage message, int index) {
        Panel panel = message.getPanel();
        // Index 0 picks the first call to action; any other index picks the second.
        String event = index == 0 ? panel.getCallToAction1Event() : panel.getCallToAction2Event();
        String url = index == 0 ? panel.getCallToAction1Url() : panel.getCallToAction2Url();
        Map<String, Object> properties = InAppMessageManager.properties(message);
        // The tracked button number is one-based: index 0 is button 1.
        properties.put("button", index + 1);
        properties.put("button_id", index == 0 ? panel.getCallToAction1ButtonId() : panel.getCallToAction2ButtonId());
        // The click is tracked even when the button has no event and no URL.
        Tracker.trackClickInAppMessageButton(properties, InAppMessageManager.metadata(message));
        if (event != null && !event.isEmpty()) {
            Tracker.track(event);
        }
        if (url == null || url.isEmpty()) {
            return;
        }
        UniversalLinkVolatileStorage links = UniversalLinkVolatileStorage.getInstance();
        Repro.OpenUrlCallback callback = links.getOpenUrlCallback();
        // A matching universal link goes only to the app's callback when one is set; otherwise the
        // URL opens through an ACTION_VIEW intent.
        if (callback != null && links.isMatchUniversalLinkUrlPattern(url)) {
            callback.onOpened(Uri.parse(url));
            return;
        }
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work when the context is not an activity.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // If no app handles the URL, this is logged, and the click stays tracked.
            Log.w("No activity opens " + url);
        }
    }
}

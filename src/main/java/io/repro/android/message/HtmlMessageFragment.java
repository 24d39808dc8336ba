package io.repro.android.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.webkit.WebView;

import io.repro.android.InAppWebTracker;
import io.repro.android.JavaScriptIntegrator;
import io.repro.android.Log;
import io.repro.android.message.data.SilverEggIntegration;
import io.repro.android.message.model.InAppMessage;

/**
 * Hosts an HTML message: a WebView with the message's markup, InAppWebTracker as its client and
 * the JavaScript interface that JavaScriptIntegrator offers.
 */
public class HtmlMessageFragment extends DialogFragment {
    private InAppMessage mMessage;
    private String mHtml;

    public static HtmlMessageFragment newInstance(InAppMessage message, String html) {
        HtmlMessageFragment fragment = new HtmlMessageFragment();
        fragment.mMessage = message;
        fragment.mHtml = html;
        return fragment;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(getActivity());
        // Needed for the markup to call the interface added below.
        webView.getSettings().setJavaScriptEnabled(true);
        // Read on each building of the dialog, so every showing uses the current cookie.
        String cookie = SilverEggIntegration.getCookie();
        webView.setWebViewClient(new InAppWebTracker(this, mMessage, cookie));
        webView.addJavascriptInterface(new JavaScriptIntegrator.InAppJavaScriptInterface(null),
                JavaScriptIntegrator.JAVASCRIPT_INTEGRATION_VARIABLE_NAME);
        // With a null base URL the page loads as about:blank, with no origin of its own.
        webView.loadDataWithBaseURL(null, mHtml, "text/html", "UTF-8", null);
        dialog.setContentView(webView);
        return dialog;
    }

    /** Closes the message; returns whether it was closed. */
    public boolean closeDialog(boolean byUser) {
        Log.d("HTML message " + mMessage.getId() + " closed" + (byUser ? " by the user" : ""));
        dismissAllowingStateLoss();
        return true;
    }

    /** Performs the action of the message's button (index 0 or 1) and closes the message. */
    public boolean performAction(int index) {
        // The action runs before closing, while getActivity() still returns the host.
        InAppMessagePresenter.performAction(getActivity(), mMessage, index);
        return closeDialog(true);
    }
}

/*
 * Handles URL loads inside an HTML in-app message's WebView and turns them into SDK actions. Each
 * load is routed one of four ways, in this order: "repro" scheme URLs to callSDKMethod,
 * universal-link matches to the registered open-URL callback, other URLs to an ACTION_VIEW intent,
 * and URLs no Activity can handle back to the default WebView behaviour. For the SDK methods, the
 * fragment's closeDialog or performAction is called, and the returned boolean is kept in
 * mIsTappedButton. Once that flag is true, later close or CTA taps are ignored.
 */
package io.repro.android;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import io.repro.android.message.HtmlMessageFragment;
import io.repro.android.message.data.ForwarderApi;
import io.repro.android.message.data.SilverEggIntegration;
import io.repro.android.message.model.InAppMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppWebTracker extends WebViewClient {
    private static final String REPRO_SCHEME = "repro";

    @NonNull
    private final HtmlMessageFragment mFragment;

    @NonNull
    private final InAppMessage mInAppMessage;

    @Nullable
    private final String mSilverEggCookie;

    // Once a button calling an SDK method was handled, further taps are ignored.
    private boolean mIsTappedButton = false;

    public InAppWebTracker(@NonNull HtmlMessageFragment fragment, @NonNull InAppMessage inAppMessage,
                           @Nullable String silverEggCookie) {
        mFragment = fragment;
        mInAppMessage = inAppMessage;
        mSilverEggCookie = silverEggCookie;
    }

    /**
     * Both keys are required; if either is missing, getString throws, the failure is reported and
     * nothing is enqueued, so the forwarder task only runs with both values plus the cookie given
     * at construction.
     */
    private void callForwarderApi(JSONObject data) {
        String silverEggProd;
        String silverEggCref;
        try {
            silverEggProd = data.getString("silverEggProd");
            silverEggCref = data.getString("silverEggCref");
        } catch (JSONException e) {
            Assert.assertFailed("InAppWebTracker: Could not get silverEggProd or silverEggCref.", e);
            return;
        }
        ForwarderApi.enqueueForwarderApiTask(mInAppMessage, silverEggProd, silverEggCref, mSilverEggCookie);
    }

    /**
     * Recommendation parameters are handled before the CTA number, so a forwarder call can be
     * queued even when the tap then just closes the dialog. The result is the fragment's return
     * value and becomes mIsTappedButton.
     */
    private boolean clickCta(@NonNull JSONObject data) {
        if (SilverEggIntegration.isSilverEggParameters(data)) {
            if (SilverEggIntegration.hasValidSilverEggParameters(data)) {
                callForwarderApi(data);
            } else {
                String logMessage = "HTML InApp: Received invalid parameters for Silver Egg recommendation. data=" + data.toString();
                Log.e(logMessage);
            }
        }
        // A missing or non-integer ctaNumber becomes -1. That closes the dialog with true when
        // recommendation parameters were present, otherwise with false after logging.
        int buttonNumber = data.optInt("ctaNumber", -1);
        if (buttonNumber == -1) {
            if (SilverEggIntegration.isSilverEggParameters(data)) {
                return mFragment.closeDialog(true);
            }

            String logMessage = "HTML InApp: Received invalid CTA number. data=" + data.toString();
            Log.e(logMessage);

            return mFragment.closeDialog(false);
        }
        // CTA numbers are 1-based in the page but 0-based for performAction, so ctaNumber 2 calls
        // performAction(1); any other number such as 0 or 3 closes the dialog with false.
        if (buttonNumber == 1 || buttonNumber == 2) {
            String logMessage = "HTML InApp: CTA " + buttonNumber + " button tapped.";
            Log.d(logMessage);
            return mFragment.performAction(buttonNumber - 1);
        }

        String logMessage = "HTML InApp: Received invalid CTA number. data=" + data.toString();
        Log.e(logMessage);

        return mFragment.closeDialog(false);
    }

    private boolean isReproScheme(@NonNull Uri url) {
        return REPRO_SCHEME.equals(url.getScheme());
    }

    private boolean isSDKMethod(String host) {
        return (host.equals("closeDialog") || host.equals("clickCta"));
    }

    /**
     * Only "closeDialog" and "clickCta" are dispatched; other hosts are logged and ignored and
     * never set the tapped flag.
     */
    void callSDKMethod(@Nullable String host, @Nullable String encodedJsonData) {
        if (host == null) {
            Log.v("InAppWebTracker: Passed host was null.");
            return;
        }
        // Guards against double taps: after a handled close or CTA tap, further ones are dropped,
        // while unsupported hosts still pass through to the log.
        if (isSDKMethod(host) && mIsTappedButton) {
            Log.v("InAppWebTracker: Already tapped html in app button.");
            return;
        }
        try {
            switch (host) {
                case "closeDialog": {
                    Log.d("HTML InApp: Close button tapped.");
                    mIsTappedButton = mFragment.closeDialog(true);
                }
                break;
                case "clickCta": {
                    mIsTappedButton = clickCta(new JSONObject(encodedJsonData));
                }
                break;
                default: {
                    Log.v("InAppWebTracker: Passed host name is not supported one, host name: " + host);
                }
            }
        } catch (Exception e) {
            // Any exception, including a JSON parse failure of the data parameter, leaves the flag
            // false so a later tap can be handled again.
            Assert.assertFailed("Failed to call SDK method via WebView", e);
            mIsTappedButton = false;
        }
    }

    /**
     * Used from API 24 on; returning true means the WebView does not load the URL itself.
     */
    @Override
    @RequiresApi(Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (isReproScheme(url)) {
            String host = url.getHost();
            String encodedJsonData = url.getQueryParameter("data");

            callSDKMethod(host, encodedJsonData);
            return true;
        } else if (UniversalLinkVolatileStorage.getInstance().isMatchUniversalLinkUrlPattern(url.toString())) {
            // A matching universal link is consumed even when no callback is registered, so the
            // WebView never navigates to it.
            Repro.OpenUrlCallback openUrlCallback = UniversalLinkVolatileStorage.getInstance().getOpenUrlCallback();
            if (null != openUrlCallback) {
                openUrlCallback.onOpened(url);
            }
            return true;
        }

        // Other URLs are handed to the system; if no Activity resolves the intent, the default
        // WebViewClient decision applies instead.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            mFragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            // no Activity handles this URL
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Pre-API-24 variant with the same routing, working from the raw URL string.
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
        Uri url = Uri.parse(urlStr);
        if (isReproScheme(url)) {
            String host = url.getHost();
            String encodedJsonData = url.getQueryParameter("data");

            callSDKMethod(host, encodedJsonData);
            return true;
        } else if (UniversalLinkVolatileStorage.getInstance().isMatchUniversalLinkUrlPattern(urlStr)) {
            Repro.OpenUrlCallback openUrlCallback = UniversalLinkVolatileStorage.getInstance().getOpenUrlCallback();
            if (null != openUrlCallback) {
                openUrlCallback.onOpened(url);
            }
            return true;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            mFragment.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException anfe) {
            // no Activity handles this URL
            return super.shouldOverrideUrlLoading(view, urlStr);
        }
    }

}

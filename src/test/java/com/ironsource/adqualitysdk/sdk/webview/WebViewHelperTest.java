/*
 * Robolectric tests checking that WebViewHelper returns the same WebViewClient and WebChromeClient
 * that were set on a WebView, and that it tells a WrappedWebViewClient apart from a plain client.
 * One test runs with the AdQualityState settings unloaded and one with them loaded; the test names
 * tie these cases to a field scan and a getter. The loaded flag lives on a singleton, so tearDown
 * clears it after each test.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewHelperTest {
    private final WebView view = new WebView(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        // Clears the singleton flag so that a test which set it cannot change the lookup path
        // taken by the next test.
        AdQualityState.getInstance().settings.loaded = false;
    }

    @Test
    public void findsTheClientsByTheFieldScan() {
        WebViewClient client = new WebViewClient();
        WebChromeClient chrome = new WebChromeClient();
        view.setWebViewClient(client);
        view.setWebChromeClient(chrome);
        assertSame(client, WebViewHelper.getWebViewClient(view));
        assertSame(chrome, WebViewHelper.getWebChromeClient(view));
        assertFalse(WebViewHelper.isWrappedWebViewClient(view));
        // Wrapping the same client is expected to flip the check to true, so the helper looks at
        // the set client's type and not only at whether one is present.
        view.setWebViewClient(new WrappedWebViewClient(null, client));
        assertTrue(WebViewHelper.isWrappedWebViewClient(view));
    }

    @Test
    public void usesTheGetterOnceSettingsAreLoaded() {
        // With loaded set, the lookup is expected to take the other path and still return the same
        // instance.
        AdQualityState.getInstance().settings.loaded = true;
        WebViewClient client = new WebViewClient();
        view.setWebViewClient(client);
        assertSame(client, WebViewHelper.getWebViewClient(view));
    }
}

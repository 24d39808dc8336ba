/*
 * Finds the WebViewClient and WebChromeClient installed on a WebView, either through the platform
 * getters or, when those cannot be relied on, by reflectively scanning the WebView's fields for
 * one declared with the client type. Lazy one-time probes build throwaway WebViews holding wrapped
 * clients: checkWebViewClient and checkChromeClient test whether the public getters return the
 * exact client that was set, and probeClients records, per client kind in a ClientState, whether a
 * reflective scan finds that client directly in the WebView or only one object deeper. The public
 * getters try the getter path first and fall back to resolveClient, which takes its scan filters
 * from the shared AdQualityState settings. All probe flags and states are static, shared by every
 * caller and updated without locking.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.util.List;

public final class WebViewHelper {
    /**
     * Result of the getter probe; stays false until checkWebViewClient runs, and also stays false
     * if that probe throws.
     */
    private static boolean hasCustomViewClient;
    private static boolean hasCustomChromeClient;
    /**
     * Cleared before the probe does any work, so a probe that throws is never retried.
     */
    private static boolean viewClientProbePending;
    private static boolean chromeProbePending;

    /**
     * Outcome of probeClients for one client kind: loaded means the root scan of the WebView
     * returned the client itself; failed means it was found only by scanning inside the object the
     * root scan returned; neither set means reflective lookup is not attempted.
     */
    static final class ClientState {
        private boolean loaded = false;
        private boolean failed = false;

        private ClientState() {}

        private boolean isLoaded() {
            return loaded;
        }

        /**
         * resolveClient returns null at once when this is false.
         */
        boolean isUsable() {
            return (isLoaded() || isFailed());
        }

        boolean isFailed() {
            return failed;
        }

        void markLoaded() {
            this.loaded = true;
        }

        void markFailed() {
            this.failed = true;
        }
    }

    private static ClientState viewClientState;
    private static ClientState chromeClientState;

    static {
        // Fields declared further down without initializers keep the values assigned here, because
        // Java runs static initializers in textual order and only an explicit initializer would
        // overwrite them.
        initCharTable();
        clientStateReady = true;
        viewClientProbePending = true;
        chromeProbePending = true;
        hasCustomViewClient = false;
        hasCustomChromeClient = false;
        // Both initial states are neither loaded nor failed, so resolveClient yields null until
        // probeClients replaces them.
        viewClientState = new ClientState();
        chromeClientState = new ClientState();
    }

    private static synchronized Settings getSettings() {
        return AdQualityState.getInstance().getSettings();
    }

    /**
     * Uses the platform getter only when settings report loaded and the one-time probe confirmed
     * the getter; otherwise it scans reflectively and throws RuntimeException when nothing is
     * found, which includes an unusable ClientState or a scan that threw.
     */
    public static WebViewClient getWebViewClient(WebView view) {
        if (getSettings().isLoaded() && checkWebViewClient(view.getContext())) {
            return view.getWebViewClient();
        }

        ParamInfo<WebViewClient> holder = findWebViewClientHolder(view);
        if (holder != null) {
            return holder.getValue();
        } else {
            throw new RuntimeException(decodeString("",
                true, new int[]{}).intern());
        }
    }

    public static WebChromeClient getWebChromeClient(WebView webView) {
        // Gates on the settings' isUsable, where getWebViewClient gates on isLoaded.
        if (getSettings().isUsable() && checkChromeClient(webView.getContext())) {
            return webView.getWebChromeClient();
        }

        ParamInfo<WebChromeClient> holder = findChromeClientHolder(webView);
        if (holder != null) {
            return holder.getValue();
        } else {
            throw new RuntimeException(decodeString("",
                true, new int[]{}).intern());
        }
    }

    /**
     * Propagates the RuntimeException from getWebViewClient when no client can be found.
     */
    public static boolean isWrappedWebViewClient(WebView view) {
        return getWebViewClient(view) instanceof WrappedWebViewClient;
    }

    /**
     * Runs at most once per process because clientStateReady is cleared before any work; if
     * something throws, the error is reported and any state not yet assigned keeps its unusable
     * initial value.
     */
    private static void probeClients(Context appContext) {
        if (clientStateReady) {
            clientStateReady = false;
            try {
                WebView webView = new WebView(appContext);

                // The wrapper itself is later passed to prepareState as the expected value, so the
                // scan result is judged by reference identity against this exact object.
                WrappedWebViewClient viewClient = new WrappedWebViewClient(null, new WebViewClient() {
                });
                webView.setWebViewClient(viewClient);

                WrappedWebChromeClient chromeClient = new WrappedWebChromeClient(null, new WebChromeClient() {
                });
                webView.setWebChromeClient(chromeClient);

                // Both clients must already be set on the WebView, otherwise the scan could not
                // find them.
                viewClientState = prepareState(webView, viewClient, createClientMatcher());
                chromeClientState = prepareState(webView, chromeClient, createChromeMatcher());
            } catch (Throwable e) {
                ErrorReporter.report(
                    decodeString("", true, new int[]{}).intern(),
                    decodeString("", true, new int[]{}).intern(), e, false
                );
            }
        }
    }

    // Checks once whether WebView.getWebViewClient returns the client that was set.
    private static boolean checkWebViewClient(Context appContext) {
        if (viewClientProbePending) {
            try {
                // Cleared inside the try but before the WebView is built, so a throwing
                // constructor still counts as probed and hasCustomViewClient stays false.
                viewClientProbePending = false;
                WebView probeView = new WebView(appContext);
                WrappedWebViewClient probeClient = new WrappedWebViewClient(null, new WebViewClient() {
                });
                probeView.setWebViewClient(probeClient);
                // Reference comparison: true only when the getter hands back the very wrapper that
                // was set.
                hasCustomViewClient = (probeClient == probeView.getWebViewClient());
            } catch (Throwable e) {
                ErrorReporter.report(
                    decodeString("", true, new int[]{}).intern(),
                    decodeString("", false, new int[]{}).intern(), e, false
                );
            }
        }
        return hasCustomViewClient;
    }

    // Checks once whether WebView.getWebChromeClient returns the client that was set.
    private static boolean checkChromeClient(Context appContext) {
        if (chromeProbePending) {
            // There is no try here, so a failure propagates to the getWebChromeClient caller; the
            // flag is already cleared, so later calls return false.
            chromeProbePending = false;
            WebView probeView = new WebView(appContext);
            WrappedWebChromeClient probeClient = new WrappedWebChromeClient(null, new WebChromeClient() {
            });
            probeView.setWebChromeClient(probeClient);
            hasCustomChromeClient = (probeClient == probeView.getWebChromeClient());
        }

        return hasCustomChromeClient;
    }

    public static void loadEncodedUrl(WebView webView, String url) {
        // Does nothing when the view is null or has neither a handler nor a root view; url must be
        // non-null and is turned into bytes with the platform default charset.
        if (webView != null && (webView.getHandler() != null || webView.getRootView() != null)) {
            webView.loadUrl(decodeString("", false, new int[]{}).intern() + Encoder.encode(url.getBytes()) + decodeString("", true, new int[]{}).intern());
        }
    }

    /**
     * Scans the WebView with the settings' name list and index; a loaded state accepts that hit as
     * is, while a failed state re-checks the value's runtime class and may scan one level deeper
     * with the field-name list and scan index. Any throwable is reported and yields null.
     */
    private static <T> ParamInfo<T> resolveClient(WebView webView, ClientMatcher matcher, ClientState state) {
        try {
            if (!state.isUsable()) {
                return null;
            }

            List<String> classNames = getSettings().getNames();
            int rootFilter = getSettings().getIndex();
            ParamInfo<T> holder = findClientHolder(webView, matcher, classNames, rootFilter);
            if (!state.isFailed() || holder == null) {
                return holder;
            }

            T original = holder.getValue();
            if (original == null) {
                return holder;
            }

            // Exact class equality: a field declared WebViewClient that holds a
            // WrappedWebViewClient fails this test and triggers the nested scan.
            boolean matchesType = original.getClass().equals(holder.getField().getType());
            if (matchesType) {
                return holder;
            }

            List<String> fieldNames = getSettings().getFieldNames();
            int nestedFilter = getSettings().getScanIndex();
            return scanForHolder(original, matcher, fieldNames, nestedFilter);
        } catch (Throwable e) {
            ErrorReporter.report(
                decodeString("", true, new int[]{}).intern(),
                decodeString("", true, new int[]{}).intern(), e, false
            );
        }
        return null;
    }

    /**
     * Marks loaded when the root scan returns the same reference as expected, failed when it does
     * not but a scan inside the returned value does; when the root scan finds nothing, the state
     * stays unusable.
     */
    private static <T> ClientState prepareState(WebView webView, T expected, ClientMatcher matcher) {
        ClientState state = new ClientState();
        List<String> classNames = getSettings().getNames();
        int rootFilter = getSettings().getIndex();
        ParamInfo<T> holder = findClientHolder(webView, matcher, classNames, rootFilter);
        if (holder != null) {
            T actual = holder.getValue();
            if (actual == expected) {
                state.markLoaded();
            } else {
                List<String> fieldNames = getSettings().getFieldNames();
                int nestedFilter = getSettings().getScanIndex();
                ParamInfo<T> scannedHolder = scanForHolder(actual, matcher, fieldNames, nestedFilter);
                if (scannedHolder != null && scannedHolder.getValue() == expected) {
                    state.markFailed();
                }
            }
        }
        return state;
    }

    private static <T> ParamInfo<T> findClientHolder(WebView webView, ClientMatcher matcher, List<String> classNames, int rootFilter) {
        return scanForHolder(webView, matcher, classNames, rootFilter);
    }

    /**
     * The same list goes both to locate and, through the field provider, to FieldScanner.scan for
     * each object the provider is asked about; the root scan passes getNames and the nested scan
     * passes getFieldNames.
     */
    private static <T> ParamInfo<T> scanForHolder(Object target, ClientMatcher matcher, List<String> classNames, int rootFilter) {
        ReflectionMatcher<T> scanner = ReflectionHelper.getInstance().getMatcher();
        List<String> fieldNames = classNames;
        FieldProvider fieldProvider = new FieldProvider() {
            @Override
            public Field[] getFields(Object root) {
                ReflectionHelper.getInstance().prepare();
                return FieldScanner.scan(
                    root.getClass(), true, -1, fieldNames
                );
            }
        };
        return scanner.locate(target, matcher, fieldProvider, classNames, rootFilter);
    }

    private static ClientMatcher createClientMatcher() {
        return new ClientMatcher() {
            @Override
            public boolean matches(ParamInfo<?> holder) {
                // Compares the declared field type exactly, so a field declared as a subclass or
                // as Object does not match.
                return WebViewClient.class.equals(holder.getField().getType());
            }
        };
    }

    private static ClientMatcher createChromeMatcher() {
        return new ClientMatcher() {
            @Override
            public boolean matches(ParamInfo<?> holder) {
                return WebChromeClient.class.equals(holder.getField().getType());
            }
        };
    }

    private static ParamInfo<WebViewClient> findWebViewClientHolder(WebView webView) {
        // probeClients must precede resolveClient so the state already reflects the probe on the
        // first call.
        probeClients(webView.getContext());
        return resolveClient(webView, createClientMatcher(), viewClientState);
    }

    private static ParamInfo<WebChromeClient> findChromeClientHolder(WebView webView) {
        probeClients(webView.getContext());
        return resolveClient(webView, createChromeMatcher(), chromeClientState);
    }

    // Decodes an obfuscated string out of the character table.
    private static String decodeString(String key, boolean reverse, int[] params) {
        // Steps run in a fixed order: copy length chars from the table at offset, apply the key,
        // rotate, reverse, then subtract shift; changing the order changes every result.
        try {
            byte[] keyBytes = key != null ? key.getBytes("") : null;
            String result;
            // CipherState.index is a shared static loop counter, so every step has to run under
            // this one lock.
            synchronized (CipherState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = charTable;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (keyBytes != null) {
                    char[] decoded = new char[length];
                    CipherState.index = 0;
                    char previous = '\0';
                    while (CipherState.index < length) {
                        if (keyBytes[CipherState.index] == 1) {
                            // Each output char is twice the input plus the key bit minus the
                            // previous output char, e.g. input 3, bit 1, previous 0 gives 7.
                            decoded[CipherState.index] = (char) ((chars[CipherState.index] << 1) + 1 - previous);
                        } else {
                            decoded[CipherState.index] = (char) ((chars[CipherState.index] << 1) - previous);
                        }
                        previous = decoded[CipherState.index];
                        CipherState.index++;
                    }
                    chars = decoded;
                }
                // Rotates left by rotation places: length 5, rotation 2 turns abcde into cdeab,
                // with rest 3 receiving the first two chars at the end.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, chars, rest, rotation);
                    System.arraycopy(copy, rotation, chars, 0, rest);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    CipherState.index = 0;
                    while (CipherState.index < length) {
                        reversed[CipherState.index] = chars[length - CipherState.index - 1];
                        CipherState.index++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    CipherState.index = 0;
                    while (CipherState.index < length) {
                        // Subtraction wraps as char arithmetic, so values below shift become large
                        // code points.
                        chars[CipherState.index] = (char) (chars[CipherState.index] - shift);
                        CipherState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Filled by initCharTable from the static initializer and read by decodeString under
     * CipherState.lock.
     */
    private static char[] charTable;
    /**
     * True until probeClients first runs, then false for good.
     */
    private static boolean clientStateReady;

    static void initCharTable() {
        charTable = new char[]{};
    }
}

/*
 * Watches views as the app lays them out, finds WebViews inside them that pass the configured
 * filters, and attaches a WebViewSession to each one. The constructor parses a JSON configuration
 * into TrackerSettings, then registers an attach listener with ViewListenerRegistry; each view
 * that listener reports gets a shared layout-change listener, and that listener calls trackView.
 * trackView resolves the configured view class, checks the current activity against exclusions,
 * gathers candidate views on the main thread and passes them to processViews, either directly or
 * through a background task. Weak-keyed maps record sessions, handled views and installed
 * listeners so that release can undo the registration.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONObject;

public final class WebViewTracker extends TrackerBase {

    static int opCounter = 1;
    static int opCounterNext = 0;
    /**
     * Keyed weakly, so a WebView that is garbage collected drops out together with its session.
     * processView adds one entry for each WebView it gives a new session.
     */
    private final Map<WebView, SessionBase> webViewSessions = new WeakHashMap<>();
    /**
     * Only the presence of a key matters, because the value is always this tracker. processView
     * adds root views here in trackOnce mode and adds each WebView once it has a session, and
     * later calls use this map to skip them.
     */
    private final Map<View, WebViewTracker> trackedViews = new WeakHashMap<>();
    /**
     * Views that currently carry layoutListener. The value is always that same listener instance.
     * release reads the keys to detach it.
     */
    private final Map<View, View.OnLayoutChangeListener> layoutListeners = new WeakHashMap<>();
    /**
     * One instance is shared by every view, so removeOnLayoutChangeListener in onViewDetached and
     * release can find it by reference.
     */
    private View.OnLayoutChangeListener layoutListener;
    private ViewAttachListener viewListener;
    /**
     * Resolved by name on the first trackView call and reused afterwards. A later configure call
     * does not reset it.
     */
    Class webViewClass;
    /**
     * Starts as an empty TrackerSettings, with empty lists, null strings and false flags, until
     * configure replaces it.
     */
    TrackerSettings settings = new TrackerSettings();
    /**
     * When null, shouldTrackView accepts every view without consulting it.
     */
    private TrackerContext context;
    /**
     * Scratch list used only inside the main-thread task of trackView. It is cleared at the start
     * of each run and copied before processing, so a background pass never sees a later run's
     * contents.
     */
    final List<View> pendingViews = new ArrayList<>();

    /**
     * Builds a fresh adapter for each session. Every ViewCallbacks.Listener event is forwarded to
     * the tracker's method of the same name, with the view cast to WebView and the activity cast
     * to Activity. If a session reports an object of another type, the cast throws
     * ClassCastException.
     */
    private Callback<WebView, Activity> createWebViewCallback() {
        ViewCallbacks.Listener callback = new ViewCallbacks.Listener() {
            @Override
            public final void onStart(JSONObject data, Object webView, Object activity) {
                WebViewTracker.this.onStart(data, (WebView) webView, (Activity) activity);
            }

            @Override
            public final void onStop(JSONObject data, Object webView, Object activity) {
                WebViewTracker.this.onStop(data, (WebView) webView, (Activity) activity);
            }

            @Override
            public final void onStopWithArg(JSONObject data, Object webView, Object arg, Object activity) {
                WebViewTracker.this.onStopWithArg(data, (WebView) webView, arg, (Activity) activity);
            }

            @Override
            public final void onError(JSONObject data, Object webView, Object activity) {
                WebViewTracker.this.onError(data, (WebView) webView, (Activity) activity);
            }

            @Override
            public final void onErrorWithArg(JSONObject data, Object webView, Object arg, Object activity) {
                WebViewTracker.this.onErrorWithArg(data, (WebView) webView, arg, (Activity) activity);
            }

            @Override
            public final void onLoad(JSONObject data, Object webView, Object activity) {
                WebViewTracker.this.onLoad(data, (WebView) webView, (Activity) activity);
            }

            @Override
            public final void onFinish(JSONObject data, Object webView, Object activity) {
                WebViewTracker.this.onFinish(data, (WebView) webView, (Activity) activity);
            }

            @Override
            public final void onFinishWithArg(JSONObject data, Object webView, Object arg, Object activity) {
                WebViewTracker.this.onFinishWithArg(data, (WebView) webView, arg, (Activity) activity);
            }
        };
        int i = opCounter + 35;
        opCounterNext = i % 128;
        if ((i % 2 != 0 ? 0 : 1) == 0) {
            throw null;
        }
        return callback;
    }

    /**
     * configure must run before setupListeners, so that settings and context are in place before
     * the first layout callback can reach trackView.
     */
    WebViewTracker(JSONObject config, TrackerContext context) {
        super();
        configure(config, context);
        setupListeners();
    }

    // Keeps at most the first three segments of a package prefix.
    private static String normalizePackagePrefix(String input) {
        int i = opCounterNext + 81;
        opCounter = i % 128;
        if ((i % 2 == 0 ? 0 : 1) == 0) {
            TextUtils.isEmpty(input);
            throw null;
        }
        if ((!TextUtils.isEmpty(input) ? 27 : 48) != 27) {
            return null;
        }
        List<String> chunks = Arrays.asList(input.split(decodeStringTable(2 - TextUtils.indexOf("", '0'), "", TextUtils.getOffsetBefore("", 0) + 181, android.os.Process.getGidForName("") + 3, false).intern()));
        // A count of three or fewer means no segment needs dropping, so the original string is
        // returned without being rebuilt.
        if ((chunks.size() <= 3 ? 35 : 44) != 44) {
            int i2 = opCounterNext + 123;
            opCounter = i2 % 128;
            int i3 = i2 % 2;
            return input;
        }
        // subList(0, 3) keeps chunks 0, 1 and 2. The list is joined with its own decoded joiner
        // rather than the split separator.
        return TextUtils.join(decodeStringTable((ViewConfiguration.getPressedStateDuration() >> 16) + 1, "", (byte) KeyEvent.getModifierMetaStateMask() + 152, Color.rgb(0, 0, 0) + 16777217, true).intern(), chunks.subList(0, 3));
    }

    /**
     * Creates both listeners before registering, because the attach listener hands out
     * layoutListener the moment a view is attached.
     */
    private void setupListeners() {
        this.layoutListener = new View.OnLayoutChangeListener() {

            private static int counter = 0;
            // Mixed by XOR into every character that decodeText produces for this listener.
            private static long seed = 1715763413234680571L;
            private static int phase = 1;

            // Decodes an obfuscated string constant.
            private static String decodeText(String encoded, int offset) {
                char[] chars = encoded != null ? encoded.toCharArray() : null;
                String result;
                synchronized (XorState.lock) {
                    XorState.key = offset;
                    char[] res = new char[chars.length];
                    XorState.index = 0;
                    while (XorState.index < chars.length) {
                        res[XorState.index] = (char) (chars[XorState.index] ^ XorState.index * XorState.key ^ seed);
                        XorState.index++;
                    }
                    result = new String(res);
                }
                return result;
            }

            @Override
            public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int i = counter + 115;
                phase = i % 128;
                boolean flags = (i % 2 == 0);
                try {
                    if (flags) {
                        WebViewTracker.this.trackView(v);
                        throw null;
                    }
                    WebViewTracker.this.trackView(v);
                } catch (Throwable th) {
                    ErrorReporter.report(decodeText("", KeyEvent.normalizeMetaState(0) + 14243).intern(), decodeText("", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 4517).intern(), th, false);
                    return;
                }
                int j = phase + 123;
                counter = j % 128;
                boolean bool = (j % 2 == 0);
            }
        };
        this.viewListener = new ViewAttachListener() {
            @Override
            public final void onViewAttached(View v) {
                // The view is recorded alongside the listener so that release can find every view
                // that still carries it.
                v.addOnLayoutChangeListener(WebViewTracker.this.layoutListener);
                WebViewTracker.this.layoutListeners.put(v, WebViewTracker.this.layoutListener);
            }

            @Override
            public final void onViewDetached(View v) {
                // Detaching removes both the listener and the record, so release only touches
                // views that are still attached.
                v.removeOnLayoutChangeListener(WebViewTracker.this.layoutListener);
                WebViewTracker.this.layoutListeners.remove(v);
            }
        };
        // ViewListenerRegistry is a process-wide singleton. release unregisters the same
        // viewListener instance.
        ViewListenerRegistry.getInstance().register(this.viewListener);
        int i = opCounter + 93;
        opCounterNext = i % 128;
        boolean flag = (i % 2 == 0);
    }

    /**
     * Appends matches of viewClass to result. Without a root view, the search covers the activity
     * through ViewUtils.gatherViews. With a root view, only that root's subtree is searched
     * through ViewUtils.findViewsIn. canAdd, ids and excludedClasses are passed unchanged to
     * whichever finder runs.
     */
    static <E extends View> void collectViews(Activity instance, View rootView, Class<E> viewClass, boolean canAdd, List<Integer> ids, List<String> excludedClasses, List<E> result) {
        int i = opCounter + 77;
        opCounterNext = i % 128;
        int i1 = i % 2;
        if ((rootView != null ? 1 : 0) != 1) {
            ViewUtils.gatherViews(instance, viewClass, canAdd, ids, excludedClasses, result);
            int j = opCounter + 123;
            opCounterNext = j % 128;
            if ((j % 2 == 0 ? 1 : 0) == 0) {
                ((WebViewTracker) null).superHashCode();
                throw null;
            }
            return;
        }
        ViewUtils.findViewsIn(rootView, viewClass, false, canAdd, ids, excludedClasses, result);
    }

    /**
     * Returns true when the prefix list is null or empty. Otherwise it returns true only if the
     * package name of the view's class starts with one of the prefixes after each prefix is cut to
     * three segments; prefixes that come back empty are skipped. For example, a four-segment
     * prefix is compared by its first three segments only.
     */
    private static boolean matchesPackage(View rootView, List<String> classNamePrefix) {
        if ((classNamePrefix != null ? 0 : 1) != 1 && !classNamePrefix.isEmpty()) {
            String className = rootView.getClass().getPackage().getName();
            Iterator<String> names = classNamePrefix.iterator();
            while (names.hasNext()) {
                int i = opCounter + 23;
                opCounterNext = i % 128;
                int i1 = i % 2;
                String next = normalizePackagePrefix(names.next());
                if (!TextUtils.isEmpty(next) && className.startsWith(next)) {
                    int i2 = opCounter + 113;
                    opCounterNext = i2 % 128;
                    if ((i2 % 2 != 0 ? 95 : 93) != 93) {
                        int i3 = 14 / 0;
                    }
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Has two modes, chosen by settings.trackOnce. In trackOnce mode the view itself goes to
     * onStop, with an empty JSON object and a null activity. Otherwise its subtree is searched for
     * WebViews, and each one not yet tracked whose class name starts with classNamePrefix gets a
     * new session. Views that fail shouldTrackView are ignored in both modes.
     */
    private void processView(View view, TrackerSettings settings) {
        int i = opCounterNext + 37;
        opCounter = i % 128;
        if ((i % 2 == 0 ? 0 : 1) != 1) {
            shouldTrackView(view);
            throw null;
        }
        if (shouldTrackView(view)) {
            if (settings.trackOnce) {
                int i8 = opCounterNext + 11;
                opCounter = i8 % 128;
                int i9 = i8 % 2;
                // The first sighting marks the view and fires onStop once.
                if (trackedViews.get(view) == null) {
                    trackedViews.put(view, this);
                    onStop(new JSONObject(), view, null);
                    return;
                }
                // On later sightings, onStop fires again only when reloadOnRepeat is set.
                // Otherwise the view is ignored.
                if (settings.reloadOnRepeat) {
                    onStop(new JSONObject(), view, null);
                    int i10 = opCounter + 31;
                    opCounterNext = i10 % 128;
                    int i11 = i10 % 2;
                }
                return;
            }
            Class viewClass = WebView.class;
            List webViews = new ArrayList<>();
            // This search uses WebView.class, not the configured webViewClass that trackView
            // collected with, and it applies the same hidden, id and class filters.
            ViewUtils.findViewsIn(view, viewClass, false, settings.includeHidden, settings.resourceIds, settings.excludedClasses, webViews);
            // A root that is itself a WebView is added explicitly. If the finder also returned it,
            // the trackedViews check below skips the second copy, because the first one is marked
            // by the end of its iteration.
            if ((view instanceof WebView ? 0 : 1) == 0) {
                webViews.add((WebView) view);
            }
            Iterator iterator = webViews.iterator();
            while ((iterator.hasNext() ? 73 : 19) != 19) {
                WebView webView = (WebView) iterator.next();
                if (trackedViews.get(webView) == null && webView.getClass().getName().startsWith(settings.classNamePrefix)) {
                    WebViewSession session = new WebViewSession();
                    // The session is stored before init, so webViewSessions maps each WebView to
                    // its session whatever happens during setup.
                    webViewSessions.put(webView, session);
                    String tagName = settings.tagName;
                    List<String> list;
                    // An empty url pattern means the session gets a null list instead of an empty
                    // one.
                    if (TextUtils.isEmpty(settings.urlPattern)) {
                        int i3 = opCounterNext + 123;
                        opCounter = i3 % 128;
                        if (i3 % 2 == 0) {
                            throw null;
                        }
                        list = null;
                    } else {
                        String urlPattern = settings.urlPattern;
                        float f = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        // A non-empty pattern is split, as a regular expression, into a list of
                        // patterns for the session.
                        list = Arrays.asList(urlPattern.split(decodeStringTable(1 - (f > 0.0F ? 1 : f == 0.0F ? 0 : -1), "", 149 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (ViewConfiguration.getScrollBarSize() >> 8) + 1, true).intern()));
                    }
                    session.init(tagName, list, settings.logEvents, settings.sendOnAttach, settings.forceLoad);
                    // The callback is set before bindView, so events raised while the view is
                    // being bound can already reach this tracker.
                    session.setCallback(createWebViewCallback());
                    session.bindView(webView);
                    // The id is the WebView's hashCode in lowercase hex; for example, a hashCode
                    // of 255 gives "ff".
                    session.setId(Integer.toHexString(webView.hashCode()));
                    // Marking happens only after setup, so a WebView seen again later in this loop
                    // or in a later pass is skipped.
                    trackedViews.put(webView, this);
                }
            }
        }
    }

    /**
     * Runs processView on the views in list order, passing the settings current at the time of the
     * call. This runs on the main thread or on a background task, depending on blockRedirects.
     */
    private void processViews(List<View> arg) {
        int index = 0;
        while ((index < arg.size() ? 1 : 0) != 0) {
            int i2 = opCounterNext + 21;
            opCounter = i2 % 128;
            if (i2 % 2 == 0) {
                processView(arg.get(index), settings);
                index += 97;
                continue;
            }
            processView(arg.get(index), settings);
            index++;
        }
        int i3 = opCounter + 123;
        opCounterNext = i3 % 128;
        if ((i3 % 2 != 0 ? 1 : 0) == 1) {
            throw null;
        }
    }

    /**
     * With no context, every view passes. With a context, a view passes only when matchesPackage
     * accepts it against excludedPackages and context.isTrackable also accepts it. So the
     * excludedPackages list works as a required package prefix set, and an empty list lets all
     * packages through.
     */
    private boolean shouldTrackView(View arg) {
        int i = opCounterNext + 57;
        opCounter = i % 128;
        if ((i % 2 == 0 ? 0 : 1) == 0) {
            ((WebViewTracker) null).superHashCode();
            throw null;
        }
        if ((this.context == null ? 1 : 0) != 1) {
            if ((matchesPackage(arg, settings.excludedPackages) ? 24 : 50) != 50 && (this.context.isTrackable(arg) ? 0 : 1) != 1) {
                int i5 = opCounterNext + 89;
                opCounter = i5 % 128;
                if ((i5 % 2 == 0 ? 1 : 0) != 0) {
                    int i7 = 0 / 0;
                }
                return true;
            }
            int i8 = opCounter + 123;
            opCounterNext = i8 % 128;
            if ((i8 % 2 != 0 ? 37 : 92) == 37) {
                throw null;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null, which is what getLogTag passes on.
     */
    private static String unusedString() {
        int i = opCounter + 109;
        opCounterNext = i % 128;
        if ((i % 2 != 0 ? 0 : 1) != 1) {
            int i1 = 74 / 0;
        }
        return null;
    }

    // Decodes an obfuscated string constant.
    private static String decodeStringTable(int length, String input, int charOffset, int degree, boolean isStrict) {
        char[] chars = input != null ? input.toCharArray() : null;
        synchronized (ShiftState.lock) {
            char[] decoded = new char[length];
            ShiftState.index = 0;
            while (ShiftState.index < length) {
                ShiftState.undo = chars[ShiftState.index];
                decoded[ShiftState.index] = (char) (ShiftState.undo + charOffset);
                decoded[ShiftState.index] = (char) (decoded[ShiftState.index] - cipherShift);
                ShiftState.index++;
            }
            // The rotation copies into tmp, then writes the first degree characters to the end and
            // the rest to the front. For example, length 5 with degree 2 turns positions abcde
            // into cdeab.
            if (degree > 0) {
                int offset = degree;
                ShiftState.shift = offset;
                char[] tmp = new char[length];
                System.arraycopy(decoded, 0, tmp, 0, length);
                System.arraycopy(tmp, 0, decoded, length - ShiftState.shift, ShiftState.shift);
                System.arraycopy(tmp, ShiftState.shift, decoded, 0, length - ShiftState.shift);
            }
            // Reversal is applied after the rotation. For example, abcd rotated by 1 gives bcda,
            // and reversing that gives adcb.
            if ((isStrict ? 'a' : 'W') == 'a') {
                char[] reversed = new char[length];
                ShiftState.index = 0;
                while (ShiftState.index < length) {
                    reversed[ShiftState.index] = decoded[length - ShiftState.index - 1];
                    ShiftState.index++;
                }
                decoded = reversed;
            }
            return new String(decoded);
        }
    }

    /**
     * Subtracted from every character by the outer decodeStringTable. Static initialisation sets
     * it before any call can run.
     */
    private static int cipherShift = 105;

    /**
     * Holds the parsed configuration. Each setter assigns one field and returns this, so calls can
     * be chained. The class is an inner class, so each instance belongs to a WebViewTracker, which
     * reads its private fields directly.
     */
    public final class TrackerSettings {

        static int stateCounterNext = 1;
        static int stateCounter = 0;
        /**
         * tableOffset is added to the requested count, charBase to the first character, and
         * indexOffset to every table position in the inner decodeStringTable.
         */
        private static int tableOffset = 24;
        private static int charBase = -789074228;
        private static int indexOffset = -240269443;
        private static byte[] byteTable = {};
        private static short[] shortTable;
        /**
         * Mixed by XOR into every character that the inner decodeText produces.
         */
        private static long xorKey = 1020486971470997229L;

        /**
         * In trackOnce mode, decides whether a view seen again is passed to onStop again.
         */
        private boolean reloadOnRepeat;

        /**
         * Loaded with Class.forName in trackView. If loading fails, trackView logs this name
         * together with the exception message.
         */
        private String webViewClassName;
        private String tagName;

        /**
         * Passed as the canAdd flag to the view finders, both in trackView and in processView.
         */
        boolean includeHidden;
        /**
         * Switches processView from searching for WebViews to reporting the root view itself.
         */
        private boolean trackOnce;
        private boolean sendOnAttach;
        private boolean logEvents;
        private boolean forceLoad;
        /**
         * When true, trackView runs processViews on a background task instead of the main thread.
         */
        boolean blockRedirects;

        /**
         * Only WebViews whose class name starts with this string get a session.
         */
        private String classNamePrefix;
        private String urlPattern;

        List<Integer> resourceIds = new ArrayList();

        /**
         * trackView stops early when the root view's activity class name is in this list.
         */
        private List<String> excludedActivities = new ArrayList();
        private List<String> excludedPackages = new ArrayList();
        /**
         * Passed to both view finders and to ViewUtils.matchesFilter.
         */
        List<String> excludedClasses = new ArrayList();

        /**
         * Leaves the strings null, the booleans false and the lists empty.
         */
        public TrackerSettings() {
        }

        /**
         * Key names are decoded at runtime. A missing key gives optString an empty string and
         * optBoolean false, except for logEvents and blockRedirects, which default to true. A
         * missing array gives optJSONArray null, and the list setters skip null values.
         */
        public TrackerSettings(JSONObject input) {
            super();
            this.setWebViewClassName(input.optString(decodeText("", ImageFormat.getBitsPerPixel(0) + 25154).intern()));
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            short prefixShift = (short) (1 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1));
            int prefixIndex = 240269442 - ExpandableListView.getPackedPositionChild(0L);
            int prefixLength = -26 - TextUtils.indexOf("", '0');
            byte prefixMask = (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 95);
            float maxVolume = AudioTrack.getMaxVolume();
            this.setClassNamePrefix(input.optString(decodeStringTable(prefixShift, prefixIndex, prefixLength, prefixMask, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 789074324).intern()));
            this.setTagName(input.optString(decodeText("", View.MeasureSpec.getMode(0) + 28949).intern()));
            this.setSendOnAttach(input.optBoolean(decodeText("", 6521 - KeyEvent.getDeadChar(0, 0)).intern()));
            short flagShift = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            long actionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
            int flagIndex = (actionKeyTimeout2 < 0L ? -1 : actionKeyTimeout2 == 0L ? 0 : 1) + 240269455;
            int flagLength = View.resolveSize(0, 0) - 25;
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            input.optBoolean(decodeStringTable(flagShift, flagIndex, flagLength, (byte) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 82), 789074345 - TextUtils.indexOf("", "", 0)).intern());
            long threadTime = SystemClock.currentThreadTimeMillis();
            this.setUrlPattern(input.optString(decodeText("", (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 2416).intern()));
            this.setTrackOnce(input.optBoolean(decodeText("", View.MeasureSpec.getMode(0) + 13103).intern()));
            this.setReloadOnRepeat(input.optBoolean(decodeStringTable((short) TextUtils.getOffsetAfter("", 0), 240269474 - (ViewConfiguration.getTouchSlop() >> 8), -25 - (ViewConfiguration.getDoubleTapTimeout() >> 16), (byte) (8 - (KeyEvent.getMaxKeyCode() >> 16)), TextUtils.getOffsetAfter("", 0) + 789074330).intern()));
            this.setIncludeHidden(input.optBoolean(decodeText("", ImageFormat.getBitsPerPixel(0) + 46220).intern()));
            this.setLogEvents(input.optBoolean(decodeText("", 25182 - android.os.Process.getGidForName("")).intern(), true));
            this.setForceLoad(input.optBoolean(decodeText("", 7151 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern()));
            short redirectShift = (short) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int redirectIndex = ExpandableListView.getPackedPositionChild(0L) + 240269493;
            int redirectLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) - 25;
            float scrollFriction = ViewConfiguration.getScrollFriction();
            this.setBlockRedirects(input.optBoolean(decodeStringTable(redirectShift, redirectIndex, redirectLength, (byte) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 110), 789074340 - Drawable.resolveOpacity(0, 0)).intern(), true));
            this.setResourceIds(JsonUtils.toList(input.optJSONArray(decodeText("", 54133 - Color.alpha(0)).intern())));
            short activitiesShift = (short) TextUtils.getCapsMode("", 0, 0);
            int activitiesIndex = TextUtils.lastIndexOf("", '0', 0) + 240269517;
            float pointLength = PointF.length(0.0F, 0.0F);
            this.setExcludedActivities(JsonUtils.toList(input.optJSONArray(decodeStringTable(activitiesShift, activitiesIndex, -25 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), (byte) ((KeyEvent.getMaxKeyCode() >> 16) + 102), 789074324 - android.os.Process.getGidForName("")).intern())));
            this.setExcludedClasses(JsonUtils.toList(input.optJSONArray(decodeStringTable((short) ((byte) KeyEvent.getModifierMetaStateMask() + 1), 240269533 - TextUtils.lastIndexOf("", '0', 0), Color.green(0) - 25, (byte) (ExpandableListView.getPackedPositionType(0L) + 3), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 789074346).intern())));
            this.setExcludedPackages(JsonUtils.toList(input.optJSONArray(decodeStringTable((short) ExpandableListView.getPackedPositionGroup(0L), 240269546 - TextUtils.indexOf("", '0'), -16777241 - Color.rgb(0, 0, 0), (byte) (25 - ImageFormat.getBitsPerPixel(0)), 789074327 - TextUtils.getOffsetBefore("", 0)).intern())));
        }

        private int superHashCode() {
            return super.hashCode();
        }

        private TrackerSettings setReloadOnRepeat(boolean arg) {
            int i = stateCounter + 77;
            int i1 = i % 128;
            stateCounterNext = i1;
            if ((i % 2 == 0 ? 1 : 0) == 1) {
                this.reloadOnRepeat = arg;
                ((TrackerSettings) null).superHashCode();
                throw null;
            }
            this.reloadOnRepeat = arg;
            i1 += 77;
            stateCounter = i1 % 128;
            if ((i1 % 2 != 0 ? 44 : 75) == 44) {
                throw null;
            }
            return this;
        }

        /**
         * A null value leaves the previous list in place, so the empty default survives a missing
         * key. setExcludedActivities, setExcludedClasses and setResourceIds behave the same way.
         */
        private TrackerSettings setExcludedPackages(List<String> value) {
            int i = stateCounter + 97;
            int i1 = i % 128;
            stateCounterNext = i1;
            int i2 = i % 2;
            if ((value != null ? 1 : 0) != 0) {
                this.excludedPackages = value;
            }
            i1 += 95;
            stateCounter = i1 % 128;
            if ((i1 % 2 == 0 ? 1 : 0) != 1) {
                ((TrackerSettings) null).superHashCode();
                throw null;
            }
            return this;
        }

        private TrackerSettings setSendOnAttach(boolean arg) {
            int i = stateCounterNext;
            int i1 = i + 15;
            stateCounter = i1 % 128;
            if ((i1 % 2 != 0 ? 91 : 25) == 91) {
                this.sendOnAttach = arg;
                throw null;
            }
            this.sendOnAttach = arg;
            i += 9;
            stateCounter = i % 128;
            if ((i % 2 != 0 ? 35 : 7) != 7) {
                throw null;
            }
            return this;
        }

        private TrackerSettings setWebViewClassName(String arg) {
            int i = stateCounterNext;
            int i1 = i + 81;
            stateCounter = i1 % 128;
            int i2 = i1 % 2;
            this.webViewClassName = arg;
            int i3 = i + 95;
            stateCounter = i3 % 128;
            if ((i3 % 2 != 0 ? 1 : 0) == 1) {
                throw null;
            }
            return this;
        }

        private TrackerSettings setLogEvents(boolean arg) {
            int i = stateCounterNext + 87;
            stateCounter = i % 128;
            if ((i % 2 != 0 ? 0 : 1) != 1) {
                this.logEvents = arg;
                int i1 = 40 / 0;
            } else {
                this.logEvents = arg;
            }
            return this;
        }

        private TrackerSettings setTrackOnce(boolean arg) {
            int i = stateCounterNext + 41;
            int i1 = stateCounter = i % 128;
            int i2 = i % 2;
            this.trackOnce = arg;
            int i3 = i1 + 77;
            stateCounterNext = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        private TrackerSettings setTagName(String name) {
            int i = stateCounter + 3;
            int i1 = i % 128;
            stateCounterNext = i1;
            if ((i % 2 == 0 ? 52 : 12) == 52) {
                this.tagName = name;
                ((TrackerSettings) null).superHashCode();
                throw null;
            }
            this.tagName = name;
            i1 += 33;
            stateCounter = i1 % 128;
            int i2 = i1 % 2;
            return this;
        }

        private TrackerSettings setClassNamePrefix(String arg) {
            int i = stateCounter;
            int i1 = i + 17;
            stateCounterNext = i1 % 128;
            int i2 = i1 % 2;
            this.classNamePrefix = arg;
            int i3 = i + 125;
            stateCounterNext = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        private TrackerSettings setUrlPattern(String value) {
            int i = stateCounterNext + 73;
            int i1 = i % 128;
            stateCounter = i1;
            if ((i % 2 != 0 ? 1 : 0) != 0) {
                this.urlPattern = value;
                ((TrackerSettings) null).superHashCode();
                throw null;
            }
            this.urlPattern = value;
            i1 += 41;
            stateCounterNext = i1 % 128;
            if ((i1 % 2 == 0 ? 23 : 52) != 23) {
                return this;
            }
            int i2 = 86 / 0;
            return this;
        }

        private TrackerSettings setExcludedActivities(List<String> value) {
            int i = stateCounterNext + 121;
            int i1 = i % 128;
            stateCounter = i1;
            if ((i % 2 != 0 ? 25 : 54) != 54) {
                int i2 = 91 / 0;
                if ((value == null ? 1 : 0) != 1) {
                    this.excludedActivities = value;
                }
            } else if (value != null) {
                this.excludedActivities = value;
            }
            i1 += 55;
            stateCounterNext = i1 % 128;
            int i3 = i1 % 2;
            return this;
        }

        private TrackerSettings setExcludedClasses(List<String> value) {
            if ((value != null ? 78 : 80) != 80) {
                int i2 = stateCounter + 63;
                stateCounterNext = i2 % 128;
                int i3 = i2 % 2;
                this.excludedClasses = value;
            }
            int i = stateCounterNext + 109;
            stateCounter = i % 128;
            int i1 = i % 2;
            return this;
        }

        private TrackerSettings setResourceIds(List<Integer> arg) {
            if ((arg != null ? 32 : 12) == 32) {
                int i = stateCounter + 105;
                int i1 = i % 128;
                stateCounterNext = i1;
                int i2 = i % 2 == 0 ? 31 : 59;
                this.resourceIds = arg;
                if (i2 != 59) {
                    throw null;
                }
                i1 += 115;
                stateCounter = i1 % 128;
                int i3 = i1 % 2;
            }
            return this;
        }

        private TrackerSettings setIncludeHidden(boolean arg) {
            int i = stateCounter + 3;
            int i1 = stateCounterNext = i % 128;
            int i2 = i % 2;
            this.includeHidden = arg;
            int i3 = i1 + 39;
            stateCounter = i3 % 128;
            if ((i3 % 2 != 0 ? 84 : 82) == 84) {
                ((TrackerSettings) null).superHashCode();
                throw null;
            }
            return this;
        }

        private TrackerSettings setForceLoad(boolean arg) {
            int i = stateCounterNext;
            int i1 = i + 35;
            stateCounter = i1 % 128;
            int i2 = i1 % 2;
            this.forceLoad = arg;
            int i3 = i + 31;
            stateCounter = i3 % 128;
            int i4 = i3 % 2;
            return this;
        }

        private TrackerSettings setBlockRedirects(boolean arg) {
            int i = stateCounterNext + 113;
            int i1 = stateCounter = i % 128;
            int i2 = i % 2;
            this.blockRedirects = arg;
            int i3 = i1 + 51;
            stateCounterNext = i3 % 128;
            if ((i3 % 2 == 0 ? 0 : 1) != 1) {
                throw null;
            }
            return this;
        }

        // Decodes an obfuscated string constant.
        private static String decodeText(String encoded, int offset) {
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            String result;
            synchronized (XorState.lock) {
                XorState.key = offset;
                char[] res = new char[chars.length];
                XorState.index = 0;
                while (XorState.index < chars.length) {
                    res[XorState.index] = (char) (chars[XorState.index] ^ XorState.index * XorState.key ^ xorKey);
                    XorState.index++;
                }
                result = new String(res);
            }
            return result;
        }

        // Decodes an obfuscated string constant from the byte or short table.
        private static String decodeStringTable(short shortValue, int intValue, int count, byte mask, int lengthToFind) {
            String result;
            synchronized (DecodeState.lock) {
                StringBuilder sb = new StringBuilder();
                int offset = tableOffset;
                int length = count + offset;
                boolean flag2 = length == -1;
                if (flag2) {
                    byte[] table = byteTable;
                    if (table != null) {
                        length = (byte) (table[indexOffset + intValue] + offset);
                    } else {
                        length = (short) (shortTable[indexOffset + intValue] + offset);
                    }
                }
                if (length > 0) {
                    // Starts at the top of the run and walks downward. When the length came from
                    // the table, the extra 1 skips that length entry. For example, a
                    // table-supplied length of 4 reads base+3, base+2 and base+1, giving three
                    // characters after the first.
                    DecodeState.index = intValue + length - 2 + indexOffset + (flag2 ? 1 : 0);
                    DecodeState.mask = mask;
                    DecodeState.current = (char) (lengthToFind + charBase);
                    sb.append(DecodeState.current);
                    DecodeState.last = DecodeState.current;
                    DecodeState.counter = 1;
                    while (DecodeState.counter < length) {
                        byte[] c = byteTable;
                        if (c != null) {
                            byte value = c[DecodeState.index--];
                            // shortValue is added to the entry before the XOR with mask, and the
                            // result is added to the previous character, so each entry stores a
                            // difference rather than a character.
                            DecodeState.current = (char) (DecodeState.last + ((byte) (value + shortValue) ^ DecodeState.mask));
                        } else {
                            short value = shortTable[DecodeState.index--];
                            DecodeState.current = (char) (DecodeState.last + ((short) (value + shortValue) ^ DecodeState.mask));
                        }
                        sb.append(DecodeState.current);
                        DecodeState.last = DecodeState.current;
                        DecodeState.counter++;
                    }
                }
                result = sb.toString();
            }
            return result;
        }
    }

    /**
     * Replaces the whole settings object and the context. Views already tracked, and a
     * webViewClass already resolved, are not affected.
     */
    final void configure(JSONObject config, TrackerContext context) {
        settings = new TrackerSettings(config);
        this.context = context;
        int i = opCounter + 11;
        opCounterNext = i % 128;
        int i1 = i % 2;
    }

    @Override
    protected final String getLogTag(Object arg) {
        int i = opCounterNext + 41;
        opCounter = i % 128;
        int i1 = i % 2;
        String tag = unusedString();
        int i2 = opCounterNext + 81;
        opCounter = i2 % 128;
        int i3 = i2 % 2;
        return tag;
    }

    /**
     * Unregisters first, so no new views receive the listener while cleanup runs. The keys are
     * copied before clear, because a key set view of the map would be empty afterwards. Views
     * still holding the listener then have it removed.
     */
    final void release() {
        normalizePackagePrefix(null);
        ViewListenerRegistry.getInstance().unregister(viewListener);
        Set<View> views = new HashSet(layoutListeners.keySet());
        layoutListeners.clear();
        Iterator<View> iterator = views.iterator();
        int i = opCounterNext + 71;
        opCounter = i % 128;
        int i1 = i % 2;
        while ((iterator.hasNext() ? 32 : 94) != 94) {
            View next = iterator.next();
            next.removeOnLayoutChangeListener(layoutListener);
        }
        int i2 = opCounterNext + 63;
        opCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    /**
     * Resolves the configured class if needed, and returns early without a current activity or
     * when the root's activity is excluded. It then collects candidates on the main thread. Any
     * Throwable from these steps, including a failed class lookup, is logged at debug level with
     * the class name and message, and the call returns.
     */
    public final void trackView(final View rootView) {
        int i = opCounterNext + 87;
        int i1 = i % 128;
        opCounter = i1;
        int i2 = i % 2;
        try {
            if (webViewClass == null) {
                i1 += 67;
                opCounterNext = i1 % 128;
                if ((i1 % 2 != 0 ? 0 : 1) == 0) {
                    webViewClass = Class.forName(settings.webViewClassName);
                    ((WebViewTracker) null).superHashCode();
                    throw null;
                }
                webViewClass = Class.forName(settings.webViewClassName);
            }
            // Without a current activity there is no hierarchy to search, so nothing is scheduled.
            final Activity instance = ActivityHolder.getInstance().getCurrentActivity();
            if (instance == null) {
                return;
            }
            if (!settings.excludedActivities.isEmpty()) {
                int i3 = opCounter + 1;
                opCounterNext = i3 % 128;
                int i4 = i3 % 2;
                // A root that belongs to no activity skips the exclusion check and is still
                // tracked.
                Activity activity = ViewUtils.getActivity(rootView);
                if ((activity != null ? 43 : 80) == 43
                        && settings.excludedActivities.contains(activity.getClass().getName())) {
                    return;
                }
            }
            // Collection runs on the main thread because it walks the live view hierarchy.
            TaskRunner.runOnMainThread(new TaskBase() {
                @Override
                public final void run() {
                    pendingViews.clear();
                    WebViewTracker.collectViews(instance, rootView, webViewClass, settings.includeHidden, settings.resourceIds, settings.excludedClasses, pendingViews);
                    // The root itself becomes a candidate when it matches webViewClass and the id
                    // and class filters, whatever the subtree search returned.
                    if (ViewUtils.matchesFilter(rootView, webViewClass, null, settings.resourceIds, settings.excludedClasses)) {
                        pendingViews.add(rootView);
                    }
                    // The copy is taken so that the background task works on a fixed snapshot
                    // while pendingViews is reused by later runs.
                    final List<View> views = new ArrayList<>(pendingViews);
                    if (settings.blockRedirects) {
                        TaskRunner.runInBackground(new TaskBase() {
                            @Override
                            public final void run() {
                                processViews(views);
                            }
                        });
                        return;
                    }
                    processViews(views);
                }
            });
        } catch (Throwable th) {
            // The logged tag and message fragments are decoded at runtime, and the exception's
            // localized message is appended after the class name.
            int length = 62 - AndroidCharacter.getMirror('0');
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Logger.logDebugSimple(decodeStringTable(length, "", 205 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), -16777205 - Color.rgb(0, 0, 0), false).intern(),
                    new StringBuilder()
                            .append(decodeStringTable(Gravity.getAbsoluteGravity(0, 0) + 20, "", View.resolveSizeAndState(0, 0, 0) + 200, 16 - (ViewConfiguration.getFadingEdgeLength() >> 16), false).intern())
                            .append(settings.webViewClassName)
                            .append(decodeStringTable((KeyEvent.getMaxKeyCode() >> 16) + 3, "", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 141, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 3, false).intern())
                            .append(th.getLocalizedMessage())
                            .toString());
            return;
        }
        int i3 = opCounterNext + 115;
        opCounter = i3 % 128;
        if ((i3 % 2 == 0 ? 8 : 75) == 8) {
            ((WebViewTracker) null).superHashCode();
            throw null;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }
}

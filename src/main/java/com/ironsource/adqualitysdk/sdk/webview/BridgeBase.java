package com.ironsource.adqualitysdk.sdk.webview;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The base of the bridges that the page calls: the members a bridge offers by name, the classes it
 * resolves, and the version of the SDK it bridges to.
 */
public class BridgeBase {
    /** The URL of the page the bridge serves. */
    private final String url;

    public BridgeBase() {
        this(null);
    }

    public BridgeBase(String url) {
        this.url = url;
    }

    /**
     * These are the defaults for a bridge that offers nothing: no handlers, no class resolves
     * (null), and the version is unknown (null).
     */
    Map<String, Invoker> getHandlers() {
        return Collections.emptyMap();
    }

    Class resolveClass(String className) {
        return null;
    }

    public String getSdkVersion() {
        return null;
    }

    /**
     * The argument at the index as the type, or null when it is missing or of another type.
     */
    public static <T> T getArg(List<Object> args, int index, Class<T> type) {
        // A null list, an index at or past the end, or an argument of another type gives null. For
        // example, index 2 of a two-item list gives null.
        if (args == null || index >= args.size()) {
            return null;
        }
        Object arg = args.get(index);
        return type.isInstance(arg) ? type.cast(arg) : null;
    }

    /**
     * The arguments from the index on.
     */
    public static List<Object> getList(List<Object> args, int index) {
        if (args == null || index >= args.size()) {
            return Collections.emptyList();
        }
        // The result is a view backed by args, not a copy. From index 1 of [a, b, c] it gives [b,
        // c].
        return args.subList(index, args.size());
    }
}

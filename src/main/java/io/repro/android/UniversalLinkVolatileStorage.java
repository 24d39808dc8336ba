/*
 * Keeps link-handling state in memory for the app's lifetime: a set of URL filter regexes, an
 * open-URL callback and the bundle of the last opened link. A single lazily created instance is
 * shared through getInstance. Patterns can be added one at a time or loaded from a
 * semicolon-separated manifest meta-data entry, and isMatchUniversalLinkUrlPattern tests a URL
 * against them.
 */
package io.repro.android;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is singleton.
 * Handle storage class for Universal Link information.
 */
public class UniversalLinkVolatileStorage {

    /**
     * Manifest meta-data key whose string value lists filter patterns separated by ";".
     */
    private static final String METADATA_KEY_UNIVERSAL_LINK_URL_FILTER =
            "io.repro.android.OpenUrlFilterRegExList";

    private Bundle lastOpenedUniversalLinkBundle;
    private Repro.OpenUrlCallback openUrlCallback;
    /**
     * Stored as a Set, so adding the same pattern twice keeps one copy; iteration order is not
     * defined.
     */
    private final Set<String> universalLinkUrlPatterns = new HashSet<String>();

    private static UniversalLinkVolatileStorage sInstance;
    /**
     * Created on the first call and returned on every later one.
     */
    public static UniversalLinkVolatileStorage getInstance() {
        if (sInstance == null) {
            sInstance = new UniversalLinkVolatileStorage();
        }
        return sInstance;
    }

    private UniversalLinkVolatileStorage() {
    }

    /**
     * Null or empty patterns are logged and skipped. This also filters the empty pieces produced
     * when the manifest value contains ";;".
     */
    public void addOpenUrlFilterPattern(String urlPattern) {
        if (urlPattern == null || urlPattern.isEmpty()) {
            Log.d("OpenUrlFilter cannot be null or empty");
            return;
        }
        Log.i("URL pattern '" + urlPattern + "' is set in OpenUrlFilter.");
        universalLinkUrlPatterns.add(urlPattern);
    }

    public Bundle getLastOpenedUniversalLinkBundle() {
        return lastOpenedUniversalLinkBundle;
    }

    public Repro.OpenUrlCallback getOpenUrlCallback() {
        return openUrlCallback;
    }

    /**
     * Uses find, so a pattern only has to match part of the URL; for example, pattern "/item/"
     * matches "x/item/5". Each pattern is compiled on every call, and one that is not a valid
     * regex makes Pattern.compile throw PatternSyntaxException. A null or empty URL returns false
     * without logging.
     */
    public boolean isMatchUniversalLinkUrlPattern(String url) {
        if (url != null && !url.isEmpty()) {
            for (String pattern : universalLinkUrlPatterns) {
                Matcher matcher = Pattern.compile(pattern).matcher(url);
                if (matcher.find()) {
                    Log.d("The executed URL '" + url
                            + "' matched the URL filter pattern '" + pattern + "'.");
                    return true;
                }
            }
            Log.d("The URL executed did not match the URL filter.");
        }
        return false;
    }

    public void loadUniversalLinkUrlFilterFromManifest() {
        Bundle metaData = Utils.getMetaData();
        if (metaData == null) {
            return;
        }
        String officialPattern = metaData.getString(METADATA_KEY_UNIVERSAL_LINK_URL_FILTER);
        if (officialPattern == null) {
            Log.d("OpenUrlFilter is not set in AndroidManifest. Skip loading.");
            return;
        }
        // String.split drops trailing empty strings, so "a;b;" yields ["a","b"]; empty pieces in
        // the middle are rejected by addOpenUrlFilterPattern.
        String[] patterns = officialPattern.split(";");
        for (String pattern : patterns) {
            addOpenUrlFilterPattern(pattern);
        }
    }

    public void setLastOpenedUniversalLinkBundle(Bundle bundle) {
        lastOpenedUniversalLinkBundle = bundle;
    }

    public void setOpenUrlCallback(Repro.OpenUrlCallback openUrlCallback) {
        this.openUrlCallback = openUrlCallback;
    }

}

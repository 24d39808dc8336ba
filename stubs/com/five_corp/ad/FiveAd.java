/*
 * Stand-in for a class of the FiveAd SDK (an ad network that no registry serves): only the members
 * that the bundled ad quality SDK calls.
 */
package com.five_corp.ad;

/** The SDK's entry. */
public final class FiveAd {
    private static final FiveAd SINGLETON = new FiveAd();

    public static FiveAd getSingleton() {
        return SINGLETON;
    }

    /** The version of this stand-in. */
    public static String getSdkSemanticVersion() {
        // Always "0.0.0" here, where the real SDK reports its own version.
        return "0.0.0";
    }
}

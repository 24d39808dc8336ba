/*
 * Stand-in for a class of the FiveAd SDK (an ad network that no registry serves): only the members
 * that the bundled ad quality SDK calls.
 */
package com.five_corp.ad;

/** The app's settings for the SDK. */
public class FiveAdConfig {
    public final String appId;

    public FiveAdConfig(String appId) {
        this.appId = appId;
    }
}

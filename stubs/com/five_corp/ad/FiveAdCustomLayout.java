/*
 * Stand-in for a class of the FiveAd SDK (an ad network that no registry serves): only the members
 * that the bundled ad quality SDK calls.
 */
package com.five_corp.ad;

/** An ad laid out by the app. */
public class FiveAdCustomLayout {
    private final String advertiserName;

    public FiveAdCustomLayout(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }
}

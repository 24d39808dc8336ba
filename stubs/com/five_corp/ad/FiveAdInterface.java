/*
 * Stand-in for a class of the FiveAd SDK (an ad network that no registry serves): only the members
 * that the bundled ad quality SDK calls.
 */
package com.five_corp.ad;

/** An ad slot. */
public interface FiveAdInterface {
    String getSlotId();

    String getFiveAdTag();

    CreativeType getCreativeType();

    String getAdParameter();

    FiveAdListener getListener();

    void setListener(FiveAdListener listener);

    void setLoadListener(FiveAdLoadListener listener);

    void setViewEventListener(FiveAdViewEventListener listener);
}

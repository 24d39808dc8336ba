package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

/**
 * What a tracker runs in; it tells which views may be tracked: those shown.
 */
public class TrackerContext {
    /**
     * isShown is false when the view or any ancestor isn't visible, or when the view isn't
     * attached to a window.
     */
    public boolean isTrackable(View view) {
        return view.isShown();
    }
}

package com.ironsource.adqualitysdk.sdk.webview;

import android.view.View;

/**
 * Told when a view is attached to a window and detached from it.
 */
public interface ViewAttachListener {
    /**
     * Implementations are kept in ViewListenerRegistry.
     */
    void onViewAttached(View view);

    void onViewDetached(View view);
}

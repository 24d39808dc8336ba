package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Hands a task back to the session that owns it.
 */
final class OuterHandler {
    /**
     * The owning session is held by a strong reference.
     */
    final SessionBase outer;

    OuterHandler(SessionBase outer) {
        this.outer = outer;
    }
}

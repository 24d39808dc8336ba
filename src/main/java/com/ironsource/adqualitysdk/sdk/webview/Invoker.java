package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

/**
 * One member of a bridged SDK, called with the arguments of a call from the page.
 */
public interface Invoker {
    /**
     * args come in the page's order, and session is the session the call runs in.
     */
    Object invoke(List<Object> args, CallSession session);
}

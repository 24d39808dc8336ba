package com.ironsource.adqualitysdk.sdk.i;

import com.ironsource.adqualitysdk.sdk.webview.CallSession;

import java.util.List;

/**
 * An object whose members a call from the page names.
 */
public interface Invocable {
    /**
     * name picks the member, and args keep the order in which the page passed them.
     */
    Object invoke(String name, List<Object> args, CallSession session);
}

package com.ironsource.adqualitysdk.sdk.webview;

import java.util.List;

/**
 * A handler that the page hands to the SDK: called with the invocation and its arguments, it
 * gives a value and whether the call is allowed.
 */
public interface MethodHandler {
    Result invoke(InvocationData invocationData, CallContext callContext, List<Object> args);

    /**
     * The value and the verdict travel together, so a handler that blocks a call can still return
     * a value.
     */
    final class Result {
        private final Object value;
        private final boolean allowed;

        public Result(Object value, boolean allowed) {
            this.value = value;
            this.allowed = allowed;
        }

        public Object getValue() {
            return value;
        }

        public boolean isAllowed() {
            return allowed;
        }
    }
}

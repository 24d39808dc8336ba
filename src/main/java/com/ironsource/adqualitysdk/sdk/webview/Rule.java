package com.ironsource.adqualitysdk.sdk.webview;

/**
 * A rule that the SDK evaluates for an invocation.
 */
public abstract class Rule {
    /**
     * It is evaluated against the same invocation and context that Expression probes.
     */
    public abstract EvalResult resolve(InvocationData invocationData, CallContext callContext);
}

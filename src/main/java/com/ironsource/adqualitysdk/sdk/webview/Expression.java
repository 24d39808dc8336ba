package com.ironsource.adqualitysdk.sdk.webview;

/**
 * A condition of a rule, probed for an invocation.
 */
public abstract class Expression {
    /**
     * In the result, a TRUE value marks the probe as pending.
     */
    public abstract EvalResult probe(InvocationData invocationData, CallContext callContext);
}

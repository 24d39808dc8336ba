package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The result of evaluating a rule or probing an expression: a value, whether the evaluation ended
 * normally (valid), and whether it carries the final result (complete). A probe whose value is
 * TRUE is pending.
 */
public final class EvalResult {
    private final Object value;
    private final boolean valid;
    private final boolean complete;

    /**
     * A plain value counts as valid but not complete.
     */
    public EvalResult(Object value) {
        this(value, true, false);
    }

    public EvalResult(Object value, boolean valid, boolean complete) {
        this.value = value;
        this.valid = valid;
        this.complete = complete;
    }

    public Object getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isPending() {
        // Only Boolean.TRUE counts. A string "true", the number 1 or null is not pending.
        return Boolean.TRUE.equals(value);
    }
}

package com.ironsource.adqualitysdk.sdk.webview;

/**
 * A task whose work is execute().
 */
public abstract class BaseTask extends TaskBase {
    /**
     * run is final, so a subclass puts its work only in execute.
     */
    @Override
    public final void run() {
        execute();
    }

    public abstract void execute();
}

/*
 * Task that, when executed, notifies the callback on the outer object held by its OuterHandler.
 */
package com.ironsource.adqualitysdk.sdk.webview;

final class CallbackTask extends BaseTask {
    private OuterHandler owner;

    CallbackTask(OuterHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        this.owner.outer.notifyCallback();
    }
}

package com.ironsource.adqualitysdk.sdk.webview;

/**
 * A piece of work that TaskRunner runs.
 */
public abstract class TaskBase implements Runnable {
}

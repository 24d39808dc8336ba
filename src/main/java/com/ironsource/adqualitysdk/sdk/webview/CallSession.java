package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The session in which a bridge call runs.
 */
public class CallSession {
}

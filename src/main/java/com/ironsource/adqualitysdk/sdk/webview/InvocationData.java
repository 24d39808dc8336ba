package com.ironsource.adqualitysdk.sdk.webview;

/**
 * The call of a bridged member that a rule or handler is asked about.
 */
public final class InvocationData {
}

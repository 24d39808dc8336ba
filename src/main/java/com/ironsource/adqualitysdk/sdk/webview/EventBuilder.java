package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Builds a event for the page; BridgeCommands hands out a new one each time.
 */
public final class EventBuilder {
}

package com.ironsource.adqualitysdk.sdk.webview;

/**
 * Builds a data item for the page; BridgeCommands hands out a new one each time.
 */
public final class DataBuilder {
}

/*
 * Base client that keeps the bridge web view it serves for subclasses.
 */
package com.github.lzyzsd.jsbridge;

public class BridgeWebViewClient extends com.tencent.smtt.sdk.WebViewClient {
    protected BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}

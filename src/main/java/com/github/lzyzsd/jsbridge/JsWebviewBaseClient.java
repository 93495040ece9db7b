/*
 * Routes the web view's navigation and load events for the bridge. URLs starting with the bridge
 * scheme are handed to the BridgeWebView as return data or as a signal to flush its message queue.
 * http and https URLs load normally, and other schemes are opened through an ACTION_VIEW intent.
 * After each page finishes, the bridge script is injected and any startup messages are dispatched
 * once. Start and finish events are then passed to the IPageLoader, which must be set before
 * loading begins.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.norteria.base.Iapi.IPageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JsWebviewBaseClient extends BridgeWebViewClient {

    private BridgeWebView webView;

    private Context context;

    private IPageLoader pageLoader;

    public JsWebviewBaseClient(BridgeWebView webView, Context context) {
        super(webView);
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
        // The URL is UTF-8 decoded before the prefix checks. If decoding throws, the raw URL is
        // used instead.
        String decoded;
        try {
            decoded = URLDecoder.decode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decoded = url;
        }
        if (decoded.startsWith("yy://return/")) { // 如果是返回数据
            webView.handlerReturnData(decoded);
            return true;
        }else if (decoded.startsWith("yy://")) {
            webView.flushMessageQueue();
            return true;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            return false;
        } else {
            // Any other scheme is offered to an outside app. If starting it throws, for example
            // because no app can handle the URL, false lets the web view try to load it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public void onLoadResource(com.tencent.smtt.sdk.WebView webView, String url) {
        // A resource with this payment scheme prefix is handed to an outside app, and the page
        // load is stopped.
        if (url.startsWith("weixin://wap/pay?")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            this.webView.stopLoading();
        } else {
            super.onLoadResource(webView, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, WebResourceRequest request) {
        // On API 24 and above this repeats the string overload's routing with the request's URL.
        // Older versions fall back to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            String decoded;
            try {
                decoded = URLDecoder.decode(url,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                decoded = url;
            }
            if (decoded.startsWith("yy://return/")) { // 如果是返回数据
                webView.handlerReturnData(decoded);
                return true;
            }else if (decoded.startsWith("yy://")) {
                webView.flushMessageQueue();
                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {
                return false;
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url,favicon);
        // pageLoader is null until setPageLoader is called, so this line needs initClient or an
        // equivalent to have run first.
        pageLoader.onPageStart();
    }

    @Override
    public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script is injected on every finished page. Startup messages are dispatched
        // only after that, then cleared so a later page load does not send them again.
        BridgeUtil.webViewLoadLocalJs(view,"yw_WebViewJavascriptBridge.js");
        if (webView.getStartupMessage() != null) {
            for (Message m : webView.getStartupMessage()) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
        // This reaches JsWebviewBase.onPageFinished, which only logs and forwards. Completion is
        // decided by the progress callback, not here.
        pageLoader.onPageFinished();
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView view, WebResourceRequest webResourceRequest, WebResourceError error) {
        super.onReceivedError(view, webResourceRequest, error);
    }

    @Override
    public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}

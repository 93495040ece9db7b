/*
 * Base for fragments that show a bridge web view and act as its ILogin. initWebView keeps the view
 * and installs a chrome client that parks file-chooser callbacks here through the setters.
 * clearFileChooser later answers whichever callback is pending and clears it. handleMessage and
 * payFinish are empty here.
 */
package com.norteria.legendhouse.controler.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.github.lzyzsd.jsbridge.JsWebviewBase;
import com.norteria.base.Iapi.ILogin;
import com.norteria.base.WebViewBaseChromeClient;
import com.tencent.smtt.sdk.ValueCallback;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 网页页面基类:持有 JsWebviewBase,处理网页的文件选择
 */
public class BaseWebFragment extends SupportFragment implements ILogin {

    protected JsWebviewBase webView;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    protected void initWebView(JsWebviewBase webView) {
        this.webView = webView;
        // getActivity() must be non-null, so call this once attached, as FindFragment does from
        // onCreateView.
        webView.initClient(this, getActivity(), new WebViewBaseChromeClient(getActivity(), this));
    }

    @Override
    public void handleMessage(String data) {
    }

    @Override
    public void payFinish() {
    }

    @Override
    public void loadJs(String script) {
        webView.loadUrl("javascript:" + script);
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    @Override
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    /**
     * 把选中的文件交给网页,取消时交 null
     */
    public void clearFileChooser(int requestCode, int resultCode, Intent data) {
        // Example: RESULT_OK with a data Uri gives that Uri; a cancel or a missing intent gives
        // null, which the page also receives.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        // The newer array callback is checked first and only one callback is answered. Each is
        // cleared after use so it gets exactly one value.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadMessageAboveL = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }
}

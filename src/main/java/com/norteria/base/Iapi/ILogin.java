/*
 * Contract for a web page host and its JavaScript bridge. It receives messages from page scripts,
 * reacts to a completed payment and injects script text. It also holds the pending file-chooser
 * callbacks: one for a single Uri and one for a Uri array.
 */
package com.norteria.base.Iapi;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

public interface ILogin {
    /**
     * 接受Js回傳數據
     *
     * @param data
     */
    void handleMessage(String data);

    /**
     * 支付成功需要調用的方法
     */
    void payFinish();

    /**
     * 加載Js腳本
     *
     * @param script Js腳本内容
     */
    void loadJs(String script);

    ValueCallback<Uri> getUploadMessage();

    void setUploadMessage(ValueCallback<Uri> uploadMessage);

    ValueCallback<Uri[]> getUploadMessageAboveL();

    void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL);
}

/*
 * Routes page progress and file-input requests from the web view to the app. Progress reaches the
 * page loader only after setPageLoader has been called; until then it is dropped. For file inputs,
 * the page's callback is parked on the ILogin before the chooser opens, so whoever handles the
 * result can answer it.
 */
package com.norteria.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norteria.base.Iapi.ILogin;
import com.norteria.base.Iapi.IPageLoader;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Passes page progress to the page loader and opens the system file chooser for the page's file
 * inputs. The chosen file comes back through the activity's onActivityResult (request code 10000).
 */
public class WebViewBaseChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST_CODE = 10000;

    /**
     * The activity that starts the chooser and receives its result.
     */
    private final Activity activity;

    private final ILogin iLogin;

    private IPageLoader pageLoader;

    public WebViewBaseChromeClient(Activity activity, ILogin iLogin) {
        this.activity = activity;
        this.iLogin = iLogin;
    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (pageLoader != null) {
            pageLoader.onProgressChanged(newProgress);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // The older single-Uri form; its callback waits on the ILogin until the chooser returns.
        iLogin.setUploadMessage(uploadMsg);
        openChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        iLogin.setUploadMessageAboveL(filePathCallback);
        openChooser();
        // Returning true tells the web view that filePathCallback will be answered, so it must
        // later receive a value, null on cancel.
        return true;
    }

    private void openChooser() {
        // Any openable file of any MIME type can be picked.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST_CODE);
    }
}

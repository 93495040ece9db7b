/*
 * Holds back bridge calls to the page's JavaScript until the current page has fully loaded, then
 * sends them in order. initClient installs a JsWebviewBaseClient and the given chrome client and
 * registers this view as the page loader of both. Page starts reset loadFinish and start a
 * two-second reload timer, and a progress of 100 sets loadFinish and drains callHandlerQueue. Each
 * event is then forwarded to the pageLoader set from outside, which by default does nothing.
 */
package com.github.lzyzsd.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.norteria.base.Iapi.ILogin;
import com.norteria.base.Iapi.IPageLoader;
import com.norteria.base.WebViewBaseChromeClient;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class JsWebviewBase extends BridgeWebView implements IPageLoader {
    public static final String TAG = "WebViewClient";

    /**
     * Calls made while loadFinish is false wait here in arrival order; consumeQueue is the only
     * place that removes them.
     */
    public final ConcurrentLinkedQueue<CallHandlerBean> callHandlerQueue = new ConcurrentLinkedQueue<>();

    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Marked volatile so a change made in the page-load callbacks is visible to callHandler on any
     * thread.
     */
    public volatile boolean loadFinish = false;

    private CountDownTimer countDownTimer;

    private String url;

    private WebViewBaseChromeClient webViewBaseChromeClient;

    private JsWebviewBaseClient webViewBaseClient;

    public JsWebviewBase(Context context) {
        super(context);
    }

    public JsWebviewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JsWebviewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Must run before the first load: it sets this view as page loader on both clients, and
     * without that the page events never reach onPageStart, onProgressChanged or onPageFinished
     * here.
     */
    public void initClient(ILogin iLogin, Activity activity, WebViewBaseChromeClient chromeClient) {
        webViewBaseClient = new JsWebviewBaseClient(this, activity);
        webViewBaseChromeClient = chromeClient;
        setWebViewClient(webViewBaseClient);
        setWebChromeClient(webViewBaseChromeClient);
        webViewBaseClient.setPageLoader(this);
        webViewBaseChromeClient.setPageLoader(this);
    }


    /**
     * Starts as a no-op so the callbacks below can forward events without a null check.
     */
    private IPageLoader pageLoader = new IPageLoader() {
        @Override
        public void onPageStart() {
        }

        @Override
        public void onPageFinished() {
        }

        @Override
        public void onProgressChanged(int i) {
        }
    };

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    @Override
    public void reload() {
        // Clearing the flag first means calls made during the reload are queued again instead of
        // sent to a half-loaded page.
        loadFinish = false;
        super.reload();
    }

    @Override
    public void loadUrl(String url, CallBackFunction returnCallback) {
        super.loadUrl(url, returnCallback);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        setUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
    }

    // Calls are queued until the page has fully loaded
    @Override
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        // If loadFinish is true the call goes straight to the bridge; otherwise it waits for
        // consumeQueue, so a caller may see its callback only after the page reaches 100 percent.
        if (loadFinish) {
            super.callHandler(handlerName, data, callBack);
            Log.d(TAG, String.format("callHandler: 直接执行事件:%s(%s)", handlerName, data));
        } else {
            callHandlerQueue.add(new CallHandlerBean(handlerName, data, callBack));
            Log.d(TAG, String.format("callHandler: 新增事件:%s(%s)", handlerName, data));
        }
    }

    @Override
    public void onPageStart() {
        Log.d(TAG, "onPageStart: 页面加载开始 ");
        loadFinish = false;
        pageLoader.onPageStart();
        // Runs for 2000 ms with unused 1000 ms ticks. If progress has not reached 100 by then, the
        // page is reloaded, and the next onPageStart starts a new timer.
        countDownTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!loadFinish) {
                    reload();
                }
            }
        }.start();
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // Only exactly 100 counts as loaded. A page stuck at 99 keeps its calls queued until the
        // timer reloads it.
        if (100 == newProgress) {
            Log.d(TAG, "onPageProgressChanged: 加载完成(100)");
            loadFinish = true;
            consumeQueue();
        }
        pageLoader.onProgressChanged(newProgress);
    }


    @Override
    public void onPageFinished() {
        Log.d(TAG, "onPageFinished: 页面加载结束");
        pageLoader.onPageFinished();
    }

    /**
     * poll drains the queue until it returns null, so a repeated 100-percent event finds it empty
     * and sends nothing twice. Items go to doSend directly rather than back through callHandler.
     */
    private synchronized void consumeQueue() {
        CallHandlerBean item;
        while (null != (item = callHandlerQueue.poll())) {
            Log.d(TAG, String.format("消费事件: %s(%s)", item.getHandlerName(), item.getData()));
            doSend(item.getHandlerName(), item.getData(), item.getCallBack());
        }
    }

    public JsWebviewBaseClient getWebViewBaseClient() {
        return webViewBaseClient;
    }
}

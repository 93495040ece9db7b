/*
 * A web view that carries the JavaScript bridge. Java calls become Message JSON passed to the
 * page's _handleMessageFromNative, and the page's outgoing queue is pulled with _fetchQueue, whose
 * result comes back through handlerReturnData. Outgoing messages wait in startupMessage while that
 * list is non-null and are dispatched at once after it is set to null. Callbacks are matched by
 * function name for javascript: results and by callbackId for page responses; each is removed when
 * used, so it fires at most once. Everything that loads a URL runs on the main thread.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * App side of the bridge. Calls to the page go through dispatchMessage; the page signals waiting
 * messages with a yy:// URL, and flushMessageQueue fetches them with _fetchQueue().
 */
public class BridgeWebView extends com.tencent.smtt.sdk.WebView {

    /**
     * This counter is static, so callback ids stay distinct across every instance in the process.
     */
    private static final AtomicLong uniqueId = new AtomicLong();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Callbacks for javascript: URLs, keyed by function name (e.g. "_fetchQueue")
    private final Map<String, CallBackFunction> returnCallbacks = new ConcurrentHashMap<>();

    // Callbacks waiting for the page's response, keyed by callbackId
    private final Map<String, CallBackFunction> responseCallbacks = new ConcurrentHashMap<>();

    /**
     * Handlers the page can call by name; BridgeHandler instances are registered and removed
     * through registerHandler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new ConcurrentHashMap<>();

    /**
     * While this list is non-null, outgoing messages pile up here in call order instead of being
     * dispatched.
     */
    private List<Message> startupMessage = new ArrayList<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The bridge works only through javascript: URLs, so scripts are enabled before any page
        // loads.
        getSettings().setJavaScriptEnabled(true);
    }

    public synchronized List<Message> getStartupMessage() {
        return startupMessage;
    }

    public synchronized void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null name is ignored, and a null handler unregisters that name.
        if (handlerName == null) {
            return;
        }
        if (handler == null) {
            messageHandlers.remove(handlerName);
        } else {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    protected void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        m.setHandlerName(handlerName);
        m.setData(data);
        if (responseCallback != null) {
            // Example id: "JAVA_CB_3_" plus the current millis. The counter keeps ids unique even
            // when two calls share the same millisecond.
            String callbackId = "JAVA_CB_" + uniqueId.incrementAndGet() + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // The check and the add share the lock used by getStartupMessage and setStartupMessage, so
        // a swap of the list can't slip between them.
        synchronized (this) {
            if (startupMessage != null) {
                startupMessage.add(m);
                return;
            }
        }
        dispatchMessage(m);
    }

    public void dispatchMessage(Message m) {
        // Example: data "it's" becomes {"data":"it's"} and then {"data":"it\'s"} inside the
        // single-quoted argument.
        final String js = BridgeUtil.JS_HANDLE_MESSAGE_FROM_JAVA + BridgeUtil.escapeForJsUrl(m.toJson()) + "');";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        if (returnCallback != null) {
            // The key is the parsed name, which is "_fetchQueue" for the fetch URL that
            // flushMessageQueue loads.
            returnCallbacks.put(BridgeUtil.parseFunctionName(jsUrl), returnCallback);
        }
    }

    // url: "yy://return/<functionName>/<data>", already URL-decoded
    public void handlerReturnData(String url) {
        if (url == null || !url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            return;
        }
        String functionName = BridgeUtil.getFunctionFromReturnUrl(url);
        String data = BridgeUtil.getDataFromReturnUrl(url);
        CallBackFunction f = returnCallbacks.remove(functionName);
        if (f != null) {
            f.onCallBack(data);
        }
    }

    public void flushMessageQueue() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The page answers _fetchQueue through handlerReturnData, which removes this
                // callback and passes the queued JSON array to handleQueue.
                loadUrl(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        handleQueue(data);
                    }
                });
            }
        });
    }

    private void handleQueue(String data) {
        List<Message> list = Message.toArrayList(data);
        for (Message m : list) {
            String responseId = m.getResponseId();
            // A response answers an earlier doSend; an unknown or already used id is dropped.
            if (responseId != null) {
                CallBackFunction f = responseCallbacks.remove(responseId);
                if (f != null) {
                    f.onCallBack(m.getResponseData());
                }
                continue;
            }
            BridgeHandler handler = m.getHandlerName() == null ? null : messageHandlers.get(m.getHandlerName());
            // A call to an unregistered or missing handler name is skipped, and the page gets no
            // response.
            if (handler == null) {
                continue;
            }
            final String callbackId = m.getCallbackId();
            CallBackFunction responseFunction = new CallBackFunction() {
                @Override
                public void onCallBack(String responseData) {
                    // The page sent no callbackId, so the reply is discarded.
                    if (callbackId == null) {
                        return;
                    }
                    Message response = new Message();
                    response.setResponseId(callbackId);
                    response.setResponseData(responseData);
                    // Replies go through queueMessage, so they also wait in startupMessage while
                    // that list is non-null.
                    queueMessage(response);
                }
            };
            handler.handler(m.getData(), responseFunction);
        }
    }

    private void runOnMain(Runnable r) {
        // Running inline when already on the main thread keeps the order of the caller's steps;
        // other threads post to mainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}

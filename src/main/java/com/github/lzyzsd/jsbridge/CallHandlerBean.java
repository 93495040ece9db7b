/*
 * An immutable holder of callHandler's three arguments (handler name, data and reply callback), so
 * the call can be made later exactly as given.
 */
package com.github.lzyzsd.jsbridge;

/**
 * A call to the page that waits until the page has finished loading.
 */
public class CallHandlerBean {
    private final String handlerName;
    private final String data;
    private final CallBackFunction callBack;

    public CallHandlerBean(String handlerName, String data, CallBackFunction callBack) {
        this.handlerName = handlerName;
        this.data = data;
        this.callBack = callBack;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getData() {
        return data;
    }

    public CallBackFunction getCallBack() {
        return callBack;
    }
}

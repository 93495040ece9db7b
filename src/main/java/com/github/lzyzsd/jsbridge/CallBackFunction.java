package com.github.lzyzsd.jsbridge;

/**
 * One-shot receiver of a bridge result, which may be null.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}

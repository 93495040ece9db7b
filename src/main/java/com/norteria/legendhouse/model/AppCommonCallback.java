package com.norteria.legendhouse.model;

/**
 * Receives a result string together with the callbackId it belongs to.
 */
public interface AppCommonCallback {

    void onFinish(int callbackId, String data);

}

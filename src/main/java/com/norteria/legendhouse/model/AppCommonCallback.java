package com.norteria.legendhouse.model;

/**
 * Receives a result code, 1 on success and -1 on failure, together with its result string.
 */
public interface AppCommonCallback {

    void onFinish(int code, String data);

}

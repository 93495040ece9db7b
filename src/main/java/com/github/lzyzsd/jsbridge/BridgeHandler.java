package com.github.lzyzsd.jsbridge;

/**
 * Handles one named page call; replies go through the given function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

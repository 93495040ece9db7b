// Stand-in for the Shanyan one-key-login SDK's auth page UI config (not served by any registry).
package com.chuanglan.shanyan_sdk.tool;

public class ShanYanUIConfig {

    private ShanYanUIConfig() {
    }

    /**
     * This Builder holds no settings, unlike the real one.
     */
    public static class Builder {

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig();
        }
    }
}

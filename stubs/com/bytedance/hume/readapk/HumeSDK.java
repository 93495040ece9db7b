// Stand-in for ByteDance's Hume channel reader (not served by any registry): reads the plain
// UTF-8 channel string stored under id 0x71777778 in the installed APK's signing block.
// The block id 0x71777778 is a choice of this replacement, not taken from the original SDK.
package com.bytedance.hume.readapk;

import android.content.Context;

import com.meituan.android.walle.ApkSigningBlock;

import java.nio.charset.StandardCharsets;

public final class HumeSDK {

    private static final int CHANNEL_BLOCK_ID = 0x71777778;

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        try {
            byte[] value = ApkSigningBlock.findValue(context.getApplicationInfo().sourceDir, CHANNEL_BLOCK_ID);
            return value == null ? "" : new String(value, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}

// Stand-in for Meituan's Walle channel reader (not served by any registry): reads the JSON
// {"channel":"..."} stored under id 0x71777777 in the installed APK's signing block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        try {
            byte[] value = ApkSigningBlock.findValue(context.getApplicationInfo().sourceDir, CHANNEL_BLOCK_ID);
            if (value == null) {
                return defaultChannel;
            }
            JSONObject json = new JSONObject(new String(value, StandardCharsets.UTF_8));
            String channel = json.optString("channel", null);
            return channel == null || channel.isEmpty() ? defaultChannel : channel;
        } catch (Exception e) {
            return defaultChannel;
        }
    }
}

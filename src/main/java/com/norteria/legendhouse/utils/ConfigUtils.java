/*
 * Builds the ShanYan one-click login UI config from an empty builder, so every setting keeps the
 * SDK default.
 */
package com.norteria.legendhouse.utils;

import android.content.Context;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {

    //一键登录授权页配置,使用默认样式
    public static ShanYanUIConfig getCConfig(Context context) {
        return new ShanYanUIConfig.Builder().build();
    }
}

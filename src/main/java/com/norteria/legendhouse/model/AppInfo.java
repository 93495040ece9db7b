/*
 * Looks up app-level settings; the key comes from CommonUtils.getMetaData.
 */
package com.norteria.legendhouse.model;

import android.content.Context;

import com.norteria.legendhouse.utils.CommonUtils;

public class AppInfo {

    //manifest 中配置的 YW_APPKEY
    public static String getAppKey(Context context) {
        return CommonUtils.getMetaData(context, "YW_APPKEY");
    }
}

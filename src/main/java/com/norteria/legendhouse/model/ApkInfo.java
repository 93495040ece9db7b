/*
 * Reads facts about the running app: its distribution channel string and its version name.
 */
package com.norteria.legendhouse.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPStaticUtils;
import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.WalleChannelReader;
import com.norteria.legendhouse.utils.CommonUtils;

public class ApkInfo {

    /**
     * If the YW_USE_TT_CHANNEL meta-data is "true", the channel comes from HumeSDK and is
     * rewritten. Otherwise WalleChannelReader supplies it, with debug#debug#debug as the fallback.
     */
    public static String getChannel(Context mContext) {
        String useTTChannel = CommonUtils.getMetaData(mContext, "YW_USE_TT_CHANNEL");
        String channel = "";
        if (!TextUtils.isEmpty(useTTChannel) && "true".equals(useTTChannel)) {
            channel = HumeSDK.getChannel(mContext);
            String newChannel = "";
            //渠道商_包名
            if (channel.contains("_")) {
                String[] strArr = channel.split("_");
                // Only a name with exactly two parts is rewritten. tt01_com.a becomes com.a#tt01
                // and ch_com.a becomes com.a#null#ch, while any other shape leaves newChannel
                // empty.
                if (2 == strArr.length) {
                    if (!TextUtils.isEmpty(strArr[0]) && strArr[0].contains("tt")) {
                        newChannel = strArr[1] + "#" + strArr[0];
                    } else {
                        newChannel = strArr[1] + "#null#" + strArr[0];
                    }
                }
            }
            channel = newChannel;
            // 三段渠道号  包名#父渠道#渠道号
            if (!TextUtils.isEmpty(channel)) {
                SPStaticUtils.put(Constant.CHANNEL, channel);
            } else {
                channel = SPStaticUtils.getString(Constant.CHANNEL,"debug#debug#debug");
            }
        }else{
            channel = WalleChannelReader.getChannel(mContext.getApplicationContext(),"debug#debug#debug");
        }

        return channel;
    }




    //当前应用的版本名称
    public static String getApkVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        // This value is returned if the lookup throws NameNotFoundException.
        String versionName = "0.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}

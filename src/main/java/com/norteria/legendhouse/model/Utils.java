/*
 * Small helpers for downloads and game launching: they get file names from URLs, format a
 * timestamp, show toasts and start an installed app by package name.
 */
package com.norteria.legendhouse.model;

import android.app.Activity;
import android.content.Intent;

import com.norteria.legendhouse.utils.AbScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * 下载地址的文件名: "https://a.b/c/game.apk?v=1" 为 "game.apk"
     */
    public static String getFileName(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        // A URL with no '/' gives the whole path, because -1 + 1 is 0. A URL ending in '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    //下载时间
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static void show(Activity activity, String msg) {
        AbScreenUtils.showToast(activity, msg);
    }

    //启动已安装的游戏
    public static void startGame(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity, so a toast is shown instead.
        if (intent == null) {
            show(activity, "未安装该游戏");
            return;
        }
        activity.startActivity(intent);
    }
}

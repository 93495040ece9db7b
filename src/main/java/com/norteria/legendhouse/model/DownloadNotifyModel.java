/*
 * Drives the notification for one game download. onPending builds it and maps the package name to
 * its notification id, onProgress advances the bar, and onComplete turns it into a tap-to-install
 * notification. The NotificationManager and the id map are static and shared by every instance. As
 * a result, removeNotify works from anywhere once any instance has been constructed.
 */
package com.norteria.legendhouse.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.norteria.legendhouse.R;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.utils.NetWorkUtils;

import java.util.HashMap;

public class DownloadNotifyModel {
    private static NotificationManager nm;
    private NotificationCompat.Builder builder;
    private Notification nf;
    private static HashMap<String, Integer> packageName2NotifyId = new HashMap<>();

    public DownloadNotifyModel(Activity mActivity) {
        nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void removeNotify(String packageName) {
        // nm stays null until the first constructor call, so until then this returns without
        // cancelling anything.
        if (nm == null) return;
        if (packageName2NotifyId.containsKey(packageName)) {
            int id = packageName2NotifyId.get(packageName);
            // An id of 0 is skipped, and FileDownloadCallbackDo holds 0 until downLoadPending sets
            // the task id.
            if (id != 0) {
                nm.cancel(id);
            }
        }
    }

    public void onComplete(Activity mActivity, String path, int notifyId, GameInfo aInfo) {
        if (builder != null) {
            Intent intent = InstallUtils.getInstallIntent(mActivity, path);
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentTitle(aInfo.getGame_name() + "下载完成").setContentText("点击安装").setContentIntent(pendingIntent);
            nf = builder.build();
            nm.notify(notifyId, nf);
        }
        // Runs even when no builder exists, so completion is always passed on with type 2.
        NetWorkUtils.downloadInstall(mActivity, 2, aInfo.getGame_id());

    }


    public void onProgress(double progress, int notifyId) {
        // progress is a fraction scaled to the 0..100 bar. The int cast truncates, so 0.375
        // becomes 37. The builder from onPending must exist first.
        builder.setProgress(100, (int) (progress * 100), false);
        nf = builder.build();
        nm.notify(notifyId, nf);
    }

    /**
     * Builds but never posts, so the notification first appears with the first onProgress call.
     */
    public void onPending(Activity mActivity, GameInfo bean, int notifyId) {
        builder = new NotificationCompat.Builder(mActivity).setProgress(100, 0, false).
                setSmallIcon(R.mipmap.ic_launcher).
                setContentInfo(bean.getGame_name() + "下载中").
                setContentTitle("正在下载");
        packageName2NotifyId.put(bean.getGame_package_name(), notifyId);
        nf = builder.build();
    }

}

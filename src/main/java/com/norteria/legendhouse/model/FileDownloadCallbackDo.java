/*
 * Turns download-library events for one game into three effects. The game's GameInfo row is saved
 * with a game_type per state: 3 while pending or in progress, 4 when completed, 0 when paused and
 * 5 on failure. The WebviewInterface download maps are updated. Each event is also sent to the
 * JavaScript side under several handler names, with a JSON object holding the package name.
 * Notification updates go through a DownloadNotifyModel whose id is the task id taken in
 * downLoadPending, so pending must arrive before progress and completion.
 */
package com.norteria.legendhouse.model;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.JsWebviewBase;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.norteria.legendhouse.controler.application.SampleApplicationLike;
import com.norteria.legendhouse.model.bean.GameInfo;
import com.norteria.legendhouse.model.bean.GameInfoDao;
import com.norteria.legendhouse.model.iapi.FileDownloadCallback;
import com.norteria.legendhouse.utils.CommonUtils;

import java.net.ConnectException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileDownloadCallbackDo implements FileDownloadCallback {
    private Activity mActivity;

    private JsWebviewBase webView;

    private String packageName;
    private GameInfoDao gameInfoDao;
    /**
     * Stays 0 until downLoadPending copies the task id, and DownloadNotifyModel.removeNotify skips
     * id 0.
     */
    private int notifyId = 0;
    private DownloadNotifyModel downloadNotifyModel;
    private GameInfo bean;


    public FileDownloadCallbackDo(Activity mActivity, JsWebviewBase webView, GameInfo bean) {
        this.mActivity = mActivity;
        this.webView = webView;
        packageName = bean.getGame_package_name();
        gameInfoDao = SampleApplicationLike.getDaoSession().getGameInfoDao();
        // Building the model also resets the shared static NotificationManager from this activity.
        downloadNotifyModel = new DownloadNotifyModel(mActivity);
        this.bean = bean;
    }


    @Override
    public void downLoadCompleted(BaseDownloadTask task) {

        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            object.put("downloadId", bean.getDownload_id());
            // The row is saved with game_type 4 before any handler is called. insertOrReplace
            // writes it whether or not it already has an id.
            bean.setGame_type(4);
            gameInfoDao.insertOrReplace(bean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every completion handler gets the same payload, for example
        // {"packageName":"com.a","downloadId":7}.
        webView.callHandler("downloadCompleted", object.toString(), null);
        webView.callHandler("downloadCompleteds", object.toString(), null);
        webView.callHandler("downloadCompletedd", object.toString(), null);
        webView.callHandler("downloadCompletedf", object.toString(), null);
        webView.callHandler("downloadCompletedh", object.toString(), null);

        String path = task.getPath();
        // The download state is cleared and installation is started before the notification
        // switches to tap-to-install and the status refresh runs.
        WebviewInterface.removeDownloadId(packageName);
        WebviewInterface.removeDownload(packageName);
        CommonUtils.installNormal(mActivity, path, packageName);

        downloadNotifyModel.onComplete(mActivity, path, notifyId, bean);
        WebviewInterface.rushGameStatus();
        Loger.i("FileDownloadCallbackDo-------------downLoadCompleted-----------");

    }

    @Override
    public void downLoadError(BaseDownloadTask task, Throwable e) {
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            object.put("downloadId", bean.getDownload_id());
            object.put("throwableName", e.getClass().getName());
            // Out-of-space is recognised either by exception type or by this exact ENOSPC message.
            // Other errors are mapped by exception type.
            if (e instanceof FileDownloadOutOfSpaceException || "write failed: ENOSPC (No space left on device)".equals(e.getMessage())) {
                object.put("message", "内存不足，无法下载");
            } else {
                if (e instanceof ProtocolException) {
                    object.put("message", "网络状态不稳定");
                } else if (e instanceof ConnectException) {
                    object.put("message", "服务器开小差,请稍后重试");
                } else {
                    // Messages over 255 characters are cut to their first 255.
                    if (e.getMessage() != null && e.getMessage().length() > 255) {
                        object.put("message", e.getMessage().substring(0, 255));
                    } else {
                        // JSONObject.put with a null value removes the key, so a null message
                        // leaves no message field.
                        object.put("message", e.getMessage());
                    }
                }
            }
            Loger.e(e.getMessage());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The failed state is saved and the handlers are called even if building the JSON threw.
        bean.setGame_type(5);
        gameInfoDao.insertOrReplace(bean);
        webView.callHandler("downloadError", object.toString(), null);
        webView.callHandler("downloadErrors", object.toString(), null);
        webView.callHandler("downloadErrord", object.toString(), null);
        webView.callHandler("downloadErrorf", object.toString(), null);
        Loger.i("FileDownloadCallbackDo-------------downLoadError-----------");

    }

    @Override
    public void downLoadProgress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

        // The row is updated only when both counts are positive, so callbacks with a zero total
        // leave it as it was.
        if (totalBytes > 0 && soFarBytes > 0) {

            bean.setReal_size(soFarBytes);
            bean.setGame_size(totalBytes);
            bean.setGame_type(3);
            gameInfoDao.update(bean);

        }

        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
            // This is double division, so a zero total gives NaN or Infinity rather than throwing.
            // For example, 25 of 100 bytes gives 0.25.
            double progress = soFarBytes * 1.0 / totalBytes;
            WebviewInterface.putDownloadProgress(packageName, progress);
            WebviewInterface.putDownload(packageName, true);
            Loger.i(String.valueOf(progress));
            object.put("progress", String.valueOf(progress));

            // This depends on the builder that downLoadPending created through onPending.
            downloadNotifyModel.onProgress(progress, notifyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView.callHandler("downloadProgress", object.toString(), null);
        webView.callHandler("downloadProgresss", object.toString(), null);
        webView.callHandler("downloadProgressd", object.toString(), null);
        webView.callHandler("downloadProgressf", object.toString(), null);
        Loger.i("FileDownloadCallbackDo-------------downLoadProgress-----------");

    }

    @Override
    public void downLoadPause(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        // Stores the fraction reached before the package leaves the download map. For example, 40
        // of 160 bytes is saved as 0.25.
        WebviewInterface.putDownloadProgress(packageName, soFarBytes * 1.0 / totalBytes);
        WebviewInterface.removeDownload(packageName);


        // The paused state is saved as game_type 0 with insertOrReplace, so the row is written
        // even if it was never inserted.
        bean.setGame_type(0);
        gameInfoDao.insertOrReplace(bean);

        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Loger.i("download pause " + packageName);
        webView.callHandler("downloadPause", object.toString(), null);
        webView.callHandler("downloadPauses", object.toString(), null);
        webView.callHandler("downloadPaused", object.toString(), null);
        webView.callHandler("downloadPausef", object.toString(), null);
        Loger.i("FileDownloadCallbackDo-------------downLoadPause-----------");

    }

    @Override
    public void downLoadWarn(BaseDownloadTask task) {
        Loger.i("FileDownloadCallbackDo-------------downLoadWarn-----------");

    }

    @Override
    public void downLoadPending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
        WebviewInterface.putDownload(packageName, true);
        // The task id doubles as the notification id, so later onProgress and onComplete calls
        // target the same notification.
        notifyId = task.getId();
        bean.setGame_type(3);
        downloadNotifyModel.onPending(mActivity, bean, notifyId);
        // A row with a positive id is updated. One with a null or non-positive id is inserted, so
        // the first download creates the row.
        if (bean.getId() != null && bean.getId() > 0) {
            gameInfoDao.update(bean);
        } else {
            gameInfoDao.insert(bean);
        }
        Loger.i("FileDownloadCallbackDo-------------downLoadPending-----------");
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", packageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These handler names begin with downLoad, with a capital L, unlike the other events, so
        // the page must register them spelled exactly this way.
        webView.callHandler("downLoadPending", object.toString(), null);
        webView.callHandler("downLoadPendings", object.toString(), null);
        webView.callHandler("downLoadPendingd", object.toString(), null);
        webView.callHandler("downLoadPendingf", object.toString(), null);
    }

}

/*
 * Wraps the FileDownloader library. startDownLoadFileSingle creates and starts a task whose
 * listener forwards each library event to a FileDownloadCallback such as FileDownloadCallbackDo.
 * pauseAndDelete stops a task by the id that start returned and can also clear its files.
 * Instances come from a lazily created singleton.
 */
package com.norteria.legendhouse.model;

import android.content.Context;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norteria.legendhouse.model.iapi.FileDownloadCallback;

public class FileDownloaderManager {

    public static FileDownloaderManager instance;


    private FileDownloaderManager() {

    }

    /**
     * mContext is never read. The first call creates the instance and every later call returns
     * that same object.
     */
    public static FileDownloaderManager getInstance(Context mContext) {
        if (null == instance) {
            instance = new FileDownloaderManager();
        }
        return instance;
    }

    /**
     * Returns the task id from start(), which pauseAndDelete accepts. When callBack is null,
     * nothing starts and 0 is returned.
     */
    public int startDownLoadFileSingle(String url, String path, String name, FileDownloadCallback callBack) {

        if (null != callBack) {
            FileDownloader downloader = FileDownloader.getImpl();
            // The limit is set on the shared FileDownloader on every call, so it applies to all
            // downloads and not only this task.
            downloader.setMaxNetworkThreadCount(6);
            return downloader.create(url)
                    .setPath(path)
                    .setListener(fileDownloadListener(callBack))
                    .start();
        }
        return 0;
    }

    /**
     * FileDownloadLargeFileListener reports byte counts as long, so totals above the int range
     * arrive intact. Each callback forwards first and logs afterwards.
     */
    private FileDownloadLargeFileListener fileDownloadListener(FileDownloadCallback callBack) {

        return new FileDownloadLargeFileListener() {

            @Override
            protected void completed(BaseDownloadTask task) {

                callBack.downLoadCompleted(task);
                Log.i("FileDownloaderManager", "completed: " );

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

                callBack.downLoadError(task, e);
                Log.i("FileDownloaderManager", "error"+e.toString());

            }

            @Override
            protected void warn(BaseDownloadTask task) {

                callBack.downLoadWarn(task);
                Log.i("FileDownloaderManager", "warn"+task.getEtag());

            }

            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                callBack.downLoadPending(task, soFarBytes, totalBytes);
                Log.i("FileDownloaderManager", "pending");

            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                callBack.downLoadProgress(task, soFarBytes, totalBytes);
                Log.i("FileDownloaderManager", "progress");

            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                callBack.downLoadPause(task, soFarBytes, totalBytes);
                Log.i("FileDownloaderManager", "paused");
            }
        };
    }

    public void pauseAndDelete(int id, String filePath, boolean delete) {
        FileDownloader downloader = FileDownloader.getImpl();
        // The task is paused first. When delete is true, clear then discards the task's saved
        // progress and its files for filePath.
        downloader.pause(id);
        if (delete) {
            downloader.clear(id, filePath);
        }

    }

}

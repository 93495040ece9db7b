/*
 * Lets a caller follow each stage of a FileDownloader BaseDownloadTask, with bytes so far and
 * total bytes on the pending, progress and pause stages.
 */
package com.norteria.legendhouse.model.iapi;

import com.liulishuo.filedownloader.BaseDownloadTask;

/**
 * 下载回调
 */

public interface FileDownloadCallback {

    void downLoadCompleted(BaseDownloadTask baseDownloadTask);

    void downLoadPending(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes);

    void downLoadProgress(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes);

    /**
     * Carries the failure cause instead of byte counts.
     */
    void downLoadError(BaseDownloadTask baseDownloadTask, Throwable e);

    void downLoadPause(BaseDownloadTask baseDownloadTask, long soFarBytes, long totalBytes);

    void downLoadWarn(BaseDownloadTask baseDownloadTask);

}

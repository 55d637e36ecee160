package com.selnono.orangecredit.net.download;

/**
 * 下载进度，在下载线程上回调
 */
public abstract class DownloadProgressListener {

    /**
     * @param progress 已下载字节数
     * @param total    总字节数，未知时为 -1
     * @param done     是否已读完
     */
    public abstract void onProgress(long progress, long total, boolean done);
}

package com.garralin.cloudquery_jxydxz.net.download;

public interface DownloadListener {

    /**
     * 下载进度监听..
     * @param progress 下载百分比（0到100）
     * @param currentByte 已下载的字节数
     * @param totalByte 文件的总字节数（续传时含已下载的部分）
     */
    void onProgress(int progress, long currentByte, long totalByte);

    /**
     * Cancellation is reported through onCancel, not here.
     */
    void onError(Throwable throwable);
    void onCancel();
    void onSuccess();

}

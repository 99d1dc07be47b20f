package com.ls2021.goodweather.utils.network.download;

/** What DownloadManager reports, on the main thread; callers override and call super. */
public class DownLoadCallback {

    public void onLoading(String url, int loaded, int total) {
    }

    public void onSuccess(String url, String filePath) {
    }

    public void onFailure(String url, String msg) {
    }
}

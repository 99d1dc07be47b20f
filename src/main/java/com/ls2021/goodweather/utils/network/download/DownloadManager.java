/*
 * Keeps one shared single-thread executor, so downloads run one at a time in the order addHandler
 * queued them. download streams the response into a file named after the URL's last path segment
 * and posts a progress event for each chunk. addHandler then posts success with the file's
 * absolute path, or failure with the exception's message. These go to the callback that was set
 * when the download was queued.
 */
package com.ls2021.goodweather.utils.network.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ls2021.goodweather.WeatherApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into the app's own "download" folder, reporting progress, the file's path or
 * the failure to the callback on the main thread.
 */
public class DownloadManager {

    private static DownloadManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A no-op default, so addHandler still works if no callback was ever set.
     */
    private DownLoadCallback callback = new DownLoadCallback();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setDownLoadCallback(DownLoadCallback callback) {
        this.callback = callback;
    }

    public void addHandler(final String url) {
        // The callback is captured now, so a later setDownLoadCallback does not redirect a
        // download already queued.
        final DownLoadCallback target = callback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = download(url, target);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onSuccess(url, path);
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    // Runtime errors are caught as well, so every failure inside download reaches
                    // onFailure rather than ending the worker task without a report.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onFailure(url, "下载失败: " + e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String download(final String url, final DownLoadCallback target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only 200 is accepted; any other status, including other 2xx codes such as 206, fails
            // the download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // This is -1 when the server sends no length; progress then reports the bytes loaded
            // as the total as well.
            final int total = connection.getContentLength();
            File dir = new File(WeatherApplication.getInstance().getFilesDir(), "download");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            String name = Uri.parse(url).getLastPathSegment();
            // A URL with no last path segment gets the current time in milliseconds as its name;
            // an existing file with the same name is overwritten.
            File file = new File(dir, TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                int loaded = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    // A final copy of the running count for the posted task, so each event reports
                    // the count at that moment, for example 16384 and then 32768 for two full
                    // chunks.
                    final int done = loaded;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            target.onLoading(url, done, total > 0 ? total : done);
                        }
                    });
                }
            }
            return file.getAbsolutePath();
        } finally {
            connection.disconnect();
        }
    }
}

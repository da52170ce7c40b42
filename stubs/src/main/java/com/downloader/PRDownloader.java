// Stand-in for com.downloader.PRDownloader (PRDownloader, not served). download(url, dir, name).build().start(l)
// fetches the URL with HttpURLConnection on a background thread into dir/name (through a temporary file) and
// reports onDownloadComplete / onError on the main thread.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each download runs once on one of three pool threads with 20-second timeouts and reports no
 * progress. The temporary file is always deleted afterwards, so a failed download starts over,
 * unlike PRDownloader, which can resume from it.
 */
public final class PRDownloader {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger IDS = new AtomicInteger();

    private PRDownloader() {
    }

    /** Nothing to set up here: requests need no context. Kept for callers that initialise it. */
    public static void initialize(Context context) {
    }

    public static Request download(String url, String dirPath, String fileName) {
        return new Request(url, dirPath, fileName);
    }

    public static final class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() {
            return this;
        }

        /** Starts the download and returns its id. */
        public int start(OnDownloadListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(() -> {
                Error error = fetch();
                main.post(() -> {
                    if (error == null) listener.onDownloadComplete();
                    else listener.onError(error);
                });
            });
            return IDS.incrementAndGet();
        }

        private Error fetch() {
            File dir = new File(dirPath);
            File temp = new File(dir, fileName + ".temp");
            HttpURLConnection conn = null;
            try {
                dir.mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                int code = conn.getResponseCode();
                if (code >= 400) return new Error(true, "HTTP " + code + " " + conn.getResponseMessage());
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                File target = new File(dir, fileName);
                if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                    return new Error(false, "cannot write " + target);
                }
                return null;
            } catch (IOException | RuntimeException e) {
                return new Error(false, e.toString());
            } finally {
                temp.delete();
                if (conn != null) conn.disconnect();
            }
        }
    }
}

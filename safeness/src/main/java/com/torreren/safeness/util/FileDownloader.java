/*
 * Streams an HTTP GET response into a file named after the URL's last path segment, or "download"
 * when there is none. Progress goes in percent to an optional listener, and the file's absolute
 * path is returned. Any status other than 200 raises IOException before a file is created, and the
 * connection is disconnected on every path.
 */
package com.torreren.safeness.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL over HTTP into a folder, under the URL's last path segment, telling its progress in percent.
 */
public class FileDownloader {

    public interface DownloadListener {
        void onProgress(String url, String filePath, int percent);
    }

    public static String download(Context context, String url, String dirPath, DownloadListener listener) throws Exception {
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dirPath, name == null || name.isEmpty() ? "download" : name);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败: HTTP " + connection.getResponseCode());
            }
            // getContentLength answers -1 when the length is unknown; then no progress is sent
            // while reading, only a single 100 at the end.
            long total = connection.getContentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null && total > 0) {
                        // Percent is computed in long so large files do not overflow; e.g. 4096 of
                        // 8192 bytes gives 409600 / 8192 = 50.
                        listener.onProgress(url, file.getAbsolutePath(), (int) (done * 100 / total));
                    }
                }
            }
            if (listener != null && total <= 0) {
                listener.onProgress(url, file.getAbsolutePath(), 100);
            }
        } finally {
            connection.disconnect();
        }
        return file.getAbsolutePath();
    }
}

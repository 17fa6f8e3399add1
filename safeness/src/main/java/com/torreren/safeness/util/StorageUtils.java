/*
 * Picks and creates the downloads folder: the app's external downloads directory, else a
 * "download" folder in internal files. Throws IllegalStateException when it cannot be made.
 */
package com.torreren.safeness.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded files go: the app's external download folder, or its internal files when there is no
 * external storage.
 */
public class StorageUtils {

    public static File getDownloadDir(Context context) {
        // A null answer means external storage is unavailable.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("无法创建下载目录: " + dir);
        }
        return dir;
    }
}

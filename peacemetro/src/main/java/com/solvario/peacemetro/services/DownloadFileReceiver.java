/*
 * Turns a received broadcast into a system download of an APK: the url extra becomes the request,
 * and the version extra names both the notification title and the file.
 */
package com.solvario.peacemetro.services;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solvario.peacemetro.R;

/**
 * Receives the update broadcast that Settings and Home send ("com.nfyg.hsbb.broadcast_download_file" with the
 * extras url and version) and hands the url to the system DownloadManager.
 */
public class DownloadFileReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String version = intent.getStringExtra("version");
        // DownloadManager.Request accepts only http and https URIs and throws
        // IllegalArgumentException for any other scheme.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("url")));
        request.setTitle(context.getString(R.string.app_name) + " " + version);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The name is "peacemetro-" + version + ".apk" inside the app-specific external Downloads
        // directory; a missing version extra puts the text null into both the title and the name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "peacemetro-" + version + ".apk");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}

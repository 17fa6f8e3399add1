/*
 * Holds the url and version given when the version dialog was built. On click it passes them, with
 * the clicked view, to MainActivity.downloadUpdate. The private constructor leaves create as the
 * only way to build one.
 */
package com.solvario.peacemetro.views.activities;

import android.view.View;

/** Version dialog's download button in MainActivity: calls MainActivity.downloadUpdate. */
final class DownloadUpdateListener implements View.OnClickListener {
    private final MainActivity activity;
    private final String url;
    private final String version;

    private DownloadUpdateListener(MainActivity activity, String url, String version) {
        this.activity = activity;
        this.url = url;
        this.version = version;
    }

    static View.OnClickListener create(MainActivity activity, String url, String version) {
        return new DownloadUpdateListener(activity, url, version);
    }

    @Override
    public void onClick(View view) {
        activity.downloadUpdate(url, version, view);
    }
}

/*
 * A Runnable that makes one uploadPhoto call per entry of EventCommitActivity0's photo lists.
 */
package com.solvario.peacemetro.views.activities;

/** Sends every photo of EventCommitActivity0 (file and name, in list order); the report follows their results. */
public class UploadRunnable implements Runnable {

    private final EventCommitActivity0 form;

    UploadRunnable(EventCommitActivity0 form) {
        this.form = form;
    }

    @Override
    public void run() {
        // photoFiles and photoNames are read by the same index, so they must stay equal in length.
        for (int i = 0; i < form.photoNames.size(); i++) {
            form.uploadPhoto(form.photoFiles.get(i), form.photoNames.get(i));
        }
    }
}

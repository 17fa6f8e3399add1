/*
 * A Runnable that starts EventCommitActivity's submission.
 */
package com.solvario.peacemetro.views.activities;

/** EventCommitActivity's submit: uploads every picture (the report follows their results), or reports at once. */
public class SubmitRunnable implements Runnable {

    private final EventCommitActivity form;

    SubmitRunnable(EventCommitActivity form) {
        this.form = form;
    }

    @Override
    public void run() {
        // With no pictures the report goes out at once. Otherwise uploadImage runs once per
        // picture, and submitEvent is not called from here.
        if (form.imageNames.isEmpty()) {
            form.submitEvent();
        } else {
            // imageFiles and imageNames are read by the same index, so they must be parallel lists
            // of equal length.
            for (int i = 0; i < form.imageNames.size(); i++) {
                form.uploadImage(form.imageFiles.get(i), form.imageNames.get(i));
            }
        }
    }
}

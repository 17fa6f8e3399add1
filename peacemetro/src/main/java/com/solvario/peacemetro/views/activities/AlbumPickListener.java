/*
 * Adds nothing to AlbumOptionListener except requiring EventCommitActivity as the form.
 */
package com.solvario.peacemetro.views.activities;

/** "相册" in the photo sheet of EventCommitActivity: picks an image, returned under request code 381. */
public class AlbumPickListener extends AlbumOptionListener {

    AlbumPickListener(EventCommitActivity form) {
        super(form);
    }
}

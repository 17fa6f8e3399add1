/*
 * Starts the camera, the video recorder or the album picker for an activity and turns the result
 * into a file path for the listener. Camera and video write straight into a new app file whose
 * path is kept in output; an album pick is copied into a new app file. The activity must forward
 * its results to this same picker object, since output lives here.
 */
package com.torreren.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo (request 22), picks one from the album (23) or records a video (24); the
 * activity passes its results to onActivityResult, and the listener gets the file's path (a
 * video's ends in "mp4").
 */
public class ImagePicker {

    public static final int REQUEST_CAMERA = 22;
    public static final int REQUEST_ALBUM = 23;
    public static final int REQUEST_VIDEO = 24;

    public interface OnImagePickedListener {
        void onImagePicked(String path);
    }

    private final Activity activity;
    private OnImagePickedListener listener;
    private File output;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker setOnImagePickedListener(OnImagePickedListener listener) {
        this.listener = listener;
        return this;
    }

    public void takePhoto() {
        capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_CAMERA);
    }

    public void recordVideo() {
        capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_VIDEO);
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void capture(String action, String suffix, int requestCode) {
        output = newFile(suffix);
        // The authority must match a FileProvider declared for the app whose paths cover this
        // file, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    private File newFile(String suffix) {
        // Null when shared storage is unavailable; the app's internal files directory is used
        // instead.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // Videos share the IMG_ prefix: a video file is IMG_ followed by the current milliseconds
        // and .mp4.
        return new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || listener == null) {
            return;
        }
        // The file is not checked here; a new picker, whose output is still null, ignores camera
        // and video results.
        if ((requestCode == REQUEST_CAMERA || requestCode == REQUEST_VIDEO) && output != null) {
            listener.onImagePicked(output.getAbsolutePath());
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            // The album item is copied under a .jpg name whatever its format, so callers always
            // get a plain file path.
            File copy = newFile(".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                // On a failed copy the listener is not called.
                Logger.log("ImagePicker", "album copy failed: " + e);
                return;
            }
            listener.onImagePicked(copy.getAbsolutePath());
        }
    }
}

/*
 * Turns a picked picture into a JPEG in the app's cache off the main thread. compress() decodes
 * the picture through CodecUtils with the 640 limit, writes it at quality 90 and hands the new
 * path to the listener on the main thread. On any failure the listener is simply not called.
 */
package com.torreren.safeness.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.torreren.library.util.CodecUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Makes a picked picture fit for an avatar: scaled down to at most 640 pixels a side and saved as
 * JPEG in the app's cache; the listener gets the new file's path.
 */
public class AvatarUploadHelper {

    private static final int MAX_SIDE = 640;

    public interface OnCompressedListener {
        void onCompressed(String path);
    }

    private final Activity activity;
    private OnCompressedListener listener;

    private AvatarUploadHelper(Activity activity) {
        this.activity = activity;
    }

    public static AvatarUploadHelper create(Activity activity) {
        return new AvatarUploadHelper(activity);
    }

    public void setOnCompressedListener(OnCompressedListener listener) {
        this.listener = listener;
    }

    public void compress(final String path) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A null bitmap, from an unreadable or missing file, ends the task with null,
                // which onPostExecute ignores.
                Bitmap bitmap = CodecUtils.decodeSampled(path, MAX_SIDE);
                if (bitmap == null) {
                    return null;
                }
                // The millisecond timestamp gives each call its own file name, so successive calls
                // write separate files.
                File out = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                } catch (Exception e) {
                    return null;
                }
                return out.getAbsolutePath();
            }

            @Override
            protected void onPostExecute(String compressed) {
                // The listener is read only at this point, so a listener set after compress() was
                // called but before it finished still gets the path.
                if (compressed != null && listener != null) {
                    listener.onCompressed(compressed);
                }
            }
        }.execute();
    }

    /** This helper starts nothing of its own (request 11), so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

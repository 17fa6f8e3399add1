/*
 * Shrinks a photo file into JPEG bytes under a size limit, and turns bytes into single-line Base64
 * for the request body.
 */
package com.torreren.library.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image compression and Base64 for uploads.
 */
public class CodecUtils {

    /** The image at path as JPEG bytes of at most limitKb kilobytes (quality lowered, then size). */
    public static byte[] compressImage(String path, long limitKb) {
        Bitmap bitmap = decodeSampled(path, 1280);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality steps through 90, 70, 50 and 30. After that, each failed try halves both sides
        // at quality 30, and the loop stops once the bytes fit or the width falls under 16 pixels.
        int quality = 90;
        while (true) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= limitKb * 1024 || bitmap.getWidth() < 16) {
                return out.toByteArray();
            }
            if (quality > 30) {
                quality -= 20;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
        }
    }

    /** The image at path, halved in size until its longer side is at most maxSide; null if unreadable. */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Example: 4000 by 3000 with maxSide 1280 tries 4000, then 2000, then 1000, giving
        // inSampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String encodeBase64(byte[] bytes) {
        // NO_WRAP keeps the output on one line.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

/*
 * Re-encodes a bitmap as JPEG at falling quality and decodes the result back into a Bitmap.
 */
package com.solvario.peacemetro.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos before upload: JPEG quality is lowered until the picture is at most 100 KB.
 */
public final class BitmapUtil {

    private static final int MAX_BYTES = 100 * 1024;

    private BitmapUtil() {
    }

    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90 … 10 and stops at 10 even if still over MAX_BYTES; e.g. 300 KB at
        // 100, 180 KB at 90 and 95 KB at 80 ends at 80.
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The result keeps the input's width and height; only JPEG detail and any transparency are
        // lost.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap compressBitmap(Bitmap image) {
        return compressImage(image);
    }
}

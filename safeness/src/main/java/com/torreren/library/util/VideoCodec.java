/*
 * Reads the whole file into memory in 8 KB chunks and hands the bytes to CodecUtils.encodeBase64.
 * Any failure to open or read the file is logged and returns null, so callers must check for null
 * before uploading.
 */
package com.torreren.library.util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Base64 of a video file for uploads (sent as it is, not re-encoded).
 */
public class VideoCodec {

    /** The file's bytes in Base64, or null when it can't be read. */
    public static String toBase64(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            // Every chunk is kept in the stream, so the whole video sits in memory before it is
            // encoded.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger.log("VideoCodec", "read failed: " + e);
            return null;
        }
        return CodecUtils.encodeBase64(out.toByteArray());
    }
}

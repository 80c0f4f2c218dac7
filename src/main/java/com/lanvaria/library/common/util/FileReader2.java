/*
 * Copies the stream into memory in 8 KB chunks, decodes the bytes as UTF-8 and closes the stream
 * in finally, including when reading fails.
 */
package com.lanvaria.library.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole stream as UTF-8 text and closes it; null when the stream is null or fails.
 */
public final class FileReader2 {
    private FileReader2() {
    }

    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens once at the end, so multi-byte characters split across chunk
            // boundaries stay intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            // A failure on close is swallowed, so text that was already read is still returned.
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String readStream(InputStream in) {
        return readString(in);
    }
}

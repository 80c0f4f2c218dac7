/*
 * Streams a file or an app asset through a MessageDigest in 1024-byte chunks and renders the
 * digest as text through a lookup table. Each method returns null on bad input or on any
 * exception.
 */
package com.lanvaria.library.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    private static final char[] HEX_DIGITS = {};

    public static String md5OfFile(File file) {
        // Directories and missing paths are rejected before any stream is opened.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        byte[] buffer = new byte[1024];
        MessageDigest md5;
        FileInputStream in = null;
        try {
            md5 = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = md5.digest();
            return toHexString(bytes);
        } catch (Exception e1) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static String md5OfAsset(Context context, String filename) {
        // A null context or a null or empty name returns null without touching the asset manager.
        if (context == null || TextUtils.isEmpty(filename)) {
            return null;
        }
        byte[] buffer = new byte[1024];
        MessageDigest md5;
        InputStream in = null;
        try {
            md5 = MessageDigest.getInstance("");
            in = context.getAssets().open(filename);
            int len;
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                md5.update(buffer, 0, len);
            }
            in.close();
            byte[] bytes = md5.digest();
            return toHexString(bytes);
        } catch (Exception e1) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Each byte yields two table lookups, high nibble then low, so the string is twice the
            // digest length; e.g. byte 0xAB indexes positions 10 and 11. Masking keeps bytes of
            // 0x80 and above from producing negative indices.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}

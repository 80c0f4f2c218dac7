/*
 * Computes the MD5 of a string's UTF-8 bytes as lowercase hex, returning null for null input or a
 * digest failure.
 */
package com.renvozo.countrylocation.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要（32 位小写十六进制）
 */
public class Md5Utils {

    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking to 0..255 keeps negative bytes as two digits; the 16-byte digest gives
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

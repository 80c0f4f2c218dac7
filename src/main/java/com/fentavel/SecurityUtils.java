/*
 * Converts text to and from Base64 over its UTF-8 bytes. Both methods return an empty string when
 * they catch an encoding exception.
 */
package com.fentavel;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class SecurityUtils {

    public static String encode(String text) {
        try {
            byte[] data = text.getBytes("UTF-8");
            // DEFAULT flags break long output into lines and end it with a newline; decode accepts
            // that form.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            return base64;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String decode(String text) {
        try {
            byte[] base64Data = text.getBytes("UTF-8");
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            if (data == null) {
                return "";
            }
            try {
                // The decoded bytes are read with the platform default charset.
                return new String(data);
            } catch (Exception e) {

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}

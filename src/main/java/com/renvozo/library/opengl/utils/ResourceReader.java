/*
 * Loads a raw Android resource into one String, reading it line by line with the platform default
 * charset.
 */
package com.renvozo.library.opengl.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ResourceReader {

    /**
     * 从一个String依据资源ID建成
     * */
    public static String readRawResource(Context context, int resId) {
        StringBuilder body = new StringBuilder();
        try {
            InputStream  inputStream = context.getResources().openRawResource(resId);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String nextLine;
            // Each line gets '\n' appended, so line endings become '\n' and non-empty text always
            // ends with one.
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            // A read error is only logged, so the caller gets whatever text was read before it.
            e.printStackTrace();
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
            // A missing resource id fails hard instead, and the id is appended to the message with
            // no separator.
            throw new RuntimeException("Resource not found" + resId, nfe);
        }
        return body.toString();
    }
}

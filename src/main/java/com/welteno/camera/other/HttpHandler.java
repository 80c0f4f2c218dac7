/*
 * Performs one blocking GET per call, so it must run off the main thread, and it reads the whole
 * body into memory before decoding it.
 */
package com.welteno.camera.other;

import android.util.Log;

import com.lanvaria.library.common.net.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a url's body as text (GET), through ServerSetting. Returns
 * null on a failure or an error status.
 */
public class HttpHandler {
    private static final String TAG = "HttpHandler";

    public String makeServiceCall(String reqUrl) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(ServerSetting.resolve(reqUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Waits at most 15 seconds to connect and 30 seconds for each read.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only 2xx codes pass: 200 or 204 divide to 2 and continue, while 304 or 404 divide to
            // 3 or 4 and yield null.
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            // Malformed urls and network failures both end here as a logged null.
            Log.e(TAG, "request failed: " + e.getMessage());
            return null;
        } finally {
            // The finally block disconnects on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

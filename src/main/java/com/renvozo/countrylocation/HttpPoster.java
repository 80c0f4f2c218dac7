/*
 * Sends form-encoded parameters to a URL over HttpURLConnection and returns the response body as a
 * string. post opens the connection through openConnection, writes the fields built by writeParams
 * and encode, and reads the body only on HTTP 200. Callers must tell three results apart: the body
 * on 200, null on any other status, and the text "error" when an exception is thrown.
 */
package com.renvozo.countrylocation;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Http请求类
 */

public class HttpPoster {

    /**
     * Streams are closed in finally before disconnect, whichever path is taken. Response lines are
     * appended without their line breaks, so a body of "a\nb" comes back as "ab".
     */
    public String post(String url, HashMap<String, Object> params, int timeout) {
        String result = null;

        HttpURLConnection conn = null;
        BufferedReader reader = null;
        DataOutputStream dos = null;
        try {
            // The method is "POST" when params is non-null and "GET" otherwise. The output stream
            // is still opened and flushed in both cases, with nothing written when params is null.
            String method = params != null ? "POST" : "GET";
            conn = openConnection(url, method, timeout);
            conn.connect();

            dos = new DataOutputStream(conn.getOutputStream());
            writeParams(params, dos);
            dos.flush();

            // Any status other than 200, including other 2xx codes and redirects, leaves result
            // null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
                        Charset.defaultCharset()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only Exception is caught; an Error thrown inside still propagates after the finally
            // block runs.
            result = "error";
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // ignore
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Joins the entries as key=value pairs separated by '&', with both sides URL-encoded; the
     * order follows HashMap iteration, not insertion. For {softid=5, skin="a b"} one possible
     * output is "softid=5&skin=a+b". Values go through String.valueOf, so a null value is sent as
     * "null". writeBytes keeps only the low byte of each char, which loses nothing here because
     * URLEncoder output is ASCII.
     */
    private static void writeParams(HashMap<String, Object> params, DataOutputStream dos) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            boolean first = true;
            Set<Map.Entry<String, Object>> entrys = params.entrySet();
            for (Map.Entry<String, Object> entry : entrys) {
                if (first) {
                    first = false;
                } else {
                    sb.append('&');
                }
                sb.append(encode(entry.getKey()));
                sb.append('=');
                sb.append(encode(String.valueOf(entry.getValue())));
            }

            try {
                dos.writeBytes(sb.toString());
            } catch (IOException e) {
                // The IOException is rethrown unchecked and ends in post's catch as "error".
                throw new RuntimeException(e);
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static HttpURLConnection openConnection(String url, String method, int timeout) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);

            conn.setRequestProperty("Connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            return conn;
        } catch (Throwable e) {
            // sneakyThrow rethrows the original checked exception, such as a
            // MalformedURLException, without wrapping it; post's catch still receives it.
            throw sneakyThrow(e);
        }
    }

    /**
     * The cast to the type variable T is unchecked, so a checked Throwable escapes without a
     * throws clause; the return type only lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }
}

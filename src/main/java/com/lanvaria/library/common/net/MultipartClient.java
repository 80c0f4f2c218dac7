/*
 * Sends HTTP requests with multipart/form-data bodies over HttpURLConnection and saves downloads
 * to files, as a lazily created singleton implementing HttpClient.NetworkService. Synchronous
 * methods run doRequest or downloadToFile on the calling thread; the async variants run the same
 * methods on EXECUTOR and report only through the callback. Each call opens its own connection
 * through openConnection, which resolves the path with ServerSetting.resolve and puts boundary
 * into the Content-Type header. The body writers use the same boundary fields, so the header and
 * the part separators stay consistent. Results come back as the response text or as
 * "success"/"error", plus the status code for callbacks.
 */
package com.lanvaria.library.common.net;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MultipartClient implements HttpClient.NetworkService {

    // the singleton instance
    static volatile MultipartClient instance;

    // 定义数据分割线
    String boundaryPrefix = "--";
    // 定义数据分割线
    String boundary = "****************fD4fH3gL0hK7aI6";
    // 新行
    String lineSeparator = "\r\n";

    /**
     * The context is passed along but not stored or used.
     */
    private MultipartClient() {
        this(null);
    }

    private MultipartClient(Context context) {

    }

    public static MultipartClient getInstance() {
        return getInstance((Context) null);
    }

    /**
     * get the singleton {@link MultipartClient}
     *
     * @param context the application context
     * @return the singleton {@link MultipartClient}
     */
    public static MultipartClient getInstance(Context context) {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads from each creating
        // one.
        if (instance == null) {
            synchronized (MultipartClient.class) {
                // avoid data competition
                if (instance == null) {
                    instance = new MultipartClient(context);
                }
            }
        }

        return instance;
    }

    @Override
    public String upload(String url, HashMap<String, Object> params, HashMap<String, File> files) {
        // Passing no callback makes doRequest read the response body into its return value.
        return doRequest(url, params, files, null);
    }

    @Override
    public void uploadAsync(final String url, final HashMap<String, Object> params, final HashMap<String, File> files,
                  final HttpClient.ResponseCallback<String> callback) {
        requestAsync(url, params, files, callback);
    }

    @Override
    public String request(String url, HashMap<String, Object> params, HashMap<String, File> files) {
        return doRequest(url, params, files, null);
    }

    @Override
    public void requestAsync(final String url, final HashMap<String, Object> params, final HashMap<String,
            File> files,
                  final HttpClient.ResponseCallback<String> callback) {

        // The string doRequest returns is dropped here; the caller gets the result only through
        // callback.onResponse, on the executor thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doRequest(url, params, files, callback);
            }
        });
    }

    @Override
    public String download(String url, String target, Long startPoint, Long endPoint) {

        return downloadToFile(url, target, startPoint, endPoint, 10, null);
    }

    @Override
    public void downloadAsync(final String url, final String target, final Long startPoint, final Long endPoint,
                  final HttpClient.ResponseCallback<String> callback) {

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadToFile(url, target, startPoint, endPoint, null, callback);
            }
        });
    }

    /**
     * Returns "success" only when the bytes read equal Content-Length (or no Content-Length is
     * sent), otherwise "error". The callback, if given, receives the same result.
     */
    private String downloadToFile(String url, String targetPath, Long startPoint, Long endPoint, Integer timeout,
              HttpClient.ResponseCallback<String> callback) {

        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        // 文件传输
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        // Counts bytes written to the file so the total can be compared with Content-Length.
        long readSize = 0;
        String result = "error";
        // Stays -1 when the connection fails before a response, and the callback then receives -1.
        int responseCode = -1;
        try {
            // Download uses a GET, but openConnection enables output, so a body is written below.
            conn = openConnection(url, "GET");
            if (conn != null) {
                conn.connect();
                dos = new DataOutputStream(conn.getOutputStream());
                // The only body sent is the closing boundary line "--boundary--".
                dos.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineSeparator);
                dos.flush();

                //获得响应码以及资源长度
                responseCode = conn.getResponseCode();
                // getContentLength returns -1 when the header is absent, so such responses skip
                // the length check below.
                long contentLength = conn.getContentLength();
                String contentType = conn.getContentType();

                //读取资源
                in = new BufferedInputStream(conn.getInputStream());
                // FileOutputStream creates or overwrites the target file.
                out = new BufferedOutputStream(new FileOutputStream(targetPath));

                int len = -1;
                byte[] buffer = new byte[32 * 1024];
                while ((len = in.read(buffer)) != -1) {
                    readSize += len;
                    out.write(buffer, 0, len);
                }
                // A short read throws, and the catch below leaves result as "error" while the
                // partly written file stays on disk.
                if (contentLength != -1 && readSize != contentLength)
                    throw new InterruptedIOException();
                result = "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors while closing are swallowed and do not change result.
            try {
                if (dos != null) {
                    dos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
            }

            if (conn != null) {
                conn.disconnect();
            }
        }

        // Runs after all streams and the connection are closed, on the thread that did the
        // download.
        if (callback != null) {
            callback.onResponse(responseCode, result);
        }

        return result;
    }

    /**
     * Every connection gets a 20 s connect and 60 s read timeout and has output enabled, so each
     * request carries a body.
     */
    private HttpURLConnection openConnection(String path, String method) throws IOException {

        HttpURLConnection conn = null;
        // A resolved string that is not a valid URL throws MalformedURLException, an IOException.
        URL url = new URL(ServerSetting.resolve(path));
        conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(60000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        // 设置请求方式
        conn.setRequestMethod(method);
        // 设置数据请求内容类型
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);


        return conn;
    }

    /**
     * For {a=1, b=2} this builds "a=1&b=2" in entry order; deleteCharAt drops the trailing '&'.
     * Values are appended with their toString form.
     */
    private String buildQuery(HashMap<String, Object> params) {
        StringBuilder s = new StringBuilder();
        for (HashMap.Entry<String, Object> p : params.entrySet()) {
            s.append(p.getKey() + "=");
            s.append(p.getValue() + "&");
        }
        s.deleteCharAt(s.length() - 1);

        return s.toString();
    }

    /**
     * Each parameter becomes one part: a boundary line, a Content-Disposition header, a blank
     * line, then the value and CRLF. A null map writes nothing. An IOException is rethrown as
     * RuntimeException, which doRequest's catch turns into "error".
     */
    private void writeFormFields(HashMap<String, Object> params, DataOutputStream dos) {
        StringBuilder fields = new StringBuilder();
        if (params != null) {
            for (HashMap.Entry<String, Object> p : params.entrySet()) {
                fields.append(boundaryPrefix + boundary + lineSeparator);
                fields.append("Content-Disposition: form-data; name=\"" + p.getKey() + "\"" + lineSeparator);
                fields.append(lineSeparator); // type与参数值间的空行
                fields.append(p.getValue() + lineSeparator);
            }

            try {
                dos.write(fields.toString().getBytes("UTF-8"));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

    }

    /**
     * Each file becomes a part named by its map key, with File.getName as filename and
     * Content-Type image/jpg whatever the file holds. The file is read into a buffer sized by
     * available() and written whole, followed by CRLF.
     */
    private void writeFiles(HashMap<String, File> files, DataOutputStream outStream) {
        if (files != null) {
            // 上传的文件
            for (HashMap.Entry<String, File> entry : files.entrySet()) {
                StringBuilder fileTitle = new StringBuilder();
                fileTitle.append(boundaryPrefix + boundary + lineSeparator);
                fileTitle.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName() + "\"" + lineSeparator);
                fileTitle.append("Content-Type: image/jpg" + lineSeparator);
                fileTitle.append(lineSeparator);

                try {
                    // 上传文件
                    outStream.write(fileTitle.toString().getBytes("UTF-8"));

                    BufferedInputStream in = new BufferedInputStream(new FileInputStream(entry.getValue().getPath()));

                    byte[] fileStream = new byte[in.available()];
                    in.read(fileStream);
                    in.close();

                    outStream.write(fileStream);

                    outStream.writeBytes(lineSeparator);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public void downloadRangeAsync(String url, String target, long startPoint, long endPoint,
                  HttpClient.ResponseCallback<String> callback) {

    }

    @Override
    public boolean Kill(Object tag) {
        // does nothing, basically
        return false;
    }

    /**
     * Uses POST when params is non-null, otherwise GET. The body is written in a fixed order: file
     * parts, then form fields, then the closing boundary.
     */
    private String doRequest(String path, HashMap<String, Object> params, HashMap<String, File> files,
                             HttpClient.ResponseCallback<String> callback) {

        DataOutputStream dos = null;

        int res = -1;
        String s = null;
        BufferedReader reader = null;

        HttpURLConnection conn = null;

        try {

            String httpMethod = params != null ? "POST" : "GET";

            conn = openConnection(path, httpMethod);
            if (conn != null) {
                conn.connect();
                dos = new DataOutputStream(conn.getOutputStream());

                if (files != null) {
                    writeFiles(files, dos);
                }
                writeFormFields(params, dos);

                // write out boundary for finishing
                dos.writeBytes(boundaryPrefix + boundary + boundaryPrefix + lineSeparator);
                dos.flush();

                // Reading the response code sends the request; HttpURLConnection makes
                // getInputStream throw for error statuses, so res is kept while s becomes "error".
                res = conn.getResponseCode();

                int length = conn.getContentLength();
                String type = conn.getContentType();

                // 响应解析
                InputStream is = conn.getInputStream();

                // InputStreamReader uses the platform default charset here.
                reader = new BufferedReader(new InputStreamReader(is));
                // Without a callback the body is read here and each line is followed by CRLF, so a
                // non-empty result ends with CRLF. With a callback, reading is left to the finally
                // block.
                if (callback == null) {
                    StringBuilder builder = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line + lineSeparator);
                    }


                    s = (builder.toString());
                }
            }
        } catch (Exception e) {
            // With a callback, this "error" is still what the method returns, while the callback
            // gets the status code and whatever body could be read.
            s = "error";
            e.printStackTrace();
        } finally {
            try {
                if (callback != null) {

                    StringBuilder builder = new StringBuilder();
                    // reader is null when the failure came before getInputStream, so the callback
                    // then receives an empty string.
                    if (reader != null) {
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line + lineSeparator);
                        }
                    }// builder is empty if reader is null

                    callback.onResponse(res, builder + "");

                }
                if (dos != null) {
                    dos.close();
                }
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }

            if (conn != null) {
                conn.disconnect();
            }
        }// end of finally
        // With a callback and no exception this is null, because the body was handed to the
        // callback instead.
        return s;

    }
}

/*
 * Wraps one shared Apache DefaultHttpClient in a lazily created singleton that sends form or
 * multipart requests and downloads responses to files, with optional byte ranges and resume. Each
 * request is either built by createRequest or made directly as a GET, then stored in the static
 * activeRequests map under a tag so that Kill can abort it from another thread, and finally
 * executed on the caller's thread. The Async variants only move that call onto EXECUTOR and report
 * through the callback. Downloads go through downloadWithRetry, which picks one of the two file
 * writers. After a timeout or a short body it calls itself again, rebuilding the range from the
 * progress DownloadTracker holds for the tag. HTTPS sockets come from the nested TlsSocketFactory
 * when it can be built.
 */
package com.lanvaria.library.common.net;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Only one instance is created, through getInstance, so every caller shares the same connection
 * pool and the same activeRequests registry.
 */
public class ResumableHttpClient implements HttpClient.NetworkService {

    /**
     * Maps a tag to the request running under it. Plain requests use the url as the tag, and
     * downloads use url + saveDir. A later request with the same tag replaces the earlier entry.
     * Every access locks the map itself, because requests register from executor threads while
     * Kill reads it from others.
     */
    static HashMap<Object, HttpRequestBase> activeRequests = new HashMap<>();
    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built client.
     */
    static volatile ResumableHttpClient instance = null;
    /**
     * Number of blocks, and of DownloadThreads, that downloadMultiThread splits a file into; it is
     * read at call time, so changing it affects only later downloads.
     */
    public static int threadCount = 5;
    private DefaultHttpClient httpClient;

    /**
     * Pool limits are 20 connections in total and 10 per host. A caller waits up to 6 s for a free
     * pooled connection, 20 s to connect, and 60 s between reads before a SocketTimeoutException.
     */
    private ResumableHttpClient(Context context) {
        BasicHttpParams params = new BasicHttpParams();

        HttpProtocolParams.setContentCharset(params, "UTF-8");
        ConnManagerParams.setMaxTotalConnections(params, 20);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
        ConnManagerParams.setTimeout(params, 6000);
        HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
        HttpConnectionParams.setSoTimeout(params, 1 * 60 * 1000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // An empty key store is loaded only to satisfy the superclass constructor. If building
        // TlsSocketFactory throws for any reason, HTTPS falls back to the library's default socket
        // factory, and the error is only printed.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            e.printStackTrace();
        }

        ThreadSafeClientConnManager connectionManager =
                new ThreadSafeClientConnManager(params, schemeRegistry);
        httpClient = new DefaultHttpClient(connectionManager, params);
        // Allows up to 3 retries of a failed execution; false means a request that was already
        // sent in full is not retried, so a POST is not sent twice.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, false));
    }

    /**
     * Registers the request under its url before executing, so Kill(url) can abort it while it
     * blocks. A second request to the same url overwrites the entry, leaving only the newer one
     * reachable.
     */
    private String executeRequest(String url, HashMap<String, Object> dataMap,
                                  HashMap<String, File> fileMap,
                                  HttpClient.ResponseCallback<String> responseCallback) {
        HttpRequestBase httpRequestBase = createRequest(url, dataMap, fileMap);
        synchronized (activeRequests) {
            activeRequests.put(url, httpRequestBase);
        }

        return executeAndHandle(httpRequestBase, responseCallback);
    }

    /**
     * With a non-null fileMap the body is multipart: one file part per entry, then every data
     * value as a UTF-8 text part. An empty fileMap still produces a multipart body. Without files
     * the values are sent URL-encoded as UTF-8. If an encoding is rejected, that text part is
     * skipped, or the entity stays null.
     */
    private HttpRequestBase buildPostRequest(String url, HashMap<String, Object> dataMap,
                                             HashMap<String, File> fileMap) {
        HttpPost httpPost = new HttpPost(ServerSetting.resolve(url));

        ArrayList<NameValuePair> params = toNameValuePairs(dataMap);

        HttpEntity httpEntity = null;
        if (fileMap != null) {
            // The progress listener does nothing, so upload progress is not reported anywhere.
            httpEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.ProgressListener() {
                @Override
                public void onProgress(long progress) {

                }
            });
            Set<String> keys = fileMap.keySet();
            for (String key : keys) {
                FileBody body = new FileBody(fileMap.get(key));
                ((ProgressMultipartEntity) httpEntity).addPart(key, body);
            }
            for (int i = 0; i < params.size(); ++i) {
                try {
                    StringBody stringBody = new StringBody(params.get(i).getValue(), Charset.forName
                            ("UTF-8"));
                    ((ProgressMultipartEntity) httpEntity).addPart(params.get(i).getName(), stringBody);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        httpPost.setEntity(httpEntity);

        return httpPost;
    }

    /**
     * Same path as request: the caller's thread blocks, and the response body, or an error string,
     * is returned.
     */
    @Override
    public String upload(String url, HashMap<String, Object> dataMap, HashMap<String, File> fileMap) {
        return executeRequest(url, dataMap, fileMap, null);
    }

    @Override
    public void uploadAsync(String url, HashMap<String, Object> dataMap, HashMap<String, File> fileMap,
                            HttpClient.ResponseCallback<String> responseCallback) {

        requestAsync(url, dataMap, fileMap, responseCallback);
    }

    /**
     * 启动多线程下载
     */
    public String downloadMultiThread(String urlStr, String saveDir, Long st, Long total, HttpClient.ResponseCallback<String> callback) {
        long fileLength = fetchContentLength(urlStr, null);
        if (fileLength <= 0) {
            return ErrorMessages.FAILED;
        }
        long blockSize = fileLength / threadCount;// 计算每个线程理论上下载的数量
        // 开启threadCount个线程进行下载
        File fl = new File(saveDir);
        if (fl.exists()) {
            fl.delete();
        }
        try {
            RandomAccessFile file = new RandomAccessFile(fl, "rw");
            // Writing one byte at offset fileLength - 1 makes the file its full length before any
            // part is written; an IOException here ends the download with an error.
            file.seek(fileLength - 1);
            //          position偏移量
            file.write(0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return ErrorMessages.IO_ERROR;
        } catch (IOException e) {
            e.printStackTrace();
            return ErrorMessages.IO_ERROR;
        }

        // The last slice also takes the remainder. For 1003 bytes and 5 threads, blockSize is 200,
        // giving slices 0-200, 200-400, 400-600, 600-800, and 800 to 200*4 + 3 + 200 = 1003.
        for (int i = 0; i < threadCount; i++) {
            long endpos = 0;
            if (i != threadCount - 1)
                endpos = blockSize * (i + 1); // 每个线程理论上结束的位置
            else
                endpos = blockSize * i + (fileLength % threadCount) + blockSize;
            long startpos = blockSize * i; // 每个线程理论上开始的位置
            new DownloadThread(i, urlStr, saveDir, startpos, endpos).start();
        }
        return "success";
    }

    private ResumableHttpClient() {
        this(null);
    }

    /**
     * The no-argument form passes a null Context.
     */
    public static ResumableHttpClient getInstance() {
        return getInstance(null);
    }

    /**
     * The Context is used only by the call that creates the instance; later calls return the
     * existing client and ignore their argument.
     */
    public static ResumableHttpClient getInstance(Context context) {
        if (instance == null) {
            synchronized (ResumableHttpClient.class) {
                if (instance == null) {
                    instance = new ResumableHttpClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * The presence of dataMap alone picks the method: null gives a GET even when fileMap is set,
     * and anything else gives a POST. Either way, the url first goes through
     * ServerSetting.resolve.
     */
    public HttpRequestBase createRequest(String url, HashMap<String, Object> dataMap,
                                         HashMap<String, File> fileMap) {
        return dataMap == null ? new HttpGet(ServerSetting.resolve(url)) : buildPostRequest(url, dataMap, fileMap);
    }

    /**
     * Writes the body with a buffered FileOutputStream. A positive start appends to the existing
     * file, and otherwise the file is truncated. The first progress values are start + content
     * length and start. For example, start 1000 with 500 bytes to come gives 1500 and 1000, then
     * 1500 and 1200 after 200 bytes.
     */
    private String writeEntityToFile(HttpEntity httpEntity, String saveDir,
                                     Long st, Object tag) throws IOException {
        long startPos = st == null ? 0 : st;
        byte[] data = new byte[1024 * 32];
        BufferedOutputStream bufferedOutputStream = null;
        long totalSize = httpEntity.getContentLength();

        DownloadTracker downloadTracker = DownloadTracker.getInstance();
        ProgressData progressData;
        if (startPos > 0) {
            progressData = new ProgressData(totalSize + startPos, startPos, ProgressData
                    .DownloadState.TRANSFERRING);
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(saveDir, true));
        } else {
            //覆写
            progressData = new ProgressData(ProgressData.DownloadState.START);
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(saveDir));
        }
        downloadTracker.updateProgress(progressData, tag);
        try {
            // Progress is streamed in 32 KB reads only when a handler is registered for the tag.
            // Otherwise writeTo copies the body in one call, and the byte count is not checked.
            if (tag == null || downloadTracker.getHandler(tag) == null) {
                //没有进度需求
                httpEntity.writeTo(bufferedOutputStream);
                progressData.setProgressAndState(totalSize, totalSize, ProgressData.DownloadState.SUCCESS);
                downloadTracker.updateProgress(progressData, tag);
            } else {
                int length;
                long transferredBytes = 0;
                BufferedInputStream bufferedInputStream = new BufferedInputStream(
                        httpEntity.getContent());
                while ((length = bufferedInputStream.read(data)) != -1) {
                    bufferedOutputStream.write(data, 0, length);
                    transferredBytes += length;
                    progressData.setProgressAndState(startPos + totalSize, startPos + transferredBytes,
                            ProgressData.DownloadState.TRANSFERRING);
                    downloadTracker.updateProgress(progressData, tag);
                }
                // A stream shorter than Content-Length counts as an interruption so
                // downloadWithRetry can retry; when the length is unknown getContentLength returns
                // -1 and the end of the stream counts as success.
                if (totalSize < 0 || transferredBytes == totalSize) {
                    progressData.setProgressAndState(startPos + totalSize, startPos + transferredBytes,
                            ProgressData.DownloadState.SUCCESS);
                    downloadTracker.updateProgress(progressData, tag);
                } else {
                    throw new InterruptedIOException();
                }
            }
        } finally {
            // Runs on success and on failure, so the bytes already written stay on disk as the
            // base for a resumed attempt.
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        }
        return "success";
    }

    /**
     * Uses the same progress and success rules as writeEntityToFile. However, when a handler
     * exists, the bytes go through a RandomAccessFile positioned at the start offset rather than
     * through the stream. The FileOutputStream is still opened first, so a start of zero truncates
     * the file before writing begins. A positive start opens it in append mode and leaves existing
     * bytes in place.
     */
    private String writeEntityWithProgress(HttpEntity httpEntity, String saveDir, Long st, Object tag)
            throws IOException {
        long startPos = st == null ? 0 : st;
        byte[] data = new byte[1024 * 32];
        BufferedOutputStream bufferedOutputStream = null;
        long totalSize = httpEntity.getContentLength();

        DownloadTracker downloadTracker = DownloadTracker.getInstance();
        ProgressData progressData;
        if (startPos > 0) {
            progressData = new ProgressData(totalSize + startPos, startPos,
                    ProgressData.DownloadState.TRANSFERRING);
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(saveDir, true));
        } else {
            //覆写
            progressData = new ProgressData(ProgressData.DownloadState.START);
            bufferedOutputStream = new BufferedOutputStream(
                    new FileOutputStream(saveDir));
        }
        downloadTracker.updateProgress(progressData, tag);
        try {
            int length;
            long transferredBytes = 0;
            if (tag == null || downloadTracker.getHandler(tag) == null) {
                //没有进度需求
                httpEntity.writeTo(bufferedOutputStream);
                progressData.setProgressAndState(totalSize, totalSize, ProgressData.DownloadState
                        .SUCCESS);
                downloadTracker.updateProgress(progressData, tag);
            } else {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(
                        httpEntity.getContent());
                // 随机访问文件
                RandomAccessFile tmpAccessFile = new RandomAccessFile(saveDir, "rw");
                try {
                    // 从startIndex位置开始保存下载的数据
                    tmpAccessFile.seek(startPos);
                    while ((length = bufferedInputStream.read(data)) != -1) {
                        tmpAccessFile.write(data, 0, length);
                        transferredBytes += length;
                        progressData.setProgressAndState(startPos + totalSize, startPos + transferredBytes,
                                ProgressData.DownloadState.TRANSFERRING);
                        downloadTracker.updateProgress(progressData, tag);
                    }
                    if (totalSize < 0 || transferredBytes == totalSize) {
                        progressData.setProgressAndState(startPos + totalSize, startPos + transferredBytes,
                                ProgressData.DownloadState.SUCCESS);
                        downloadTracker.updateProgress(progressData, tag);
                    } else {
                        throw new InterruptedIOException();
                    }
                } finally {
                    tmpAccessFile.close();
                }
            }
        } finally {
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
        }
        return "success";
    }

    /**
     * resumable download
     */
    public String downloadResumable(String url, String saveDir, Long st, Long tt,
                                    HttpClient.ResponseCallback<String> responseCallback) {

        return downloadWithRetry(url, saveDir, st, tt, 10, responseCallback, true);
    }

    /**
     * With no callback, executeAndHandle reads the body into the returned string.
     */
    @Override
    public String request(String url, HashMap<String, Object> dataMap, HashMap<String, File> fileMap) {

        return executeRequest(url, dataMap, fileMap, null);
    }

    /**
     * The return value of executeRequest is dropped; the outcome reaches the caller only through
     * responseCallback.
     */
    @Override
    public void requestAsync(final String url, final HashMap<String, Object> dataMap, final HashMap<String, File> fileMap,
                             final HttpClient.ResponseCallback<String> responseCallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                executeRequest(url, dataMap, fileMap, responseCallback);
            }
        });
    }

    /**
     * With no callback, the body is read as UTF-8 and returned. With a callback, the body is read
     * in the finally block and passed to onResponse, and null is returned. Any HTTP status,
     * including 4xx and 5xx, counts as a response. The status is -1 when execute threw, and 0 when
     * there was no status line.
     */
    private String executeAndHandle(HttpRequestBase httpRequestBase,
                                    HttpClient.ResponseCallback<String> responseCallback) {

        String data = null;
        HttpEntity httpEntity = null;
        int statusCode = -1;

        try {
            HttpResponse httpResponse = httpClient.execute(httpRequestBase);
            statusCode = httpResponse.getStatusLine() == null ? 0 :
                    httpResponse.getStatusLine().getStatusCode();
            httpEntity = httpResponse.getEntity();
            // Reading the body here only when there is no callback keeps the entity unread, so the
            // finally block can still read it for the callback.
            if (httpEntity != null && responseCallback == null) {
                data = EntityUtils.toString(httpEntity, "UTF-8");
            }
        } catch (ClientProtocolException e) {
            data = ErrorMessages.PROTOCOL_ERROR;
            e.printStackTrace();
        } catch (IOException e) {
            data = ErrorMessages.INTERRUPTED;
            e.printStackTrace();
        } catch (Exception e) {
            data = ErrorMessages.FAILED;
            e.printStackTrace();
        } finally {
            // consumeContent releases the pooled connection. When reading the body for the
            // callback fails, onError is called, and the rethrown exception is caught and printed
            // just below.
            if (httpEntity != null) {
                try {
                    if (responseCallback != null) {
                        String body;
                        try {
                            body = EntityUtils.toString(httpEntity, "UTF-8");
                        } catch (IOException e) {
                            responseCallback.onError(statusCode, null, ErrorMessages.IO_ERROR);
                            throw e;
                        }
                        responseCallback.onResponse(statusCode, body);
                    }
                    httpEntity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (responseCallback != null) {
                responseCallback.onResponse(statusCode, data);
            }
        }

        return data;
    }

    /**
     * Sends a full request only to read the Content-Length, then aborts it so the body is never
     * downloaded. Returns 0 on a protocol or IO error or when there is no entity, and -1 when the
     * server sends no length.
     */
    private long fetchContentLength(String url, HashMap<String, Object> dataMap) {
        HttpRequestBase httpRequestBase = createRequest(url, dataMap, null);
        long totalLength = 0;
        try {
            HttpResponse httpResponse = httpClient.execute(httpRequestBase);
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                totalLength = httpEntity.getContentLength();
            }
            httpRequestBase.abort();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return totalLength;
    }

    /**
     * Blocking download with 10 retries, no callback, and the FileOutputStream writer.
     */
    @Override
    public String download(String url, String saveDir, Long st, Long tt) {

        return downloadWithRetry(url, saveDir, st, tt, 10, null, false);
    }

    /**
     * execute a net task with retry mechanism
     */
    private String downloadWithRetry(String url, String saveDir, Long st, Long et,
                                     Integer retryCount, HttpClient.ResponseCallback<String> responseCallback, boolean useTracker) {
        Date startTime;
        HttpRequestBase httpRequestBase = new HttpGet(ServerSetting.resolve(url));
        // The tag is the url and save path joined, so Kill() must be given the same
        // concatenation, and two downloads of one url to one path share a tag.
        String tag = url + saveDir;
        synchronized (activeRequests) {
            activeRequests.put(tag, httpRequestBase);
        }
        startTime = new Date();
        HttpResponse httpResponse = null;
        try {
            if (!NetworkUtils.ensureFile(saveDir)) {
                if (responseCallback != null) {
                    responseCallback.onError(-1, null, ErrorMessages.INVALID_PATH);
                }
                return ErrorMessages.INVALID_PATH;
            }
            // A Range header is sent only when both ends are given. It needs 0 <= st < et and et >
            // 0. The end is inclusive, so st=100 and et=199 requests exactly 100 bytes.
            if (st != null && et != null) {
                if (st >= et || st < 0 || et <= 0) {
                    notifyFailure(responseCallback, httpResponse, ErrorMessages.INVALID_RANGE);
                    return ErrorMessages.INVALID_RANGE;
                }
                httpRequestBase.addHeader("Range", "bytes=" + st + "-" + et);
            }
            httpResponse = httpClient.execute(httpRequestBase);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // When st > 0, only 206 Partial Content is accepted, because the writer appends or
            // seeks to st, and a full 200 body would be written after the bytes already saved. A
            // start given without an end sends no Range header, so it passes only if the server
            // still answers 206.
            if (statusCode < 200 || statusCode >= 300 || (st != null && st > 0 && statusCode != 206)) {
                httpRequestBase.abort();
                DownloadTracker.getInstance().updateState(ProgressData.DownloadState.FAILURE, tag);
                notifyFailure(responseCallback, httpResponse, ErrorMessages.IO_ERROR);
                return ErrorMessages.IO_ERROR;
            }
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                String msg;
                if (useTracker) {
                    msg = writeEntityWithProgress(httpEntity, saveDir, st, tag);
                } else {
                    msg = writeEntityToFile(httpEntity, saveDir, st, tag);
                }
                notifySuccess(responseCallback, msg);
                startTime = new Date();
                return msg;
            } else {
                notifyFailure(responseCallback, httpResponse, ErrorMessages.IO_ERROR);
                return ErrorMessages.IO_ERROR;
            }
        } catch (ClientProtocolException e) {
            DownloadTracker.getInstance().updateState(ProgressData.DownloadState.FAILURE, tag);
            e.printStackTrace();
            notifyFailure(responseCallback, httpResponse, ErrorMessages.PROTOCOL_ERROR);
            return ErrorMessages.PROTOCOL_ERROR;
        } catch (SocketTimeoutException e) {
            DownloadTracker downloadTracker = DownloadTracker.getInstance();
            // Each retry passes retryCount - 1, so a first call with 10 allows at most 10 further
            // attempts. For example, 400 of 1000 bytes written with no range resumes as
            // bytes=400-999.
            if (retryCount > 0) {
                downloadTracker.updateState(ProgressData.DownloadState.INTERRUPT, tag);
                ProgressData progressData = downloadTracker.getProgress(tag);
                if (progressData != null) {
                    // The write methods store the end in progressData.downloaded and the position
                    // reached in progressData.total, so the retry resumes from total up to the
                    // original end, or the last byte, and its result is returned.
                    return downloadWithRetry(url, saveDir, progressData.total,
                            et != null ? et : progressData.downloaded - 1, retryCount - 1, responseCallback, useTracker);
                }
            } else {
                downloadTracker.updateState(ProgressData.DownloadState.FAILURE, tag);
                e.printStackTrace();
                notifyFailure(responseCallback, httpResponse, ErrorMessages.TIMEOUT);
                return ErrorMessages.TIMEOUT;
            }
        } catch (InterruptedIOException e) {
            DownloadTracker downloadTracker = DownloadTracker.getInstance();
            if (retryCount > 0) {
                downloadTracker.updateState(ProgressData.DownloadState.INTERRUPT, tag);
                ProgressData progressData = downloadTracker.getProgress(tag);
                if (progressData != null) {
                    // Same retry as the SocketTimeoutException branch above.
                    return downloadWithRetry(url, saveDir, progressData.total,
                            et != null ? et : progressData.downloaded - 1, retryCount - 1, responseCallback, useTracker);
                }
            } else {
                downloadTracker.updateState(ProgressData.DownloadState.FAILURE, tag);
                e.printStackTrace();
                notifyFailure(responseCallback, httpResponse, ErrorMessages.TIMEOUT);
                return ErrorMessages.TIMEOUT;
            }
        } catch (IOException e) {
            DownloadTracker.getInstance().updateState(ProgressData.DownloadState.FAILURE, tag);
            e.printStackTrace();
            notifyFailure(responseCallback, httpResponse, ErrorMessages.IO_ERROR);
            return ErrorMessages.IO_ERROR;
        } catch (Exception e) {
            DownloadTracker.getInstance().updateState(ProgressData.DownloadState.FAILURE, tag);
            e.printStackTrace();
            notifyFailure(responseCallback, httpResponse, ErrorMessages.UNKNOWN_ERROR);
            return ErrorMessages.UNKNOWN_ERROR;
        }
        // Reached only after a timeout or interruption branch that had retries left when the
        // tracker held no progress for this tag.
        DownloadTracker.getInstance().updateState(ProgressData.DownloadState.FAILURE, tag);
        notifyFailure(responseCallback, httpResponse, ErrorMessages.FAILED);
        return ErrorMessages.FAILED;
    }

    @Override
    public void downloadAsync(final String url, final String saveDir, final Long st, final Long tt,
                              final HttpClient.ResponseCallback<String> responseCallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadWithRetry(url, saveDir, st, tt, 10, responseCallback, false);
            }
        });
    }

    @Override
    public boolean Kill(Object tag) {
        synchronized (activeRequests) {
            if (activeRequests.containsKey(tag)) {
                HttpRequestBase httpRequestBase = activeRequests.get(tag);
                if (httpRequestBase != null) {
                    httpRequestBase.abort();

                    return httpRequestBase.isAborted();
                }
            }
        }
        return false;
    }

    /**
     * Sends onError with the HTTP status code and reason phrase when a response was received, and
     * with -1 and null otherwise.
     */
    private void notifyFailure(HttpClient.ResponseCallback<String> responseCallback,
                               HttpResponse httpResponse, String msg) {
        if (responseCallback != null) {
            int code = -1;
            StatusLine statusLine = null;
            String status = null;
            if (httpResponse != null) {
                statusLine = httpResponse.getStatusLine();
            }
            if (statusLine != null) {
                code = statusLine.getStatusCode();
            }
            if (statusLine != null) {
                status = statusLine.getReasonPhrase();
            }
            responseCallback.onError(code, status, msg);
        }
    }

    /**
     * Does nothing when the caller gave no callback.
     */
    private void notifySuccess(HttpClient.ResponseCallback<String> responseCallback, String msg) {
        if (responseCallback != null) {
            responseCallback.onSuccess(msg);
        }
    }

    /**
     * The primitive longs are boxed, so both ends are always non-null. This means the range rules
     * in downloadWithRetry always apply: st must be below tt, and tt must be positive.
     */
    @Override
    public void downloadRangeAsync(final String url, final String saveDir, final long st, final long tt,
                                       final HttpClient.ResponseCallback<String> responseCallback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                downloadResumable(url, saveDir, st, tt, responseCallback);
            }
        });
    }

    /**
     * dataMap must not be null. Each value is turned into a string by concatenation, so a null
     * value is sent as "null". Pair order follows HashMap iteration, not insertion.
     */
    private ArrayList<NameValuePair> toNameValuePairs(HashMap<String, Object> dataMap) {
        Set<String> keys;
        ArrayList<NameValuePair> params = null;
        keys = dataMap.keySet();
        params = new ArrayList<NameValuePair>(keys.size());
        for (String key : keys) {
            params.add(new BasicNameValuePair(key, dataMap.get(key) + ""));
        }
        return params;
    }

    /**
     * Joins the pairs as name=value separated by '&', with no URL encoding. The trailing '&' is
     * removed, so an empty list throws StringIndexOutOfBoundsException.
     */
    private String toQueryString(ArrayList<NameValuePair> list) {
        StringBuilder sb = new StringBuilder();
        NameValuePair pair = null;
        for (int i = 0; i < list.size(); ++i) {
            pair = list.get(i);
            sb.append(pair.getName() + "=");
            sb.append(pair.getValue() + "&");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Inner class because it is only built by the outer constructor. Sockets come from its own TLS
     * SSLContext instead of the trust store passed to the superclass.
     */
    public class TlsSocketFactory extends SSLSocketFactory {

        /**
         * The constructor's throws clause covers the NoSuchAlgorithmException this initializer can
         * throw, which the outer constructor catches by falling back to the default factory.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        /**
         * Layers TLS over an already connected socket, then runs the superclass hostname verifier,
         * which throws if the certificate does not match host, before the socket is returned.
         */
        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        /**
         * Returns an unconnected socket from the same context; the connection manager connects it
         * later.
         */
        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }
}

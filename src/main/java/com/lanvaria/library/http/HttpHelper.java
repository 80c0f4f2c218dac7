/*
 * Provides static HTTP helpers shared across the process: a sorted default header map, a registry
 * of fetcher classes with a cache of their instances, and a routine that streams a response body
 * to disk. getFetcher creates a fetcher only for a class that was passed to registerFetcher
 * earlier, and reuses that instance afterwards. downloadFile writes to a temporary file, renames
 * it into place, and reports progress and the outcome to a DownloadListener2.
 */
package com.lanvaria.library.http;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvaria.library.common.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.ResponseBody;

public class HttpHelper{

    private static final String TAG = "HttpApi";

    /**
     * TreeMap keeps the headers sorted by name. getDefaultHeaders hands out this same instance, so
     * any edit a caller makes is seen by every later reader.
     */
    private static Map<String, String> defaultHeaders = new TreeMap<>();

    static {
        defaultHeaders.put("Content-Type", "text/html; charset=UTF-8");
        defaultHeaders.put("Accept-Encoding", "*");
        defaultHeaders.put("Connection", "keep-alive");
        defaultHeaders.put("Accept", "*/*");
    }

    /**
     * Registration order is kept. Only classes listed here are instantiated by getFetcher, and
     * each one is created once and then served from fetcherCache.
     */
    private static final Set<Class<? extends DataFetcher>> fetcherClasses = new LinkedHashSet<>();
    private static final Map<Class<? extends DataFetcher>, DataFetcher> fetcherCache = new HashMap<>();

    public static Map<String, String> getDefaultHeaders() {
        return defaultHeaders;
    }

    @NonNull
    public static <V, T extends DataFetcher<V>> T getFetcher(Class<T> fetcherClass) {
        try {
            if (fetcherCache.get(fetcherClass) != null) {
                return (T) fetcherCache.get(fetcherClass);
            } else if (fetcherClasses.contains(fetcherClass)) {
                T fetcher = fetcherClass.newInstance();
                fetcherCache.put(fetcherClass, fetcher);
                return fetcher;
            }
        } catch (InstantiationException e) {
            LogUtils.logThrowableOnly(TAG, e);
        } catch (IllegalAccessException e) {
            LogUtils.logThrowableOnly(TAG, e);
        }
        // Reached when the class was never registered or its no-argument constructor could not be
        // used. This fallback is not cached, so each such call gets a new OkHttpDataFetcher.
        return (T) new OkHttpDataFetcher();
    }

    public static <V, T extends DataFetcher<V>> void registerFetcher(Class<T> fetcherClass) {
        fetcherClasses.add(fetcherClass);
    }

    /**
     * 保存下载内容：先写入 _bak 临时文件，完成后重命名为目标文件
     */
    public static void downloadFile(String saveDir, String fileName, ResponseBody responseBody, final DownloadListener2 listener) {

        // An empty directory or name, or a null body, makes the method return at once without
        // calling the listener.
        if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName) || responseBody == null) {
            return;
        }

        File dir = new File(saveDir.toString());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A separator is added only when it is missing; for example, "dl" and "a.zip" give
        // "dl/a.zip", which is first written as "dl/a.zip_bak".
        String filePath = (saveDir.endsWith("/") ? saveDir : saveDir + "/") + fileName;
        String tempFilePath = filePath + "_bak";
        File file = new File(tempFilePath);
        if (file.exists()) {
            file.delete();
        }
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len;
        FileOutputStream fos = null;
        try {
            // 获取输入流
            is = responseBody.byteStream();
            // 输出流
            fos = new FileOutputStream(file);
            // 获取输入流总的大小
            long total = responseBody.contentLength();
            long sum = 0;
            // Progress is reported after each chunk as the running byte count against
            // contentLength, which OkHttp gives as -1 when the length is unknown. With full
            // 2048-byte reads, a 5000-byte body reports 2048, then 4096, then 5000.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (listener != null) {
                    listener.onDownloading(sum, total);
                }
            }
            fos.flush();

            // A failed rename is reported as an IO error, since the target file was not produced.
            if (!file.renameTo(new File(filePath))) {
                throw new IOException("rename failed: " + filePath);
            }

            if (listener != null) {
                listener.onDownloadResponse(true, HttpConstant.ErrorMsg.SUCCESS, filePath);
            }
        } catch (Exception e) {
            // Any exception in this block, including one thrown by the listener's onDownloading,
            // ends with an IO_ERROR report and an empty path.
            if (listener != null) {
                listener.onDownloadResponse(false, HttpConstant.ErrorMsg.IO_ERROR, "");
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

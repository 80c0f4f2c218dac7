/*
 * Downloads files by two routes. One is a blocking NetClient download into a temporary file that
 * is renamed into place. The other is a request queued with the system DownloadManager into the
 * public Downloads folder. For the queued route, a caller can register a receiver for the
 * completion broadcast, and the nested receiver opens the finished download in the package
 * installer.
 */
package com.lanvaria.library.common.net;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import java.io.File;

/**
 * 文件下载工具类
 */
@SuppressLint("InlinedApi")
public class FileDownloader {

    /**
     * 下载文件
     */
    public static String downloadFile(String url, String fileDir)
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDir)) return null;
        // The name is guessed from the URL alone, with no Content-Disposition or MIME type given.
        String fileName = URLUtil.guessFileName(url, null, null);
        return downloadFileTo(url, fileDir, fileName);
    }

    /**
     * 下载文件到指定文件
     */
    public static String downloadFileTo(String url, String fileDir, String fileName)
    {
        // An empty URL, directory or name yields null before anything touches the disk.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName)) return null;

        File pathDir = new File(fileDir);
        if (!pathDir.exists())
        {
            // Missing directories are created, but the result is not checked; a failure surfaces
            // later as a failed download or rename.
            pathDir.mkdirs();
        }
        // A trailing slash is added only when missing, so "/sdcard/dl" with "a.apk" gives
        // "/sdcard/dl/a.apk" and the temporary path "/sdcard/dl/a.apkbak".
        fileDir = fileDir.endsWith("/") ? fileDir : fileDir + "/";
        String filePath = fileDir + fileName;
        // 先下载到临时文件，成功后再重命名
        String tempPath = filePath + "bak";
        File tempFile = new File(tempPath);
        if (tempFile.exists())
        {
            // A leftover temporary file from an earlier attempt is removed, so the download writes
            // into a fresh file.
            tempFile.delete();
        }
        // Only the exact string "success" counts as a finished download; any other result leaves
        // the temporary file behind and returns null.
        String result = com.lanvaria.library.common.net.NetClient.getInstance().download(url, tempPath);
        if ("success".equals(result))
        {
            // The path is returned only if the rename happened.
            if (tempFile.renameTo(new File(filePath)))
                return filePath;
        }
        return null;
    }

    /**
     * 系统自带下载
     */
    public static void enqueueDownload(Context ctx, String url, String fileName, BroadcastReceiver stopwatch) {
        // With no context, URL or name, the method returns silently and nothing is queued.
        if (ctx == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) return;
        DownloadManager downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        // Wi-Fi and mobile data are both allowed, but not while roaming.
        request.setAllowedOverRoaming(false);

        // The MIME type comes from the URL's extension, so ".../app.apk" gives "apk"; an unknown
        // extension leaves the type null.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        // The file lands in the public Downloads directory under fileName, which is also used as
        // the notification title.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setTitle(fileName);

        if (stopwatch != null) {
            // The receiver is registered for every download-complete broadcast, not just this
            // request's, and this method never unregisters it.
            ctx.registerReceiver(
                    stopwatch,
                    new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // The download ID returned by enqueue is not kept here; the receiver reads it from the
        // broadcast's EXTRA_DOWNLOAD_ID.
        downloadManager.enqueue(request);

    }


    /**
     * 下载后进行安装
     *
     */
    public static class DownloadInStallBroadcastReceiver extends BroadcastReceiver {
        @SuppressLint("InlinedApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // A missing extra gives the default -1, so IDs of zero or below are ignored.
                if (downloadId <= 0) return;
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId); // 设置过滤条件，DownloadManager.enqueue方法的返回值为下载任务ID
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(query);
                // 查询下载的文件并打开安装界面
                if (cursor.moveToFirst())
                {
                    // The installer is opened with the content URI of the finished download,
                    // whatever file type it is.
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // The type is always the package-archive MIME type, which is why any finished
                    // file is offered to the installer.
                    installIntent.setDataAndType(manager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                    // NEW_TASK is needed to start an activity from a receiver's context, and the
                    // read grant lets the installer open the content URI.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(installIntent);
                }
                cursor.close();
            } catch (Exception e) {
                // Any failure is only printed, and if it happens after the query, the cursor is
                // left unclosed.
                e.printStackTrace();
            }
        }
    }
}

/*
 * Wraps the system DownloadManager: one shared helper enqueues a URL for download into a given
 * file and returns the id the system assigns.
 */
package com.dalteren.aole.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class DownloadHelper {
    private Context appContext;
    private DownloadManager downloadManager;

    private static DownloadHelper instance;

    /**
     * The application context is kept rather than the caller's context, so the singleton does not
     * hold an Activity.
     */
    private DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        appContext = context.getApplicationContext();
    }

    /**
     * Only the context of the first call is used; later calls return the same helper whatever
     * context they pass.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    /**
     * 使用系统下载器下载
     *
     * @param url
     * @param title
     * @param content
     * @param file
     * @return 系统下载器分配的唯一 id
     */
    public long enqueueDownload(String url, String title, String content, File file) {
        // The destination is a file URI, so the target path must be one the system downloader may
        // write to. The returned id is what DownloadManager queries and cancels by.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 下载过程和下载完成后通知栏有显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(file));
        request.setTitle(title);
        request.setDescription(content);
        return downloadManager.enqueue(request);
    }
}

/*
 * Downloads AR channel resources into app storage on the device and keeps the local JSON files
 * that describe them. fetchChannelResources asks the API for a channel's resource list and hands
 * it to startChannelDownload. That method records a task in downloadTasks and runs
 * downloadChannelResources on a background thread. The thread fetches each recognition picture and
 * asset bundle, posts progress and finish events on EventBus, and writes targetInfo.json last,
 * which hasTargetInfo then checks. downloadTasks is shared by the download threads and callers, so
 * every read or write of it happens under this instance's lock; the other methods read and write
 * arcenterlist.json and localSwithCardId.json under arCachePath.
 */
package com.dalteren.aole.util;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.UnityPlayerActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.ArChannelItem;
import com.dalteren.aole.pojo.ArDownTaskInfo;
import com.dalteren.aole.pojo.ChannelResInfo;
import com.dalteren.aole.pojo.ChannelResList;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.MyArCenterResInfo;
import com.dalteren.aole.pojo.MyArCenterResList;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ArDownloadManager {

    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static ArDownloadManager instance = null;

    /**
     * Root folder for all files this class writes: one folder per channel id, the sharepic folder
     * and the JSON config files. The value is built once, when the instance is constructed.
     */
    public String arCachePath = Environment.getExternalStorageDirectory() + "/Android/data/com.dalteren.aole/files";
    // 下载线程和界面都用: 只在本对象的锁下读写
    private List<ArDownTaskInfo> downloadTasks = new ArrayList<>();

    public static ArDownloadManager getInstance() {
        if (instance == null) {
            instance = new ArDownloadManager();
        }
        return instance;
    }

    /**
     * 下载文件
     *
     * @param myUrl
     * @param savePath
     * @param fileName
     * @throws IOException
     */
    private void downloadFile(String myUrl, String savePath, String fileName) throws IOException {

        // Streams the URL into a temporary file "fileName.arcache" in savePath and then renames it
        // to fileName. A half-finished download therefore never sits under the final name, and the
        // existence checks in downloadChannelResources depend on that. For example, "logo" is
        // written as savePath/logo.arcache and becomes savePath/logo. Any IOException goes back to
        // the caller.
        URL url = new URL(myUrl);
        URLConnection conn = url.openConnection();
        InputStream is = conn.getInputStream();
        // The content length is only logged and is not used for progress; it is -1 when the server
        // does not send one.
        int fileSize = conn.getContentLength();// 根据响应获取文件大小
        Log.e("ArDownManage", "contentLength = " + fileSize);
        File savePathFile = new File(savePath);
        // mkdir creates only the last folder level; downloadChannelResources has already created
        // the channel folder with mkdirs.
        if (!savePathFile.exists()) {
            savePathFile.mkdir();
        }
        String tmpFilePath = savePath + "/" + fileName + ".arcache"; //在下载完成之前临时文件名
        byte[] buf = new byte[1024];
        int numRead = 0;
        OutputStream fos = new FileOutputStream(tmpFilePath);
        // Copies 1 KB at a time until read returns -1 at end of stream.
        while ((numRead = is.read(buf)) != -1) {
            fos.write(buf, 0, numRead);
        }

        File realFile = new File(savePath + "/" + fileName);
        File tmpFile = new File(tmpFilePath);
        tmpFile.renameTo(realFile);
        Log.e("ArDownManage", "download-finish");
        fos.close();
        is.close();
    }

    /**
     * 下载渠道资源
     *
     * @param item
     * @param resList
     */
    private void downloadChannelResources(final ArChannelItem item, final ChannelResList resList) {
        // Makes sure the sharepic folder exists next to the channel folders; nothing in this
        // method writes into it.
        File fh = new File(arCachePath + "/sharepic");
        if (!fh.exists()) {
            fh.mkdirs();
        }

        // Each channel gets its own folder named after its id, e.g. arCachePath/42 for channel 42.
        final String savePath = arCachePath + "/" + item.getId(); //渠道文件夹
        fh = new File(savePath);
        if (!fh.exists()) {
            fh.mkdirs();
        }

        // Network and file work runs on a new thread. The caller, startChannelDownload, holds the
        // lock when it gets here, so the thread's synchronized blocks wait until that method
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The resource entries come from getMsg of the API response.
                List<ChannelResInfo> list = resList.getMsg(); //渠道资源文件

                // Collects one JSON object string for each resource that downloaded in full; the
                // loop variable named size is the index.
                List<String> arr = new ArrayList<>();
                for (int size = 0; size < list.size(); size ++) {
                    try {

                        // Finds this channel's task and sets its progress before the resource is
                        // fetched, e.g. "3/10" while the third of ten is loading.
                        synchronized (ArDownloadManager.this) {
                            for (int i = 0; i < downloadTasks.size(); i ++) {
                                if (item.getId() == downloadTasks.get(i).getId()) {
                                    downloadTasks.get(i).setProgressText((size + 1) + "/" + list.size());
                                    break;
                                }
                            }
                        }

                        // The progress event carries "channelId,index/total", e.g. "42,3/10", so
                        // listeners can tell which channel it belongs to.
                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setAction(EventActions.arProgressRefresh);
                        messageEvent.setMsg(item.getId() + "," + (size + 1) + "/" + list.size());
                        EventBus.getDefault().post(messageEvent);

                        //download img logo
                        String imgLogoUrl = UrlConstants.host("http://api.example/" + resList.getPic_path().replace("./", "").trim() + list.get(size).getRecognitionPictureName());
                        // The picture is saved under its bare name, without folder or extension.
                        // "pics/logo.jpg" becomes "logo", and "a.b.jpg" becomes "a", because only
                        // the text before the first dot is kept. The download URL still uses the
                        // full name.
                        String saveFileName = list.get(size).getRecognitionPictureName();
                        saveFileName = saveFileName.substring(saveFileName.lastIndexOf("/") + 1, saveFileName.length());
                        String[] imgLogoPathSplit = saveFileName.split("\\.");
                        saveFileName = imgLogoPathSplit[0]; //去掉扩展名
                        // A file that already exists under its final name is skipped. Because of
                        // the temporary naming, a later run fetches only the files that did not
                        // complete.
                        if (!new File(savePath + "/" + saveFileName).exists()) { //文件不存在再下载
                            downloadFile(imgLogoUrl, savePath, saveFileName);
                        }

                        //downlaod asset bundle
                        String bundleUrl = UrlConstants.host("http://api.example/" + resList.getDown_path().replace("./", "").trim() + list.get(size).getAssetBundleName());
                        // The bundle keeps its extension and loses only its folder path, e.g.
                        // "ab/scene.unity3d" becomes "scene.unity3d".
                        String saveBundleFileName = list.get(size).getAssetBundleName();
                        saveBundleFileName = saveBundleFileName.substring(saveBundleFileName.lastIndexOf("/") + 1, saveBundleFileName.length());
                        if (!new File(savePath + "/" + saveBundleFileName).exists()) { //文件不存在再下载
                            downloadFile(bundleUrl, savePath, saveBundleFileName);
                        }

                        //生成配置文件
                        String targetItem = "{\"Id\":" + list.get(size).getId() + ",\"ChanelNum\":0" +
                                ",\"ChannelId\":" + item.getId() +
                                ",\"Name\":\"" + list.get(size).getName() + "" +
                                "\",\"RecognitionPictureName\":\"" + saveFileName +
                                "\",\"RecognitionPictureName2\":\"" +
                                "" +
                                "\"," +
                                "\"AssetBundleName\":\"" + saveBundleFileName + "\"}";
                        // The config object is built by string concatenation. ChanelNum is always
                        // 0, RecognitionPictureName2 is always empty, and the names match the
                        // saved file names above.
                        arr.add(targetItem);

                    } catch (Exception e) {
                        // Any exception, including an IOException from either download, stops the
                        // whole channel. The task is removed, a finish event with an empty message
                        // is posted and no targetInfo.json is written, so hasTargetInfo stays
                        // false. Files fetched before the error stay on disk and are skipped next
                        // time.
                        e.printStackTrace();
                        //遇到错误，直接终止后续下载，将该资源从资源下载列表中删除
                        synchronized (ArDownloadManager.this) {
                            for (int i = 0; i < downloadTasks.size(); i ++) {
                                if (item.getId() == downloadTasks.get(i).getId()) {
                                    downloadTasks.remove(i);
                                    break;
                                }
                            }
                        }

                        MessageEvent messageEvent = new MessageEvent();
                        messageEvent.setAction(EventActions.arFinishRefresh);
                        messageEvent.setMsg("");
                        EventBus.getDefault().post(messageEvent);
                        return;
                    }
                }



                //写入配置文件
                String targetInfo = "[";
                // Joins the objects as "[a,b,"; the trailing comma is removed further down.
                for (int i = 0; i < arr.size(); i ++) {
                    targetInfo += arr.get(i) + ",";
                }
                // targetInfo is still "[" only when the resource list was empty, because any
                // failure inside the loop has already returned. No config file is written in that
                // case, and the task is cleared as in the other outcomes.
                if ("[".equals(targetInfo)) {
                    //从下载列表中删除
                    synchronized (ArDownloadManager.this) {
                        for (int i = 0; i < downloadTasks.size(); i ++) {
                            if (item.getId() == downloadTasks.get(i).getId()) {
                                downloadTasks.remove(i);
                                break;
                            }
                        }
                    }
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setAction(EventActions.arFinishRefresh);
                    messageEvent.setMsg("");
                    EventBus.getDefault().post(messageEvent);
                    return;
                }
                // Replaces the trailing comma with the closing bracket: "[{...},{...}," becomes
                // "[{...},{...}]".
                targetInfo = targetInfo.substring(0, targetInfo.length() - 1) + "]";

                try
                {
                    // targetInfo.json is written after all downloads, so its presence marks a
                    // channel that downloaded in full; if the write fails, the task is removed and
                    // a finish event is posted.
                    FileOutputStream fos = new FileOutputStream(new File(savePath + "/" + "targetInfo.json"));
                    fos.write(targetInfo.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();

                    //从下载列表中删除
                    synchronized (ArDownloadManager.this) {
                        for (int i = 0; i < downloadTasks.size(); i ++) {
                            if (item.getId() == downloadTasks.get(i).getId()) {
                                downloadTasks.remove(i);
                                break;
                            }
                        }
                    }
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setAction(EventActions.arFinishRefresh);
                    messageEvent.setMsg("");
                    EventBus.getDefault().post(messageEvent);
                    return;
                }

                //对应的渠道下载完成
                //从下载列表中删除
                synchronized (ArDownloadManager.this) {
                    // Success path: the same removal as on failure. Every way out of this thread
                    // removes the task and posts one arFinishRefresh event.
                    for (int i = 0; i < downloadTasks.size(); i ++) {
                        if (item.getId() == downloadTasks.get(i).getId()) {
                            downloadTasks.remove(i);
                            break;
                        }
                    }
                }

                // The finish event has an empty message both on success and on failure, so
                // listeners have to check hasTargetInfo or isDownloading to tell the two apart.
                MessageEvent messageEvent = new MessageEvent();
                messageEvent.setAction(EventActions.arFinishRefresh);
                messageEvent.setMsg("");
                EventBus.getDefault().post(messageEvent);

            }
        }).start();
    }

    /**
     * 打开本地渠道
     *
     * @param context
     * @param channelId
     */
    public void openLocalSwitchCard(Context context, int channelId) {

        // Builds a single config object for the given channel, with Id fixed at 111 and empty
        // names, for localSwithCardId.json.
        String targetItem = "{\"Id\":" + 111 + ",\"ChanelNum\":0" +
                ",\"ChannelId\":" + channelId +
                ",\"Name\":\"" + "" +
                "\",\"RecognitionPictureName\":\"" + "" +
                "\",\"RecognitionPictureName2\":\"" +
                "" +
                "\"," +
                "\"AssetBundleName\":\"" + "" + "\"}";

        //写入配置文件
        try {
            // FileOutputStream does not create missing folders, so arCachePath must already exist
            // (FileUtils.ensureDirs creates it). The activity starts only if the write succeeds;
            // otherwise the stack trace is printed and nothing opens.
            FileOutputStream fos = new FileOutputStream(new File(arCachePath + "/" + "localSwithCardId.json"));
            fos.write(targetItem.getBytes());
            fos.close();
            context.startActivity(new Intent(context, UnityPlayerActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过Api 获取渠道资源文件
     *
     * @param context
     * @param channel
     */
    public void fetchChannelResources(final Context context, final ArChannelItem channel) {
        // A null channel does nothing, and no dialog is shown.
        if (channel != null) {
            // The dialog is shown before the request and dismissed in both callbacks.
            DialogUtil.show(context, "");
            HttpRequest.get("/interfaces/ar/ardownload/channel/" + channel.getId(), null, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DialogUtil.dismiss();
                    try
                    {
                        // A body that cannot be parsed, or whose msg list is null, throws inside
                        // the try and is only printed. An empty list starts nothing.
                        ChannelResList res = JSON.parseObject(new String(responseBody), ChannelResList.class);
                        if (res != null) {
                            if (res.getMsg().size() > 0) {
                                //开始下载资源
                                ArDownloadManager.getInstance().startChannelDownload(channel, res);
                                // Posted right after the task is queued, so listeners refresh and
                                // see the new entry in downloadTasks before any progress arrives.
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setAction(EventActions.arFinishRefresh);
                                messageEvent.setMsg("");
                                EventBus.getDefault().post(messageEvent);
                            }
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DialogUtil.dismiss();
                    // On failure the status code is only logged; no event is posted and no task is
                    // created.
                    Log.d("statusCode", statusCode + "");
                }
            });
        }
    }

    /**
     * 开始下载渠道
     *
     * @param channel
     */
    public synchronized void startChannelDownload(final ArChannelItem channel, ChannelResList res) {
        // The method is synchronized, so the duplicate check and the add happen under the same
        // lock that the download thread and isDownloading use.
        if (channel != null) {
            //首先检查是否已经在下载队列里面
            for (int i = 0; i < downloadTasks.size(); i ++) {
                // A channel id that is already in the queue returns at once; at most one thread
                // runs per channel id queued this way.
                if (channel.getId() == downloadTasks.get(i).getId()) {
                    return;
                }
            }

            //将该渠道添加到下载队列并开始下载
            ArDownTaskInfo arDownTaskInfo = new ArDownTaskInfo();
            arDownTaskInfo.setId(channel.getId());
            // The progress text stays empty until the thread reports its first resource.
            arDownTaskInfo.setProgressText("");
            downloadTasks.add(arDownTaskInfo);

            //下载资源
            downloadChannelResources(channel, res);
        }
    }

    /**
     * 将我的资源列表存入本地配置文件
     *
     * @param thunbUrl
     * @param channelId
     */
    public void saveMyArCenterItem(String thunbUrl, int channelId) {
        // Loads arcenterlist.json, removes the entry for this channel, appends a new entry with
        // the thumbnail and the current time, and writes the whole list back. A re-saved channel
        // therefore moves to the end.
        try {
            String configPath = arCachePath + "/arcenterlist.json";
            // Creates the cache folder so that the write at the end has a place to go.
            new File(arCachePath).mkdirs();
            List<MyArCenterResInfo> data = new ArrayList<MyArCenterResInfo>();
            byte[] byteArray = null;
            // A missing or unreadable file throws here and is caught, so the list starts empty and
            // the file is created fresh.
            try {
                byteArray = FileUtil.readBytes(configPath);
                data.clear();
                MyArCenterResList myArCenterResList = JSON.parseObject(new String(byteArray), MyArCenterResList.class);
                if (myArCenterResList != null) {
                    if (myArCenterResList.getData().size() > 0) {
                        List<MyArCenterResInfo> tmpData = myArCenterResList.getData();
                        data.addAll(tmpData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //如果已存在切换卡列表中则删除
            for (int i = 0; i < data.size(); i ++) {
                if (channelId == data.get(i).getChannelId()) {
                    data.remove(i);
                }
            }

            //再添加到列表
            MyArCenterResInfo myArCenterResInfo = new MyArCenterResInfo();
            myArCenterResInfo.setThumb(thunbUrl);
            myArCenterResInfo.setChannelId(channelId);
            // The time has the form "yyyy-MM-dd HH:mm:ss" from TimeUtils.currentDateTime.
            myArCenterResInfo.setCreatTime(TimeUtils.currentDateTime());
            data.add(myArCenterResInfo);

            MyArCenterResList resList = new MyArCenterResList();
            resList.setData(data);

            // The outer catch prints read or write errors and otherwise swallows them; callers get
            // no result.
            byte[] result = JSONObject.toJSONString(resList).getBytes();
            FileUtil.writeBytes(result, configPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询一个内容的资源是否在下载队列
     *
     * @param channelId
     * @return
     */
    public synchronized boolean isDownloading(int channelId) {
        // Reads the queue under the lock, so it sees a task from the moment startChannelDownload
        // adds it until the download thread removes it.
        for (int i = 0; i < downloadTasks.size(); i ++) {
            if (channelId == downloadTasks.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取下载任务列表
     *
     * @return
     */
    public synchronized List<ArDownTaskInfo> getDownloadTasks() {
        // The copy is shallow: its ArDownTaskInfo objects are the same ones the thread updates, so
        // their progress text can still change.
        return new ArrayList<>(downloadTasks); // 下载线程会改动队列, 交出一份副本
    }

    /**
     * 判断是否已经下载切换卡文件
     *
     * @param channelId
     * @return
     */
    public boolean hasTargetInfo(int channelId) {
        // Looks for the file that the download thread writes last. It is true only after a run for
        // this channel has finished in full, and it does not touch the lock.
        String filePath = arCachePath + "/" + channelId + "/targetInfo.json";
        return new File(filePath).exists();
    }

    /**
     * 获取AR中心的列表
     *
     * @return
     */
    public List<MyArCenterResInfo> getMyArCenterList() {
        // Returns the saved list in stored order, with the most recently saved channel last. It is
        // an empty list, never null, when the file is missing or cannot be parsed.
        List<MyArCenterResInfo> list = new ArrayList<>();
        try {
            byte[] byteArray = FileUtil.readBytes(arCachePath + "/arcenterlist.json");
            try {
                list.clear();
                // Parse errors are caught separately and printed; the method still returns the
                // empty list.
                MyArCenterResList myArCenterResList = JSON.parseObject(new String(byteArray), MyArCenterResList.class);
                if (myArCenterResList != null) {
                    if (myArCenterResList.getData().size() > 0) {
                        List<MyArCenterResInfo> tmpData = myArCenterResList.getData();
                        list.addAll(tmpData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }
}

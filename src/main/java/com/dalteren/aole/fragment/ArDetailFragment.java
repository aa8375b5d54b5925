/*
 * Shows the detail page of one AR channel. It reads the channel id and thumbnail from the fragment
 * arguments, asks the server for the channel description, and fills in the cover, popularity,
 * recognition-image count, size, description and a horizontal strip of recognition images. The
 * open/download button label comes from ArDownloadManager state. That state is read when the views
 * are built and again on every EventBus progress or finish event, and handleOpen acts on whatever
 * the label reads at the moment. initViews must run before loadDetail, because the response
 * handler writes into the views it looks up. A like is sent only for a logged-in user, and a
 * successful like raises the shown popularity by one locally.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.Activity.ImagePagerActivity;
import com.dalteren.aole.Module.common.dialog.DialogUtil;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.PicAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.ArChannelDetailInfo;
import com.dalteren.aole.pojo.ArChannelItem;
import com.dalteren.aole.pojo.ArDownTaskInfo;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.AlibcTradeHelper;
import com.dalteren.aole.util.ArDownloadManager;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ArDetailFragment extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView channelList;
    private PicAdapter adapter;
    private List<String> picUrls = new ArrayList<>();
    /**
     * Stays -1 until readArguments finds a channelId argument. It is then used in both request
     * paths and in every download-manager lookup.
     */
    private int channelId = -1;
    DisplayImageOptions displayOptions;
    private Bundle arguments;
    private ImageView coverImage;
    private TextView heatText;
    private TextView targetCountText;
    private TextView contentText;
    private TextView sizeText;
    private TextView openText;
    private TextView buyText;
    /**
     * Thumbnail path taken from the arguments; it is handed to the download manager when a
     * download starts.
     */
    private String thumbUrl;
    /**
     * Last parsed server response. It stays null until loadDetail succeeds, and the buy button
     * reads it.
     */
    private ArChannelDetailInfo detailInfo;



    /**
     * Fills the header views from a parsed response and rebuilds the image strip. It is called
     * only from loadDetail's success path, so anything thrown here ends in that catch block.
     */
    private void bindDetail(ArChannelDetailInfo detailInfo){
        //封面图
        ImageLoader.getInstance().displayImage(UrlConstants.pictureBaseUrl + detailInfo
                .getMsg().getChannel().getThumb2(), coverImage, displayOptions);
        //阅读热度
        heatText.setText(detailInfo.getMsg().getChannel().getPopularity() + "");
        //识别图数量
        targetCountText.setText(detailInfo.getMsg().getTargetpic().size() + "");
        //体积大小
        sizeText.setText(detailInfo.getMsg().getSize_ad() + "");
        //内容介绍
        contentText.setText("        "+detailInfo.getMsg().getChannel().getDescription());


        // Cleared first so that a refresh replaces the previous list rather than appending to it.
        picUrls.clear();
        if(detailInfo.getMsg().getTargetpic() !=null && detailInfo.getMsg().getTargetpic().size() >0){
            for(int i=0;i <detailInfo.getMsg().getTargetpic().size();i++){
                picUrls.add(detailInfo.getMsg().getTargetpic().get(i).getRecognitionPictureName2());
            }

        }
        // A new adapter is built on each bind and replaces the empty one set in initViews.
        adapter = new PicAdapter(getActivity(),picUrls);
        adapter.setListener(new PicAdapter.PicClickListener() {
            @Override
            public void onPicClick(View view, int postion) {
                if(picUrls.size() > 0){
                    ArrayList<String> pics = new ArrayList<String>();
                    for(int i = 0; i < picUrls.size(); i++){
                        pics.add("http://"+picUrls.get(i));
                    }
                    Intent imageIntent = new Intent(getActivity(), ImagePagerActivity.class);
                    imageIntent.putExtra("image_urls", pics);
                    imageIntent.putExtra("image_index", postion);
                    getActivity().startActivity(imageIntent);
                }
            }
        });
        channelList.setAdapter(adapter);
        // The open label appears once the content is stored locally. Otherwise the download label
        // is set only when no download is running, so a progress text already on the button is
        // kept.
        if(ArDownloadManager.getInstance().hasTargetInfo(channelId)){
            openText.setText("打开");
        }else{
            if(!ArDownloadManager.getInstance().isDownloading(channelId)){
                openText.setText("下载");
            }
        }
    }


    /**
     * With no arguments, channelId stays -1 and thumbUrl stays null. With arguments but no thumb
     * entry, thumbUrl becomes an empty string.
     */
    private void readArguments(){
        arguments = getArguments();
        if(arguments != null){
            channelId = arguments.getInt("channelId", -1);
            thumbUrl = arguments.getString("thumb", "");
        }
    }

    /**
     * The button's current text decides the action, so the label set by bindDetail, initViews or
     * the event handler controls what a tap does. A progress text matches neither branch, so the
     * tap does nothing.
     */
    private void handleOpen(){
        if("打开".equals(openText.getText().toString().trim())){
            ArDownloadManager.getInstance().openLocalSwitchCard(getActivity(), channelId);
        }

        // The isDownloading check stops a second tap from starting another fetch for the same
        // channel. Only the id is set on the item passed to fetchChannelResources.
        if("下载".equals(openText.getText().toString().trim()) && !ArDownloadManager.getInstance().isDownloading(channelId)){
            ArChannelItem item = new ArChannelItem();
            item.setId(channelId);
            ArDownloadManager.getInstance().saveMyArCenterItem(thumbUrl, channelId);
            ArDownloadManager.getInstance().fetchChannelResources(getActivity(), item);
        }
    }

    /**
     * Opens the login screen with inType set to submitByLogin; praise uses it when no user is
     * cached.
     */
    private void goToLogin() {
        Intent intent = new Intent(getActivity(), ToLoginActivity.class);
        Bundle b = new Bundle();
        b.putString("inType", "submitByLogin");
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Posts to the channel-description endpoint with the id in the path and no body. Both outcomes
     * stop the refresh spinner, and a failed parse or a null result leaves the views as they were.
     */
    public void loadDetail(){
        HttpRequest.post("/interfaces/ar/getArChannelDesc/channel/"+channelId, null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                refreshLayout.setRefreshing(false);
                Log.d("statusCode", statusCode + "");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                refreshLayout.setRefreshing(false);
                try {
                    //使用fastjson
                    String jsonOK = new String(responseBody);
                    // fastjson maps the whole response onto ArChannelDetailInfo; the result is
                    // also kept in the field for the buy button.
                    detailInfo = JSON.parseObject(jsonOK, ArChannelDetailInfo.class);
                    if(detailInfo != null){
                       bindDetail(detailInfo);
                    }
                } catch (Exception e) {
                    refreshLayout.setRefreshing(false);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers with EventBus first so that download events reach onEventMainThread; onDestroy
     * undoes this. The cast requires the host activity to be OneFragmentDefaultActivity.
     */
    public void initViews(View view) {
        EventBus.getDefault().register(this);
        ((OneFragmentDefaultActivity)getActivity()).setHeaderBackground(R.color.color_FD4C58);
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.color_FD4C58);

        channelList = (RecyclerView) view.findViewById(R.id.course_pic_rlv);
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        // Horizontal, so the recognition images scroll sideways.
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        channelList.setLayoutManager(ms);

        // Starts with the empty list so the RecyclerView has an adapter before any data arrives.
        adapter = new PicAdapter(getActivity(),picUrls);
        channelList.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeList);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted 10 ms later on a Handler bound to the thread running
                // onRefresh.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadDetail();

                    }

                }, 10);
            }
        });


        coverImage = (ImageView) view.findViewById(R.id.ad_iv);
        heatText = (TextView) view.findViewById(R.id.heatNum);
        targetCountText = (TextView) view.findViewById(R.id.course_title);
        contentText = (TextView) view.findViewById(R.id.course_res_content);
        sizeText = (TextView) view.findViewById(R.id.channelSize);
        openText = (TextView) view.findViewById(R.id.toOpen);
        buyText = (TextView) view.findViewById(R.id.tobuy);
        openText.setOnClickListener(this);
        buyText.setOnClickListener(this);

        // If a download for this channel is already running, the button shows that task's progress
        // text instead of a default label. When several tasks match, the last one with non-empty
        // text wins.
        if(ArDownloadManager.getInstance().isDownloading(channelId)){
            List<ArDownTaskInfo> ltask = ArDownloadManager.getInstance().getDownloadTasks();
            if(ltask != null){
                for(int i = 0; i< ltask.size(); i++){
                    if(channelId == ltask.get(i).getId() && !TextUtils.isEmpty(ltask.get(i).getProgressText())){
                        openText.setText(ltask.get(i).getProgressText());
                    }
                }
            }
        }
        view.findViewById(R.id.zan_icon).setOnClickListener(this);
    }

    /**
     * Without a cached user it only redirects to login. Otherwise it shows a progress dialog and
     * posts the like. On status "200" it adds one to the displayed popularity instead of
     * reloading: "41" becomes "42", and empty text becomes "1".
     */
    public void praise() {

        if (UserCache.getUserInfo(getActivity()) == null) {
            goToLogin();
        } else {
            DialogUtil.show(getActivity(), "");
            String channelid = channelId + "";
            HttpRequest.post("/interfaces/myoperate/addpopular/channelid/" + channelid, null, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DialogUtil.dismiss();
                    Log.d("statusCode", statusCode + "");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DialogUtil.dismiss();
                    try {
                        String jsonOK = new String(responseBody);
                        JSONObject jo = new JSONObject(jsonOK);
                        if ("200".equals(jo.getString("status"))) {
                            String oldNum = heatText.getText().toString().trim();
                            if (TextUtils.isEmpty(oldNum)) {
                                heatText.setText("1");
                            } else {
                                int sumCount = Integer.parseInt(oldNum) + 1;
                                heatText.setText("" + sumCount);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        // Routes taps on the like icon, the open/download button and the buy button. The buy case
        // reads detailInfo, so a tap before the first successful load throws, and the exception is
        // only printed.
        switch (view.getId()) {
            case R.id.zan_icon:
                praise();
                break;
            case R.id.toOpen:
                handleOpen();
                break;
            case R.id.tobuy:
                try {
                    AlibcTradeHelper.openPage(getActivity(), detailInfo.getMsg().getBuy_url());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_ar_detail, container, false);
        // Arguments are read before initViews because the download-progress check there needs
        // channelId.
        readArguments();
        try{
            initViews(v);
        }catch(Exception e){
            e.printStackTrace();
        }

        // Posting to the view's queue delays the spinner and the first load until the view has
        // been laid out. The spinner set here is the one that loadDetail's callbacks turn off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                loadDetail();
            }
        });
       return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles only the progress and finish actions. Each time, the label is recomputed from
     * download-manager state: open when the content exists, the task's progress text while
     * downloading, download otherwise. If the fragment has no activity, getActivity() returns null
     * and the resulting exception is caught.
     */
    @Subscribe
    public void onEventMainThread(final MessageEvent event) {

        if (event.getAction().equals(EventActions.arProgressRefresh) || event.getAction().equals(EventActions.arFinishRefresh)) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ArDownloadManager.getInstance().hasTargetInfo(channelId)){
                            openText.setText("打开");
                        }else {
                            if(ArDownloadManager.getInstance().isDownloading(channelId)){
                                List<ArDownTaskInfo> ltask = ArDownloadManager.getInstance().getDownloadTasks();
                                if(ltask != null){
                                    for(int i = 0; i< ltask.size(); i++){
                                        if(channelId == ltask.get(i).getId() && !TextUtils.isEmpty(ltask.get(i).getProgressText())){
                                            openText.setText(ltask.get(i).getProgressText());
                                        }
                                    }
                                }
                            }else{
                                openText.setText("下载");
                            }
                        }
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

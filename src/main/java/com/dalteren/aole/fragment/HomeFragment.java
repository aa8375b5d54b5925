/*
 * Builds the home screen: it inflates the layout, wires views and click targets, shows whatever
 * banner, category, top-article and hot-activity data the cache holds, then starts a refresh that
 * fires five independent HTTP requests. Each request's callback parses the body with fastjson or
 * org.json, writes the raw body back to AppDataCache when it passes that request's check, and
 * hands the parsed value to a matching show method that refills a field list and binds an adapter.
 * The seckill response is kept in seckillGoods and drives a one-second Timer; its tick count is
 * subtracted from each item's countdown and is also passed to the detail screen. All clicks go
 * through one onClick switch that either starts an activity with Bundle extras or posts a
 * MessageEvent on the default EventBus. initViews must run before loadCachedData, because every
 * show method and the refresh spinner use views that initViews assigns.
 */
package com.dalteren.aole.fragment;

import cz.msebera.android.httpclient.Header;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalteren.aole.Activity.CommunityArticleDetailActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.SearchActivity;
import com.dalteren.aole.Activity.ShowWebActivity;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ActivityListAdapter;
import com.dalteren.aole.adapter.TopArticleAdapter;
import com.dalteren.aole.adapter.ImageGalleryAdapter;
import com.dalteren.aole.adapter.ImagePagerAdapter;
import com.dalteren.aole.cache.AppDataCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.ActivityHot;
import com.dalteren.aole.pojo.CommunityInfo;
import com.dalteren.aole.pojo.CommunityList;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.pojo.ImageInfo;
import com.dalteren.aole.pojo.MainPageData;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.pojo.PicListJson;
import com.dalteren.aole.util.Analytics;
import com.dalteren.aole.util.GoodsNavigator;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.NetworkUtils;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.TimeUtils;
import com.dalteren.aole.util.ToastUtil;
import com.dalteren.aole.util.UrlConstants;
import com.dalteren.aole.util.ViewHitTracker;
import com.dalteren.aole.view.FixListView;
import com.dalteren.aole.view.VpSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页模块
 */
public class HomeFragment extends Fragment implements View.OnClickListener{

    /**
     * Auto-plays every 2000 ms with a 500 ms transition, as set in initViews; showBanners gives it
     * a new adapter on each call.
     */
    private RollPagerView bannerPager; //首页banner
    private ImageView motherSelectedImage; //精选
    private LinearLayout searchLayout; //搜索框
    private LinearLayout communityLayout;//社区
    private LinearLayout classifyLayout;//分类
    private LinearLayout hotEventsLayout;//热门活动
    private LinearLayout hotActivityMoreLayout;//更多活动
    private LinearLayout communityMoreLayout;//更多社区
    private RecyclerView horizontalRecycler; // 横向图片列表
    /**
     * Handed to ImageGalleryAdapter in initViews and refilled in place by showHorizontalPics,
     * which then only calls notifyDataSetChanged; the image click handler also reads titles and
     * ids from this list by position.
     */
    List<ImageInfo> imageInfos = new ArrayList<>();
    /**
     * banner图片链接list
     */
    List<ImageInfo> bannerList = new ArrayList<>();
    private ImageGalleryAdapter horizontalAdapter;
    private TopArticleAdapter communityAdapter;
    private FixListView communityListView; //置顶文章
    private FixListView exerciseListView; //热门活动
    private ScrollView scrollView; // 控制滚动顶部
    private ActivityListAdapter activityAdapter;
    /**
     * Refilled by showActivityHot; the exercise list's item click reads this list by the clicked
     * position, so its order must match what the adapter was given.
     */
    List<ActivityHot> hotActivities = new ArrayList<>();
    /**
     * Holds at most one entry, because showCommunityArticles copies only the first top article;
     * the article click handler indexes it by position.
     */
    List<CommunityInfo> communityInfos = new ArrayList<>();
    /**
     * The spinner is turned on by loadCachedData and by a user pull, but only the index and
     * seckill callbacks (and the offline branch of loadIndexData) turn it off.
     */
    private VpSwipeRefreshLayout swipeRefresh; //更新数据
    /////////////////限时秒杀///////////////////
    DisplayImageOptions imageOptions ;
    /**
     * Last seckill response whose status was not "404"; it stays null until then. updateCountdown
     * reads it on every tick, and the seckill cases in onClick read it to choose item 0 or item 1.
     */
    private GoodsList seckillGoods;
    private ImageView seckillPic1;
    private ImageView seckillPic2;
    private TextView seckillTime1Tv1;
    private TextView seckillTime1Tv2;
    private TextView seckillTime1Tv3;
    private TextView seckillTime1Tv4;
    private TextView seckillTime1Tv5;
    private TextView seckillTime1Tv6;
    private TextView seckillTime2Tv1;
    private TextView seckillTime2Tv2;
    private TextView seckillTime2Tv3;
    private TextView seckillTime2Tv4;
    private TextView seckillTime2Tv5;
    private TextView seckillTime2Tv6;
    /**
     * Replaced on each startCountdown; cancelled when both countdowns go below zero and again in
     * onDestroy.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * Posted 500 ms after initViews to set the ScrollView's vertical offset to 5 pixels.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            scrollView.scrollTo(0, 5);
        }
    };
    /**
     * Seconds since the last startCountdown. The Timer thread increments it, and the UI thread
     * reads it in updateCountdown and onClick.
     */
    private int countdownTicks = 0;

    /**
     * If initViews throws, the stack trace is printed and the inflated view is still returned.
     * loadCachedData and the app-open report then run either way, once for each view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pome_page, container,false);
        try {
            initViews(view);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cached content is shown first, so the screen is filled before refreshAll's network
        // responses replace it.
        loadCachedData();
        reportAppOpen();
        return view;
    }

    /**
     * @Description 显示置顶文章
     */
    private void showCommunityArticles(CommunityList communityList){
        // The loop runs exactly once and copies only index 0. With an empty msg list or a null
        // communityList, an exception leaves this method; both callers catch it, so the previous
        // adapter stays in place.
        communityInfos.clear();
        for (int i = 0;i<1;i++){
            communityInfos.add(communityList.getMsg().get(i));
        }
        // A new adapter is built on each call instead of notifying the old one, so the list view
        // always shows this call's communityInfos.
        communityAdapter = new TopArticleAdapter(getActivity(),communityInfos);
        communityListView.setAdapter(communityAdapter);
    }

    /**
     *显示限时秒杀数据
     */
    private void showSeckillGoods(GoodsList goods){
        // Null or empty goods returns before the timer starts, so a previous countdown, if any,
        // keeps running against the old seckillGoods.
        if(goods==null || goods.getMsg().size()==0){
            return;
        }
        try {
            // The countdown starts before either image loads. With a single item, get(1) throws
            // after the timer and the first image are already set; the catch below absorbs that.
            startCountdown();
            ImageLoader.getInstance().displayImage(goods.getMsg().get(0).getImages(), seckillPic1, imageOptions);
            ImageLoader.getInstance().displayImage(goods.getMsg().get(1).getImages(), seckillPic2, imageOptions);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     *显示banner
     */
    private void showBanners(MainPageData mainPageData1){
        // Copies every indexbanner entry in order and then binds a fresh ImagePagerAdapter. A null
        // argument throws a NullPointerException, which each caller catches.
        bannerList.clear();
        for (int i=0;i<mainPageData1.getIndexbanner().size();i++){
            bannerList.add(mainPageData1.getIndexbanner().get(i));
        }
        bannerPager.setAdapter(new ImagePagerAdapter(getActivity(),bannerList));
    }



    /**
     * 显示上边 horizontal_pics
     * @param aoleCategoryData
     */
    private void showHorizontalPics(PicListJson aoleCategoryData){
        // The list is cleared and refilled instead of replaced, because the adapter built in
        // initViews holds this same list object.
        try {
        imageInfos.clear();
        imageInfos.addAll(aoleCategoryData.getMsg());

        horizontalAdapter.notifyDataSetChanged();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * @Description 显示热门活动
     */
    private void showActivityHot(String responseBody){
        // The body must be JSON array text. Each element is turned back into a string with
        // toString and parsed by fastjson into ActivityHot, so "[{…},{…}]" yields two entries. If
        // any element fails to parse, the loop stops with hotActivities partly filled and the old
        // adapter still bound.
        try {
            JSONArray jsonArray = new JSONArray(responseBody);
            hotActivities.clear();
            for (int i = 0 ; i < jsonArray.length(); i++){
                ActivityHot activityInfo = JSON.parseObject(jsonArray.get(i).toString(), ActivityHot.class);
                hotActivities.add(activityInfo);
            }
            // The adapter is rebuilt on each successful parse, so the click handler and the list
            // view see the same hotActivities contents.
            activityAdapter = new ActivityListAdapter(getActivity(), hotActivities);
            exerciseListView.setAdapter(activityAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opened from a horizontal image tap. It sends fragmentName "AreaListFragment" plus title,
     * topPic and zqid as string extras to OneFragmentDefaultActivity.
     */
    private void openAreaList(String zqid,String title,String topPic){
        Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("fragmentName", "AreaListFragment");
        bundle.putString("topPic", topPic);
        bundle.putString("zqid", zqid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each cache section is guarded on its own, so one bad cache entry does not stop the others
     * from showing. The hot-activity cache is a raw string checked only for emptiness, and
     * showActivityHot catches its own parse errors.
     */
    private void loadCachedData(){
        //显示缓存数据
        MainPageData aoleShowInfo = AppDataCache.getMainPageData(getActivity());
        if (aoleShowInfo != null) {
            try {
                showBanners(aoleShowInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PicListJson piclist = AppDataCache.getAoleCategory(getActivity());
        if (piclist != null) {
            try {
                showHorizontalPics(piclist);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CommunityList communityList = AppDataCache.getCommunityList(getActivity());
        if (communityList != null) {
            try {
                showCommunityArticles(communityList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String hotActivityString= AppDataCache.getHotActivity(getActivity());//获取热门活动的缓存数据
        if (!TextUtils.isEmpty(hotActivityString)) {
            showActivityHot(hotActivityString);
        }
        // Posting delays both the spinner and refreshAll until the layout's message queue runs
        // them, after onCreateView has returned the view.
        swipeRefresh.post(new Runnable(){
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                refreshAll();
            }});
    }

    /**
     * Starts five asynchronous requests without waiting for any of them. Their callbacks finish in
     * any order, and each one updates only its own section.
     */
    private void refreshAll(){
        loadIndexData();
        loadCategories();
        loadSeckill();
        loadTopArticles();
        loadActivityHot();
    }

    /**
     * 获取限时秒杀商品
     */
    private void loadSeckill(){
        // The response must be a JSON object with a "status" key; a missing key makes getString
        // throw, and the catch absorbs it. Any status other than "404" replaces seckillGoods and
        // restarts the countdown through showSeckillGoods; "404" leaves the previous goods and
        // timer unchanged.
        HttpRequest.get("/interfaces/tbkgoodsapi/getSeckill/status/2", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                swipeRefresh.setRefreshing(false);
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                // The spinner is cleared here no matter whether the other requests have finished.
                swipeRefresh.setRefreshing(false);
                Log.d("statusCode",statusCode+"   444444444444444");
                try {
                    String str=new String(responseBody);
                    JSONObject jsonObject = new JSONObject(str);
                    String status = jsonObject.getString("status");
                    if(!"404".equals(status)){
                        seckillGoods = JSON.parseObject(str, GoodsList.class);
                        showSeckillGoods(seckillGoods);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancelling the old Timer first means only one schedule keeps incrementing countdownTicks,
     * and the count restarts at zero for the new goods. The first tick comes after 1000 ms and
     * then one every 1000 ms, on the Timer's own thread.
     */
    private void startCountdown(){
        if(countdownTimer!=null){
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTicks = 0;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                countdownTicks ++;
                // TextViews must be changed on the main thread, so each tick hands updateCountdown
                // to runOnUiThread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCountdown();
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }

    /**
     * Remaining seconds are each item's getDaoshu_time minus countdownTicks. For example, "3725"
     * after 5 ticks gives 3720. The substrings read characters 0–1, 3–4 and 6–7 and skip positions
     * 2 and 5, so they assume formatDuration returns at least eight characters in three
     * two-character groups.
     */
    private void updateCountdown(){
        try {
            int deaoshu_time1= Integer.parseInt(seckillGoods.getMsg().get(0).getDaoshu_time());
            // The second countdown is -1 when there is one item, so it is negative from the start,
            // its digits are never written, and stopping depends only on the first countdown.
            int deaoshu_time2= seckillGoods.getMsg().size() > 1 ? Integer.parseInt(seckillGoods.getMsg().get(1).getDaoshu_time()) : -1; // 只有一件时第二个倒计时不显示
            int deaoshu_time1_last = deaoshu_time1-countdownTicks;
            int deaoshu_time2_last = deaoshu_time2-countdownTicks;
            String lastTimeString1 = TimeUtils.formatDuration(deaoshu_time1_last);
            String lastTimeString2 = TimeUtils.formatDuration(deaoshu_time2_last);
            // Once a countdown goes below zero its six views are no longer updated and keep the
            // last non-negative digits.
            if(deaoshu_time1_last>=0){
                seckillTime1Tv1.setText(lastTimeString1.substring(0, 1));
                seckillTime1Tv2.setText(lastTimeString1.substring(1, 2));
                seckillTime1Tv3.setText(lastTimeString1.substring(3, 4));
                seckillTime1Tv4.setText(lastTimeString1.substring(4, 5));
                seckillTime1Tv5.setText(lastTimeString1.substring(6, 7));
                seckillTime1Tv6.setText(lastTimeString1.substring(7, 8));
            }
            if(deaoshu_time2_last>=0){
                seckillTime2Tv1.setText(lastTimeString2.substring(0, 1));
                seckillTime2Tv2.setText(lastTimeString2.substring(1, 2));
                seckillTime2Tv3.setText(lastTimeString2.substring(3, 4));
                seckillTime2Tv4.setText(lastTimeString2.substring(4, 5));
                seckillTime2Tv5.setText(lastTimeString2.substring(6, 7));
                seckillTime2Tv6.setText(lastTimeString2.substring(7, 8));
            }
            // The timer is cancelled only when both countdowns are negative. After that, only a
            // new startCountdown, from a later seckill response, makes it tick again.
            if(deaoshu_time1_last<0 && deaoshu_time2_last<0){
                if(countdownTimer!=null){
                    countdownTimer.cancel();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 用户打开APP次数统计
     */
    private void reportAppOpen(){
        // The response is ignored on success, and a failure is only logged. Nothing on screen
        // depends on this request.
        HttpRequest.get("/interfaces/shouye/openApp", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
                Log.d("statusCode", statusCode + "   44444444---");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
            }
        });
    }
    /**
     *
     * 首页获取数据
     */
    public void loadIndexData() {
        // Unlike the other loaders, this one checks connectivity first and builds its own
        // AsyncHttpClient with a full URL passed through UrlConstants.host. refreshAll still sends
        // the other four requests when this check fails.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            AsyncHttpClient client = new AsyncHttpClient();
            String url = UrlConstants.host("http://shop-api.example/index.php/interfaces/shouye/index");
            Log.e("get--", url);
            client.get(url,null,new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    swipeRefresh.setRefreshing(false);
                    // Only status 200 is parsed and cached. Any other success code just stops the
                    // spinner.
                    if(statusCode == 200){
                        try {
                            String newStr=new String(responseBody);
                            MainPageData aoleShowInfo = JSON.parseObject(newStr, MainPageData.class);
                            // The raw body is cached only when fastjson returned an object.
                            // showBanners is called even on null, and the catch absorbs the
                            // resulting exception.
                            if (aoleShowInfo != null) {
                                AppDataCache.saveMainPageData(getActivity(),new String(responseBody));
                            }
                            showBanners(aoleShowInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("RequestData","成功");
                    }
                }
                @Override
                public void onStart() {
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                      Throwable error) {
                    swipeRefresh.setRefreshing(false);
                    ToastUtil.show(getActivity(), "网络有点不给力");
                }
                @Override
                public void onRetry(int retryNo) {

                }
                @Override
                public void onFinish() {
                    super.onFinish();
                }


            });
        } else {
            // Offline, the spinner stops, and a dialog that cannot be cancelled offers a single
            // button that opens the system wireless settings; a short toast is shown along with
            // it.
            swipeRefresh.setRefreshing(false);
            // 提示判断是否有网络
            new android.support.v7.app.AlertDialog.Builder(getActivity())
                    .setTitle("没有可用的网络").setMessage("请对网络进行设置？")
                    .setCancelable(false)
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }).show();
            Toast.makeText(getActivity(), "当前没有网络连接", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void initViews(View view) {
        // The status bar colour is set first. The image options built on the next statement use a
        // red placeholder for loading, empty and failed images, cache in memory and on disk, and
        // decode as RGB_565; both seckill images use them.
        StatusBarUtil.setStatusBarColor(getActivity(), R.color.top_head);
        //图片加载选项
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.common_zt_red_color).showImageForEmptyUri(R.color.common_zt_red_color).showImageOnFail(R.color.common_zt_red_color).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        hotEventsLayout = (LinearLayout)view.findViewById(R.id.ll_HotEvents_home);
        motherSelectedImage = (ImageView) view.findViewById(R.id.iv_mother_selected);
        searchLayout = (LinearLayout)view.findViewById(R.id.ll_search);
        communityLayout = (LinearLayout)view.findViewById(R.id.ll_ommunity);
        classifyLayout = (LinearLayout)view.findViewById(R.id.ll_classify);
        horizontalRecycler = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);
        communityListView = (FixListView)view.findViewById(R.id.listviewComunidade);
        scrollView= (ScrollView)view.findViewById(R.id.sll_view);
        exerciseListView = (FixListView) view.findViewById(R.id.listviewExercise);

        // Each view registered with this fragment must have a matching case in onClick; an id
        // without a case is silently ignored.
        hotEventsLayout.setOnClickListener(this);
        motherSelectedImage.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        communityLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);

        bannerPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
        bannerPager.setPlayDelay(2000);
        bannerPager.setAnimationDurtion(500);
        //设置指示器（顺序依次）
        bannerPager.setHintView(new ColorPointHintView(getActivity(), Color.YELLOW, Color.WHITE));

        // 设置横向滚动列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Without the horizontal orientation the manager would stack the category images
        // vertically.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(linearLayoutManager);
        // The adapter receives imageInfos itself, which is why showHorizontalPics refills that
        // list instead of replacing it.
        horizontalAdapter = new ImageGalleryAdapter(getActivity(), imageInfos);
        horizontalRecycler.setAdapter(horizontalAdapter);

        horizontalAdapter.setOnImageClickListener(new ImageGalleryAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(View view, int position) {
                try {
                    // The position indexes imageInfos: the item's identification goes in as zqid
                    // and its thumb2 as topPic. An out-of-range position is caught and printed.
                    openAreaList(imageInfos.get(position).getIdentification(),imageInfos.get(position).getTitle(),imageInfos.get(position).getThumb2());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        view.findViewById(R.id.toabout_aole_ly).setOnClickListener(this);





        exerciseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The position maps straight into hotActivities. A web page opens with the item's
                // title and hot_url, and then a view hit is recorded with the item's id as a
                // string.
                ActivityHot activityInfo = hotActivities.get(position);
                Intent intent = new Intent(getActivity(), ShowWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", activityInfo.getTitle());
                bundle.putString("url", activityInfo.getHot_url());
                intent.putExtras(bundle);
                startActivity(intent);
                //统计访问量
                ViewHitTracker.recordViewHit(getActivity(),activityInfo.getId()+"");

            }
        });


        //置顶文章
        communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Passes the tapped article's id under "aid". Since communityInfos holds one
                // entry, position 0 is the only row.
                Intent intent = new Intent(getActivity(), CommunityArticleDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", communityInfos.get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        //更多活动
        hotActivityMoreLayout= (LinearLayout)view.findViewById(R.id.hotactivityMore_ly);
        hotActivityMoreLayout.setOnClickListener(this);
        //更多社区
        communityMoreLayout= (LinearLayout)view.findViewById(R.id.communityMore_ly);
        communityMoreLayout.setOnClickListener(this);

        view.findViewById(R.id.seckill_more).setOnClickListener(this);

        swipeRefresh = (VpSwipeRefreshLayout) view.findViewById(R.id.swipeList);
        // 设置刷新时动画的颜色，可以设置4个
        swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The widget has already shown its spinner; refreshAll runs 10 ms later through a Handler
        // on the main thread.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 稍作延迟后重新加载全部数据
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        refreshAll();
                    }
                }, 10);
            }
        });

        // Seckill slot 1 and slot 2 each have a whole-row target and two buttons; onClick requires
        // one item for slot 1 and two items for slot 2.
        view.findViewById(R.id.seckill_rl1).setOnClickListener(this);
        view.findViewById(R.id.seckill_rl2).setOnClickListener(this);
        view.findViewById(R.id.seckill_ly1_btn1).setOnClickListener(this);
        view.findViewById(R.id.seckill_ly1_btn2).setOnClickListener(this);
        view.findViewById(R.id.seckill_ly2_btn1).setOnClickListener(this);
        view.findViewById(R.id.seckill_ly2_btn2).setOnClickListener(this);
        seckillPic1 = (ImageView) view.findViewById(R.id.seckill_pic1);
        seckillPic2 = (ImageView) view.findViewById(R.id.seckill_pic2);
        seckillTime1Tv1 = (TextView) view.findViewById(R.id.seckill_time1_tv1);
        seckillTime1Tv2 = (TextView) view.findViewById(R.id.seckill_time1_tv2);
        seckillTime1Tv3 = (TextView) view.findViewById(R.id.seckill_time1_tv3);
        seckillTime1Tv4 = (TextView) view.findViewById(R.id.seckill_time1_tv4);
        seckillTime1Tv5 = (TextView) view.findViewById(R.id.seckill_time1_tv5);
        seckillTime1Tv6 = (TextView) view.findViewById(R.id.seckill_time1_tv6);
        seckillTime2Tv1 = (TextView) view.findViewById(R.id.seckill_time2_tv1);
        seckillTime2Tv2 = (TextView) view.findViewById(R.id.seckill_time2_tv2);
        seckillTime2Tv3 = (TextView) view.findViewById(R.id.seckill_time2_tv3);
        seckillTime2Tv4 = (TextView) view.findViewById(R.id.seckill_time2_tv4);
        seckillTime2Tv5 = (TextView) view.findViewById(R.id.seckill_time2_tv5);
        seckillTime2Tv6 = (TextView) view.findViewById(R.id.seckill_time2_tv6);

        // Runs scrollRunnable 500 ms after the views are wired.
        new Handler().postDelayed(scrollRunnable, 500);
    }

    /**
     * 获得热门活动 接口数据
     */
    public void loadActivityHot() {
        // A failure is only logged and does not stop the spinner.
        HttpRequest.get("/interfaces/shouye/getActivityHot", null, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("statusCode", statusCode + "   44444444---");
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                try {
                    String responseBodyString = new String(responseBody);
                    // The body is cached only if it parses as a JSON array, but it is passed to
                    // showActivityHot either way, and that method catches its own errors.
                    try {
                        new JSONArray(responseBodyString);
                        AppDataCache.saveHotActivity(getActivity(), responseBodyString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showActivityHot(responseBodyString);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取置顶文章
     */
    public void loadTopArticles() {
        // A failure is only logged and does not stop the spinner.
        HttpRequest.get("/interfaces/Article/getTop", null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                Log.d("statusCode", statusCode + "   44444444---");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {
                    String responseBodyString = new String(responseBody);
                    CommunityList communityList = JSON.parseObject(responseBodyString,CommunityList.class);
                    // The body is cached whenever fastjson returns an object, even with an empty
                    // msg list. showCommunityArticles is called even on null, and the catch below
                    // absorbs the exception.
                    if(communityList!=null){
                        AppDataCache.saveCommunityList(getActivity(),responseBodyString);
                    }
                    showCommunityArticles(communityList);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 首页顶部图片获取数据
     */
    public void loadCategories() {
        // A failure shows a toast but does not stop the spinner.
        HttpRequest.get("/interfaces/mall/getAoleCategory", null, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                ToastUtil.show(getActivity(), "网络有点不给力");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                Log.d("statusCode",statusCode+"   444444444444444");
                try {

                    String responseBodyString = new String(responseBody);
                    PicListJson aoleCategoryData = JSON.parseObject(responseBodyString, PicListJson.class);
                    // The body is cached only when msg has at least one entry, so an empty
                    // response leaves the earlier cache in place. The empty list is still shown,
                    // which clears the strip until the next load.
                    if(aoleCategoryData!=null){
                        if(aoleCategoryData.getMsg().size()>0){
                            AppDataCache.saveAoleCategory(getActivity(),responseBodyString);
                        }
                    }
                    showHorizontalPics(aoleCategoryData);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Cases that fall through share a target: seckill_more and ll_classify both open the
        // seckill list, and hotactivityMore_ly and ll_HotEvents_home both open the hot activity
        // list.
        switch (v.getId()){
            
            case R.id.seckill_more:
            case R.id.ll_classify:
                Intent intent = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "限时秒杀");
                bundle.putString("fragmentName", "SeckillListFragment");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            // Slot 1 actions need at least one seckill item; otherwise the click does nothing. The
            // detail call receives the current countdownTicks along with item 0.
            case R.id.seckill_rl1:
                if(seckillGoods==null || seckillGoods.getMsg().size()<1){
                    break;
                }
                GoodsNavigator.openGoodsDetailReduce(getActivity(),seckillGoods.getMsg().get(0),countdownTicks);
                break;
            case R.id.seckill_ly1_btn1:
                if(seckillGoods==null || seckillGoods.getMsg().size()<1){
                    break;
                }
                GoodsNavigator.openShareMoney(getActivity(),seckillGoods.getMsg().get(0));
                break;
            case R.id.seckill_ly1_btn2:
                if(seckillGoods==null || seckillGoods.getMsg().size()<1){
                    break;
                }
                GoodsNavigator.openCoupon(getActivity(),seckillGoods.getMsg().get(0));
                break;
            // Slot 2 actions need at least two items, and otherwise the click does nothing; they
            // pass item 1 and the same tick count.
            case R.id.seckill_rl2:
                if(seckillGoods==null || seckillGoods.getMsg().size()<2){
                    break;
                }
                GoodsNavigator.openGoodsDetailReduce(getActivity(),seckillGoods.getMsg().get(1),countdownTicks);
                break;
            case R.id.seckill_ly2_btn1:
                if(seckillGoods==null || seckillGoods.getMsg().size()<2){
                    break;
                }
                GoodsNavigator.openShareMoney(getActivity(),seckillGoods.getMsg().get(1));
                break;
            case R.id.seckill_ly2_btn2:
                if(seckillGoods==null || seckillGoods.getMsg().size()<2){
                    break;
                }
                GoodsNavigator.openCoupon(getActivity(),seckillGoods.getMsg().get(1));
                break;
            // Posts an EventActions.mainpageShow event whose msg is "1". The "More community" case
            // posts "3" and ll_fence posts "5"; subscribers on the default EventBus receive the
            // string.
            case R.id.toabout_aole_ly:
                MessageEvent event0 = new MessageEvent();
                event0.setAction(EventActions.mainpageShow);
                event0.setMsg("1");
                EventBus.getDefault().post(event0);
                break;

            case R.id.communityMore_ly: //更多社区
                MessageEvent event2 = new MessageEvent();
                event2.setAction(EventActions.mainpageShow);
                event2.setMsg("3");
                EventBus.getDefault().post(event2);
                break;

            case R.id.hotactivityMore_ly:
            case R.id.ll_HotEvents_home:
                Intent intent2 = new Intent(getActivity(), OneFragmentDefaultActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title","热门活动");
                bundle2.putString("fragmentName","HotActivityFragment");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
            case R.id.ll_search:
                Intent intentSearch = new Intent(getActivity(), SearchActivity. class);
                startActivity(intentSearch);
                break;
            // Opens the web view with a fixed title and a fixed guide URL instead of any loaded
            // data.
            case R.id.ll_ommunity:
                Intent intent3 = new Intent(getActivity(), ShowWebActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("title", "新手上路");
                bundle3.putString("url",  "http://guide.example/index.php/weixin/shop/show?key=Mgz&page=w31650:15124629791616");
               intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.iv_mother_selected:
                Intent intentMotherSelected = new Intent(getActivity(), OneFragmentDefaultActivity. class);
                Bundle bundleMotherSelected = new Bundle();
                bundleMotherSelected.putString("title", "妈妈精选");
                bundleMotherSelected.putString("fragmentName", "MotherSelectedFragment");
               intentMotherSelected.putExtras(bundleMotherSelected);
                startActivity(intentMotherSelected);
                break;
            case R.id.ll_fence:
                MessageEvent event1 = new MessageEvent();
                event1.setAction(EventActions.mainpageShow);
                event1.setMsg("5");
                EventBus.getDefault().post(event1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired: it starts on every resume and ends on every pause.
        Analytics.onPageStart("主页");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("主页");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks that would otherwise call getActivity and update
        // views after the fragment is destroyed.
        if(countdownTimer!=null){
            countdownTimer.cancel();
        }
    }
}

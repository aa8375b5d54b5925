/*
 * Shows one product passed in by the launching screen and, below it, a two-column grid of related
 * products fetched from the server. onCreate reads the extras, fills a header view from the
 * GoodsInfo, then starts the first load of the related list, and pull-to-refresh repeats that
 * load. For price-drop items a java.util.Timer adds one to an elapsed-seconds counter every second
 * and hands each tick to the UI thread, which redraws a progress bar and the remaining time;
 * onDestroy stops that timer. Taps go through onClick to go back, open feedback after a login
 * check, share, or open the coupon page.
 */
package com.dalteren.aole.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.R;
import com.dalteren.aole.adapter.ShoppingAdapter;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.pojo.UserInfo;
import com.dalteren.aole.util.GoodsNavigator;
import com.dalteren.aole.util.HttpRequest;
import com.dalteren.aole.util.StatusBarUtil;
import com.dalteren.aole.util.TimeUtils;
import com.dalteren.aole.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *
 * 宝贝详情界面
 */
public class GoodsDetailActivity extends Activity implements View.OnClickListener {

    /**
     * Wrapper that holds the swipe-refresh layout and the inner list; initViews installs the
     * header view and the related-goods adapter on it.
     */
    private ReUseListView goodsListView;

    private LinearLayout backLayout;            // 返回控件
    private LinearLayout feedbackLayout;        // 晒单有奖
    private     ImageView     goodsImageView;       // 产品图片
    private     TextView      originalPriceText;       // 价格
    private     TextView      titleText;                // 标题
    private     TextView      couponPriceText;                // 优惠券价格
    private     TextView      afterCouponPriceText;   // 卷后价
    private     TextView      commissionPriceText;    // 佣金
    private     TextView      salesCountText;         // 销量
    private     View          headView;               // 顶部

    private RelativeLayout progressLayout;       // 进度条布局
    private ProgressBar progressBar;            // 进度条
    private TextView progressText;              // 进度条文本


    private LinearLayout commissionCouponLayout;

    private TextView shareMoneyText;             // 分享赚钱
    private TextView sweepButton;
    private RelativeLayout detailLayout;           // 宝贝详情

    private Bundle intentExtras;

    String numIid = "";                    // 宝贝id
    private String itemUrl      =""; // 宝贝url
    private String goodsTitle   =""; // 宝贝描述

    /**
     * Read from the "isReduce" extra; initViews uses it to decide whether the countdown bar is
     * shown at all.
     */
    private boolean isReduce = false;                       // 是否降价商品
    /**
     * Created in startCountdown, which cancels any previous one before replacing it; also
     * cancelled in refreshCountdown once time runs out, and in onDestroy.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    DisplayImageOptions imageOptions;

    private ShoppingAdapter goodsAdapter;
    /**
     * Backing list shared by the adapter and the item click listener, so a clicked position
     * indexes the same data the grid shows; loadGoods replaces its contents in place.
     */
    private List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
    private GoodsInfo goodsInfo;

    /**
     * Reset to 1 at the start of loadGoods and incremented after each successful load, so it holds
     * 2 after a load.
     */
    private int pageIndex = 1;

    /**
     * Opens a new detail screen for the tapped related product, looking it up by position in
     * goodsList.
     */
    private ShoppingAdapter.ShoppingItemClickListener itemClickListener = new ShoppingAdapter.ShoppingItemClickListener() {
        public void onItemClick(int position) {
            GoodsNavigator.openGoodsDetail(GoodsDetailActivity.this, goodsList.get(position));

        }
    };
    /**
     * Elapsed seconds of the price-drop countdown; it starts from the "reduceTime" extra (-1 when
     * absent), and the timer thread adds one per second.
     */
    private int reduceTime = 0;

    /**
     * initViews reads goodsInfo directly, so it expects the "data" extra to have been stored here
     * first.
     */
    private void readIntentData() {
        intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            goodsInfo = (GoodsInfo) intentExtras.getSerializable("data");
            reduceTime = intentExtras.getInt("reduceTime", -1);
            isReduce = intentExtras.getBoolean("isReduce", false);
        }
    }

    private void initViews() {
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        // Sets placeholders for loading, an empty URL and failure; images are cached in memory and
        // on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.good_detail_pic_loading)
                .showImageForEmptyUri(R.drawable.good_detail_pic_loaderr)
                .showImageOnFail(R.drawable.good_detail_pic_loaderr).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        goodsListView = (ReUseListView) findViewById(R.id.listview_aole);

        // The header is inflated with no parent and handed to the list, so the product fields
        // below are looked up through headView rather than the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.item_goodsdetail_headview,null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        goodsListView.getListView().setLayoutManager(layoutManager);

        goodsAdapter = new ShoppingAdapter(this);
        goodsListView.setHeadViewAndAdapter(headView, goodsAdapter);
        goodsListView.getSwipeList().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load is posted 10 ms later on a Handler created on the main thread, rather
                // than run inside the refresh callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGoods();
                    }
                }, 10);
            }
        });
        // Load-more is off; each refresh reloads the whole related list.
        goodsListView.getListView().setLoadMoreEnabled(false);
        goodsAdapter.setOnItemClickListener(itemClickListener);

//------------------------------------------------------------------初始化控件

        backLayout =  (LinearLayout) findViewById(R.id.btn_back);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        shareMoneyText = (TextView) findViewById(R.id.tv_Share_the_money);
        sweepButton = (TextView) findViewById(R.id.btn_sweepg);
        detailLayout = (RelativeLayout) headView.findViewById(R.id.rl_baobao_particulars);
        goodsImageView = (ImageView) headView.findViewById(R.id.imageview_tupain);
        afterCouponPriceText = (TextView) headView.findViewById(R.id.text_one);
        originalPriceText = (TextView) headView.findViewById(R.id.text_two);
        titleText = (TextView) headView.findViewById(R.id.text_three);
        couponPriceText = (TextView) headView.findViewById(R.id.coupon_prise);
        commissionPriceText = (TextView) headView.findViewById(R.id.commission_price);
        commissionCouponLayout = (LinearLayout) headView.findViewById(R.id.commission_coupon_ly);
//-------------------------------------------------------------------加点击事件
        sweepButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareMoneyText.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

//---------------------------------------------------------------得到控件ID
        salesCountText = (TextView) headView.findViewById(R.id.momVolume);

            // Prefers the first image field and falls back to the second. A field is used only
            // when it is non-empty and starts with http; when neither qualifies, no image is
            // requested.
            if(!TextUtils.isEmpty(goodsInfo.getImages()) && goodsInfo.getImages().startsWith("http")){
                ImageLoader.getInstance().displayImage(goodsInfo.getImages(), goodsImageView, imageOptions);
            } else if(!TextUtils.isEmpty(goodsInfo.getImages1()) && goodsInfo.getImages1().startsWith("http")){
                ImageLoader.getInstance().displayImage(goodsInfo.getImages1(), goodsImageView, imageOptions);
            }
        // The title may carry HTML markup, so it is rendered through Html.fromHtml.
        titleText.setText(Html.fromHtml(goodsInfo.getTitle()));
        goodsTitle = goodsInfo.getTitle();    // 宝贝描述
        numIid = goodsInfo.getNum_iid();             // 宝贝id
        itemUrl = goodsInfo.getItem_url();// 宝贝url
        // Joining with an empty string turns each value into text, so an object getter that
        // returns null shows the word null.
        afterCouponPriceText.setText(goodsInfo.getCoupon_after_price()+"");
        originalPriceText.setText(goodsInfo.getGoods_price()+"");
        salesCountText.setText(""+goodsInfo.getSales_count());
        couponPriceText.setText(goodsInfo.getCoupon_price()+"");
        commissionPriceText.setText(""+goodsInfo.getCommission_price());
        // Strikes through the original price; setting the flags this way replaces any other paint
        // flags with just these two.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        progressLayout = (RelativeLayout) headView.findViewById(R.id.progress_ly);
        progressBar = (ProgressBar) headView.findViewById(R.id.progress);
        progressText = (TextView) headView.findViewById(R.id.progress_text);
        // The commission and coupon row is hidden with GONE, taking no space, when either value is
        // empty.
        if(TextUtils.isEmpty(goodsInfo.getCommission_price())|| TextUtils.isEmpty(goodsInfo.getCoupon_price())){
            commissionCouponLayout.setVisibility(View.GONE);
        }else {
            commissionCouponLayout.setVisibility(View.VISIBLE);
        }
        try {
            // Commission text shows only for a cached user whose partner value is 1. Everyone
            // else, including users who are not logged in, gets INVISIBLE, so the text keeps its
            // layout space.
            UserInfo mUserInfo = UserCache.getUserInfo(GoodsDetailActivity.this);
            if (mUserInfo != null) {
                    if (mUserInfo.getPartner() == 1) { // 是合伙人。显示佣金
                        commissionPriceText.setVisibility(View.VISIBLE);
                    } else {
                        commissionPriceText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    commissionPriceText.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        try {
            if(isReduce) {
                progressLayout.setVisibility(View.VISIBLE);
                // Example: a daoshu time of 3600 and reduceTime 600 give remainingTime 3000, so
                // the bar gets max 3600 and progress 600 and the text shows the formatted 3000. A
                // non-numeric daoshu time throws and is caught below.
                int totalTime = Integer.parseInt(goodsInfo.getDaoshu_time());
                int remainingTime = totalTime - reduceTime;
                if (remainingTime > 0) {
                    progressBar.setMax(totalTime);
                    progressBar.setProgress(reduceTime);
                    progressText.setText("" + TimeUtils.formatDuration(remainingTime));
                    startCountdown();
                } else {
                    // Time is already used up: the bar is shown full, the text is cleared and no
                    // timer is started.
                    progressBar.setMax(100);
                    progressBar.setProgress(100);
                    progressText.setText("");
                }
            }else {
                progressLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        }
    /**
     * Cancelling first means a second call does not leave two tasks advancing reduceTime.
     */
    private void startCountdown() {
        if (countdownTimer != null)
            countdownTimer.cancel();

        countdownTimer = new Timer();
        countdownTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread. Only the counter changes here; all view
                // updates are handed to the UI thread.
                reduceTime++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshCountdown();
                    }
                });
            }
        };

        // First tick after one second, then one every second.
        countdownTimer.schedule(countdownTask, 1000, 1000);
    }
    /**
     * 刷新进度倒记时
     */
    private void refreshCountdown() {
        try {
            // Re-parses the total on each tick. Example: total 5 and reduceTime 5 give
            // remainingTime 0, which still updates the bar and text; the next tick gives -1, which
            // fills the bar, clears the text and cancels the timer.
            int totalTime = Integer.parseInt(goodsInfo.getDaoshu_time());
            int remainingTime = totalTime - reduceTime;
            String timeText = TimeUtils.formatDuration(remainingTime);
            if (remainingTime >= 0) {
                progressBar.setProgress(reduceTime);
                progressText.setText(""+timeText);
            }
            if (remainingTime < 0) {
                progressBar.setMax(100);
                progressBar.setProgress(100);
                progressText.setText("");
                if (countdownTimer != null){
                    countdownTimer.cancel();
                }
            }
        }catch (Exception e){
                e.printStackTrace();
            }
    }
    /**
     * Opens the login screen with inType submitByLogin; this screen stays on the back stack.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this,ToLoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("inType", "submitByLogin");
        intent.putExtras(bundle);
        startActivity(intent);

    }
    /**
     *  加载与当前宝贝相关的商品列表
     *
     **/
    public void loadGoods(){
        // Paging is reset before each request because every load replaces the related list rather
        // than appending to it.
        pageIndex = 1;
        // The server id of the shown product goes into the URL path; the request carries no
        // parameters.
        HttpRequest.get("/interfaces/tbkgoodsapi/getLover/id/"+goodsInfo.getId(), null, new AsyncHttpResponseHandler(){

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Both callbacks stop the refresh spinner, whether onCreate or the user's pull
                // started it.
                goodsListView.getSwipeList().setRefreshing(false);
                goodsListView.showReload();
                ToastUtil.show(GoodsDetailActivity.this, "网络有点不给力");

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                goodsListView.getSwipeList().setRefreshing(false);
                Log.d("statusCode",statusCode+"");
                try {
                    String data = new String(responseBody);
                    JSONObject object = new JSONObject(data);
                    // A JSON status of "404" counts as no data and leaves the current list
                    // untouched. A body with no status key, or one that is not JSON, throws and is
                    // caught below.
                    if (!"404".equals(object.getString("status"))) {
                        // This local GoodsList hides the field of the same name, so the field is
                        // reached through GoodsDetailActivity.this.
                        GoodsList goodsList = JSON.parseObject(data, GoodsList.class);
                        if(goodsList != null) {
                                // Clearing and refilling in place keeps the one list object that
                                // the adapter and the click listener share.
                                GoodsDetailActivity.this.goodsList.clear();
                                GoodsDetailActivity.this.goodsList.addAll(goodsList.getMsg());
                                pageIndex++;
                                goodsAdapter.setData(GoodsDetailActivity.this.goodsList);
                                goodsListView.notifyDataChanged();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // The detail header and the sweep button both lead to the coupon page.
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            // Feedback needs a logged-in user; without one, the login screen opens and nothing
            // else happens.
            case R.id.ll_feedback:
                UserInfo userInfo = UserCache.getUserInfo(this);
                 if(userInfo == null){
                     gotoLogin();
                     break;
                 }
                 String feedbackUrl = goodsInfo.getGoods_url();
                if (TextUtils.isEmpty(feedbackUrl)) {
                    ToastUtil.show(this, "数据异常");
                    return;
                }
                // Takes everything after the last "id=", so "...?id=123" gives "123". If "id=" is
                // absent, lastIndexOf returns -1 and the substring starts at index 2.
                String fanxian = feedbackUrl.substring(feedbackUrl.lastIndexOf("id=") + 3, feedbackUrl.length());
                // Opens a generic host activity that shows the fragment named below and passes it
                // the extracted id.
                Intent intent = new Intent(this, OneFragmentDefaultActivity.class);
                Bundle feedbackBundle = new Bundle();
                feedbackBundle.putString("title", "");
                feedbackBundle.putString("fragmentName", "GoodsFeedBackFragment");
                feedbackBundle.putString("", fanxian);
                intent.putExtras(feedbackBundle);
                startActivity(intent);
                break;
            case R.id.tv_Share_the_money:                          // 分享赚钱
                GoodsNavigator.openShareMoney(this,goodsInfo);
                break;
            case R.id.rl_baobao_particulars:                    //宝贝详情后的领券会跳转界面
            case R.id.btn_sweepg:
                GoodsNavigator.openCoupon(this,goodsInfo);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail);
        readIntentData();
        initViews();
        // Posting to the swipe layout delays the first load until the layout is attached, so the
        // refresh spinner can show while the request runs.
        goodsListView.getSwipeList().post(new Runnable() {
            @Override
            public void run() {
                goodsListView.getSwipeList().setRefreshing(true);
                loadGoods();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so the task no longer posts updates to the views of a destroyed
        // screen.
        if(countdownTimer != null){
            countdownTimer.cancel();
        }

    }
}

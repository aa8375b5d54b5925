/*
 * Drives the home screen and the one-fragment list screens under Robolectric against AppTest's
 * local server. The tests check that feeds load, that clicks start the right activities with the
 * right extras, that countdowns tick, that cached data shows when requests fail, and that pulls
 * reload. Most tests build an activity, wait for an asynchronous condition with waitFor, then
 * click views and read the started intent through the activity's shadow. Some tests point
 * UrlConstants.server at the DOWN path to make requests fail. The helpers at the bottom wrap
 * clicking, reading text, finding list rows and calling server endpoints directly.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.ShowWebActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.adapter.SeckillAdapter;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.util.SharedPrefsUtil;
import com.dalteren.aole.util.TimeUtils;
import com.dalteren.aole.util.UrlConstants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class HomeTest extends AppTest {
    private static final String DOWN = "/index.php/down"; // answers 404

    /**
     * Runs after every test, failed ones included, so a test that moved UrlConstants.server to the
     * DOWN path cannot leave later tests without a working server.
     */
    @After
    public void serverUp() {
        UrlConstants.server = server.url();
    }

    @Test
    public void homeShowsItsFeedsCountsTheOpenAndOpensItsLinks() throws Exception {
        // Reads the server's open counter before the app starts. The home screen's own openApp
        // call should raise it by one, and the later fetch in this test by one more, hence opens +
        // 2.
        int opens = JSON.parseObject(fetch("shouye/openApp")).getIntValue("msg");
        MainActivity main = home();
        // getInt(null) below reads this field as a static one.
        Field counted = Class.forName("stubserver.ShopRoutes").getDeclaredField("appOpens"); // the app's own open, counted
        counted.setAccessible(true);
        // Without this wait, the app's asynchronous openApp request could still be in flight when
        // the second fetch runs, and the +2 check would depend on timing.
        waitFor(() -> counted.getInt(null) == opens + 1);
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.id_recyclerview_horizontal)).getAdapter().getItemCount());
        assertEquals(3, banner(main).getAdapter().getCount());
        assertEquals("新手必看：奥乐省钱购物攻略", text(((ListView) main.findViewById(R.id.listviewComunidade)).getChildAt(0), R.id.title));
        assertEquals(opens + 2, JSON.parseObject(fetch("shouye/openApp")).getIntValue("msg"));

        View page = main.getWindow().getDecorView();
        assertTrue(click(main, page, R.id.ll_search).getComponent().getClassName().endsWith(".SearchActivity"));
        int[] ids = {R.id.seckill_more, R.id.ll_classify, R.id.iv_mother_selected, R.id.hotactivityMore_ly, R.id.ll_HotEvents_home};
        // Each id is paired by index with the fragment name its click must put in the fragmentName
        // extra. For example, index 2, iv_mother_selected, expects MotherSelectedFragment.
        for (int i = 0; i < ids.length; i++) {
            assertEquals("SeckillList,SeckillList,MotherSelected,HotActivity,HotActivity".split(",")[i] + "Fragment", click(main, page, ids[i]).getStringExtra("fragmentName"));
        }
        // Uses gallery child 1; home() waits until more than one gallery child exists, so this
        // view is laid out.
        Intent area = click(main, ((RecyclerView) main.findViewById(R.id.id_recyclerview_horizontal)).getChildAt(1), R.id.id_index_gallery_item_image);
        assertEquals("AreaListFragment 母婴专区 2 category/muying_top.jpg", area.getStringExtra("fragmentName") + " " + area.getStringExtra("title")
                + " " + area.getStringExtra("zqid") + " " + area.getStringExtra("topPic"));
        assertEquals("新手上路", click(main, page, R.id.ll_ommunity).getStringExtra("title"));
        // This intent from a flash-sale row is kept so its GoodsInfo can be matched against the
        // trade URL that the buy button opens later.
        Intent detail = click(main, page, R.id.seckill_rl2);
        assertTrue(detail.getBooleanExtra("isReduce", false));
        assertTrue(click(main, page, R.id.seckill_ly2_btn1).getStringExtra("tkl").startsWith("￥"));
        // Cleared first, so the wait below succeeds only on a URL set by this click.
        AlibcTrade.lastUrl = null;
        page.findViewById(R.id.seckill_ly2_btn2).performClick();
        waitFor(() -> AlibcTrade.lastUrl != null);
        assertTrue(AlibcTrade.lastUrl.contains(((GoodsInfo) detail.getSerializableExtra("data")).getNum_iid()));

        ((ListView) main.findViewById(R.id.listviewComunidade)).performItemClick(null, 0, 0);
        assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("aid"));
        ((ListView) main.findViewById(R.id.listviewExercise)).performItemClick(null, 0, 0);
        assertEquals("http://shop.example/index.php/weixin/activity/show/id/12", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        ViewPager banner = banner(main);
        banner.setCurrentItem(2, false); // no looper run before the click: the banner's auto-play would move on
        Intent web = click(main, banner.getChildAt(banner.getChildCount() - 1), R.id.iv_item_lbotu);
        assertEquals("奥乐新人专享", web.getStringExtra("title"));
        page.findViewById(R.id.communityMore_ly).performClick();
        // Running the queued main-looper work lets the tab switch posted by the click take effect
        // before the selection check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_community).isSelected());
    }

    @Test
    public void aSingleFlashSaleGoodCountsDown() throws Exception {
        // server.data is changed in place, so every removal is put back in the finally block;
        // otherwise later tests would see goods without a sale end.
        JSONArray goods = server.data.getJSONArray("goods");
        Map<Integer, Object> ends = new HashMap<>(); // all but the first flash-sale good leave the sale
        // first starts at -1. The first good with seckill_end sees first++ return -1 and keeps its
        // end. Each later good sees 0 or more, and its key is removed and stored by index.
        for (int i = 0, first = -1; i < goods.size(); i++) {
            if (goods.getJSONObject(i).containsKey("seckill_end") && first++ >= 0) {
                ends.put(i, goods.getJSONObject(i).remove("seckill_end"));
            }
        }
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // countdown(main, 1) joins the six digit views of the first flash-sale slot. Any value
            // other than all zeros shows that the remaining good is counting down.
            waitFor(() -> !countdown(main, 1).equals("000000"));
        } finally {
            ends.forEach((i, end) -> goods.getJSONObject(i).put("seckill_end", end));
        }
    }

    @Test
    public void homeShowsTheCacheWhenTheServerFailsAndAPullReloads() throws Exception {
        // Seeds the cached activity list, with one entry, before the screen starts, so the failed
        // request has something to fall back to.
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "HotActivity", "[{\"id\":1,\"title\":\"缓存的活动\",\"create\":\"2018-01-01\"}]");
        UrlConstants.server = server.url() + DOWN;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView hot = main.findViewById(R.id.listviewExercise);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeList);
        // Waits for both the network-error toast and the end of the refresh spinner, so the cache
        // check runs only after the failed load is fully handled.
        waitFor(() -> "网络有点不给力".equals(ShadowToast.getTextOfLatestToast()) && !swipe.isRefreshing());
        assertEquals("缓存的活动", text(hot.getChildAt(0), R.id.title));
        UrlConstants.server = server.url();
        pull(swipe);
        // With the server back, the pull replaces the cached row with the server's three
        // activities, the first one titled with a leading 618.
        waitFor(() -> hot.getChildCount() == 3 && text(hot.getChildAt(0), R.id.title).startsWith("618"));
    }

    @Test
    public void webPageShowsTitleAndUrlEvenWithoutOne() {
        // The null entry covers an intent with no url extra: the title must still show, and the
        // WebView's last loaded URL must be null as well.
        for (String url : new String[] {"http://guide.example/", null}) {
            ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class, new Intent().putExtra("title", "新手上路").putExtra("url", url)).setup().get();
            assertEquals("新手上路", text(web.getWindow().getDecorView(), R.id.txt_head_title));
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void seckillListPagesAndActs() throws Exception {
        ActivityController<OneFragmentDefaultActivity> screen = Robolectric.buildActivity(OneFragmentDefaultActivity.class,
                new Intent().putExtra("title", "限时秒杀").putExtra("fragmentName", "SeckillListFragment")).setup();
        OneFragmentDefaultActivity page = screen.get();
        ReUseListView list = page.findViewById(R.id.listview_aole);
        waitFor(() -> row(list, 0) != null);
        assertTrue(text(row(list, 0), R.id.progress_text).startsWith("倒计时:"));
        list.getListView().loadMore();
        // Twelve items means the second page was appended to the first.
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 12);
        GoodsInfo first = (GoodsInfo) click(page, row(list, 0), R.id.iten_rl).getSerializableExtra("data");
        assertTrue(click(page, row(list, 0), R.id.tv_share_the_money).getStringExtra("tkl").startsWith("￥"));
        AlibcTrade.lastUrl = null;
        row(list, 0).findViewById(R.id.tv_orders).performClick();
        waitFor(() -> AlibcTrade.lastUrl != null);
        assertTrue(AlibcTrade.lastUrl.contains(first.getNum_iid()));
        screen.pause().stop().destroy(); // the list's timer stops here, not in a later test
    }

    @Test
    public void seckillCountdownEndsInsteadOfGoingNegative() {
        SeckillAdapter adapter = new SeckillAdapter(RuntimeEnvironment.getApplication());
        GoodsInfo over = new GoodsInfo(), running = new GoodsInfo();
        // over started a 3-second countdown 5 seconds ago, so it is past its end. running starts
        // now with 100 seconds, which is 00:01:40, or 00:01:3x if a second passes before binding.
        over.setDaoshu_time("3");
        over.setAddDataTime(TimeUtils.secondsOfDay() - 5);
        running.setDaoshu_time("100");
        running.setAddDataTime(TimeUtils.secondsOfDay());
        adapter.setItems(Arrays.asList(over, running));
        for (int i = 0; i < 2; i++) {
            // Binds directly with no activity; a bare FrameLayout serves as the parent for
            // inflation.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, i);
            assertTrue(text(holder.itemView, R.id.progress_text).matches(i == 0 ? "倒计时结束" : "倒计时:00:01:[34]\\d"));
        }
    }

    @Test
    public void motherSelectedRetriesAfterAFailureThenPages() throws Exception {
        // Starting with the server down makes the first load fail, so the reload view appears.
        UrlConstants.server = server.url() + DOWN;
        OneFragmentDefaultActivity page = open("妈妈精选", "MotherSelectedFragment");
        ReUseListView list = page.findViewById(R.id.listview_aole);
        waitFor(() -> page.findViewById(R.id.reuse_reload).getVisibility() == View.VISIBLE);
        UrlConstants.server = server.url();
        // The reload click happens only after the server is restored, so the retry succeeds and
        // paging can then be checked.
        page.findViewById(R.id.reuse_reload).performClick();
        waitFor(() -> row(list, 0) != null);
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 12);
        assertEquals(1, ((GoodsInfo) click(page, row(list, 0), R.id.iten_rl).getSerializableExtra("data")).getId());
    }

    @Test
    public void categoryGoodsShowTheirPictureAndGoods() throws Exception {
        OneFragmentDefaultActivity page = open("母婴专区", "AreaListFragment", "topPic", "category/muying_top.jpg", "zqid", "2");
        ReUseListView list = page.findViewById(R.id.listview_aole);
        waitFor(() -> row(list, 1) != null && ((ImageView) page.findViewById(R.id.iv_bg)).getDrawable() != null);
        // One row before the goods plus six goods; row 1 is therefore the first good, id 13.
        assertEquals(1 + 6, list.getListView().getAdapter().getItemCount());
        assertEquals(13, ((GoodsInfo) click(page, row(list, 1), R.id.iten_rl).getSerializableExtra("data")).getId());
    }

    @Test
    public void hotActivitiesPageAndCountEachView() throws Exception {
        OneFragmentDefaultActivity page = open("热门活动", "HotActivityFragment");
        ReUseListView list = page.findViewById(R.id.listview_aole);
        waitFor(() -> row(list, 2) != null && banner(page).getAdapter() != null);
        assertEquals(2, banner(page).getAdapter().getCount());
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 1 + 12);
        assertEquals("母婴节 纸尿裤第二件半价", click(page, row(list, 2), R.id.item_ly).getStringExtra("title"));
        // Opening the activity is expected to raise its view count on the server. The row still
        // shows 174, and the server list then reports 175. Only the pull refresh brings 175 onto
        // the row.
        assertEquals("174", text(row(list, 2), R.id.browse_tv));
        waitFor(() -> fetch("shouye/getActivityHotList").contains("\"flow\":175"));
        pull(list.getSwipeList());
        waitFor(() -> "175".equals(text(row(list, 2), R.id.browse_tv)));
    }

    /**
     * Waits for every home section: three hot activities, one community row, the banner adapter,
     * more than one gallery child, and a running countdown in the second flash-sale slot.
     */
    private static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((ListView) main.findViewById(R.id.listviewExercise)).getChildCount() == 3 && ((ListView) main.findViewById(R.id.listviewComunidade)).getChildCount() == 1
                && banner(main).getAdapter() != null && ((RecyclerView) main.findViewById(R.id.id_recyclerview_horizontal)).getChildCount() > 1 && !countdown(main, 2).equals("000000"));
        return main;
    }

    /**
     * extras are read as key/value pairs in order. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static OneFragmentDefaultActivity open(String title, String fragmentName, String... extras) {
        Intent intent = new Intent().putExtra("title", title).putExtra("fragmentName", fragmentName);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(OneFragmentDefaultActivity.class, intent).setup().get();
    }

    private static ViewPager banner(Activity page) {
        // The roll view holds its ViewPager as its first child.
        return (ViewPager) ((ViewGroup) page.findViewById(R.id.roll_view_pager)).getChildAt(0);
    }

    /**
     * Joins the six text views named seckill_time<goods>_tv1 to _tv6, looked up by resource name.
     * For example, goods 2 reads seckill_time2_tv1 through seckill_time2_tv6.
     */
    private static String countdown(Activity main, int goods) {
        String shown = "";
        for (int i = 1; i <= 6; i++) {
            shown += text(main.getWindow().getDecorView(), main.getResources().getIdentifier("seckill_time" + goods + "_tv" + i, "id", main.getPackageName()));
        }
        return shown;
    }

    private static View row(ReUseListView list, int position) {
        // Returns null while the row at that position is not laid out, which is what the waits
        // poll for.
        return list.getListView().getLayoutManager().findViewByPosition(position);
    }

    /**
     * Waits until the click has started an activity, then takes that intent off the queue so the
     * next click sees only its own.
     */
    private static Intent click(Activity activity, View in, int id) throws Exception {
        in.findViewById(id).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String fetch(String path) throws Exception {
        // Calls the server directly, not through the app. The \A delimiter makes next() return the
        // whole body; an empty body would throw NoSuchElementException.
        try (InputStream in = new URL(server.url() + "/index.php/interfaces/" + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}

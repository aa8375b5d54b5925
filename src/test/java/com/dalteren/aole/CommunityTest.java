package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalteren.aole.Activity.CommunityAddCardActivity;
import com.dalteren.aole.Activity.CommunityArticleDetailActivity;
import com.dalteren.aole.Activity.CommunityCirleDetailActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.CircleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;

public class CommunityTest extends AppTest {

    @Test
    public void communityPageShowsBannersCirclesAndArticleTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_community).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tags = main.findViewById(R.id.taglayout);
        ReUseListView list = main.findViewById(R.id.mListView);
        waitFor(() -> tags.getChildCount() == 9 && row(list, 1) != null);
        assertEquals("双十二省钱攻略：先领券再加购", text(row(list, 1), R.id.title));
        ((TabLayout) main.findViewById(R.id.tl_tab)).getTabAt(1).select();
        waitFor(() -> "小户型厨房收纳技巧".equals(text(row(list, 1), R.id.title)));
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 21);

        touch(main.findViewById(R.id.toCircleList));
        assertEquals(ToLoginActivity.class.getName(), next(main).getComponent().getClassName());
        logIn("3");
        touch(main.findViewById(R.id.toCircleList));
        assertEquals("CommunityCircleFragment", next(main).getStringExtra("fragmentName"));
        tags.getChildAt(1).findViewById(R.id.taglayou_text_ly).performClick();
        Intent circle = next(main);
        assertEquals(CommunityCirleDetailActivity.class.getName(), circle.getComponent().getClassName());
        assertEquals("时尚穿搭", JSON.parseObject(circle.getStringExtra("data")).getString("name"));
    }

    @Test
    public void joiningMovesACircleFromRecommendedToMine() throws Exception {
        logIn("3");
        Activity page = open("CommunityCircleFragment");
        ListView mine = page.findViewById(R.id.myList), others = page.findViewById(R.id.recommendList);
        waitFor(() -> mine.getCount() == 3 && others.getCount() == 5);
        Intent more = click(page, R.id.recommendMore_ly);
        others.getAdapter().getView(0, null, others).findViewById(R.id.apply).performClick();
        waitFor(() -> mine.getCount() == 4 && page.findViewById(R.id.recommendMore_ly).getVisibility() == View.GONE);
        assertEquals("时尚穿搭", text(mine.getAdapter().getView(1, null, mine), R.id.name));

        for (Object c : server.data.getJSONArray("circles")) {
            if (!"9".equals(((JSONObject) c).getString("id"))) {
                ((JSONObject) c).getJSONArray("uids").add("3");
            }
        }
        Activity all = Robolectric.buildActivity(OneFragmentDefaultActivity.class, more).setup().get();
        ReUseListView list = all.findViewById(R.id.listview_aole);
        waitFor(() -> row(list, 0) != null);
        assertEquals("加入", text(row(list, 0), R.id.apply));
        row(list, 0).findViewById(R.id.apply).performClick();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 0 && others.getCount() == 0 && mine.getCount() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.myListMore_ly).getVisibility());
    }

    @Test
    public void circleDetailJoinsLeavesAndOpensTheEditorToMembers() throws Exception {
        logIn("3");
        Activity detail = circle("5");
        TextView button = detail.findViewById(R.id.cirle_join_exit);
        waitFor(() -> "加入".equals(button.getText().toString()) && text(detail, R.id.userCard).equals("2"));
        assertEquals("656", text(detail, R.id.userLook));
        waitFor(() -> "双十二领券攻略已更新".equals(((TextView) ((TextSwitcher) detail.findViewById(R.id.notice_tv)).getCurrentView()).getText().toString()));
        touch(detail.findViewById(R.id.addCard_rl));
        assertEquals("请先加入该圈子", ShadowToast.getTextOfLatestToast());

        button.performClick();
        waitFor(() -> "退出".equals(button.getText().toString()));
        assertTrue(server.data.getJSONArray("circles").getJSONObject(4).getJSONArray("uids").contains("3"));
        touch(detail.findViewById(R.id.addCard_rl));
        Intent editor = next(detail);
        assertEquals(CommunityAddCardActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("5", ((CircleInfo) editor.getSerializableExtra("data")).getId());
        button.performClick();
        waitFor(() -> "加入".equals(button.getText().toString()));
        assertTrue(!server.data.getJSONArray("circles").getJSONObject(4).getJSONArray("uids").contains("3"));
    }

    @Test
    public void postingSendsTitleTextAndPictureAndRefreshesTheCircle() throws Exception {
        logIn("1");
        Activity detail = circle("5");
        waitFor(() -> text(detail, R.id.userCard).equals("2"));
        touch(detail.findViewById(R.id.addCard_rl));
        Activity add = Robolectric.buildActivity(CommunityAddCardActivity.class, next(detail)).setup().get();
        GridView grid = add.findViewById(R.id.gridView);
        shadowOf(grid).performItemClick(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), Base64.getDecoder().decode(PNG));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(2, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        assertTrue(next(add).getStringArrayListExtra("image_urls").get(0).endsWith(".png"));

        ((TextView) add.findViewById(R.id.card_title_et)).setText("晒单：领券后九块九");
        ((TextView) add.findViewById(R.id.card_context_ed)).setText("<p>很划算</p>");
        add.findViewById(R.id.send).performClick();
        waitFor(() -> add.isFinishing() && text(detail, R.id.userCard).equals("3"));
        JSONArray arts = server.data.getJSONArray("articles");
        JSONObject sent = arts.getJSONObject(arts.size() - 1);
        assertEquals("5 1 晒单：领券后九块九 <p>很划算</p> 1", sent.getString("cid") + " " + sent.getString("uid") + " " + sent.getString("title")
                + " " + sent.getString("content") + " " + sent.getJSONArray("pictures").size());
    }

    @Test
    public void articleDetailPagesCommentsRepliesLikesCollectsAndShares() throws Exception {
        logIn("2");
        Activity page = article("1");
        ReUseListView list = page.findViewById(R.id.mListView);
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 11);
        assertEquals("奥乐小助手", text(page, R.id.userName));
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 13);

        String reply = "好用/真的?#1+1 100%";
        page.findViewById(R.id.bottomMenu_comment_ly).performClick();
        ((TextView) page.findViewById(R.id.card_context_ed)).setText(reply);
        page.findViewById(R.id.send_comment).performClick();
        try { waitFor(() -> row(list, 1) != null && reply.equals(text(row(list, 1), R.id.comments_content))); } finally { System.out.println("DBG " + list.getListView().getAdapter().getItemCount() + " " + (row(list, 1) == null ? null : text(row(list, 1), R.id.comments_content)) + " " + list.getListView().getChildCount()); }
        assertEquals(View.GONE, page.findViewById(R.id.comment_input_ly).getVisibility());

        page.findViewById(R.id.bottomMenu_praise_ly).performClick();
        waitFor(() -> fetch("Article/getArtDesc/aid/1/uid/2").contains("\"dianzhan\":\"1\""));
        page.findViewById(R.id.bottomMenu_collect_ly).performClick();
        waitFor(() -> fetch("Article/getArtDesc/aid/1/uid/2").contains("\"collect\":\"1\""));
        page.findViewById(R.id.bottomMenu_share_ly).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_weixpyq).performClick();
        assertEquals("WechatMoments", Platform.lastPlatform);
        assertTrue(Platform.lastShare.url.endsWith("/article/mobileinfo/id/1/uid/2"));
        waitFor(() -> fetch("My/getMyCommunityInfo/uid/2").contains("\"zhuanfa\":1"));
    }

    @Test
    public void reportSendsTheArticleTheReasonsAndTheText() throws Exception {
        logIn("3");
        Activity detail = article("1");
        waitFor(() -> text(detail, R.id.title).length() > 0);
        Activity report = Robolectric.buildActivity(OneFragmentDefaultActivity.class, click(detail, R.id.report_ly)).setup().get();
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.ll_three).performClick();
        report.findViewById(R.id.ll_eight).performClick();
        ((TextView) report.findViewById(R.id.et_statistics)).setText("广告/骗人? #1+1");
        report.findViewById(R.id.btn_submit).performClick();
        waitFor(report::isFinishing);
        JSONObject sent = server.data.getJSONArray("articleReports").getJSONObject(0);
        assertEquals("1 [0,2,7] 广告/骗人? #1+1", sent.getString("aid") + " " + sent.getString("category") + " " + sent.getString("content"));
    }

    @Test
    public void myCommunityCountsMatchItsFiveLists() throws Exception {
        logIn("3");
        Activity my = open("CommunityMyFragment");
        waitFor(() -> text(my, R.id.item5_tv).startsWith("我的转发"));
        int[] items = {R.id.item1_ly, R.id.item2_ly, R.id.item3_ly, R.id.item4_ly, R.id.item5_ly};
        int[] counts = {R.id.item1_tv, R.id.item2_tv, R.id.item3_tv, R.id.item4_tv, R.id.item5_tv};
        for (int i = 0; i < 5; i++) {
            String label = text(my, counts[i]);
            int n = Integer.parseInt(label.replaceAll("\\D", ""));
            Activity list = Robolectric.buildActivity(OneFragmentDefaultActivity.class, click(my, items[i])).setup().get();
            RecyclerView rows = ((ReUseListView) list.findViewById(R.id.listview_aole)).getListView();
            waitFor(() -> !((ReUseListView) list.findViewById(R.id.listview_aole)).getSwipeList().isRefreshing());
            assertEquals(label, n, rows.getAdapter().getItemCount());
        }
    }

    @Test
    public void actsNeedALoginAndMembership() throws Exception {
        Activity detail = article("17");
        waitFor(() -> text(detail, R.id.title).length() > 0);
        detail.findViewById(R.id.bottomMenu_praise_ly).performClick();
        assertEquals(ToLoginActivity.class.getName(), next(detail).getComponent().getClassName());
        Activity circle = circle("5");
        waitFor(() -> text(circle, R.id.userCard).equals("2"));
        circle.findViewById(R.id.cirle_join_exit).performClick();
        assertEquals(ToLoginActivity.class.getName(), next(circle).getComponent().getClassName());

        logIn("3");
        Activity other = article("17");
        waitFor(() -> text(other, R.id.title).length() > 0);
        other.findViewById(R.id.bottomMenu_collect_ly).performClick();
        assertEquals("请先加入该帖子所属圈子", ShadowToast.getTextOfLatestToast());
    }

    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==";

    private static void logIn(String id) {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        for (Object u : server.data.getJSONArray("users")) {
            if (id.equals(((JSONObject) u).getString("id"))) {
                UserCache.saveUserInfo(a, JSON.toJSONString(u));
            }
        }
    }

    private static Activity open(String fragmentName) {
        Intent intent = new Intent().putExtra("title", "").putExtra("fragmentName", fragmentName);
        return Robolectric.buildActivity(OneFragmentDefaultActivity.class, intent).setup().get();
    }

    private static Activity circle(String id) throws Exception {
        JSONArray all = JSON.parseObject(fetch("Community/getCommunityList")).getJSONArray("msg");
        String data = JSON.toJSONString(all.getJSONObject(Integer.parseInt(id) - 1).toJavaObject(CircleInfo.class));
        Intent intent = new Intent().putExtra("title", "").putExtra("data", data);
        return Robolectric.buildActivity(CommunityCirleDetailActivity.class, intent).setup().get();
    }

    private static Activity article(String aid) {
        return Robolectric.buildActivity(CommunityArticleDetailActivity.class, new Intent().putExtra("aid", aid)).setup().get();
    }

    /** A finger's tap: the drag buttons take a touch down and up, not a plain click. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return next(a);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static View row(ReUseListView list, int position) {
        RecyclerView.ViewHolder holder = list.getListView().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String fetch(String path) throws Exception {
        try (InputStream in = new URL(server.url() + "/index.php/interfaces/" + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}

/*
 * Robolectric tests of the community screens against the stub server: the community tab of
 * MainActivity, the circle lists and joining, a circle's detail page, posting with a camera
 * picture, an article's detail page with comments, likes, collects and shares, reporting, and the
 * counts on "my community". Logging in writes a server user straight into UserCache, and the
 * helpers open screens by intent and read started activities from the activity's shadow. Tests
 * read and change server.data directly, both to arrange cases and to check what the app sent.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

import cn.sharesdk.framework.Platform;

public class CommunityTest extends AppTest {

    /** The phone's media store, which Android asks to scan the camera's file:// output of an app for SDK 25. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Ignores the method name and extras, and answers with the file Uri of the given path
         * under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Covers the community tab's banners, circle tags and article tabs, then the login gate on the
     * circle list and opening a circle from its tag.
     */
    @Test
    public void communityPageShowsBannersCirclesAndArticleTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_community).performClick();
        // Runs the fragment transaction that the tab click committed, so the community page's
        // views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tags = main.findViewById(R.id.taglayout);
        ReUseListView list = main.findViewById(R.id.mListView);
        ViewGroup banner = list.findViewById(R.id.roll_view_pager); // the home page has one too
        // Nine circle tags, article row 1 bound, and the community banner's pager filled.
        waitFor(() -> tags.getChildCount() == 9 && row(list, 1) != null && ((ViewPager) banner.getChildAt(0)).getAdapter() != null);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals("双十二省钱攻略：先领券再加购", text(row(list, 1), R.id.title));
        waitFor(() -> row(list, 0) != null);
        ((TabLayout) row(list, 0).findViewById(R.id.tl_tab)).getTabAt(1).select();
        waitFor(() -> "小户型厨房收纳技巧".equals(text(row(list, 1), R.id.title)));
        // Row 0 holds the article tabs, so 21 rows means the tab row plus two pages of articles.
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 21);

        // The circle list button takes a touch, not a click. While logged out it opens the login
        // screen, and after login it opens the circle list fragment.
        touch(main.findViewById(R.id.toCircleList));
        assertEquals(ToLoginActivity.class.getName(), opened(main));
        logIn("3");
        touch(main.findViewById(R.id.toCircleList));
        assertEquals("CommunityCircleFragment", next(main).getStringExtra("fragmentName"));
        tags.getChildAt(1).findViewById(R.id.taglayou_text_ly).performClick();
        assertEquals("时尚穿搭", JSON.parseObject(next(main).getStringExtra("data")).getString("name"));
    }

    /**
     * Checks that a second page asked for on the old article tab is not added to the list after
     * the tab has changed.
     */
    @Test
    public void aPageAskedForBeforeATabChangeIsNotAddedToTheNewTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_community).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReUseListView list = main.findViewById(R.id.mListView);
        // Eleven rows are the tab row plus the first page.
        waitFor(() -> row(list, 0) != null && list.getListView().getAdapter().getItemCount() == 11);
        synchronized (server) { // the server answers the first tab's page 2 first, then the other tab's page 1
            list.getListView().loadMore();
            ((TabLayout) row(list, 0).findViewById(R.id.tl_tab)).getTabAt(1).select();
            shadowOf(Looper.getMainLooper()).idle();
            // Gives both requests time to reach the server while it is still held back.
            Thread.sleep(300);
        }
        // The first row now belongs to the new tab and the refresh has ended. Any page from the
        // old tab that arrived late must not be in the list.
        waitFor(() -> row(list, 1) != null && "小户型厨房收纳技巧".equals(text(row(list, 1), R.id.title)) && !list.getSwipeList().isRefreshing());
        list.getListView().loadMore();
        List<JSONObject> newest = server.data.getJSONArray("articles").toJavaList(JSONObject.class);
        // The new tab's expected order is the server's articles by publish_time, newest first.
        newest.sort(Comparator.comparing((JSONObject a) -> a.getString("publish_time")).reversed());
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 21);
        for (int i = 1; i <= 20; i++) {
            // Copied into an effectively final variable so the lambda can capture it.
            int at = i;
            waitFor(() -> row(list, at) != null);
            assertEquals(newest.get(i - 1).getString("title"), text(row(list, i), R.id.title));
        }
    }

    /**
     * Joins a circle from the recommended list, then joins from the "more" page after the server
     * has been changed behind the app's back.
     */
    @Test
    public void joiningMovesACircleFromRecommendedToMine() throws Exception {
        logIn("5");
        Activity page = page(new Intent().putExtra("fragmentName", "CommunityCircleFragment"));
        ListView mine = page.findViewById(R.id.myList), others = page.findViewById(R.id.recommendList);
        waitFor(() -> others.getCount() == 5 && !((SwipeRefreshLayout) page.findViewById(R.id.swipeList)).isRefreshing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommendMore_ly).getVisibility());
        // The "more" intent is kept and opened later, after the server data has been changed.
        Intent more = click(page, R.id.recommendMore_ly);
        others.getAdapter().getView(0, null, others).findViewById(R.id.apply).performClick();
        // Joining moves the circle into "mine", and the next recommended circle, 时尚穿搭, takes the
        // first place.
        waitFor(() -> mine.getCount() == 1 && "时尚穿搭".equals(text(others.getAdapter().getView(0, null, others), R.id.name)));
        assertEquals("辣妈育儿圈", text(mine.getAdapter().getView(0, null, mine), R.id.name));

        // The server now counts user 5 in the first eight circles, which the open page has not
        // fetched.
        for (int i = 0; i < 8; i++) {
            ids("circles", i, "uids").add("5");
        }
        Activity all = page(more);
        ReUseListView list = all.findViewById(R.id.listview_aole);
        waitFor(() -> row(list, 0) != null);
        assertEquals("加入", text(row(list, 0), R.id.apply));
        row(list, 0).findViewById(R.id.apply).performClick();
        // One join on the "more" page must refresh both the "more" list and the circle page: the
        // "more" list and the recommended list are empty, and "mine" shows three.
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 0 && others.getCount() == 0 && mine.getCount() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.myListMore_ly).getVisibility());
    }

    /**
     * On a circle's detail page, a logged-out join goes to login. After login, posting needs
     * membership: join, post, then leave, with each change checked on the server's uids.
     */
    @Test
    public void circleDetailJoinsLeavesAndOpensTheEditorToMembers() throws Exception {
        Activity detail = circle("5");
        TextView button = detail.findViewById(R.id.cirle_join_exit);
        // Circle 5 starts with two as its userCard count and the join button reads "加入".
        waitFor(() -> "加入".equals(button.getText().toString()) && text(detail, R.id.userCard).equals("2"));
        button.performClick();
        assertEquals(ToLoginActivity.class.getName(), opened(detail));
        logIn("3");
        assertEquals(server.data.getJSONArray("circles").getJSONObject(4).getString("hit"), text(detail, R.id.userLook));
        waitFor(() -> "双十二领券攻略已更新".equals(((TextView) ((TextSwitcher) detail.findViewById(R.id.notice_tv)).getCurrentView()).getText().toString()));
        touch(detail.findViewById(R.id.addCard_rl));
        // The add-post button, tapped before joining, only shows a toast and opens no editor.
        assertEquals("请先加入该圈子", ShadowToast.getTextOfLatestToast());

        button.performClick();
        waitFor(() -> "退出".equals(button.getText().toString()));
        assertTrue(ids("circles", 4, "uids").contains("3"));
        touch(detail.findViewById(R.id.addCard_rl));
        // After joining, the editor opens with this circle's CircleInfo, id 5.
        assertEquals("5", ((CircleInfo) next(detail).getSerializableExtra("data")).getId());
        button.performClick();
        waitFor(() -> "加入".equals(button.getText().toString()));
        assertTrue(!ids("circles", 4, "uids").contains("3"));
    }

    /**
     * Posts from the editor with a title, a text and one camera picture, then checks the circle's
     * count and the article stored on the server.
     */
    @Test
    public void postingSendsTitleTextAndPictureAndRefreshesTheCircle() throws Exception {
        logIn("1");
        Activity detail = circle("6");
        waitFor(() -> text(detail, R.id.userCard).equals("1"));
        touch(detail.findViewById(R.id.addCard_rl));
        ActivityController<CommunityAddCardActivity> editor = Robolectric.buildActivity(CommunityAddCardActivity.class, next(detail)).setup();
        // An empty permissions result stands for a cancelled camera permission request.
        editor.get().onRequestPermissionsResult(1, new String[0], new int[0]); // the camera permission request was cancelled
        GridView first = editor.get().findViewById(R.id.gridView);
        shadowOf(first).performItemClick(0);
        // Registered at the media store's authority just before the camera option is chosen.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The camera intent carries, under EXTRA_OUTPUT, the file the app expects the picture in.
        // The test writes the picture there itself.
        Intent camera = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // These base64 bytes are written as the camera's picture file.
        Files.write(shot.toPath(), Base64.getDecoder().decode(PNG));
        // The result goes to the recreated editor. If the pending picture's path did not survive
        // the recreate, the grid would not gain a cell.
        editor.recreate(); // the system recreated the editor while the camera was in front
        CommunityAddCardActivity add = editor.get();
        GridView grid = add.findViewById(R.id.gridView);
        // The result intent is empty, so the picture can only come from the file named in
        // EXTRA_OUTPUT.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // One picture gives two grid cells.
        assertEquals(2, grid.getAdapter().getCount());
        grid.setVisibility(View.GONE); // ImageView.setImageURI(file) needs java.io opened to Robolectric
        shadowOf(grid).performItemClick(0);
        assertTrue(next(add).getStringArrayListExtra("image_urls").get(0).endsWith(".png"));

        type(add, R.id.card_title_et, "晒单：领券后九块九");
        type(add, R.id.card_context_ed, "<p>很划算</p>");
        add.findViewById(R.id.send).performClick();
        // The editor closes, and the open circle page's count goes from 1 to 2 without a manual
        // refresh.
        waitFor(() -> add.isFinishing() && text(detail, R.id.userCard).equals("2"));
        JSONArray arts = server.data.getJSONArray("articles");
        JSONObject sent = arts.getJSONObject(arts.size() - 1);
        // The server's newest article must carry circle 6, user 1, the title, the HTML text
        // unchanged, and one picture.
        assertEquals("6 1 晒单：领券后九块九 <p>很划算</p> 1", sent.getString("cid") + " " + sent.getString("uid") + " " + sent.getString("title")
                + " " + sent.getString("content") + " " + sent.getJSONArray("pictures").size());
    }

    /**
     * On an article's detail page: paging the comments, adding one, then liking, collecting and
     * sharing, with each action checked on the server.
     */
    @Test
    public void articleDetailPagesCommentsRepliesLikesCollectsAndShares() throws Exception {
        logIn("2");
        Activity page;
        ReUseListView list;
        synchronized (server) { // the article has not come yet: nothing to page
            page = article("1");
            list = page.findViewById(R.id.mListView);
            list.getListView().loadMore();
        }
        // The load-more sent before the article came is checked to have added nothing: eleven
        // rows, then thirteen after a real second page.
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 11);
        assertEquals("奥乐小助手", text(page, R.id.userName));
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 13);

        // Spaces, a slash, a question mark and a hash must reach the server and come back
        // unchanged.
        String reply = "好用 真的很划算/值? #推荐";
        page.findViewById(R.id.bottomMenu_comment_ly).performClick();
        type(page, R.id.card_context_ed, reply);
        page.findViewById(R.id.send_comment).performClick();
        waitFor(() -> row(list, 1) != null && reply.equals(text(row(list, 1), R.id.comments_content)));
        // Sending closes the comment input.
        assertEquals(View.GONE, page.findViewById(R.id.comment_input_ly).getVisibility());

        page.findViewById(R.id.bottomMenu_praise_ly).performClick();
        waitFor(() -> ids("articles", 0, "likes").contains("2"));
        page.findViewById(R.id.bottomMenu_collect_ly).performClick();
        waitFor(() -> ids("articles", 0, "collects").contains("2"));
        page.findViewById(R.id.bottomMenu_share_ly).performClick();
        // Opens the share popup and picks the moments target. The shared link must name the
        // article and the sharing user.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_weixpyq).performClick();
        assertEquals("WechatMoments", Platform.lastPlatform);
        assertTrue(Platform.lastShare.url.endsWith("/article/mobileinfo/id/1/uid/2"));
        waitFor(() -> ids("articles", 0, "reposts").contains("2"));
    }

    /**
     * A like is refused until the user joins the article's circle. The report page rejects an
     * empty report, then sends the article id, the chosen category and the text.
     */
    @Test
    public void reportSendsTheArticleAndTheText() throws Exception {
        logIn("3");
        Activity detail = article("17");
        waitFor(() -> text(detail, R.id.title).length() > 0);
        detail.findViewById(R.id.bottomMenu_praise_ly).performClick();
        assertEquals("请先加入该帖子所属圈子", ShadowToast.getTextOfLatestToast());
        Activity report = page(click(detail, R.id.report_ly));
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("举报内容不能为空", ShadowToast.getTextOfLatestToast());
        report.findViewById(R.id.ll_three).performClick();
        type(report, R.id.et_statistics, "广告 骗人/假货?");
        report.findViewById(R.id.btn_submit).performClick();
        waitFor(report::isFinishing);
        JSONObject sent = server.data.getJSONArray("articleReports").getJSONObject(0);
        // The expected category list is [0,2] after only ll_three was tapped, and the text with
        // its slash and question mark arrives unchanged.
        assertEquals("17 [0,2] 广告 骗人/假货?", sent.getString("aid") + " " + sent.getString("category") + " " + sent.getString("content"));
    }

    /**
     * Each of the five counts on "my community" must match the number of rows its list shows. A
     * pull on the liked list must then drop likes removed on the server.
     */
    @Test
    public void myCommunityCountsMatchItsFiveLists() throws Exception {
        logIn("3");
        Activity my = page(new Intent().putExtra("fragmentName", "CommunityMyFragment"));
        // Waits until the first count has left "(0)", so that the counts are loaded.
        waitFor(() -> !text(my, R.id.item1_tv).endsWith("(0)"));
        for (int i = 1; i <= 5; i++) {
            // Every non-digit is dropped, so a label ending in "(12)" gives 12.
            int n = Integer.parseInt(text(my, id(my, "item" + i + "_tv")).replaceAll("\\D", ""));
            Activity list = page(click(my, id(my, "item" + i + "_ly")));
            RecyclerView rows = ((ReUseListView) list.findViewById(R.id.listview_aole)).getListView();
            waitFor(() -> rows.getAdapter().getItemCount() == n);
        }
        ReUseListView praised = page(click(my, R.id.item4_ly)).findViewById(R.id.listview_aole);
        waitFor(() -> praised.getListView().getAdapter().getItemCount() == 2);
        ids("articles", 0, "likes").remove("3"); // both likes taken back on another phone
        ids("articles", 1, "likes").remove("3");
        pull(praised.getSwipeList());
        // Both likes are gone after the pull, and the refresh layout is still shown over the empty
        // list.
        waitFor(() -> praised.getListView().getAdapter().getItemCount() == 0 && praised.getSwipeList().isShown());
    }

    /**
     * Base64 bytes used as the camera's picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==";

    /**
     * A bare activity serves as the context for the cache. An id that no server user has leaves
     * the cache unchanged.
     */
    private static void logIn(String id) {
        Activity a = Robolectric.buildActivity(Activity.class).create().get();
        for (Object u : server.data.getJSONArray("users")) {
            if (id.equals(((JSONObject) u).getString("id"))) {
                UserCache.saveUserInfo(a, JSON.toJSONString(u));
            }
        }
    }

    private static Activity page(Intent intent) {
        return Robolectric.buildActivity(OneFragmentDefaultActivity.class, intent).setup().get();
    }

    /** A circle's page as the circle lists open it: its CircleInfo as JSON under "data". */
    private static Activity circle(String id) {
        // Circle n is element n-1 of the server's circles array.
        CircleInfo c = server.data.getJSONArray("circles").getJSONObject(Integer.parseInt(id) - 1).toJavaObject(CircleInfo.class);
        Intent intent = new Intent().putExtra("title", c.getName()).putExtra("data", JSON.toJSONString(c));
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

    /**
     * Takes a start recorded by the shadow without waiting; it is null if none was recorded, so it
     * is used only after taps that start an activity at once.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String opened(Activity a) {
        return next(a).getComponent().getClassName();
    }

    /**
     * Looks up a view id by name, as for item1_tv to item5_ly; an unknown name gives 0.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static JSONArray ids(String table, int index, String key) {
        return server.data.getJSONArray(table).getJSONObject(index).getJSONArray(key);
    }

    /**
     * Scrolls first so the holder can be bound. A row that is still unbound gives null, which a
     * waitFor condition treats as not yet.
     */
    private static View row(ReUseListView list, int position) {
        list.getListView().scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.getListView().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Sets the text directly, with no key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }
}

/*
 * Drives the Me page of MainActivity and the screens it opens, under Robolectric, against the
 * server that AppTest holds. Most tests begin with me(id), which caches a server user as logging
 * in would and waits until the logged-in Me page has a view. They then tap a view on that page:
 * click pops the activity start the tap records, and open builds that screen from the intent, so
 * each test walks from page to screen as a user would. The assertions read toasts, view texts, the
 * server's data after a request, and files on disk.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalteren.aole.Activity.AoleBiShopWebActivity;
import com.dalteren.aole.Activity.MyMessageListActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.SettingActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.CachePaths;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.UrlConstants;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

public class MeTest extends AppTest {

    /**
     * Fetches an interface path from the server and parses the body as one JSON object; the \A
     * delimiter matches only at the start of input, so next() returns the whole body as one token.
     */
    private static JSONObject get(String path) throws Exception {
        Scanner in = new Scanner(new URL(server.url() + "/index.php/interfaces/" + path).openStream(), "UTF-8");
        return JSON.parseObject(in.useDelimiter("\\A").next());
    }

    /** MainActivity with a user logged in as the login screen leaves it: cached, then the Me page shown ("7"). */
    private static MainActivity me(int id) throws Exception {
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist before the user is cached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user record is the msg field of the server's getUserInfo reply, handed to UserCache
        // as that string.
        UserCache.saveUserInfo(main, get("login/getUserInfo/id/" + id).getString("msg"));
        MessageEvent show = new MessageEvent();
        show.setAction(EventActions.mainpageShow);
        show.setMsg("7");
        // The page switch is requested through the default EventBus rather than by a tab click;
        // the wait below covers the page being shown after post returns.
        EventBus.getDefault().post(show);
        waitFor(() -> me(main) != null);
        return main;
    }

    /** A view of the Me page (the other pages have views of the same ids). */
    private static View me(MainActivity main, int id) {
        // Throws NullPointerException if the page has no view yet; every caller reaches it only
        // after me(id) has waited.
        return me(main).findViewById(id);
    }

    private static View me(MainActivity main) {
        // The logged-in Me page is the fragment tagged page_me_in; null here means it is not added
        // yet or has no view, which is what me(id) waits on.
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("page_me_in");
        return page == null ? null : page.getView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * peek leaves the start in place while waiting, and getNextStartedActivity then removes it, so
     * the next click's wait sees only a start made after that click.
     */
    private static Intent click(MainActivity a, int id) throws Exception {
        me(a, id).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Builds the screen named by a click's intent through create, start and resume.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mePageShowsTheUserAndRefreshesItWhenChosen() throws Exception {
        MainActivity main = me(1);
        assertEquals("小鱼妈妈", ((TextView) me(main, R.id.userName)).getText().toString());
        assertEquals("13800000001", ((TextView) me(main, R.id.userPhone)).getText().toString());
        // the server's stand-in picture is 1x1; the white placeholder before it is 2x2
        waitFor(() -> ((RoundedDrawable) ((ImageView) me(main, R.id.userIcon)).getDrawable()).getSourceBitmap().getWidth() == 1);
        // Changes the name in the server's first user record, the one the test expects me(1) to
        // have loaded, so only a fresh fetch can show it.
        server.data.getJSONArray("users").getJSONObject(0).put("username", "小鱼");
        // Leaving for the home tab and choosing Me again is what must make the page reload its
        // user.
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_me).performClick();
        waitFor(() -> "小鱼".equals(((TextView) me(main, R.id.userName)).getText().toString()));
    }

    @Test
    public void signInAddsCoinsOnceADay() throws Exception {
        MainActivity main = me(1);
        // The balance is read from the cache before signing in, so the checks below are relative:
        // a start of 50 must become 60.
        int coins = UserCache.getUserInfo(main).getDollar();
        me(main, R.id.signOn_iv).performClick();
        waitFor(() -> "签到成功，奥币+10".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> UserCache.getUserInfo(main).getDollar() == coins + 10);
        // A second tap on the same day must be refused and leave the cached balance unchanged.
        me(main, R.id.signOn_iv).performClick();
        waitFor(() -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coins + 10, UserCache.getUserInfo(main).getDollar());
        // Points the app at port 1 on the loopback address, where nothing answers, so the request
        // fails and the network error toast must appear; the server address is set back
        // afterwards.
        UrlConstants.server = "http://127.0.0.1:1";
        me(main, R.id.signOn_iv).performClick();
        waitFor(() -> "网络有点不给力".equals(ShadowToast.getTextOfLatestToast()));
        UrlConstants.server = server.url();
    }

    @Test
    public void clearCacheEmptiesTheCacheFoldersAndSettingsAndAboutOpen() throws Exception {
        MainActivity main = me(1);
        // A file placed in the image cache folder gives the cleanup something to delete.
        File cached = new File(CachePaths.imageDir, "ad.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        me(main, R.id.cleanData).performClick();
        // Tapping the clear entry opens a confirmation dialog; only its ok button starts the
        // cleanup.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> "清理缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        // Only the folder's contents go; the folder itself must remain.
        assertTrue(cached.getParentFile().isDirectory());

        SettingActivity setting = open(SettingActivity.class, click(main, R.id.iv_setting));
        assertEquals("设置", text(setting, R.id.txt_head_title));
        setting.findViewById(R.id.btn_back).performClick();
        // The back button finishes the settings screen.
        assertTrue(setting.isFinishing());
        Activity about = open(OneFragmentDefaultActivity.class, click(main, R.id.about_rl));
        // The about screen shows the version text 1.0.
        assertEquals("1.0", text(about, R.id.versionMsg));
    }

    @Test
    public void feedbackSendsTheChosenReasonsAndTheText() throws Exception {
        MainActivity main = me(1);
        Intent intent = click(main, R.id.feedback_rl);
        // The feedback entry opens the one-fragment host and names the fragment it is to show.
        assertEquals("AppFeedBackFragment", intent.getStringExtra("fragmentName"));
        Activity form = open(OneFragmentDefaultActivity.class, intent);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with nothing entered is rejected at once with a toast.
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // Three reason rows are tapped; the server later records the reasons as 2,4.
        form.findViewById(R.id.ll_one).performClick();
        form.findViewById(R.id.ll_three).performClick();
        form.findViewById(R.id.ll_five).performClick();
        EditText box = form.findViewById(R.id.et_statistics);
        // 99 copies of one character fill the box to one under its limit of 100.
        box.setText(new String(new char[99]).replace('\0', '好'));
        // Two more characters are inserted at the end; the box keeps only one, so it holds 100 and
        // the remaining count shows 0.
        for (int i = 99; i < 101; i++) {
            box.setSelection(i);
            box.getText().insert(i, "多");
        }
        assertEquals(100, box.length());
        assertEquals("0", text(form, R.id.tv_residue));
        // With 8 characters entered the count is 100 minus 8, which is 92.
        box.setText("希望多些母婴好物");
        assertEquals("92", text(form, R.id.tv_residue));
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        // The server keeps submissions in its feedbacks array, and the first entry is this one:
        // user 1, the reason codes, the text and type 0.
        JSONObject sent = server.data.getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("1", sent.getString("user_id"));
        assertEquals("2,4", sent.getString("reasons"));
        assertEquals("希望多些母婴好物", sent.getString("message"));
        assertEquals("0", sent.getString("type"));
    }

    @Test
    public void messagesListBothKindsPagedAndOpenOne() throws Exception {
        MainActivity main = me(1);
        MyMessageListActivity msgs = open(MyMessageListActivity.class, click(main, R.id.myMsg_rl));
        // The first tab's list fragment; its list holds 3 rows once loaded.
        ReUseListView rewards = msgs.getSupportFragmentManager().findFragmentByTag("myMsgListFragment").getView().findViewById(R.id.listview_aole);
        waitFor(() -> rewards.getListView().getAdapter().getItemCount() == 3);
        TabLayout tabs = msgs.findViewById(R.id.tl_tab);
        // Choosing the second tab adds the system messages fragment; the wait covers both the
        // fragment and its view arriving.
        tabs.getTabAt(1).select();
        waitFor(() -> msgs.getSupportFragmentManager().findFragmentByTag("systemMsgListFragment") != null
                && msgs.getSupportFragmentManager().findFragmentByTag("systemMsgListFragment").getView() != null);
        ReUseListView system = msgs.getSupportFragmentManager().findFragmentByTag("systemMsgListFragment").getView().findViewById(R.id.listview_aole);
        waitFor(() -> system.getListView().getAdapter().getItemCount() == 10);
        // The first page holds 10 rows; one more page brings 2, for 12 in all.
        system.getListView().loadMore();
        waitFor(() -> system.getListView().getAdapter().getItemCount() == 12);

        // Tapping the first row starts the detail screen, which is read without a wait.
        system.getListView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_ly).performClick();
        Intent intent = shadowOf(msgs).getNextStartedActivity();
        assertEquals("SystemMsgDetailFragment", intent.getStringExtra("fragmentName"));
        Activity detail = open(OneFragmentDefaultActivity.class, intent);
        // The expected detail comes straight from the server's first page of notices, whose first
        // entry is the newest; the screen shows only the first 10 characters of creates_time.
        JSONObject newest = get("Myone/getMyNotice/object/1/pageno/1").getJSONArray("msg").getJSONObject(0);
        assertEquals(newest.getString("title"), text(detail, R.id.title));
        assertEquals(newest.getString("creates_time").substring(0, 10), text(detail, R.id.time));
        assertEquals(newest.getString("content"), text(detail, R.id.content));
    }

    @Test
    public void coinAndPointsShopsOpenWithTheOctalIdsCode() throws Exception {
        // User 9 is logged in; 11 is 9 written in octal, and the server's GetDeceptionD reply for
        // 11 gives the code both shop links must carry.
        MainActivity main = me(9);
        String code = get("Encryption/GetDeceptionD/deception/11").getString("deception");
        Intent coins = click(main, R.id.userAobi);
        // The coin entry starts the shop web screen with the shop root URL plus the code.
        assertEquals(AoleBiShopWebActivity.class.getName(), coins.getComponent().getClassName());
        assertEquals("http://integral.example/#/?deception=" + code, coins.getStringExtra("url"));
        AoleBiShopWebActivity web = open(AoleBiShopWebActivity.class, click(main, R.id.aolibiShop));
        // The shop button opens the orders route with the same code, checked as the URL the
        // WebView last loaded.
        assertEquals("http://integral.example/#/orders?deception=" + code, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void partnerCentreAndMyCommunityOpen() throws Exception {
        MainActivity main = me(1);
        // Both links open the one-fragment host, and the fragment it adds under the tag fragment
        // must be attached.
        for (int link : new int[]{R.id.tv_partner, R.id.tv_community}) {
            Activity page = open(OneFragmentDefaultActivity.class, click(main, link));
            assertTrue(((OneFragmentDefaultActivity) page).getSupportFragmentManager().findFragmentByTag("fragment").isAdded());
        }
    }
}

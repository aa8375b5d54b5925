/*
 * Exercises the partner features: the partner centre, joining with an SMS code and payment,
 * sharing, team lists, rankings, commission pages and withdrawal. logIn only caches a server user
 * record inside a started MainActivity, and screens opened afterwards read that user. Lists are
 * counted through pageToEnd, which keeps asking an LRecyclerView for pages until its private
 * noMore flag is set, and the counts are compared with the rows the server holds. Payment and
 * sharing go through the test switches on PayTask and Platform, and the SMS code is read from
 * server.sentCodes.
 */
package com.dalteren.aole;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dalteren.aole.Activity.*;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.cache.UserCache;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

public class PartnerTest extends AppTest {

    /**
     * Reads a whole server reply as one JSON object; \A matches only at the start of input, so
     * next() yields the full body.
     */
    private static JSONObject get(String path) throws Exception {
        Scanner in = new Scanner(new URL(server.url() + "/index.php/interfaces/" + path).openStream(), "UTF-8");
        return JSON.parseObject(in.useDelimiter("\\A").next());
    }

    /**
     * setup() runs create, start and resume, so views exist when this returns.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * No page is switched here; MainActivity is opened with no intent and returned so the join
     * test can check which tab it ends on.
     */
    private static MainActivity logIn(int id) throws Exception {
        MainActivity main = open(MainActivity.class, null);
        UserCache.saveUserInfo(main, get("login/getUserInfo/id/" + id).getString("msg"));
        return main;
    }

    private static FragmentActivity centre() {
        // Opens the partner centre as the one-fragment host named PartnerFragment, with an empty
        // title.
        return open(OneFragmentDefaultActivity.class, new Intent().putExtra("title", "").putExtra("fragmentName", "PartnerFragment"));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window, so ids inside fragments are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    private static Intent click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        // peek waits without removing the start; getNextStartedActivity then removes it, so later
        // clicks wait for their own.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static View row(ReUseListView l, int position) {
        // Null until the row at that adapter position is laid out, which is why callers wait or
        // scroll first.
        return l.getListView().getLayoutManager().findViewByPosition(position);
    }

    /** The first ranked: name and figure. */
    private static String top(ReUseListView l) throws Exception {
        // Row 0 is read only once it exists; the result joins name and figure with one space, as
        // in "name 94.03".
        waitFor(() -> row(l, 0) != null);
        return text(row(l, 0), R.id.name) + " " + text(row(l, 0), R.id.signMsg);
    }

    /** Asks the list for its pages until it says there are no more; returns the rows it then holds. */
    private static int pageToEnd(ReUseListView l) throws Exception {
        LRecyclerView v = l.getListView();
        // noMore is private in LRecyclerView, so it is read by reflection and used as the list's
        // end mark.
        Field noMore = LRecyclerView.class.getDeclaredField("noMore");
        noMore.setAccessible(true);
        // Waits for the first page, so n below counts loaded rows rather than an empty list.
        waitFor(() -> v.getAdapter().getItemCount() > 0);
        while (!noMore.getBoolean(v)) {
            int n = v.getAdapter().getItemCount();
            // Each round asks for one page and waits until rows were added or the end mark was
            // set; a list of 12 starts at 10 and a loadMore brings 2.
            v.loadMore();
            waitFor(() -> noMore.getBoolean(v) || v.getAdapter().getItemCount() > n);
        }
        return v.getAdapter().getItemCount();
    }

    private static int pageToEnd(Intent page) throws Exception {
        // Opens the one-fragment host from a click's intent and pages its list to the end.
        return pageToEnd((ReUseListView) open(OneFragmentDefaultActivity.class, page).findViewById(R.id.listview_aole));
    }

    /** Selects the second tab; returns the list of the fragment it shows. */
    private static ReUseListView secondTab(FragmentActivity a, String tag) throws Exception {
        ((TabLayout) a.findViewById(R.id.tl_tab)).getTabAt(1).select();
        // The fragment behind the tab appears under its tag after the selection, hence the wait
        // before its view is read.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview_aole);
    }

    /**
     * Fills in the amount and taps confirm; the caller checks the toast or the finishing.
     */
    private static void withdraw(CashMoneyActivity w, String amount) {
        ((EditText) w.findViewById(R.id.money_et)).setText(amount);
        w.findViewById(R.id.ok_ly).performClick();
    }

    @Test
    public void partnerCentre() throws Exception {
        // User 1 is a partner.
        logIn(1);
        FragmentActivity c = centre();
        waitFor(() -> "小鱼妈妈".equals(text(c, R.id.userName)));
        // For user 1 the total 180.53 is the agent figure 106.50 plus the consumption figure
        // 74.03; 18 is the team count.
        assertEquals("180.53 106.50 74.03 18", text(c, R.id.userMoney) + " " + text(c, R.id.agentNum) + " " + text(c, R.id.consumeNum) + " " + text(c, R.id.teamNum));
        assertEquals(View.VISIBLE, c.findViewById(R.id.hehuoren_icon).getVisibility());
        // Each commission row passes its own figure on as the doll extra of the screen it opens.
        assertEquals("106.50", click(c, R.id.agent_ly).getStringExtra("doll"));
        assertEquals("74.03", click(c, R.id.consume_ly).getStringExtra("doll"));
        // For a user who is already a partner the join row only shows a toast.
        c.findViewById(R.id.daili_ly).performClick();
        assertEquals("你已是合伙人", ShadowToast.getTextOfLatestToast());

        // User 4 is not a partner: hehuoren_icon is gone, the agent row is refused, and the join
        // row opens the join screen with the fee as joinCost.
        logIn(4);
        FragmentActivity d = centre();
        waitFor(() -> "穿搭达人Lily".equals(text(d, R.id.userName)));
        assertEquals(View.GONE, d.findViewById(R.id.hehuoren_icon).getVisibility());
        d.findViewById(R.id.agent_ly).performClick();
        assertEquals("请先成为合伙人", ShadowToast.getTextOfLatestToast());
        assertEquals("99.00", click(d, R.id.daili_ly).getStringExtra("joinCost"));
    }

    /**
     * Fills the join form: asks for a code and waits until the server has recorded one for that
     * phone and the latest dialog has closed, then enters the real code or a wrong one and both
     * account fields.
     */
    private static void order(JoinPartnerActivity j, String phone, boolean rightCode) throws Exception {
        ((EditText) j.findViewById(R.id.edtPhone)).setText(phone);
        j.findViewById(R.id.tv_yanzhengma).performClick();
        waitFor(() -> server.sentCodes.containsKey(phone) && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) j.findViewById(R.id.edt_yanzhengma)).setText(rightCode ? server.sentCodes.get(phone) : "x");
        ((EditText) j.findViewById(R.id.zhifubao_et)).setText("lily@example.com");
        ((EditText) j.findViewById(R.id.zhifubaoagin_et)).setText("李丽");
    }

    @Test
    public void joinSendsCodeOrdersAndPays() throws Exception {
        MainActivity main = logIn(4);
        // The fee arrives as the joinCost extra and is shown with a label.
        JoinPartnerActivity j = open(JoinPartnerActivity.class, new Intent().putExtra("joinCost", "99.00"));
        assertEquals("合伙人费用：99.00", text(j, R.id.joinCost));
        ((EditText) j.findViewById(R.id.edtPhone)).setText("13800000001");
        j.findViewById(R.id.tv_yanzhengma).performClick();
        waitFor(() -> "你已是合伙人".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code is rejected at submit.
        order(j, "13800000004", false);
        j.findViewById(R.id.ok_ly).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // With the right code the order goes ahead, but payment fails while the PayTask switch is
        // off, and no screen is started.
        order(j, "13800000004", true);
        j.findViewById(R.id.ok_ly).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(j).getNextStartedActivity());

        // Moving main to the Me tab first makes the later return to home observable.
        main.findViewById(R.id.tab_me).performClick();
        // The switch is reset in finally, so a failed assertion cannot leave later tests paying.
        PayTask.setPaidForTest(true);
        try {
            order(j, "13800000004", true);
            JoinPartnerSuccessActivity s = open(JoinPartnerSuccessActivity.class, click(j, R.id.ok_ly));
            // The success text carries the user's name and the partner number 5012.
            assertEquals("亲爱的穿搭达人Lily成为我们第5012位合伙人", text(s, R.id.joinSuccessText));
            // The success screen closes, the join screen with it, and main lands on the home tab.
            waitFor(() -> s.isFinishing() && j.isFinishing() && main.findViewById(R.id.tab_home).isSelected());
        } finally {
            PayTask.setPaidForTest(false);
        }
    }

    @Test
    public void shareToWechatFaceToFaceAndAsPoster() throws Exception {
        // Opened with no intent.
        PartnerShareActivity a = open(PartnerShareActivity.class, null);
        // The friend button shares the app link to WeChat; Platform keeps the last platform and
        // share for the checks.
        a.findViewById(R.id.friend).performClick();
        assertEquals(Wechat.NAME + " http://app.example/", Platform.lastPlatform + " " + Platform.lastShare.url);
        assertEquals(120, Platform.lastShare.imageData.getWidth()); // the app's logo goes with the link
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Face to face opens a dialog, checked by its title text.
        a.findViewById(R.id.faceToface).performClick();
        assertEquals("扫描分享", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_tv));

        SharePosterActivity p = open(SharePosterActivity.class, click(a, R.id.buildPoster));
        // Before any choice the first poster is shared.
        p.findViewById(R.id.rl_weixpyq).performClick();
        assertTrue(Platform.lastShare.imageUrl.endsWith("poster/partner1.jpg"));
        RecyclerView posters = p.findViewById(R.id.id_recyclerview_horizontal);
        waitFor(() -> posters.getAdapter().getItemCount() == 4 && posters.getLayoutManager().findViewByPosition(1) != null);
        // The child view with id 1 in the second poster row picks that poster, so the next share
        // uses partner2.
        posters.getLayoutManager().findViewByPosition(1).findViewById(1).performClick();
        p.findViewById(R.id.rl_weix).performClick();
        assertEquals(Wechat.NAME, Platform.lastPlatform);
        assertTrue(Platform.lastShare.imageUrl.endsWith("poster/partner2.jpg"));
    }

    @Test
    public void teamPagesAndOpensAMembersTeamB() throws Exception {
        logIn(1);
        // User 1's team list holds 12 members over all pages.
        MyTeamListActivity t = open(MyTeamListActivity.class, null);
        ReUseListView a = t.findViewById(R.id.listview_aole);
        assertEquals(12, pageToEnd(a));
        // Scrolling lays out the last row, position 11, so it can be read and tapped.
        a.getListView().scrollToPosition(11);
        waitFor(() -> row(a, 11) != null);
        assertEquals("推荐4人", text(row(a, 11), R.id.people_count));
        row(a, 11).findViewById(R.id.item_ly).performClick();
        Intent member = shadowOf(t).getNextStartedActivity();
        // The tapped member's id travels as a string extra; that member's recommended list pages
        // to 1 row.
        assertEquals("3", member.getStringExtra("id"));
        assertEquals(1, pageToEnd(open(TeamRecommendPeopleActivity.class, member).findViewById(R.id.listview_aole)));
        // The second tab's fragment holds 6 rows.
        assertEquals(6, pageToEnd(secondTab(t, "bMyTeamListFragment")));
    }

    @Test
    public void rankingsShowTheirOwnFigure() throws Exception {
        // Rankings need no login; each tab's first row shows its own figure.
        RankingListActivity r = open(RankingListActivity.class, null);
        assertEquals("奥乐小助手 174.50", top(r.findViewById(R.id.listview_aole)));
        assertEquals("小鱼妈妈 94.03", top(secondTab(r, "bRankingListFragment")));
    }

    @Test
    public void commissionPagesShowFiguresListsAndRule() throws Exception {
        logIn(1);
        // The commission figure is passed in as the doll extra.
        ConsCommissionActivity c = open(ConsCommissionActivity.class, new Intent().putExtra("doll", "74.03"));
        // Forecast figures are read straight from the server for user 1 and must match the
        // last-month and this-month fields.
        JSONObject forecast = get("my/getConsumptionForecast/uid/1");
        waitFor(() -> forecast.getString("last").equals(text(c, R.id.last_month_jiesuan)));
        assertEquals(forecast.getString("month") + " 74.03", text(c, R.id.to_month_jiesuan) + " " + text(c, R.id.freeMoney));
        c.findViewById(R.id.rule).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Withdrawing from this page marks inType 1 and passes the same figure.
        Intent cash = click(c, R.id.getMoney);
        assertEquals(1 + " 74.03", cash.getIntExtra("inType", 0) + " " + cash.getStringExtra("doll"));
        // The consumption detail list holds 11 rows in all.
        assertEquals(11, pageToEnd(click(c, R.id.consDetail)));
        ReUseListView orders = open(OneFragmentDefaultActivity.class, click(c, R.id.consDetail_ly)).findViewById(R.id.listview_aole);
        // The order list is only waited on for its first page of 10; it is not paged further.
        waitFor(() -> orders.getListView().getAdapter().getItemCount() == 10); // one page

        AgentCommissionActivity a = open(AgentCommissionActivity.class, new Intent().putExtra("doll", "106.50"));
        // The agent detail list holds 12 rows.
        assertEquals(12, pageToEnd(click(a, R.id.agentDetail)));
    }

    @Test
    public void withdrawLowersTheBalanceShownAndNeverOverdraws() throws Exception {
        // User 3 has 25.20 of agent commission.
        logIn(3);
        FragmentActivity c = centre();
        waitFor(() -> "25.20".equals(text(c, R.id.agentNum)));
        AgentCommissionActivity a = open(AgentCommissionActivity.class, click(c, R.id.agent_ly));
        Intent cash = click(a, R.id.getMoney);
        CashMoneyActivity w = open(CashMoneyActivity.class, cash);
        assertEquals("25.20 tangtang@example.com", text(w, R.id.freeMoney) + " " + text(w, R.id.alipay));
        // 30 is over 25.20 and is refused on the screen itself.
        withdraw(w, "30");
        assertEquals("提现金额不能大于可提现金额", ShadowToast.getTextOfLatestToast());
        // 25.20 minus 5.20 leaves 20.00, which must show on both the agent page and the centre
        // once the withdraw screen has finished.
        withdraw(w, "5.2");
        waitFor(() -> w.isFinishing() && "20.00".equals(text(a, R.id.freeMoney)) && "20.00".equals(text(c, R.id.agentNum)));
        assertEquals("提现成功，5.20元将转入支付宝 tangtang@example.com", ShadowToast.getTextOfLatestToast());
        assertEquals("42.44", text(c, R.id.userMoney));

        // A second withdraw screen from the same intent: 25 is under the 25.20 first shown but
        // over the 20.00 left, so the request is refused and the screen stays open.
        CashMoneyActivity stale = open(CashMoneyActivity.class, cash);
        withdraw(stale, "25");
        waitFor(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());
    }
}

/*
 * Robolectric tests of the shopping side of the app: category tabs and paged goods lists on the
 * main screen, goods detail, coupon links, sharing, search history, search results and goods
 * feedback. Expected values come from the same fixture the app talks to: goods() downloads a goods
 * page straight from the inherited server over HTTP, and some tests read or edit server.data, the
 * fixture's JSON, directly. The helpers build on each other: open() builds and sets up an
 * activity, detail() opens a GoodsDetailActivity and waits for its list, and next() waits for and
 * takes the intent that a click started. Tests that change shared statics or fixture data
 * (UrlConstants.server, the goodsTypes array, AlibcTrade.lastUrl, Constants.numeroKey) do so
 * inside the test body; the first two are put back before the test ends, so later tests still
 * reach the working server and its categories.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dalteren.aole.Activity.GoodsDetailActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.SearchActivity;
import com.dalteren.aole.Activity.SearchResultActivity;
import com.dalteren.aole.Activity.ShareMoneyActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.fragment.GoodsListFragment;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.GoodsList;
import com.dalteren.aole.util.Constants;
import com.dalteren.aole.util.UrlConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;

public class ShopTest extends AppTest {

    /**
     * Appends the path to the server's /index.php/interfaces/ base. The \\A delimiter matches only
     * at the start of input, so next() returns the whole response body as one token, which
     * fastjson parses as a GoodsList whose msg is the page's goods.
     */
    private static List<GoodsInfo> goods(String path) throws Exception {
        Scanner in = new Scanner(new URL(server.url() + "/index.php/interfaces/" + path).openStream(), "UTF-8");
        return JSON.parseObject(in.useDelimiter("\\A").next(), GoodsList.class).getMsg();
    }

    /**
     * Item count of the adapter behind the activity's listview_aole list; tests poll it to know
     * when a load has landed.
     */
    private static int rows(Activity a) {
        return ((ReUseListView) a.findViewById(R.id.listview_aole)).getListView().getAdapter().getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The good travels as the serializable "data" extra. Waiting for more than one row means the
     * list has filled beyond its first row, so callers can count rows and read views without
     * racing the load.
     */
    private static GoodsDetailActivity detail(GoodsInfo good) throws Exception {
        GoodsDetailActivity d = open(GoodsDetailActivity.class, new Intent().putExtra("data", good));
        waitFor(() -> rows(d) > 1);
        return d;
    }

    /**
     * Peeking lets waitFor poll without consuming anything; getNextStartedActivity then removes
     * the intent, so a later call sees only intents started after this one.
     */
    private static Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Saves the first fixture user whose partner field equals the argument into UserCache as its
     * JSON text. With no match nothing is saved and the caller stays logged out; tests pass 1 and
     * 0 here.
     */
    private static void logIn(Activity a, int partner) {
        for (Object u : server.data.getJSONArray("users")) {
            if (((com.alibaba.fastjson.JSONObject) u).getIntValue("partner") == partner) {
                UserCache.saveUserInfo(a, JSON.toJSONString(u));
                return;
            }
        }
    }

    @Test
    public void shoppingPageShowsCategoryTabsEachPagingItsGoodsAndReloadsAfterAFailure() throws Exception {
        String up = UrlConstants.server;
        // Pointing the app at port 1 on the loopback address makes the first category load fail,
        // so the reload layout appears; the real URL is restored before reload is clicked, so the
        // retry succeeds.
        UrlConstants.server = "http://127.0.0.1:1";
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.tab_shopping).performClick();
        waitFor(() -> main.findViewById(R.id.reload_ly) != null && main.findViewById(R.id.reload_ly).getVisibility() == View.VISIBLE);
        UrlConstants.server = up;
        main.findViewById(R.id.reload_ly).performClick();
        waitFor(() -> main.findViewById(R.id.list_ly).getVisibility() == View.VISIBLE);
        TabLayout tabs = main.findViewById(R.id.tl_tab);
        assertEquals(4, tabs.getTabCount());
        assertEquals("女装", tabs.getTabAt(0).getText());
        assertEquals(View.GONE, main.findViewById(R.id.reload_ly).getVisibility());

        // Picks the pager fragment whose catid argument is "1"; if none matches, first stays null
        // and the next line throws.
        GoodsListFragment first = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsListFragment && "1".equals(f.getArguments().getString("catid"))) first = (GoodsListFragment) f;
        }
        ReUseListView list = first.getView().findViewById(R.id.listview_aole);
        // The fixture's first page holds 10 goods; loadMore adds the second page, 2 goods here, so
        // the count goes from 10 to 12.
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 10);
        list.getListView().loadMore();
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 12);
        // Leaving for the home tab and coming back, idling the main looper after each click so the
        // switch is processed, checks that the list and its rows survive being hidden.
        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_shopping).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getListView().findViewHolderForAdapterPosition(1).itemView.isShown());
        list.getListView().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iten_rl).performClick();
        // The clicked row is at adapter position 1, so the started detail must carry index 1 of
        // the server's first page for cid 1.
        GoodsInfo opened = (GoodsInfo) next(main).getSerializableExtra("data");
        assertEquals(goods("tbkgoodsapi/getGoodsByCid/cid/1/pageno/1").get(1).getNum_iid(), opened.getNum_iid());
    }

    @Test
    public void shoppingPageWithoutCategoriesOffersAReload() throws Exception {
        // The copy is taken before clear() because clear empties the very array the fixture
        // serves; finally puts it back even if an assertion fails, so later tests see the
        // categories again.
        JSONArray types = server.data.getJSONArray("goodsTypes");
        List<Object> all = new ArrayList<>(types);
        types.clear();
        try {
            MainActivity main = open(MainActivity.class, null);
            main.findViewById(R.id.tab_shopping).performClick();
            waitFor(() -> main.findViewById(R.id.reload_ly) != null && main.findViewById(R.id.reload_ly).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, main.findViewById(R.id.loading_ly).getVisibility());
        } finally {
            types.addAll(all);
        }
    }

    @Test
    public void goodsDetailShowsTheGoodAndItsRelatedGoodsAndFeedbackNeedsLogin() throws Exception {
        GoodsInfo good = goods("tbkgoodsapi/getGoodsByCid/cid/1/pageno/1").get(0);
        GoodsDetailActivity d = detail(good);
        // For this fixture good the detail list holds 11 rows.
        assertEquals(11, rows(d));
        assertEquals(good.getCoupon_after_price(), text(d, R.id.text_one));
        assertEquals(good.getTitle(), text(d, R.id.text_three));
        // Logged out, the commission price is only hidden (INVISIBLE, still taking space); for a
        // partner-1 user it becomes VISIBLE.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.commission_price).getVisibility());
        d.findViewById(R.id.ll_feedback).performClick();
        Intent login = next(d);
        assertEquals(ToLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("submitByLogin", login.getStringExtra("inType"));

        // After partner 1 is saved into the cache, a fresh detail screen is opened to read the
        // logged-in state.
        logIn(d, 1);
        GoodsDetailActivity partner = detail(good);
        assertEquals(View.VISIBLE, partner.findViewById(R.id.commission_price).getVisibility());
        partner.findViewById(R.id.ll_feedback).performClick();
        Intent feedback = next(partner);
        assertEquals("GoodsFeedBackFragment", feedback.getStringExtra("fragmentName"));
        assertEquals(good.getNum_iid(), feedback.getStringExtra(""));
    }

    @Test
    public void couponOpensTheTaobaoPageOfTheCouponOrOfTheGood() throws Exception {
        List<GoodsInfo> women = goods("tbkgoodsapi/getGoodsByCid/cid/1/pageno/1");
        // A JSON round trip gives an independent copy, so changing its goods_url leaves
        // women.get(0) untouched. The copy is expected to open its goods_url, while the other two
        // open their coupon_url.
        GoodsInfo gone = JSON.parseObject(JSON.toJSONString(women.get(0)), GoodsInfo.class);
        gone.setGoods_url("https://item.taobao.com/item.htm?id=1");
        for (GoodsInfo good : new GoodsInfo[]{women.get(0), women.get(2), gone}) {
            // Cleared on each pass, so waitFor waits for this click's show() call rather than
            // seeing the previous good's URL.
            AlibcTrade.lastUrl = null;
            detail(good).findViewById(R.id.btn_sweepg).performClick();
            waitFor(() -> AlibcTrade.lastUrl != null);
            assertEquals(good == gone ? gone.getGoods_url() : good.getCoupon_url(), AlibcTrade.lastUrl);
        }
    }

    @Test
    public void shareMoneySharesTheChosenPictureWithTheTaobaoPassword() throws Exception {
        List<GoodsInfo> women = goods("tbkgoodsapi/getGoodsByCid/cid/1/pageno/1");
        GoodsDetailActivity d = detail(women.get(2));
        d.findViewById(R.id.tv_Share_the_money).performClick();
        Intent intent = next(d);
        String tkl = intent.getStringExtra("tkl");
        // The token must be one or more word characters between two ￥ signs; on failure the
        // message shows the actual value.
        assertTrue(tkl, tkl.matches("￥\\w+￥"));

        ShareMoneyActivity share = open(ShareMoneyActivity.class, intent);
        assertTrue(text(share, R.id.shareText).endsWith("复制这条信息" + tkl + "，打开【手机淘宝】即可查看"));
        RecyclerView pictures = share.findViewById(R.id.id_recyclerview_horizontal);
        // Inside the picture item at position 1 the clickable view has id 1; picking it makes
        // small_images[1] the shared image.
        pictures.findViewHolderForAdapterPosition(1).itemView.findViewById(1).performClick();
        share.findViewById(R.id.rl_weixpyq).performClick();
        // Platform's static lastPlatform and lastShare record the last share call, so the test can
        // check the platform name and the image URL.
        assertEquals("WechatMoments", Platform.lastPlatform);
        assertEquals(women.get(2).getSmall_images().get(1), Platform.lastShare.imageUrl);
        ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(share, R.id.shareText), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // A second good, index 0, must also yield a token of the same form.
        GoodsDetailActivity other = detail(women.get(0));
        other.findViewById(R.id.tv_Share_the_money).performClick();
        assertTrue(next(other).getStringExtra("tkl").matches("￥\\w+￥"));
    }

    /**
     * Focuses the box, types the keyword and fires the IME search action as the keyboard would,
     * then checks that the started results screen got the keyword as "keyWord".
     */
    private static void search(SearchActivity s, String kw) {
        EditText box = s.findViewById(R.id.etSearch);
        shadowOf(s).setCurrentFocus(box);
        box.setText(kw);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(kw, shadowOf(s).getNextStartedActivity().getStringExtra("keyWord"));
    }

    @Test
    public void searchShowsTheSellerBannerAndKeepsEarlierSearchesEachDeletable() throws Exception {
        SearchActivity s = open(SearchActivity.class, null);
        ViewPager banner = (ViewPager) ((ViewGroup) s.findViewById(R.id.roll_view_pager)).getChildAt(0);
        waitFor(() -> banner.getAdapter().getCount() == 2);
        // Three searches with one repeat: the history keeps each keyword once, so the next
        // screen's grid shows 2 entries, with T恤 at position 0 and 奶粉 after it, as the later
        // clicks show.
        search(s, "T恤");
        search(s, "奶粉");
        search(s, "T恤");

        Constants.numeroKey = "numero";
        SearchActivity again = open(SearchActivity.class, null);
        GridView grid = again.findViewById(R.id.geidviewsearc);
        assertEquals(2, grid.getAdapter().getCount());
        // delete_ly switches the grid into delete mode and shows each entry's img_delete. The
        // click at position 0 then removes T恤, taking the count from 2 to 1, and the next click at
        // position 0 searches the remaining 奶粉.
        again.findViewById(R.id.delete_ly).performClick();
        View chip = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, chip.findViewById(R.id.img_delete).getVisibility());
        grid.performItemClick(null, 0, 0);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals("奶粉", shadowOf(again).getNextStartedActivity().getStringExtra("keyWord"));
        // A fresh search screen still lists 1 entry, so the deletion was stored and not only
        // shown.
        assertEquals(1, open(SearchActivity.class, null).<GridView>findViewById(R.id.geidviewsearc).getAdapter().getCount());
    }

    @Test
    public void searchResultsPageTheMatchesOrFallBackToRecommendedGoods() throws Exception {
        // For "女" the first page has 10 goods and loadMore adds 1 more, 11 in all; the title shows
        // the keyword.
        SearchResultActivity r = open(SearchResultActivity.class, new Intent().putExtra("keyWord", "女"));
        waitFor(() -> rows(r) == 10);
        ((ReUseListView) r.findViewById(R.id.listview_aole)).getListView().loadMore();
        waitFor(() -> rows(r) == 11);
        assertEquals("女", text(r, R.id.txt_head_title));

        // A keyword with no matches falls back to 10 recommended goods under the "推荐商品" title,
        // with the no-result tip shown.
        SearchResultActivity none = open(SearchResultActivity.class, new Intent().putExtra("keyWord", "火箭"));
        waitFor(() -> rows(none) == 10);
        assertEquals("推荐商品", text(none, R.id.txt_head_title));
        assertEquals(View.VISIBLE, none.findViewById(R.id.searchNullTips_ly).getVisibility());
    }

    @Test
    public void goodsFeedbackSendsTheChosenReasonsAndText() throws Exception {
        GoodsDetailActivity d = detail(goods("tbkgoodsapi/getGoodsByCid/cid/1/pageno/1").get(0));
        // A partner-0 user is logged in, so the feedback click reaches the form rather than the
        // login screen.
        logIn(d, 0);
        d.findViewById(R.id.ll_feedback).performClick();
        OneFragmentDefaultActivity f = open(OneFragmentDefaultActivity.class, next(d));
        // Submitting with no reason and no text is refused with this toast.
        f.findViewById(R.id.btn_submit).performClick();
        assertEquals("意见不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        f.findViewById(R.id.ll_two).performClick();
        ((EditText) f.findViewById(R.id.et_statistics)).setText("和图片一样");
        f.findViewById(R.id.btn_submit).performClick();
        waitFor(f::isFinishing);
        com.alibaba.fastjson.JSONObject sent = server.data.getJSONArray("feedbacks").getJSONObject(0);
        // The four sent fields, joined with spaces, are checked in one comparison: reasons "0,1",
        // the typed text, the good's id as order_sn, and platform "2".
        assertEquals("0,1 和图片一样 560118274431 2", sent.getString("reasons") + " " + sent.getString("message")
                + " " + sent.getString("order_sn") + " " + sent.getString("platform"));

        d.findViewById(R.id.ll_feedback).performClick();
        // The form is opened again and its controller kept, so the screen can be paused, stopped
        // and destroyed right after submit.
        ActivityController<OneFragmentDefaultActivity> left = Robolectric.buildActivity(OneFragmentDefaultActivity.class, next(d)).setup();
        ((EditText) left.get().findViewById(R.id.et_statistics)).setText("发错了");
        left.get().findViewById(R.id.btn_submit).performClick();
        left.pause().stop().destroy(); // the user leaves before the answer
        // Passes once the most recently shown dialog is no longer showing after the screen was
        // torn down mid-request.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Smoke tests that screens build, show their content, survive recreation and keep their event
 * registration. Each screen is built with Robolectric's setup(), and the main looper is idled so
 * posted work runs; the checks are that a view is shown, not what it contains. loggedIn sets
 * UserCache.currentUser directly, without the server, for screens that need a user. pages lists
 * the non-null fragments of a manager, and the recreation and detach tests count with it.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.aole.Activity.CashMoneyActivity;
import com.dalteren.aole.Activity.CommunityAddCardActivity;
import com.dalteren.aole.Activity.CommunityArticleDetailActivity;
import com.dalteren.aole.Activity.CommunityCirleDetailActivity;
import com.dalteren.aole.Activity.JoinPartnerSuccessActivity;
import com.dalteren.aole.Activity.MyMessageListActivity;
import com.dalteren.aole.Activity.MyTeamListActivity;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.RankingListActivity;
import com.dalteren.aole.Activity.SharePosterActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.cache.UserCache;
import com.alibaba.fastjson.JSON;
import com.dalteren.aole.pojo.AgentCommissionMainInfo;
import com.dalteren.aole.pojo.CircleInfo;
import com.dalteren.aole.pojo.GoodsInfo;
import com.dalteren.aole.pojo.MakePosterInfo;
import com.dalteren.aole.pojo.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every activity of the manifest, every fragment FragmentFactory names and MainActivity's pages open; screens keep
 * their pages when recreated, and pages whose view is remade still take their events.
 */
public class ScreensTest extends AppTest {
    /**
     * Each name is passed as the fragmentName extra to OneFragmentDefaultActivity in
     * everyFactoryFragmentOpens; a name that yields no fragment tagged fragment fails there with a
     * NullPointerException.
     */
    private static final String[] FRAGMENTS = {"SeckillListFragment", "MotherSelectedFragment", "AreaListFragment",
            "HotActivityFragment", "CommunityCircleFragment", "CommunityCircleListFragment", "CommunityMyFragment",
            "MyArCenterFragment", "ArDetailFragment", "ArShareFragment", "PartnerFragment",
            "AgentComDetailListFragment", "ConsComDetailListFragment", "ConsComGoodsDetailListFragment",
            "SystemMsgDetailFragment", "GoodsFeedBackFragment", "AppFeedBackFragment", "CommunityReportFragment",
            "AppAboutFragment", "CommunityUserMyListFragment"};

    /**
     * Unlike the other builders here, this one idles the main looper 20 times after setup; each
     * idle runs what is queued, so later rounds also run work that earlier work posted.
     */
    private static Activity open(Class<? extends Activity> type, Intent intent) {
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private void loggedIn() {
        // A minimal user with id, phone and name, parsed by fastjson from single-quoted JSON.
        UserCache.currentUser = JSON.parseObject("{id:'1',phone:'13800000001',username:'aole'}", UserInfo.class);
    }

    @Test
    public void everyActivityOpens() throws Exception {
        loggedIn();
        // Activities declared in the manifest are listed through the package manager, so a new
        // entry is covered without changing this test.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.dalteren.aole", PackageManager.GET_ACTIVITIES).activities;
        Activity joined = null;
        for (ActivityInfo info : activities) {
            // Manifest names are full class names; asSubclass throws if one is not an Activity.
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // the extras their callers put
            Serializable data = type == CommunityCirleDetailActivity.class ? "{id:'1',name:'圈子'}"
                    : type == CashMoneyActivity.class ? new AgentCommissionMainInfo()
                    : type == CommunityAddCardActivity.class ? new CircleInfo()
                    : type == SharePosterActivity.class ? new ArrayList<MakePosterInfo>()
                    : server.data.getJSONArray("goods").getJSONObject(0).toJavaObject(GoodsInfo.class);
            // The data extra is a JSON string for the circle detail, an empty object or list for
            // three others, and the server's first goods record for the rest.
            intent.putExtra("data", data);
            // doll and fragmentName go on every intent, so commission screens get a zero figure
            // and the one-fragment host gets the about page.
            intent.putExtra("doll", "0.00");
            intent.putExtra("fragmentName", "AppAboutFragment");
            Activity a = open(type, intent);
            // The join success screen is kept so its finishing can be awaited after the loop.
            joined = type == JoinPartnerSuccessActivity.class ? a : joined;
            // Passes when the first child of the content frame is shown; the class name labels a
            // failure.
            assertTrue(info.name, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0).isShown());
        }
        waitFor(joined::isFinishing); // its timer posts to the bus after 2 s: here, not in a later test
    }

    @Test
    public void everyFactoryFragmentOpens() {
        loggedIn();
        for (String name : FRAGMENTS) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentDefaultActivity.class);
            intent.putExtra("fragmentName", name);
            // Each fragment gets its own host screen, idled once before the check.
            ActivityController<OneFragmentDefaultActivity> screen = Robolectric.buildActivity(OneFragmentDefaultActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The host adds the named fragment under the tag fragment, and its view must be shown.
            assertTrue(name, screen.get().getSupportFragmentManager().findFragmentByTag("fragment").getView().isShown());
            screen.pause().stop().destroy(); // the flash-sale list's timer stops here, not in a later test
        }
    }

    /** The fragments a manager holds (its list keeps empty places). */
    private static List<Fragment> pages(FragmentManager manager) {
        List<Fragment> pages = new ArrayList<>();
        // A null list is looped as the empty result list, and null entries are dropped.
        for (Fragment f : manager.getFragments() == null ? pages : manager.getFragments()) {
            if (f != null) {
                pages.add(f);
            }
        }
        return pages;
    }

    @Test
    public void recreatedScreensKeepOneOfEachPage() {
        loggedIn();
        // Screens that hold their pages in fragments.
        Class<?>[] types = {ToLoginActivity.class, CommunityArticleDetailActivity.class, CommunityCirleDetailActivity.class,
                MyMessageListActivity.class, MyTeamListActivity.class, RankingListActivity.class};
        for (Class<?> type : types) {
            // Every type gets both the aid and data extras, so one intent serves the article and
            // circle screens alike.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("aid", "1").putExtra("data", "{id:'1',name:'辣妈育儿圈'}");
            ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(type.asSubclass(FragmentActivity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            screen.recreate(); // a rotation
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> pages = pages(screen.get().getSupportFragmentManager());
            // After recreation there must be exactly one top fragment; a page added again beside
            // the restored one would make two.
            assertEquals(type.getSimpleName(), 1, pages.size());
            assertTrue(type.getSimpleName(), pages.get(0).getView().isShown());
            // Nested pages are held to at most one on the same ground.
            assertTrue(type.getSimpleName(), pages(pages.get(0).getChildFragmentManager()).size() <= 1);
        }
        // The circle screen is recreated straight after setup, without idling first, and must
        // still show the circle name from its data extra.
        ActivityController<CommunityCirleDetailActivity> circle = Robolectric.buildActivity(CommunityCirleDetailActivity.class,
                new Intent().putExtra("data", "{id:'1',name:'辣妈育儿圈'}")).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("辣妈育儿圈", ((TextView) circle.get().findViewById(R.id.userName)).getText().toString());
    }

    @Test
    public void pagesWhoseViewIsRemadeStillListenForEvents() {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentActivity[] screens = {main,
                Robolectric.buildActivity(CommunityArticleDetailActivity.class, new Intent().putExtra("aid", "1")).setup().get(),
                Robolectric.buildActivity(CommunityCirleDetailActivity.class, new Intent().putExtra("data", "{id:'1',name:'辣妈育儿圈'}")).setup().get(),
                factory("CommunityCircleFragment"), factory("ArShareFragment"), factory("PartnerFragment")};
        for (FragmentActivity screen : screens) {
            // On main this is the logged-in Me page, chosen by the tab click above; on the other
            // screens it is the first fragment.
            Fragment page = screen instanceof MainActivity ? main.getSupportFragmentManager().findFragmentByTag("page_me_in")
                    : pages(screen.getSupportFragmentManager()).get(0);
            screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
            screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            // Each page must still be registered on the default EventBus after its view was
            // remade.
            assertTrue(page.getClass().getSimpleName(), EventBus.getDefault().isRegistered(page));
        }
        // Once queued work runs, the circle screen, whose page was also remade, must still show
        // its name.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("辣妈育儿圈", ((TextView) screens[2].findViewById(R.id.userName)).getText().toString());
    }

    /**
     * Builds a one-fragment host for a named page without idling the looper.
     */
    private static FragmentActivity factory(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OneFragmentDefaultActivity.class).putExtra("fragmentName", name);
        return Robolectric.buildActivity(OneFragmentDefaultActivity.class, intent).setup().get();
    }

    @Test
    public void mainPagesOpenLoggedOutAndIn() {
        // Round 0 runs before loggedIn is called in this method, so the Me tab is expected to show
        // page_me_out; loggedIn at the end of round 0 makes round 1 expect page_me_in.
        for (int round = 0; round < 2; round++) {
            // A new MainActivity each round, so the user state is read afresh.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            int[] tabs = {R.id.tab_shopping, R.id.tab_community, R.id.tab_me, R.id.tab_home};
            String[] pages = {"page_1", "page_2", round == 0 ? "page_me_out" : "page_me_in", "page_0"};
            for (int i = 0; i < tabs.length; i++) {
                // Tabs are clicked in order, ending on home; each click's page is looked up by its
                // tag and must be shown.
                main.findViewById(tabs[i]).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(pages[i], main.getSupportFragmentManager().findFragmentByTag(pages[i]).getView().isShown());
            }
            loggedIn();
        }
    }
}

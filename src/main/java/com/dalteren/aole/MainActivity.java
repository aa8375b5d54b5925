/*
 * Hosts the four bottom-tab pages as fragments in R.id.main_content and switches between them by
 * hiding and showing, so a page keeps its state when the user comes back to it. Each page is found
 * again by its tag. The fourth page's tag depends on whether UserCache holds a user, so a change
 * in login state makes showPage drop the old fragment and create the user centre or the login tabs
 * instead. Tab clicks and mainpageShow events both end in showPage, and the EventBus registration
 * lasts from onCreate to onDestroy.
 */
package com.dalteren.aole;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.fragment.CommunityHomeFragment;
import com.dalteren.aole.fragment.HomeFragment;
import com.dalteren.aole.fragment.LoginTabsFragment;
import com.dalteren.aole.fragment.ShoppingFragment;
import com.dalteren.aole.fragment.UserCentreFragment;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页: 底部四个标签 首页 / 商城 / 社区 / 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The position in this array is the page index used by showPage, pageTag and createPage, so
     * index 3 must stay the "me" tab to match PAGE_ME.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_shopping, R.id.tab_community, R.id.tab_me};
    private static final int PAGE_ME = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setStatusBarColor(this, R.color.top_head);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Paired with the unregister in onDestroy; the bus keeps this activity as a subscriber
        // until then.
        EventBus.getDefault().register(this);
        // If the fragment manager restored pages after a recreate, showPage finds "page_0" by its
        // tag and shows it rather than adding a second copy.
        showPage(0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tab ids are distinct, so at most one index matches and only one page is shown per click.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showPage(i);
            }
        }
        // executePendingTransactions runs the transaction showPage just committed, so a user
        // centre page created by this very click is already attached when the refresh event goes
        // out.
        if (v.getId() == R.id.tab_me && UserCache.getUserInfo(this) != null) {
            getSupportFragmentManager().executePendingTransactions();
            MessageEvent event = new MessageEvent();
            event.setAction(EventActions.mainpageMycenterHomeclickRefresh);
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Any other action is ignored here.
        if (!EventActions.mainpageShow.equals(event.getAction())) {
            return;
        }
        String msg = event.getMsg();
        // Message "1" maps to home (0), "3" to community (2), and "4" or "7" to me (3). Any other
        // message, including null, changes nothing, and no message selects the shopping page.
        if ("1".equals(msg)) {
            showPage(0);
        } else if ("3".equals(msg)) {
            showPage(2);
        } else if ("4".equals(msg) || "7".equals(msg)) {
            showPage(PAGE_ME);
        }
    }

    /**
     * Pages 0 to 2 get "page_0" to "page_2". Page 3's tag records which kind of "me" fragment was
     * made: "page_me_in" when a user is cached, otherwise "page_me_out".
     */
    private String pageTag(int page) {
        if (page == PAGE_ME) {
            return UserCache.getUserInfo(this) != null ? "page_me_in" : "page_me_out";
        }
        return "page_" + page;
    }

    private Fragment createPage(int page) {
        switch (page) {
            case 0:
                return new HomeFragment();
            case 1:
                return new ShoppingFragment();
            case 2:
                return new CommunityHomeFragment();
            default:
                // Covers page 3 and any other value. It uses the same login test as pageTag, so
                // the fragment created always matches the tag it is added under.
                return UserCache.getUserInfo(this) != null ? new UserCentreFragment() : new LoginTabsFragment();
        }
    }

    /**
     * Removes the stale "me" page, hides every other page found under the current tags, then adds
     * or shows the requested one, all in one transaction.
     */
    public void showPage(int page) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = pageTag(page);
        Fragment shown = manager.findFragmentByTag(tag);
        // 登录状态变了, 另一个 "我的" 页不再用
        Fragment stale = manager.findFragmentByTag("page_me_in".equals(pageTag(PAGE_ME)) ? "page_me_out" : "page_me_in");
        // Example: while logged out, "page_me_out" was added. After login pageTag(3) gives
        // "page_me_in", so the lookup above finds "page_me_out" and it is removed in this same
        // transaction.
        if (stale != null) {
            transaction.remove(stale);
        }
        // The loop uses the current tags, so the stale "me" page is not looked up here again; it
        // was already queued for removal.
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(pageTag(i));
            if (fragment != null && fragment != shown) {
                transaction.hide(fragment);
            }
        }
        // A page's first visit creates it. Later visits reuse the kept instance, whose views and
        // state survive.
        if (shown == null) {
            transaction.add(R.id.main_content, createPage(page), tag);
        } else {
            transaction.show(shown);
        }
        // commitAllowingStateLoss does not throw when state has already been saved, for example
        // when an event arrives while the activity is stopped. If the activity is later restored,
        // that switch can be lost.
        transaction.commitAllowingStateLoss();
        // Only the button at the shown index is selected; an index outside 0 to 3 selects none.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == page);
        }
    }
}

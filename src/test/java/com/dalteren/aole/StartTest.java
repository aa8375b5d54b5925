/*
 * Robolectric tests of the start flow: the splash screen's ad download and timed jump, the guide's
 * page dots and exit, and the main screen's reaction to EventBus page messages. Whether the splash
 * opens the guide or main depends on the isFirstStart value in SharedPrefsUtil, which the guide
 * sets to "1" when left. jumpFromSplash drives one splash through its 2-second delay and returns
 * the intent it started.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalteren.aole.Activity.FirstStartActivity;
import com.dalteren.aole.Activity.StartAdActivity;
import com.dalteren.aole.event.CachePaths;
import com.dalteren.aole.event.EventActions;
import com.dalteren.aole.pojo.MessageEvent;
import com.dalteren.aole.util.SharedPrefsUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

public class StartTest extends AppTest {

    /**
     * Advancing the main looper's clock 2 seconds lets the splash's delayed jump run; the splash
     * must then be finishing.
     */
    private Intent jumpFromSplash() {
        StartAdActivity splash = Robolectric.buildActivity(StartAdActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashSavesTheAdForTheNextStartAndOpensTheGuideOnFirstStartThenMain() throws Exception {
        // The first splash downloads the ad: its id lands in the startAdImg preference and the
        // image lands in CachePaths.imageDir as <id>.png. A second splash then draws it on imgBg.
        Robolectric.buildActivity(StartAdActivity.class).setup();
        waitFor(() -> "5a20f2b1a3c4e".equals(SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "startAdImg", "")));
        assertTrue(new File(CachePaths.imageDir, "5a20f2b1a3c4e.png").exists());
        ImageView ad = Robolectric.buildActivity(StartAdActivity.class).setup().get().findViewById(R.id.imgBg);
        waitFor(() -> ad.getDrawable() != null);

        // With isFirstStart still unset the splash opens the guide; once it is "1" the splash goes
        // straight to main.
        assertEquals(FirstStartActivity.class.getName(), jumpFromSplash().getComponent().getClassName());
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "isFirstStart", "1");
        assertEquals(MainActivity.class.getName(), jumpFromSplash().getComponent().getClassName());

        ActivityController<StartAdActivity> left = Robolectric.buildActivity(StartAdActivity.class).setup();
        // Robolectric records started intents in one application-wide queue, so the leftovers must
        // be drained before the final null check can speak for this splash alone.
        while (shadowOf(left.get()).getNextStartedActivity() != null) {
            // the earlier splashes' jumps
        }
        left.get().onBackPressed(); // the user leaves the splash at once
        left.pause().stop().destroy();
        // Letting the 2-second delay pass after teardown must start nothing, so the pending jump
        // was dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void guideDotsFollowThePagesAndTheLastPageOpensMain() {
        FirstStartActivity guide = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        LinearLayout dots = guide.findViewById(R.id.ll);
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            for (int dot = 0; dot < 4; dot++) {
                // On each of the four pages, that page's own dot is disabled and the other three
                // are enabled.
                assertEquals(dot != page, dots.getChildAt(dot).isEnabled());
            }
        }
        guide.findViewById(R.id.toMain).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", SharedPrefsUtil.getValue(guide, "isFirstStart", ""));
    }

    @Test
    public void mainSwitchesPageOnEachMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        // Each message is paired with the tab it should select: "3" selects community, "7" selects
        // me, and "1" selects home.
        String[] msgs = {"3", "7", "1"};
        int[] tabs = {R.id.tab_community, R.id.tab_me, R.id.tab_home};
        for (int i = 0; i < msgs.length; i++) {
            MessageEvent event = new MessageEvent();
            event.setAction(EventActions.mainpageShow);
            event.setMsg(msgs[i]);
            EventBus.getDefault().post(event);
            // Idling runs any delivery posted to the main looper before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(msgs[i], main.findViewById(tabs[i]).isSelected());
            assertFalse(main.findViewById(R.id.tab_home).isSelected() && tabs[i] != R.id.tab_home);
        }
    }
}

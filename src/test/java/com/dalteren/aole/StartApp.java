/*
 * Walks the start flow screen by screen: each screen is set up, given time for its work, dumped to
 * standard output, and replaced by an activity built from the intent it started, until a screen
 * starts nothing.
 */
package com.dalteren.aole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalteren.aole.Activity.FirstStartActivity;
import com.dalteren.aole.Activity.StartAdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The start command (see README): runs the launcher under Robolectric against stubs/server, follows each screen
 * it opens through to MainActivity, and prints what each screen shows.
 */
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(StartAdActivity.class).setup().get();
        while (screen != null) {
            // A hundred idle passes with 10 ms sleeps let work on other threads post its results
            // back to the main looper; idleFor then moves the clock 3 seconds, so timed jumps such
            // as the splash's fire.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            System.out.println("== " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView(), "  ");
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The guide starts nothing by itself, so the walk turns to page 3 and presses toMain.
            if (next == null && screen instanceof FirstStartActivity) {
                ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(3, false);
                screen.findViewById(R.id.toMain).performClick();
                next = shadowOf(screen).getNextStartedActivity();
            }
            screen = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void print(View view, String indent) {
        // An invisible view hides its whole subtree, and the indent is passed down unchanged, so
        // every printed line shares one indent.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

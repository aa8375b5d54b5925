package com.dalteren.aole;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;

import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.util.UrlConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Runs the app's classes under Robolectric against stubs/server, started afresh for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port. The app is pointed at whatever url() then
        // reports.
        server = StubServer.start(0);
        // This must be set before any activity is built, so that every request goes to this test
        // class's stub.
        UrlConstants.server = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Logged out, and a fresh event bus: screens left open by earlier tests would answer this test's events.
     * The storage is mounted, as on a phone.
     */
    @Before
    public void loggedOut() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserCache.currentUser = null;
        // Clearing the library's cached default instance makes the next getDefault() build a new
        // bus. Subscribers that earlier tests' activities left registered are dropped with the old
        // one.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** The image loader outlives a test's app: stop its work so that none of it lands in the next test. */
    @After
    public void stopImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    /** The user's pull-down: the layout calls its refresh listener. */
    protected static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A short idle lets the work posted by the refresh run before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper, where the HTTP and image answers arrive, until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 1000 rounds with a sleep of about 10 ms each, roughly 10 seconds, before
        // the final assert fails.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets background threads finish and post their answers to the main looper.
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}

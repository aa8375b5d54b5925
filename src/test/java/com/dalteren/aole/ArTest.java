/*
 * Robolectric tests of the AR screens against the stub server: the channel list, a channel's
 * detail page, the open/download button, a download that fails, and the "my AR centre" page. Each
 * test opens a fragment through OneFragmentDefaultActivity, waits for server data to arrive on the
 * main looper, taps views, and then checks the screen, the files under ar.arCachePath and the
 * server's data. All tests share the ArDownloadManager singleton, whose cache path freshCache sets
 * again before each test.
 */
package com.dalteren.aole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalteren.aole.Activity.OneFragmentDefaultActivity;
import com.dalteren.aole.Activity.ToLoginActivity;
import com.dalteren.aole.Module.common.Activity.ImagePagerActivity;
import com.dalteren.aole.Module.common.View.ReUseListView;
import com.dalteren.aole.cache.UserCache;
import com.dalteren.aole.pojo.MyArCenterResInfo;
import com.dalteren.aole.util.ArDownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class ArTest extends AppTest {
    /**
     * A static singleton, so its state carries over from test to test unless a test resets it.
     */
    private static final ArDownloadManager ar = ArDownloadManager.getInstance();

    /** A fresh install: the AR cache folder under this test's external storage. */
    @Before
    public void freshCache() {
        // The singleton outlives each test, so its cache path is assigned again here rather than
        // left as an earlier test set it.
        ar.arCachePath = Environment.getExternalStorageDirectory() + "/Android/data/com.dalteren.aole/files";
    }

    /**
     * setup() takes the activity through create, start, resume and visible. The thumb follows the
     * "ar/channel<id>.png" pattern the detail test expects, and list screens are opened with
     * channel 0.
     */
    private static OneFragmentDefaultActivity open(String fragment, int channelId) {
        Intent i = new Intent().putExtra("fragmentName", fragment).putExtra("channelId", channelId).putExtra("thumb", "ar/channel" + channelId + ".png");
        return Robolectric.buildActivity(OneFragmentDefaultActivity.class, i).setup().get();
    }

    /**
     * Throws if the row is not bound yet, so callers first wait for it with shown() or a holder
     * check.
     */
    private static View row(Activity a, int list, int position) {
        return ((ReUseListView) a.findViewById(list)).getListView().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns -1 while the row at that position is not bound, so a waitFor condition can poll
     * before the list is drawn.
     */
    private static int shown(Activity a, int list, int position, int id) {
        RecyclerView.ViewHolder h = ((ReUseListView) a.findViewById(list)).getListView().findViewHolderForAdapterPosition(position);
        return h == null ? -1 : h.itemView.findViewById(id).getVisibility();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Waits with peek, which leaves the start in place, then takes it with get, so a later call
     * does not see the same start again.
     */
    private static Intent next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * True if the manager's "my AR centre" list has an entry for the channel, whether or not its
     * files are still on disk.
     */
    private static boolean mine(int channelId) {
        for (MyArCenterResInfo m : ar.getMyArCenterList()) {
            if (m.getChannelId() == channelId) return true;
        }
        return false;
    }

    /**
     * Channel n is element n-1 of the server's arChannels array. The value is read live, so after
     * a like it is already the raised count.
     */
    private static int popularity(int channelId) {
        return server.data.getJSONArray("arChannels").getJSONObject(channelId - 1).getIntValue("popularity");
    }

    /**
     * Starts the Unity activity with the intent the app built and returns the static lastCard it
     * recorded, which is the card data the app passed.
     */
    private static String unityCard(Intent intent) {
        Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        return UnityPlayerActivity.lastCard;
    }

    /**
     * Covers the list's row text, a download from a row's button, and a row tap that opens the
     * detail screen.
     */
    @Test
    public void channelListShowsPopularityDownloadsAChannelAsMineAndOpensItsDetail() throws Exception {
        OneFragmentDefaultActivity a = open("ArShareFragment", 0);
        ReUseListView list = a.findViewById(R.id.listview_aole);
        // Five channels from the server. Row 1 must also be bound, because its button is tapped
        // next.
        waitFor(() -> list.getListView().getAdapter().getItemCount() == 5 && list.getListView().findViewHolderForAdapterPosition(1) != null);
        assertEquals("恐龙乐园", text(row(a, R.id.listview_aole, 0), R.id.title));
        assertEquals("人气: " + popularity(1), text(row(a, R.id.listview_aole, 0), R.id.popularity));

        row(a, R.id.listview_aole, 1).findViewById(R.id.toDown).performClick();
        // Done means the target info exists, the channel is no longer downloading, and row 1's
        // download button has turned invisible.
        waitFor(() -> ar.hasTargetInfo(2) && !ar.isDownloading(2) && shown(a, R.id.listview_aole, 1, R.id.toDown) == View.INVISIBLE);
        // File.list gives no set order, so the names are sorted before they are compared.
        String[] files = new File(ar.arCachePath + "/2").list();
        Arrays.sort(files);
        // Channel 2 has two content files, each with an .assetbundle beside it, plus
        // targetInfo.json, which holds two entries.
        assertEquals(Arrays.asList("c2_1", "c2_1.assetbundle", "c2_2", "c2_2.assetbundle", "targetInfo.json"), Arrays.asList(files));
        assertEquals(2, JSON.parseArray(new String(Files.readAllBytes(new File(ar.arCachePath + "/2/targetInfo.json").toPath()))).size());
        assertTrue(mine(2));

        row(a, R.id.listview_aole, 0).findViewById(R.id.root_ly).performClick();
        Intent detail = next(a);
        assertEquals("ArDetailFragment", detail.getStringExtra("fragmentName"));
        assertEquals(1, detail.getIntExtra("channelId", 0));
        assertEquals("ar/channel1.png", detail.getStringExtra("thumb"));
    }

    /**
     * The heat count must equal the server's popularity before anything is tapped. The second
     * picture must be bound, because it is tapped next.
     */
    @Test
    public void detailShowsTheChannelItsPicturesOpenThePagerAndLikeNeedsLogin() throws Exception {
        OneFragmentDefaultActivity a = open("ArDetailFragment", 1);
        int heat = popularity(1);
        waitFor(() -> ("" + heat).equals(text(a, R.id.heatNum)) && ((RecyclerView) a.findViewById(R.id.course_pic_rlv)).findViewHolderForAdapterPosition(1) != null);
        assertEquals("3", text(a, R.id.course_title));
        assertEquals("8.6M", text(a, R.id.channelSize));
        ((RecyclerView) a.findViewById(R.id.course_pic_rlv)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.id_index_gallery_item_image).performClick();
        Intent pager = next(a);
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals("http://api.example/Uploads/ar/pic/c1_2.jpg", pager.getStringArrayListExtra("image_urls").get(1));
        assertEquals(1, pager.getIntExtra("image_index", 0));

        // With no user cached, the like opens the login screen in "submitByLogin" mode and does
        // not send the like.
        a.findViewById(R.id.zan_icon).performClick();
        Intent login = next(a);
        assertEquals(ToLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("submitByLogin", login.getStringExtra("inType"));
        // Writes the server's first user into the cache directly, which logs in without going
        // through the login screen.
        UserCache.saveUserInfo(a, server.data.getJSONArray("users").getJSONObject(0).toJSONString());
        a.findViewById(R.id.zan_icon).performClick();
        // After login the same tap raises both the screen and the server's popularity by exactly
        // one.
        waitFor(() -> ("" + (heat + 1)).equals(text(a, R.id.heatNum)));
        assertEquals(heat + 1, popularity(1));
    }

    /**
     * Channel 4 starts with no local files, so the button reads "下载". The first tap downloads and
     * opens nothing. The second tap, on "打开", starts the Unity activity for channel 4.
     */
    @Test
    public void openButtonDownloadsAChannelThatIsNotThereAndOpensOneThatIs() throws Exception {
        OneFragmentDefaultActivity a = open("ArDetailFragment", 4);
        TextView button = a.findViewById(R.id.toOpen);
        waitFor(() -> "下载".equals(button.getText().toString()));
        button.performClick();
        waitFor(() -> "打开".equals(button.getText().toString()));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ar.hasTargetInfo(4) && mine(4));

        // Taken before the second tap. The assertSame below then shows that opening a downloaded
        // channel raises no new dialog.
        android.app.Dialog downloading = ShadowDialog.getLatestDialog();
        button.performClick();
        Intent unity = next(a);
        assertEquals(UnityPlayerActivity.class.getName(), unity.getComponent().getClassName());
        assertTrue(unityCard(unity).contains("\"ChannelId\":4"));
        assertSame(downloading, ShadowDialog.getLatestDialog());
    }

    /**
     * A directory is made at the path of the channel's second cache file, so writing that file
     * fails. The first file still completes, the download stops, no target info is written, and
     * the button goes back to "下载".
     */
    @Test
    public void aFileThatFailsStopsTheDownloadAndTheChannelCanBeDownloadedAgain() throws Exception {
        OneFragmentDefaultActivity a = open("ArDetailFragment", 5);
        TextView button = a.findViewById(R.id.toOpen);
        waitFor(() -> "下载".equals(button.getText().toString()));
        File blocked = new File(ar.arCachePath + "/5/c5_2.arcache");
        blocked.mkdirs();
        button.performClick();
        waitFor(() -> new File(ar.arCachePath + "/5/c5_1.assetbundle").exists() && !ar.isDownloading(5) && "下载".equals(button.getText().toString()));
        assertFalse(ar.hasTargetInfo(5));
        // With the blocking directory gone, a second download of the same channel must succeed.
        blocked.delete();
        button.performClick();
        waitFor(() -> "打开".equals(button.getText().toString()));
        assertTrue(ar.hasTargetInfo(5));
    }

    /**
     * Channels 1 and 3 are downloaded from the list, then the AR centre is opened. Row 2 is
     * channel 3.
     */
    @Test
    public void myArCentreListsMyChannelsWithNoticesOpensThemAndDeletesAfterConfirming() throws Exception {
        OneFragmentDefaultActivity a = open("ArShareFragment", 0);
        // Row 2's download button must be bound and visible before rows 0 and 2 are tapped.
        waitFor(() -> shown(a, R.id.listview_aole, 2, R.id.toDown) == View.VISIBLE);
        row(a, R.id.listview_aole, 0).findViewById(R.id.toDown).performClick();
        row(a, R.id.listview_aole, 2).findViewById(R.id.toDown).performClick();
        waitFor(() -> ar.hasTargetInfo(1) && ar.hasTargetInfo(3) && !ar.isDownloading(1) && !ar.isDownloading(3));

        OneFragmentDefaultActivity c = open("MyArCenterFragment", 0);
        // Two channels are counted. Row 2 is not marked as not downloaded, and the notice switcher
        // shows the expected line.
        waitFor(() -> "2".equals(text(c, R.id.num)) && shown(c, R.id.mListView, 2, R.id.notdown_bg) == View.GONE
                && "新上线AR频道：交通工具".equals(((TextView) ((TextSwitcher) c.findViewById(R.id.notice_tv)).getCurrentView()).getText().toString()));
        row(c, R.id.mListView, 2).findViewById(R.id.root_ly).performClick();
        assertTrue(unityCard(next(c)).contains("\"ChannelId\":3"));

        // Delete mode shows a delete icon on each row. A cancelled confirm keeps the files, and a
        // confirmed one removes the folder.
        c.findViewById(R.id.ar_delete).performClick();
        waitFor(() -> shown(c, R.id.mListView, 2, R.id.delete_icon) == View.VISIBLE);
        row(c, R.id.mListView, 2).findViewById(R.id.delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(ar.hasTargetInfo(3));
        row(c, R.id.mListView, 2).findViewById(R.id.delete_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // After the delete, channel 3's folder is gone, the dialog is closed and row 2 shows its
        // not-downloaded icon. The channel stays in the mine list, and the count stays "2".
        waitFor(() -> !new File(ar.arCachePath + "/3").exists() && !ShadowDialog.getLatestDialog().isShowing()
                && shown(c, R.id.mListView, 2, R.id.yundong_icon) == View.VISIBLE);
        assertEquals(View.GONE, row(c, R.id.mListView, 2).findViewById(R.id.delete_icon).getVisibility());
        assertTrue(ar.hasTargetInfo(1) && mine(3));
        assertEquals("2", text(c, R.id.num));

        // Tapping a deleted channel downloads it again instead of starting an activity.
        row(c, R.id.mListView, 2).findViewById(R.id.root_ly).performClick();
        waitFor(() -> ar.hasTargetInfo(3) && shown(c, R.id.mListView, 2, R.id.notdown_bg) == View.GONE);
        assertNull(shadowOf(c).getNextStartedActivity());
    }
}

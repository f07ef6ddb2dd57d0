/*
 * Opens the song-list card share page with a name and a description, taps its share button, picks
 * an entry in the chooser dialog and checks the one request that WXAPIFactory.SENT captured. The
 * system properties set before launch tell the WeChat SDK classes that the app is installed and
 * which API level it supports, and tearDown clears them so later tests run without them. findGrid
 * walks the chooser's view tree to reach its item list, because the dialog exposes no direct
 * handle to it.
 */
package cn.zenrevik.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.zenrevik.live0.player.R;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The song-list card is drawn and shared to WeChat moments through the share chooser. */
@RunWith(RobolectricTestRunner.class)
public class SonglistCardShareActivityTest {

    @After
    public void tearDown() {
        System.clearProperty("stubs.wechat.installed");
        System.clearProperty("stubs.wechat.supportapi");
    }

    /**
     * Depth-first search that returns the first AdapterView it meets, checking a view before its
     * children and children in index order. Returns null when the tree holds none, and the test
     * then fails on assertNotNull.
     */
    private static AdapterView findGrid(View v) {
        if (v instanceof AdapterView) {
            return (AdapterView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView found = findGrid(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cardIsSentToWeChatMoments() throws Exception {
        System.setProperty("stubs.wechat.installed", "true");
        System.setProperty("stubs.wechat.supportapi", "553779201");
        // SENT is a static list that lives as long as the process, so it is emptied first; the
        // size check at the end then counts only this test's request.
        WXAPIFactory.SENT.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SonglistCardShareActivity.class);
        intent.putExtra("name", "Rainy Day");
        intent.putExtra("desc", "Songs for rain");
        SonglistCardShareActivity activity = Robolectric.buildActivity(SonglistCardShareActivity.class, intent).setup().get();
        // Runs the main looper through 100 ms of clock so that work posted during setup finishes
        // before the views are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("分享卡片", ((android.widget.TextView) activity.findViewById(R.id.tv_share_card)).getText().toString());
        activity.findViewById(R.id.tv_share_card).performClick();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The most recently shown dialog is taken to be the chooser that the tap above opened.
        Dialog chooser = shown.get(shown.size() - 1);
        AdapterView grid = findGrid(chooser.getWindow().getDecorView());
        assertNotNull(grid);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 with id 1 picks the second of the three chooser entries. No row view is
        // passed, so the click reaches the listener without one.
        grid.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // The captured request must carry scene 1, the title from the launch intent and non-empty
        // thumbnail bytes.
        assertEquals(1, req.scene);
        assertEquals("Rainy Day", req.message.title);
        assertTrue(req.message.thumbData != null && req.message.thumbData.length > 0);
    }
}

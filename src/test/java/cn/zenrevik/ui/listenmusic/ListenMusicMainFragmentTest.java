/*
 * Robolectric test of the song recognition flow against a local StubServer; the system property
 * stubs.songid sets which song the stub reports as heard. The test opens the listening screen
 * through JumperUtils and taps its entry button. It then waits for the result page and checks that
 * the history holds one entry with rid 1001. Finally it opens the records page, goes Back twice
 * and, with the property cleared, expects a toast. Pages are followed through FragmentControl's
 * top fragment and the history through UserManager's history manager.
 */
package cn.zenrevik.ui.listenmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The recognition screen listens, searches the recognised song on the server, shows it and keeps it once in the history. */
@RunWith(RobolectricTestRunner.class)
public class ListenMusicMainFragmentTest {

    /**
     * Started for each test in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        // Cleared here too, so a test that fails midway leaves no song set for the next test in
        // the same process.
        System.clearProperty("stubs.songid");
        server.stop();
    }

    @Test
    public void heardSongIsSearchedShownAndKeptOnce() throws Exception {
        // Must be set before the entry button is tapped, since the stub answers from it.
        System.setProperty("stubs.songid", "Morning Light / Anna Vale");
        StartSupport.startMain();
        // Cleared after the start, so the size check below counts only the entry this test adds.
        UserManager.getHistoryManager().clearHistory();
        JumperUtils.JumpToListenMusic();
        // Gives the jump's page change time to finish before the top fragment is read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListenMusicMainFragment fragment = (ListenMusicMainFragment) FragmentControl.getInstance().getTopFragment();
        fragment.getView().findViewById(R.id.listen_music_entry_btn).performClick();
        // Recognition and search finish asynchronously, so the result page is polled for rather
        // than expected after one idle.
        MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof ListenMusicResultFragment);
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof ListenMusicResultFragment);
        // Extra main-looper time lets the history write that follows the result complete.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        List<Music> history = UserManager.getHistoryManager().getHistoryList();
        assertEquals(1, history.size());
        // rid 1001 is the id carried by the search result for the song set above.
        assertEquals(1001, history.get(0).rid);
        // The title bar's 识别记录 opens the records.
        java.util.ArrayList<android.view.View> records = new java.util.ArrayList<android.view.View>();
        // Found by its visible text, as a user finds it; get(0) throws if the title bar does not
        // show it.
        FragmentControl.getInstance().getTopFragment().getView().findViewsWithText(records, "识别记录", android.view.View.FIND_VIEWS_WITH_TEXT);
        records.get(0).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof ListenMusicHistoryFragment);
        // Back on the listening screen, a second try that hears nothing warns that recording may not be allowed.
        for (int i = 0; i < 2; i++) {
            java.util.ArrayList<android.view.View> back = new java.util.ArrayList<android.view.View>();
            // Back buttons are matched by their content description "back", not by text.
            FragmentControl.getInstance().getTopFragment().getView().findViewsWithText(back, "back", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            back.get(0).performClick();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        // The same instance shows the listening page was kept under the others, not recreated.
        assertSame(fragment, FragmentControl.getInstance().getTopFragment());
        // With the property cleared, the stub hears no song on this second try.
        System.clearProperty("stubs.songid");
        fragment.getView().findViewById(R.id.listen_music_entry_btn).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("请检查声海是否已打开录音权限", ShadowToast.getTextOfLatestToast());
    }
}

package cn.zenrevik.ui.listenmusic;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O7: the recognition screen listens, searches the recognised song on the server and keeps it in the history. */
@RunWith(RobolectricTestRunner.class)
public class ListenMusicMainFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.songid");
        server.stop();
    }

    @Test
    public void heardSongIsSearchedAndKept() throws Exception {
        System.setProperty("stubs.songid", "Morning Light / Anna Vale");
        UserManager.getHistoryManager().clearHistory();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create().start();
        FragmentActivity activity = controller.get();
        ListenMusicMainFragment fragment = new ListenMusicMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        fragment.getView().findViewById(R.id.listen_music_entry_btn).performClick();
        List<Music> history = UserManager.getHistoryManager().getHistoryList();
        for (int i = 0; i < 300 && history.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            history = UserManager.getHistoryManager().getHistoryList();
        }
        assertEquals(1, history.size());
        assertEquals(1001, history.get(0).rid);
        controller.stop().destroy();
    }
}

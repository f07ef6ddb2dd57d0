package cn.zenrevik.ui.nowplay;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** P2: the mini player opens now playing, which shows the song and drives play mode and next. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Music song(long rid, String name, String artist) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = artist;
        return music;
    }

    @Test
    public void miniPlayerOpensNowPlaying() throws Exception {
        PlayServiceBinding.deviceWithCard();
        MainActivity main = StartSupport.startMain();
        PlayServiceBinding.deviceWithCard();
        PlayServiceBinding.releaseBuild();
        // the start's Unicom check (UnicomProxyUtils.stopProxy) sets the HTTP proxy to none
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(song(1001, "Morning Light", "Anna Vale"));
        list.add(song(1002, "River Song", "Anna Vale"));
        UserManager.getPlayControl().play(list, 0);
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));

        main.findViewById(R.id.clickview).performClick();
        assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof NowPlayFragment));
        NowPlayFragment now = (NowPlayFragment) FragmentControl.getInstance().getTopFragment();
        TextView title = (TextView) now.getView().findViewById(R.id.Nowplay_Title);
        assertTrue(waitFor(() -> title.getText().toString().contains("Morning Light")));

        int mode = UserManager.getPlayControl().getPlayMode();
        now.getView().findViewById(R.id.Nowplay_BtnPlayMode).performClick();
        assertEquals((mode + 1) % 4, UserManager.getPlayControl().getPlayMode());
        UserManager.getPlayControl().setPlayMode(2);
        View next = now.getView().findViewById(R.id.Nowplay_BtnNext);
        next.performClick(); // within 500 ms of the last click: dropped
        PlayServiceBinding.idle(300);
        assertEquals(0, UserManager.getPlayControl().getNowPlayMusicIndex());
        Thread.sleep(300);
        next.performClick();
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayMusicIndex() == 1));
        assertTrue(title.getText().toString(), waitFor(() -> title.getText().toString().contains("River Song")));
    }
}

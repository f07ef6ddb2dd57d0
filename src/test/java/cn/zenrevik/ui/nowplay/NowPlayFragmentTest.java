package cn.zenrevik.ui.nowplay;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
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

/** P2: the mini player opens now playing, which shows the song and the singer's picture, drives play mode and next, and opens similar songs. */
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
        // the singer's pictures are fetched over mobile data too
        ConfigManager.setBoolValue("", "artist_big_picture_enable", true, false);
        ConfigManager.setBoolValue("", "2g3g_fecth_artist_big_picture_enable", true, false);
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

        // a picture of the singer stands behind the lyrics; the singer's head picture is kept
        assertTrue(waitFor(() -> UserManager.getLyricsMgr().getBackgroundPic() != null));
        assertTrue(waitFor(() -> UserManager.getLyricsMgr().getHeadPic() != null));
        assertTrue(server.requests.toString().contains("artistpicserver.tunebox.example/star/"));

        // similar songs: the other songs of the singer and the lists holding the song
        Thread.sleep(500); // past the buttons' 500 ms guard
        now.getView().findViewById(R.id.Nowplay_BtnSimilar).performClick();
        assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof SimilarSongFragment));
        ListView similar = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.list_music);
        assertTrue(waitFor(() -> similar.getVisibility() == View.VISIBLE && similar.getAdapter().getCount() > 0));
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < similar.getAdapter().getCount(); i++) {
            texts(similar.getAdapter().getView(i, null, similar), texts);
        }
        assertTrue(texts.toString(), texts.toString().contains("Morning Light") && texts.toString().contains("Night Train"));
        assertTrue(texts.toString(), texts.toString().contains("Show Picks"));
        assertFalse(texts.toString(), texts.toString().contains("River Song"));
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.OnlineFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O2: a song list page and an artist's song page fetch their songs and list them, playable by rid. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySongListFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        OnlineFragment.regCollectGuide(new OnlineFragment.IcollectGuide() {
            public void setVisible(int visible) {
            }

            public void clear() {
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void show(FragmentActivity activity, ListViewFragment fragment) throws Exception {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        for (int i = 0; i < 200 && (fragment.mOnlineListView == null || fragment.mOnlineListView.getListView().getAdapter() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(fragment.mOnlineListView);
    }

    @Test
    public void songListAndArtistPagesListTheirSongs() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SongListInfo info = new SongListInfo();
        info.setId("401");
        info.setName("Rainy Day");
        info.setDigest("8");
        LibrarySongListFragment fragment = LibrarySongListFragment.newInstance("乐库->歌单", info);
        show(activity, fragment);
        BaseOnlineSection section = fragment.mOnlineListView.getOnlineRootInfo().getSections().get(0);
        assertEquals(3, section.getItemCount());
        Object first = section.getItems().get(0);
        assertTrue(first.toString(), first instanceof MusicInfo);
        assertEquals(1006, ((MusicInfo) first).getMusic().rid);
        assertTrue(fragment.mOnlineListView.getListView().getAdapter().getCount() >= 3);

        // An artist's song page (the artist tab's first page) lists that artist's songs.
        BaseQukuItemList artist = new BaseQukuItemList();
        artist.setId("202");
        artist.setName("Leo Marsh");
        LibraryArtistSongFragment songs = LibraryArtistSongFragment.newInstance("乐库->歌手", true, 128, artist);
        show(activity, songs);
        BaseOnlineSection artistSongs = songs.mOnlineListView.getOnlineRootInfo().getSections().get(0);
        assertTrue(artistSongs.getItemCount() > 0);
        for (Object song : artistSongs.getItems()) {
            assertEquals("Leo Marsh", ((MusicInfo) song).getMusic().artist);
        }
    }
}

package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpClient2;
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

/** O2: a song list page (the list inside the song-list tab) fetches the list's songs and shows them. */
@RunWith(RobolectricTestRunner.class)
public class LibrarySongListFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        HttpClient2.setProxy(server.proxy());
        OnlineFragment.regCollectGuide(new OnlineFragment.IcollectGuide() {
            public void setVisible(int visible) {
            }

            public void clear() {
            }
        });
    }

    @After
    public void tearDown() {
        HttpClient2.setProxy(null);
        server.stop();
    }

    @Test
    public void songListShowsItsSongs() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SongListInfo info = new SongListInfo();
        info.setId("401");
        info.setName("Rainy Day");
        info.setDigest("8");
        LibrarySongListFragment fragment = LibrarySongListFragment.newInstance("乐库->歌单", info);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        for (int i = 0; i < 200 && (fragment.mOnlineListView == null || fragment.mOnlineListView.getListView().getAdapter() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(fragment.mOnlineListView);
        BaseOnlineSection section = fragment.mOnlineListView.getOnlineRootInfo().getSections().get(0);
        assertEquals(3, section.getItemCount());
        Object first = section.getItems().get(0);
        assertTrue(first.toString(), first instanceof MusicInfo);
        assertEquals(1006, ((MusicInfo) first).getMusic().rid);
        assertTrue(fragment.mOnlineListView.getListView().getAdapter().getCount() >= 3);
    }
}

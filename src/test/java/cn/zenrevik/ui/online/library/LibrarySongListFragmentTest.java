package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.ListViewFragment;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.JumpUtilsV3;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O2: an artist page lists the artist's songs in its tab; Back closes it; a song list page then lists its songs, playable by rid. */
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

    /** Runs the main looper until the page's list has its songs. */
    private static void waitForList(ListViewFragment fragment) throws Exception {
        MainScreen.waitFor(() -> fragment.mOnlineListView != null && fragment.mOnlineListView.getListView().getAdapter() != null);
        assertNotNull(fragment.mOnlineListView);
    }

    /** The page of the given type in a tabbed page's own (child) fragment manager. */
    private static <T> T page(Fragment tabs, Class<T> type) {
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not in " + tabs.getChildFragmentManager().getFragments());
    }

    @Test
    public void artistPageBackThenSongListPage() throws Exception {
        MainActivity main = StartSupport.startMain();
        FragmentControl control = FragmentControl.getInstance();
        control.closeFragment(); // the list of all shows the start opens

        // An artist's page (as a kwapp link t=4 opens it): its song tab lists that artist's songs.
        JumpUtilsV3.jumpLibraryArtistFragment(202, "Leo Marsh", "", "分享");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment artist = control.getTopFragment();
        assertTrue(String.valueOf(artist), artist instanceof LibraryArtistTabFragment);
        LibraryArtistSongFragment songs = page(artist, LibraryArtistSongFragment.class);
        waitForList(songs);
        BaseOnlineSection artistSongs = songs.mOnlineListView.getOnlineRootInfo().getSections().get(0);
        assertTrue(artistSongs.getItemCount() > 0);
        for (Object song : artistSongs.getItems()) {
            assertEquals("Leo Marsh", ((MusicInfo) song).getMusic().artist);
        }

        // Back closes the artist page, its view goes from the screen, and the next page opens.
        View artistView = artist.getView();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(control.isMainLayerShow());
        assertNull(artistView.getParent());

        JumpUtilsV3.jumpLibrarySonglistFragment(401, "Rainy Day", "", "分享");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment list = control.getTopFragment();
        assertTrue(String.valueOf(list), list instanceof LibrarySongListTabFragment);
        LibrarySongListFragment listSongs = page(list, LibrarySongListFragment.class);
        waitForList(listSongs);
        BaseOnlineSection section = listSongs.mOnlineListView.getOnlineRootInfo().getSections().get(0);
        assertEquals(3, section.getItemCount());
        Object first = section.getItems().get(0);
        assertTrue(first.toString(), first instanceof MusicInfo);
        assertEquals(1006, ((MusicInfo) first).getMusic().rid);
    }
}

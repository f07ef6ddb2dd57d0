package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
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
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * An artist page lists the artist's songs in its tab; Back closes it; a song list page then lists its songs, playable by rid.
 * A song list's header: 收藏 collects it to 我的; on 数字音乐商城 全部播放 plays the free songs, 批量操作 opens the batch page.
 */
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

    /** The view with this id in a row the list shows, once it is shown. */
    private static View shown(ListView list, int id) throws Exception {
        final View[] found = new View[1];
        assertTrue(MainScreen.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i).findViewById(id);
                if (v != null && v.isShown()) {
                    found[0] = v;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    @Test
    public void listHeaderCollectsPlaysAndBatches() throws Exception {
        MainActivity main = StartSupport.startMain();
        MainScreen.signIn("tester", "secret1");
        // 乐库's first song list (Trial Songs: 1001, 1004, 1007, all free): 收藏 makes it a list of 我的.
        ListView home = LibraryRecommendFragmentTest.libraryTab(main).mOnlineListView.getListView();
        shown(home, R.id.square_left_img).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(LibrarySongListTabFragment.class)));
        LibrarySongListFragment trial = page(FragmentControl.getInstance().getTopFragment(), LibrarySongListFragment.class);
        waitForList(trial);
        TextView collect = (TextView) shown(trial.mOnlineListView.getListView(), R.id.library_music_list_collect_play_text);
        collect.performClick();
        assertTrue(MainScreen.waitFor(() -> UserManager.getListMgr().getList("Trial Songs") != null
                && UserManager.getListMgr().getList("Trial Songs").size() == 3));
        assertEquals("已收藏", collect.getText().toString());

        // 数字音乐商城 (1008, 1009 paid; 1003, 1010 free): 全部播放 plays the free ones and tells of the paid ones.
        MainScreen.tapSideMenu(main, "数字音乐商城");
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(LibraryTemplateAreaFragment.class)));
        LibraryTemplateAreaFragment mall = (LibraryTemplateAreaFragment) FragmentControl.getInstance().getTopFragment();
        waitForList(mall);
        shown(mall.mOnlineListView.getListView(), R.id.library_music_list_batch_play_btn).performClick();
        assertTrue(MainScreen.waitFor(() -> UserManager.getPlayControl().getNowPlayingMusic() != null
                && UserManager.getPlayControl().getNowPlayingMusic().rid == 1003));
        assertEquals(2, UserManager.getPlayControl().getNowPlayingList().size());
        assertEquals(1010, UserManager.getPlayControl().getNowPlayingList().get(1).rid);
        assertEquals("Night Train 开始播放,2付费歌曲未添加", ShadowToast.getTextOfLatestToast());

        // 批量操作 opens the batch page with the list's four songs.
        shown(mall.mOnlineListView.getListView(), R.id.library_music_list_batch_op_btn).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(BatchFragment.class)));
        ListView batch = (ListView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.listview_music);
        assertTrue(MainScreen.waitFor(() -> batch.getChildCount() == 4));
        for (int i = 0; i < 4; i++) {
            assertEquals(new long[] {1008, 1009, 1003, 1010}[i], ((Music) batch.getAdapter().getItem(i)).rid);
        }
    }
}

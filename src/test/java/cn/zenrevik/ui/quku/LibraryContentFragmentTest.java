package cn.zenrevik.ui.quku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.zenrevik.service.PlayServiceBinding.waitFor;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.utils.JumperUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The ring list opens as a quku page showing its first song list's songs; a tap on a song plays
 * it (signed out: the list flags it free), 全部播放 plays the whole list from its first song, the 歌单
 * tab lists the category's song lists; the artist index shows its letters.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryContentFragmentTest {

    @Test
    public void ringListSongPlays() throws Exception {
        StubServer server = StubServer.start(0);
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        JumperUtils.JumpToQukuRingList();
        LibraryContentFragment ring = (LibraryContentFragment) FragmentControl.getInstance().getTopFragment();
        MainScreen.waitFor(() -> ring.musicListAdapter != null);
        // The category's first song list (Rainy Day) shows as its song tab.
        assertEquals(3, ring.musicListAdapter.getCount());

        ring.musicListView.performItemClick(null, ring.musicListView.getHeaderViewsCount() + 1, 0);
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayingMusic() != null));
        assertEquals(1007, UserManager.getPlayControl().getNowPlayingMusic().rid);
        assertTrue(FragmentControl.getInstance().getTopFragment() == ring);

        // 全部播放 plays the whole list (all three free) from its first song, 1006.
        ring.getView().findViewById(R.id.library_music_list_batch_play_btn).performClick();
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayingList().size() == 3
                && UserManager.getPlayControl().getNowPlayingList().get(0).rid == 1006));
        assertTrue(FragmentControl.getInstance().getTopFragment() == ring);

        // The 歌单 tab lists the category's own song lists (Rainy Day, City Nights).
        ring.musicListView.findViewById(R.id.library_list_header_category_songlist).performClick();
        MainScreen.waitFor(() -> ring.subListAdapter != null && ring.subListAdapter.getCount() == 2);
        assertEquals("City Nights", ring.subListAdapter.getItem(1).getName());

        // The artist index shows a letter per initial.
        ValueHolder holder = new ValueHolder();
        holder.put(ValueHolder.QUKU_TYPE, "artistCate");
        holder.put(ValueHolder.TITLE, "歌手");
        holder.put(ValueHolder.ID, "0");
        holder.put(ValueHolder.DIGEST, "3");
        JumperUtils.JumpToQukuSub(holder);
        LibraryContentFragment index = (LibraryContentFragment) FragmentControl.getInstance().getTopFragment();
        MainScreen.waitFor(() -> index.indexArtistAdapter != null);
        assertEquals("[#, A, L, M]", java.util.Arrays.toString(index.indexArtistAdapter.getSections()));
        server.stop();
    }
}

package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.library.LibraryAlbumFragment;
import cn.zenrevik.ui.online.library.LibraryArtistDescFragment;
import cn.zenrevik.ui.online.library.LibraryCategoryArtistFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O2: library pages get their answers from the server: an album's songs and header, an artist's details, the A-Z artists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPagesTest {

    @Test
    public void artistsByInitial() throws Exception {
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        // The library's artist category item: a list with digest 3 and id 0.
        BaseQukuItemList item = new BaseQukuItemList("list");
        item.setId("0");
        item.setDigest("3");
        item.setName("歌手");
        new MultiTypeClickListenerV3().onMultiTypeClick(main, null, "乐库", OnlineExtra.createOnlineExtra(0, "", OnlineType.LIBRARY_MAIN), null, item);
        LibraryCategoryArtistFragment page = (LibraryCategoryArtistFragment) FragmentControl.getInstance().getTopFragment();
        MainScreen.waitFor(() -> page.mOnlineListView != null && !page.mOnlineListView.getOnlineRootInfo().isEmpty());
        List<String> letters = new ArrayList<String>();
        for (BaseOnlineSection section : page.mOnlineListView.getOnlineRootInfo().getSections()) {
            letters.add(section.getLabel());
        }
        assertEquals("[#, A, L, M]", letters.toString());
        assertEquals("Anna Vale", ((BaseQukuItem) page.mOnlineListView.getOnlineRootInfo().getSections().get(1).getItems().get(0)).getName());
        server.stop();
    }

    /** The page of the given type in a tabbed page's own (child) fragment manager, once it has its view. */
    private static Fragment child(Fragment tab, Class<?> type) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            if (tab.getChildFragmentManager().getFragments() != null) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        return f;
                    }
                }
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + tab);
    }

    @Test
    public void albumAndArtistPages() throws Exception {
        StubServer server = StubServer.start(0);
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        JumperUtils.JumpToQukuAlbum("305", "Golden Hour", true, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment albumPage = FragmentControl.getInstance().getTopFragment();
        LibraryAlbumFragment album = (LibraryAlbumFragment) child(albumPage, LibraryAlbumFragment.class);
        MainScreen.waitFor(() -> album.mOnlineListView != null && !album.mOnlineListView.getOnlineRootInfo().isEmpty());
        List<String> songs = new ArrayList<String>();
        for (Object o : album.mOnlineListView.getOnlineRootInfo().getSections().get(0).getItems()) {
            songs.add(((BaseQukuItem) o).getName());
        }
        assertEquals("[Golden Hour, Rain Dance]", songs.toString());

        JumpUtilsV3.jumpLibraryArtistFragment(201, "Anna Vale", "", "分享");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment artistPage = FragmentControl.getInstance().getTopFragment();
        Fragment desc = child(artistPage, LibraryArtistDescFragment.class);
        TextView text = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && (text == null || text.getText().length() == 0); ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            text = (TextView) desc.getView().findViewById(R.id.text);
        }
        assertEquals("Anna Vale，3首歌曲，2张专辑。", text.getText().toString());
        server.stop();
    }
}

package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.library.LibraryCategoryArtistFragment;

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
        for (int i = 0; i < 200 && (page.mOnlineListView == null || page.mOnlineListView.getOnlineRootInfo().isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> letters = new ArrayList<String>();
        for (BaseOnlineSection section : page.mOnlineListView.getOnlineRootInfo().getSections()) {
            letters.add(section.getLabel());
        }
        assertEquals("[#, A, L, M]", letters.toString());
        assertEquals("Anna Vale", ((BaseQukuItem) page.mOnlineListView.getOnlineRootInfo().getSections().get(1).getItems().get(0)).getName());
        server.stop();
    }

    private static android.support.v4.app.Fragment child(android.support.v4.app.Fragment tab, Class<?> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (tab.getChildFragmentManager().getFragments() != null) {
                for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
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
        cn.zenrevik.ui.utils.JumperUtils.JumpToQukuAlbum("305", "Golden Hour", true, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        android.support.v4.app.Fragment albumPage = FragmentControl.getInstance().getTopFragment();
        cn.zenrevik.ui.online.library.LibraryAlbumFragment album = (cn.zenrevik.ui.online.library.LibraryAlbumFragment) child(albumPage, cn.zenrevik.ui.online.library.LibraryAlbumFragment.class);
        for (int i = 0; i < 200 && (album.mOnlineListView == null || album.mOnlineListView.getOnlineRootInfo().isEmpty()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        List<String> songs = new ArrayList<String>();
        for (Object o : album.mOnlineListView.getOnlineRootInfo().getSections().get(0).getItems()) {
            songs.add(((BaseQukuItem) o).getName());
        }
        assertEquals("[Golden Hour, Rain Dance]", songs.toString());

        JumpUtilsV3.jumpLibraryArtistFragment(201, "Anna Vale", "", "分享");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        android.support.v4.app.Fragment artistPage = FragmentControl.getInstance().getTopFragment();
        android.support.v4.app.Fragment desc = child(artistPage, cn.zenrevik.ui.online.library.LibraryArtistDescFragment.class);
        android.widget.TextView text = null;
        for (int i = 0; i < 200 && (text == null || text.getText().length() == 0); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            text = (android.widget.TextView) desc.getView().findViewById(cn.zenrevik.live0.player.R.id.text);
        }
        assertEquals("Anna Vale，3首歌曲，2张专辑。", text.getText().toString());
        server.stop();
    }
}

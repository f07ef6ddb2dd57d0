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

/** O2: library pages get their answers from the server: the A-Z artists. */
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
}

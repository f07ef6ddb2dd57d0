package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineArtistList;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.ui.online.OnlineFragment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** O1: the Library tab fetches the recommend page, parses each section kind, lists them and keeps the page cached. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRecommendFragmentTest {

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

    private LibraryRecommendFragment open(FragmentActivity activity) throws Exception {
        LibraryRecommendFragment fragment = new LibraryRecommendFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        for (int i = 0; i < 200 && (fragment.mOnlineListView == null || fragment.mOnlineListView.getListView().getAdapter() == null); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull(fragment.mOnlineListView);
        return fragment;
    }

    private int homeRequests() {
        int n = 0;
        for (Object request : server.requests) {
            if (String.valueOf(request).contains("type=library_recommend")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void recommendPageIsFetchedParsedAndCached() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LibraryRecommendFragment fragment = open(activity);
        List sections = fragment.mOnlineListView.getOnlineRootInfo().getSections();
        assertEquals(4, sections.size());
        assertTrue(sections.get(0) instanceof OnlineSquare);
        assertTrue(sections.get(1) instanceof OnlineArtistList);
        assertTrue(sections.get(2) instanceof OnlineList);
        assertTrue(sections.get(3) instanceof OnlineMusic);
        assertTrue(((BaseOnlineSection) sections.get(3)).getItems().get(0) instanceof MusicInfo);
        ListView list = fragment.mOnlineListView.getListView();
        assertTrue(list.getAdapter().getCount() > sections.size());
        assertEquals(1, homeRequests());

        // The page opened again within the hour comes from the cache.
        open(activity);
        assertEquals(1, homeRequests());
    }
}

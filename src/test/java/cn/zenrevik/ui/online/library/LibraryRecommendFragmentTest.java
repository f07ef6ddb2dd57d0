package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineArtistList;
import cn.zenrevik.base.bean.online.OnlineBanner;
import cn.zenrevik.base.bean.online.OnlineList;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineMv;
import cn.zenrevik.base.bean.online.OnlineSquare;
import cn.zenrevik.base.bean.online.OnlineSquareItem;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;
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

/**
 * O1: the Library tab fetches the recommend page, parses each section kind (banner, song lists,
 * charts, artists, albums, songs, MVs, radio), lists them and keeps the page cached. O2: a radio
 * station on it plays its first song.
 */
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
        MainScreen.waitFor(() -> fragment.mOnlineListView != null && fragment.mOnlineListView.getListView().getAdapter() != null);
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
        assertEquals(8, sections.size());
        assertTrue(sections.get(0) instanceof OnlineBanner);
        assertTrue(sections.get(1) instanceof OnlineSquare);
        assertTrue(((BaseOnlineSection) sections.get(2)).getItems().get(0) instanceof BillboardInfo);
        assertTrue(sections.get(3) instanceof OnlineArtistList);
        assertTrue(sections.get(4) instanceof OnlineList);
        assertTrue(sections.get(5) instanceof OnlineMusic);
        assertTrue(((BaseOnlineSection) sections.get(5)).getItems().get(0) instanceof MusicInfo);
        assertTrue(sections.get(6) instanceof OnlineMv);
        assertTrue(((BaseOnlineSection) sections.get(7)).getItems().get(0) instanceof RadioInfo);
        ListView list = fragment.mOnlineListView.getListView();
        assertTrue(list.getAdapter().getCount() > sections.size());
        assertEquals(1, homeRequests());

        // The page opened again within the hour comes from the cache.
        open(activity);
        assertEquals(1, homeRequests());
    }

    @Test
    public void homeShowsMvsAndItsRadioPlays() throws Exception {
        MainActivity main = StartSupport.startMain();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the show list the start opens
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        main.getMainController().setCurrentTab(MainController.Pages.RECOMMEND.ordinal());
        LibraryRecommendFragment library = (LibraryRecommendFragment) FragmentControl.getInstance().getTopFragment();
        MainScreen.waitFor(() -> library.mOnlineListView != null && library.mOnlineListView.getListView().getAdapter() != null);
        ListView list = library.mOnlineListView.getListView();
        View mvRow = null;
        View radioRow = null;
        View squareRow = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MvInfo && mvRow == null) {
                mvRow = list.getAdapter().getView(i, null, list);
            } else if (item instanceof RadioInfo && radioRow == null) {
                radioRow = list.getAdapter().getView(i, null, list);
            } else if (item instanceof OnlineSquareItem && squareRow == null) {
                squareRow = list.getAdapter().getView(i, null, list);
            }
        }
        // The MV row shows the song and its singer; the radio row plays its list (Rainy Day: 1006, 1007, 1010).
        assertEquals("Morning Light", ((TextView) mvRow.findViewById(cn.zenrevik.live0.player.R.id.mv_title_v3)).getText().toString());
        assertEquals("Anna Vale", ((TextView) mvRow.findViewById(cn.zenrevik.live0.player.R.id.mv_desc_v3)).getText().toString());
        // The song lists sit three to a row, each picture a tappable square.
        squareRow.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        squareRow.layout(0, 0, 320, squareRow.getMeasuredHeight());
        int x = -1;
        for (int id : new int[] {R.id.square_left_img, R.id.square_middle_img, R.id.square_right_img}) {
            View picture = squareRow.findViewById(id);
            int left = 0;
            for (View v = picture; v != squareRow; v = (View) v.getParent()) {
                left += v.getLeft();
            }
            assertTrue(left > x && picture.getWidth() > 80 && picture.getHeight() > 80);
            x = left + picture.getWidth();
        }
        radioRow.performClick();
        // The clock stays: the banner scrolls itself every 3 s, which a paused looper cannot run out.
        PlayServiceBinding.waitFor(() -> playing(1006));
        assertEquals(ListType.LIST_RADIO, UserManager.getPlayControl().getNowPlayingList().getType());
        assertEquals(1006, UserManager.getPlayControl().getNowPlayingMusic().rid);
    }

    private static boolean playing(long rid) {
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        return music != null && music.rid == rid;
    }
}

/*
 * Robolectric tests of the Library tab's recommend page against a stub server that is started
 * before and stopped after each test. One test hosts the page in a plain FragmentActivity to check
 * section parsing and count home requests for caching. The other reaches the tab from the main
 * screen and taps its radio, MV, MV-list and singer rows in turn. It checks what plays, mostly
 * through the server's request log. The public static helpers only need the activity, list or
 * server, so they drive these pages from a plain main screen. firstSingerSongs builds on
 * libraryTab, and songMenu builds on songRow.
 */
package cn.zenrevik.ui.online.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.MvInfo;
import cn.zenrevik.base.bean.quku.MvPlInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.nowplay.MVFragment;
import cn.zenrevik.ui.online.OnlineFragment;
import cn.zenrevik.ui.online.extra.OnlineListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/**
 * The Library tab fetches the recommend page, parses each section kind (banner, song lists,
 * charts, artists, albums, songs, MVs, radio), lists them and keeps the page cached; an MV tapped
 * on it plays. A radio station on it plays its first song; its MV list and a singer's MV tab
 * list MVs that play.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryRecommendFragmentTest {

    /**
     * The server is created per test. Its requests log is read by homeRequests and assertMvPlays
     * to see what the pages asked for.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // A collect-guide callback that ignores both visibility and clear calls is registered
        // before any test opens a page.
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

    /** From the main screen the start opened: back from the show list it opens, then the library tab once its list has loaded. */
    public static LibraryRecommendFragment libraryTab(MainActivity main) throws Exception {
        // A back key press closes the show list that the start opens, leaving the main tabs in
        // view.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the show list the start opens
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The tab is chosen by the enum ordinal of RECOMMEND, which must match the controller's
        // tab index.
        main.getMainController().setCurrentTab(MainController.Pages.RECOMMEND.ordinal());
        LibraryRecommendFragment library = (LibraryRecommendFragment) FragmentControl.getInstance().getTopFragment();
        // The wait is for the adapter only, so callers get the fragment once the list has been
        // filled at least once.
        MainScreen.waitFor(() -> library.mOnlineListView != null && library.mOnlineListView.getListView().getAdapter() != null);
        return library;
    }

    /** 乐库, the home's first singer (Anna Vale: 1001, 1002, 1003), her songs tab (单曲): the song list once loaded. */
    public static ListView firstSingerSongs(MainActivity main) throws Exception {
        ListView home = libraryTab(main).mOnlineListView.getListView();
        // Home rows are scanned by index, and each ArtistInfo row gets a freshly built view that
        // is clicked. The loop ends as soon as the top fragment is the singer's tab page.
        for (int i = 0; !(FragmentControl.getInstance().getTopFragment() instanceof LibraryArtistTabFragment); i++) {
            if (home.getAdapter().getItem(i) instanceof ArtistInfo) {
                home.getAdapter().getView(i, null, home).performClick();
            }
        }
        LibraryArtistTabFragment artist = (LibraryArtistTabFragment) FragmentControl.getInstance().getTopFragment();
        // The indicator's first child holds the tab titles, and the wait lasts until all four
        // exist.
        assertTrue(waitFor(() -> artist.mIndicator != null && ((ViewGroup) artist.mIndicator.getChildAt(0)).getChildCount() == 4));
        ((ViewGroup) artist.mIndicator.getChildAt(0)).getChildAt(0).performClick(); // 单曲
        // The songs tab is taken as the first fragment in the singer page's own child manager.
        LibraryArtistSongFragment songs = (LibraryArtistSongFragment) artist.getChildFragmentManager().getFragments().get(0);
        assertTrue(waitFor(() -> songs.mOnlineListView != null && songs.mOnlineListView.getListView().getAdapter() != null));
        return songs.mOnlineListView.getListView();
    }

    /** The row of the song with that rid in a library song list. */
    public static View songRow(ListView songs, long rid) {
        // Only MusicInfo rows are compared. Each match gets a new view from the adapter with no
        // view to reuse, so a click goes through the adapter's listeners rather than a row on
        // screen. A missing rid fails with AssertionError.
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            Object item = songs.getAdapter().getItem(i);
            if (item instanceof MusicInfo && ((MusicInfo) item).getMusic().rid == rid) {
                return songs.getAdapter().getView(i, null, songs);
            }
        }
        throw new AssertionError("no song " + rid);
    }

    /** Opens the menu of the song with that rid in a library song list and taps its entry of that id (3 分享, 6 下载, ...). */
    public static void songMenu(ListView songs, long rid, int entry) {
        songRow(songs, rid).findViewById(R.id.online_music_opt_image).performClick();
        // The option tap shows a popup window, and the menu grid is the first child of the latest
        // popup's content.
        GridView menu = (GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Entries are matched by item id, not position. If no entry has that id nothing is
            // clicked; if several do, each one is clicked.
            if (menu.getAdapter().getItemId(i) == entry) {
                menu.performItemClick(null, i, entry);
            }
        }
    }

    private LibraryRecommendFragment open(FragmentActivity activity) throws Exception {
        LibraryRecommendFragment fragment = new LibraryRecommendFragment();
        // The commit is asynchronous, so the fragment is not yet attached here; the wait below
        // covers it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        MainScreen.waitFor(() -> fragment.mOnlineListView != null && fragment.mOnlineListView.getListView().getAdapter() != null);
        // This catches a wait that timed out before the list view was even built.
        assertNotNull(fragment.mOnlineListView);
        return fragment;
    }

    /**
     * This counts logged requests for the recommend page. Two opens that yield 1 show that the
     * second open made no request.
     */
    private int homeRequests() {
        int n = 0;
        for (Object request : server.requests) {
            // String.valueOf turns a null log entry into "null" instead of throwing.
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
        // Sections are checked by position, so the expected order is banner, song lists, charts,
        // artists, lists, songs, MVs, radio and then the last section.
        List sections = fragment.mOnlineListView.getOnlineRootInfo().getSections();
        assertEquals(9, sections.size()); // the last: the way into the pan zone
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
        // The adapter flattens each section into rows, so there are more rows than sections.
        assertTrue(list.getAdapter().getCount() > sections.size());
        assertEquals(1, homeRequests());

        // The page opened again within the hour comes from the cache.
        open(activity);
        assertEquals(1, homeRequests());
    }

    @Test
    public void homeShowsMvsAndItsRadioPlays() throws Exception {
        MainActivity main = StartSupport.startMain();
        LibraryRecommendFragment library = libraryTab(main);
        ListView list = library.mOnlineListView.getListView();
        View mvRow = null;
        View radioRow = null;
        View squareRow = null;
        View mvListRow = null;
        View artistRow = null;
        // The loop keeps the first row of each kind, except MvPlInfo, where a later row overwrites
        // an earlier one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MvInfo && mvRow == null) {
                mvRow = list.getAdapter().getView(i, null, list);
            } else if (item instanceof RadioInfo && radioRow == null) {
                radioRow = list.getAdapter().getView(i, null, list);
            } else if (item instanceof OnlineSquareItem && squareRow == null) {
                squareRow = list.getAdapter().getView(i, null, list);
            } else if (item instanceof MvPlInfo) {
                mvListRow = list.getAdapter().getView(i, null, list);
            } else if (item instanceof ArtistInfo && artistRow == null) {
                artistRow = list.getAdapter().getView(i, null, list);
            }
        }
        // The MV row shows the song and its singer; the radio row plays its list (Rainy Day: 1006, 1007, 1010).
        assertEquals("Morning Light", ((TextView) mvRow.findViewById(cn.zenrevik.live0.player.R.id.mv_title_v3)).getText().toString());
        assertEquals("Anna Vale", ((TextView) mvRow.findViewById(cn.zenrevik.live0.player.R.id.mv_desc_v3)).getText().toString());
        // The song lists sit three to a row, each picture a tappable square.
        squareRow.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The row is measured at 320 px wide and laid out so the child views get real positions
        // and sizes.
        squareRow.layout(0, 0, 320, squareRow.getMeasuredHeight());
        // x is the right edge of the previous picture. Starting at -1 lets a first picture at left
        // 0 pass.
        int x = -1;
        for (int id : new int[] {R.id.square_left_img, R.id.square_middle_img, R.id.square_right_img}) {
            View picture = squareRow.findViewById(id);
            int left = 0;
            // Summing getLeft up the parent chain gives the picture's left edge relative to the
            // row.
            for (View v = picture; v != squareRow; v = (View) v.getParent()) {
                left += v.getLeft();
            }
            // Each picture must start strictly right of the previous one and be over 80 px both
            // ways. If the left picture spans 0 to 100, x becomes 100 and the middle one must
            // start past 100, so touching pictures fail.
            assertTrue(left > x && picture.getWidth() > 80 && picture.getHeight() > 80);
            x = left + picture.getWidth();
        }
        radioRow.performClick();
        // The clock stays: the banner scrolls itself every 3 s, which a paused looper cannot run out.
        PlayServiceBinding.waitFor(() -> playing(1006));
        // The radio row starts a radio-type list whose first song is 1006.
        assertEquals(ListType.LIST_RADIO, UserManager.getPlayControl().getNowPlayingList().getType());
        assertEquals(1006, UserManager.getPlayControl().getNowPlayingMusic().rid);

        // On Wi-Fi the MV plays: the MV screen opens and asks the MV's address.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        Thread.sleep(1000); // past the list's one-second guard against double taps
        mvRow.performClick();
        assertMvPlays(server, 1001);
        // Closing the MV screen returns to the library list before the next tap.
        FragmentControl.getInstance().closeFragment();
        // The MV list (MV Picks) lists its MVs; the first, Golden Hour, plays.
        assertEquals("MV Picks", ((TextView) mvListRow.findViewById(cn.zenrevik.live0.player.R.id.mv_title_v3)).getText().toString());
        // The same one-second double-tap guard applies to the MV-list row.
        Thread.sleep(1000);
        mvListRow.performClick();
        LibraryMvplFragment mvList = (LibraryMvplFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(waitFor(() -> mvList.mOnlineListView != null && mvList.mOnlineListView.getListView().getAdapter() != null));
        ListView mvs = mvList.mOnlineListView.getListView();
        // The first MV row is built fresh from the adapter so its title and click can be checked.
        View first = mvs.getAdapter().getView(0, null, mvs);
        assertEquals("Golden Hour", ((TextView) first.findViewById(cn.zenrevik.live0.player.R.id.mv_title_v3)).getText().toString());
        first.performClick();
        assertMvPlays(server, 1009);

        // The singer's MV tab (Anna Vale) counts and lists her two MVs; the second, River Song, plays.
        FragmentControl.getInstance().closeFragment();
        // Two closes are needed: one for the MV screen and one for the MV list page.
        FragmentControl.getInstance().closeFragment();
        // The wait clears the double-tap guard again before the artist row is tapped.
        Thread.sleep(1000);
        artistRow.performClick();
        LibraryArtistTabFragment artist = (LibraryArtistTabFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(waitFor(() -> artist.mIndicator != null && ((ViewGroup) artist.mIndicator.getChildAt(0)).getChildCount() == 4));
        // The MV tab is the third title, and its text carries the singer's MV count.
        TextView mvTab = (TextView) ((ViewGroup) artist.mIndicator.getChildAt(0)).getChildAt(2);
        assertEquals("MV 2", mvTab.getText().toString());
        mvTab.performClick();
        assertTrue(waitFor(() -> mvTab(artist) != null && mvTab(artist).getListView().getAdapter() != null
                && mvTab(artist).getListView().getAdapter().getCount() == 2));
        ListView artistMvs = mvTab(artist).getListView();
        // Index 1 is the second MV in the singer's list.
        View second = artistMvs.getAdapter().getView(1, null, artistMvs);
        assertEquals("River Song", ((TextView) second.findViewById(cn.zenrevik.live0.player.R.id.mv_title_v3)).getText().toString());
        second.performClick();
        assertMvPlays(server, 1002);
    }

    /**
     * This returns the list of the singer page's MV child fragment, or null while that tab has not
     * been created yet.
     */
    private static OnlineListView mvTab(LibraryArtistTabFragment artist) {
        for (Object f : artist.getChildFragmentManager().getFragments()) {
            if (f instanceof LibraryArtistMVFragment) {
                return ((LibraryArtistMVFragment) f).mOnlineListView;
            }
        }
        return null;
    }

    /** The MV screen is on top and has asked the server for the MV's address. */
    public static void assertMvPlays(StubServer server, long rid) throws InterruptedException {
        // The MV screen must be the top fragment before the request log is checked.
        assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof MVFragment));
        // On failure the message lists every logged request.
        assertTrue(server.requests.toString(), waitFor(() -> {
            // The loop iterates over a copy of the log, so entries added while it scans do not
            // disturb it.
            for (String request : new ArrayList<String>(server.requests)) {
                // The rid must be a whole query value. With rid 100, "rid=1001" fails because only
                // "&" or the end may follow, and "mvrid=100" fails because "?" or "&" must precede
                // it.
                if (request.contains("type=convert_mv_url2") && request.matches(".*[?&]rid=" + rid + "(&.*)?")) {
                    return true;
                }
            }
            return false;
        }));
    }

    private static boolean playing(long rid) {
        // Nothing may be playing yet, so a null song counts as not playing.
        Music music = UserManager.getPlayControl().getNowPlayingMusic();
        return music != null && music.rid == rid;
    }
}

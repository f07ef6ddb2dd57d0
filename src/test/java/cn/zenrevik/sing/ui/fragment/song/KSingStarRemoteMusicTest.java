/*
 * Robolectric test that drives the app from the karaoke home tab down to a singer's page against a
 * local stub server, checking both the requests sent and the texts shown. Each step clicks a view,
 * then polls with MainScreen.waitFor until the next fragment is on top of FragmentControl's stack
 * and its data has loaded. Failed waits print the server's recorded requests. The helpers texts
 * and collect flatten a list's rows into their visible, non-empty texts, and list returns a tab's
 * list only once it has an adapter.
 */
package cn.zenrevik.sing.ui.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.ui.fragment.main.KSingMainFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * From the karaoke home the picker shows its menu (what each item opens) and the most sung
 * accompaniments; its catalog of singer categories leads to a category's singers by letter and a
 * singer's page with both tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class KSingStarRemoteMusicTest {

    private StubServer server;

    /**
     * Each test starts its own server here and stops it in tearDown, so server.requests is read
     * from a fresh instance every test.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickerMenuLeadsToCatalogAndSingerPage() throws Exception {
        MainActivity main = MainScreen.start();
        // Tabs are picked by the position of their enum constant in MainController.Pages.
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final KSingMainFragment home = (KSingMainFragment) main.getMainController().getCurrentTab();
        // Row 0 is built next, so at least one row must exist; waitFor returning false makes
        // assertTrue fail.
        assertTrue(MainScreen.waitFor(() -> home.mAdapter != null && home.mAdapter.getCount() > 0));
        // The pull-to-refresh widget wraps the real ListView, which serves as the parent passed to
        // getView.
        ListView homeList = ((PullToRefreshListView) home.getView().findViewById(R.id.pull_refresh_list_new))
                .getRefreshableView();
        // The 点歌 button of the home's first row opens the picker.
        home.mAdapter.getView(0, null, homeList).findViewById(R.id.layout_click_song).performClick();
        FragmentControl control = FragmentControl.getInstance();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingSongMainFragment.class)));
        final View picker = control.getTopFragment().getView();
        assertTrue(MainScreen.waitFor(() -> picker.findViewById(R.id.pager) != null));
        // instantiateItem on the pager's adapter yields the page-0 fragment directly, without any
        // swipe.
        final KSingSongFragment songs = (KSingSongFragment) ((ViewPager) picker.findViewById(R.id.pager)).getAdapter()
                .instantiateItem((ViewPager) picker.findViewById(R.id.pager), 0);
        // The request log is the failure message, showing what was or wasn't fetched.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> songs.getView() != null
                && songs.getView().findViewById(R.id.banner_gallery_v3) != null));
        // Robolectric's clock stands still while a Gallery flings, so the banner's own scroll (every
        // 3 s) would never end: a finger rests on the banner, which keeps it from scrolling.
        songs.getView().findViewById(R.id.banner_gallery_v3)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(server.requests.toString().contains("ksingnew/topic/focus.htm"));
        assertTrue(server.requests.toString().contains("ksingnew/RecMusic/index.htm"));
        ListView list = (ListView) songs.getView().findViewById(R.id.online_content_listview_v3);
        ListAdapter rows = list.getAdapter();
        // The menu, then the accompaniments, most sung first (works.txt: two of Morning Light).
        GridView menu = null;
        List<String> titles = new ArrayList<String>();
        // Each row is built fresh with a null convertView, so rows off screen are inspected too.
        // The row holding the grid becomes the menu, and each row with a title adds it in order.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, list);
            if (row.findViewById(R.id.ksing_song_gridview) != null) {
                menu = (GridView) row.findViewById(R.id.ksing_song_gridview);
            }
            TextView title = (TextView) row.findViewById(R.id.ksing_item_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        // Two works of Morning Light put it first.
        assertEquals("Morning Light", titles.get(0));
        assertEquals(Arrays.asList("明星点歌", "主题点歌", "敬请期待"), texts(menu));

        // 明星点歌 opens the catalog: the singer categories.
        menu.getAdapter().getView(0, null, menu).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingStarRemoteMusic.class)));
        final View catalog = control.getTopFragment().getView();
        // The instanceof check keeps the poll false while the list view is missing or of another
        // type, instead of throwing.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            View v = catalog.findViewById(R.id.online_content_listview_v3);
            return v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0;
        }));
        assertTrue(server.requests.toString().contains("type=catalog"));
        ListView categories = (ListView) catalog.findViewById(R.id.online_content_listview_v3);
        assertEquals(Arrays.asList("热门歌星", "华语歌手", "欧美男歌手", "欧美女歌手"), texts(categories));
        // Position 3 is 欧美女歌手 in the list just asserted.
        categories.getAdapter().getView(3, null, categories).performClick();
        // Its singers by initial letter (singercats.txt).
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingRomoteMusicListIndex));
        final KSingRomoteMusicListIndex index = (KSingRomoteMusicListIndex) control.getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> index.adapter != null));
        // The pinned list gives each letter header before its singers, e.g. A then Anna Vale.
        assertEquals(Arrays.asList("A", "Anna Vale", "M", "Mira Stone"), texts(index.pinnedListView));

        // A singer's page: the accompaniments to sing (点歌) and the works on them (最热作品).
        index.pinnedListView.performItemClick(index.pinnedListView.getChildAt(0), 0, 0);
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingArtistFragment.class)));
        final KSingArtistFragment singer = (KSingArtistFragment) control.getTopFragment();
        // The page's tabs come with its content, once the singer's data is in.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> singer.getView().findViewById(R.id.pager) != null));
        final ViewPager tabs = (ViewPager) singer.getView().findViewById(R.id.pager);
        // Both tabs are instantiated up front so each can be polled. The works tab's list is
        // awaited only after it becomes the current item.
        final Fragment sing = (Fragment) tabs.getAdapter().instantiateItem(tabs, 0);
        final Fragment works = (Fragment) tabs.getAdapter().instantiateItem(tabs, 1);
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> list(sing) != null));
        // The sing tab asks for singer 201's first page of 20.
        assertTrue(server.requests.toString().contains("ksingnew/singerHotWork/index.htm?artid=201&page=0&pagesize=20"));
        assertTrue(texts(list(sing)).containsAll(Arrays.asList("Morning Light", "River Song", "Night Train")));
        tabs.setCurrentItem(1);
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> list(works) != null));
        // Each works row yields its count, title and singer, in the order 320, 150, 45.
        assertEquals(Arrays.asList("320", "Morning Light (cover)", "Tester", "150", "Morning Light", "Singer", "45",
                "River Song", "QQ Tester"), texts(list(works)));
        assertEquals("3人唱过", singer.descriptionView.getText().toString());
    }

    /** The list a tab shows once loaded, or null. */
    private static ListView list(Fragment tab) {
        // Null until the tab has a view and its list has an adapter, so waitFor can poll it.
        View v = tab.getView() == null ? null : tab.getView().findViewById(R.id.online_content_listview_v3);
        return v instanceof ListView && ((ListView) v).getAdapter() != null ? (ListView) v : null;
    }

    /** The words of a list's rows, in order. */
    private static List<String> texts(AbsListView list) {
        List<String> out = new ArrayList<String>();
        // A fresh row per adapter position, whether or not it is on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Only visible TextViews with text count, so hidden or blank labels add nothing.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        // Depth-first, parent before children and children in index order, which gives the texts'
        // order within a row.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}

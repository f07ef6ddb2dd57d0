package cn.zenrevik.sing.ui.fragment.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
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
 * K2: from the karaoke home the picker shows its menu and the most sung accompaniments; its
 * catalog leads to the artist index.
 */
@RunWith(RobolectricTestRunner.class)
public class KSingStarRemoteMusicTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickerMenuLeadsToCatalogAndArtistIndex() throws Exception {
        MainActivity main = MainScreen.start();
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final KSingMainFragment home = (KSingMainFragment) main.getMainController().getCurrentTab();
        assertTrue(MainScreen.waitFor(() -> home.mAdapter != null && home.mAdapter.getCount() > 0));
        ListView homeList = (ListView) ((PullToRefreshListView) home.getView().findViewById(R.id.pull_refresh_list_new))
                .getRefreshableView();
        // The 点歌 button of the home's first row opens the picker.
        home.mAdapter.getView(0, null, homeList).findViewById(R.id.layout_click_song).performClick();
        FragmentControl control = FragmentControl.getInstance();
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingSongMainFragment));
        final View picker = control.getTopFragment().getView();
        assertTrue(MainScreen.waitFor(() -> picker.findViewById(R.id.pager) != null));
        final KSingSongFragment songs = (KSingSongFragment) ((ViewPager) picker.findViewById(R.id.pager)).getAdapter()
                .instantiateItem((ViewPager) picker.findViewById(R.id.pager), 0);
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> songs.getView() != null
                && songs.getView().findViewById(R.id.online_content_listview_v3) != null
                && ((ListView) songs.getView().findViewById(R.id.online_content_listview_v3)).getAdapter() != null));
        assertTrue(server.requests.toString().contains("ksingnew/topic/focus.htm"));
        assertTrue(server.requests.toString().contains("ksingnew/RecMusic/index.htm"));
        ListView list = (ListView) songs.getView().findViewById(R.id.online_content_listview_v3);
        ListAdapter rows = list.getAdapter();
        // The menu, then the accompaniments, most sung first (works.txt: two of Morning Light).
        GridView menu = null;
        List<String> titles = new ArrayList<String>();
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
        assertEquals("Morning Light", titles.get(0));
        assertEquals(3, menu.getAdapter().getCount());

        // The first menu item opens the catalog; its artist index lists the catalog's artists.
        menu.getAdapter().getView(0, null, menu).performClick();
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingStarRemoteMusic));
        final View catalog = control.getTopFragment().getView();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            View v = catalog.findViewById(R.id.online_content_listview_v3);
            return v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0;
        }));
        assertTrue(server.requests.toString().contains("type=catalog"));
        ListView categories = (ListView) catalog.findViewById(R.id.online_content_listview_v3);
        View artistsRow = null;
        for (int i = 0; i < categories.getAdapter().getCount() && artistsRow == null; i++) {
            View row = categories.getAdapter().getView(i, null, categories);
            if (hasText(row, "Artists")) {
                artistsRow = row;
            }
        }
        artistsRow.performClick();
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingRomoteMusicListIndex));
        final KSingRomoteMusicListIndex index = (KSingRomoteMusicListIndex) control.getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> index.adapter != null));
        List<String> artists = new ArrayList<String>();
        for (int i = 0; i < index.adapter.getCount(); i++) {
            artists.add(index.adapter.getItem(i).artist.getName());
        }
        assertEquals(Arrays.asList("Anna Vale", "Leo Marsh", "林小雨", "Mira Stone"), artists);
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

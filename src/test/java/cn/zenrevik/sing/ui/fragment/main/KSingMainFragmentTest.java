package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.fragment.song.KSingSongMainFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** K1, K8: the karaoke tab fetches its feed, shows it in a list with room, and its titles open the discovery lists. */
@RunWith(RobolectricTestRunner.class)
public class KSingMainFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // The device is in Shanghai.
        System.setProperty("stubs.location.latitude", "31.2300");
        System.setProperty("stubs.location.longitude", "121.4730");
        System.setProperty("stubs.location.province", "上海");
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.location.latitude");
        System.clearProperty("stubs.location.longitude");
        System.clearProperty("stubs.location.province");
        server.stop();
    }

    @Test
    public void homeFeedIsListedAndTitlesOpenDiscoveryLists() throws Exception {
        MainActivity main = StartSupport.startMain();
        FragmentControl control = FragmentControl.getInstance();
        // The start opens the list of all shows over the tabs; Back closes it.
        control.closeFragmentSync();
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final KSingMainFragment home = (KSingMainFragment) main.getMainController().getCurrentTab();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> home.mAdapter != null && home.mAdapter.getCount() > 5));
        assertTrue(server.requests.toString().contains("ksingnew/index.htm"));
        // The list takes the tab's height and shows its rows.
        ListView list = (ListView) ((PullToRefreshListView) home.getView().findViewById(R.id.pull_refresh_list_new))
                .getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> list.getHeight() > 200 && list.getChildCount() > 2));
        // The user's row names its 点歌 entry, with room to tap; it opens the picker.
        TextView pick = (TextView) list.findViewById(R.id.layout_click_song);
        assertTrue(pick.getWidth() > 0 && pick.getHeight() > 0 && "点歌".equals(pick.getText().toString()));
        assertTrue(pick.performClick());
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingSongMainFragment));
        control.closeFragmentSync();

        assertTrue(title(home, list, "热门作品").performClick());
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingHotProductionFragment));
        control.closeFragmentSync();

        // The running competition (501, on songs 1001 and 1002) and its three works.
        assertTrue(title(home, list, "K歌大赛").performClick());
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingCompetitionFragment));
        final KSingCompetitionFragment matches = (KSingCompetitionFragment) control.getTopFragment();
        assertTrue(MainScreen.waitFor(() -> matches.adapter != null && matches.adapter.getCount() > 0));
        assertEquals(1, matches.adapter.getCount());
        assertEquals(3, ((KSingCompetition) matches.adapter.getItem(0)).getSignNum());
        control.closeFragmentSync();

        // Works near the device, nearest first: the two sung in Shanghai.
        assertTrue(title(home, list, "身边的声音").performClick());
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingNearbyFragment));
        final KSingNearbyFragment nearby = (KSingNearbyFragment) control.getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> nearby.adapter != null && nearby.adapter.getCount() > 0));
        assertEquals(1, nearby.adapter.getCount()); // one row of two
        assertEquals(9002L, ((KSingProduction) nearby.adapter.getItem(0)).getWid());
        assertTrue(server.requests.toString().contains("ksingnew/work/lbs.htm?lat=31.23&lon=121.473&"));
        // The row shows its two works side by side, less tall than wide.
        final ListView rows = (ListView) nearby.listView.getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> rows.findViewById(R.id.left_square) != null
                && rows.findViewById(R.id.left_square).getHeight() > 0));
        View left = (View) rows.findViewById(R.id.left_square).getParent();
        View right = rows.findViewById(R.id.right_layout);
        assertTrue(right.getTop() == left.getTop() && right.getLeft() >= left.getRight());
        assertTrue(((View) left.getParent()).getHeight() < ((View) left.getParent()).getWidth());
        // Each work reads its distance and plays (works.txt: 晴天的歌, 87 plays, 80 m away).
        assertEquals("80m", ((TextView) rows.findViewById(R.id.left_distance)).getText().toString());
        assertEquals("87", ((TextView) rows.findViewById(R.id.left_play_count)).getText().toString());

        // 筛选, 只看男生: the list is fetched again for that gender and reads the same.
        click(nearby.getView(), "筛选");
        assertTrue(MainScreen.waitFor(() -> nearby.filterDialog != null && nearby.filterDialog.isShowing()));
        click(nearby.filterDialog.getWindow().getDecorView(), "只看男生");
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> ConfigManager.getIntValue("ksing", "ksing_gender", 0) == 1));
        assertTrue(server.requests.toString().contains("ksingnew/work/lbs.htm?lat=31.23&lon=121.473&uid=") && server.requests.toString().contains("&gender=1"));
        View row = nearby.adapter.getView(0, null, rows);
        assertEquals("80m", ((TextView) row.findViewById(R.id.left_distance)).getText().toString());
        assertEquals("87", ((TextView) row.findViewById(R.id.left_play_count)).getText().toString());
    }

    /** Taps the view showing this text. */
    private static void click(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
    }

    /** The clickable part of the home's title row with this label. */
    private static View title(KSingMainFragment home, ListView list, String label) {
        for (int i = 0; i < home.mAdapter.getCount(); i++) {
            View row = home.mAdapter.getView(i, null, list);
            TextView text = (TextView) row.findViewById(R.id.pan_square_lable_textview);
            if (text != null && label.equals(text.getText().toString())) {
                return row.findViewById(R.id.content_layout);
            }
        }
        throw new AssertionError("no title " + label);
    }
}

package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.ui.fragment.sing.SingScreen;
import cn.zenrevik.sing.ui.fragment.play.KSingNowPlayFragment;
import cn.zenrevik.sing.ui.fragment.song.KSingSongMainFragment;
import cn.zenrevik.ui.common.KwDialog;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/** The karaoke tab fetches its feed, shows it in a list with room, and its titles open the discovery lists (nearby by the singers' gender); the user row reads the user's works and flowers. */
@RunWith(RobolectricTestRunner.class)
public class KSingMainFragmentTest {

    private StubServer server;
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // A new process starts without what an earlier run left in this JVM's statics: the karaoke answers
        // it cached (CacheManager keeps its folder) and its started location client (the start makes one that locates).
        CacheManager.getInstance().cleanCategory("KSING_CACHE");
        LocationUtils.stopLocating();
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
        if (mainScreen != null) {
            // A rerun in this JVM finds no user signed in, and none of this run's fragments observing (they would answer its sign-ins too).
            UserManager.getUserInfoMgr().doLogout(0);
            mainScreen.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void homeFeedIsListedAndTitlesOpenDiscoveryLists() throws Exception {
        MainActivity main = (mainScreen = StartSupport.startMainController()).get();
        FragmentControl control = FragmentControl.getInstance();
        // The start opens the list of all shows over the tabs; Back closes it.
        control.closeFragmentSync();
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final KSingMainFragment home = (KSingMainFragment) main.getMainController().getCurrentTab();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> home.mAdapter != null && home.mAdapter.getCount() > 5));
        assertTrue(server.requests.toString().contains("ksingnew/index.htm"));
        // The list takes the tab's height and shows its rows.
        ListView list = ((PullToRefreshListView) home.getView().findViewById(R.id.pull_refresh_list_new))
                .getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> list.getHeight() > 200 && list.getChildCount() > 2));
        // Under 身边的声音 the works sung near the device (works.txt: QQ Tester's River Song in Shanghai).
        final ArrayList<View> near = new ArrayList<View>();
        assertTrue(MainScreen.waitFor(() -> {
            for (int i = 0; i + 1 < list.getChildCount(); i++) {
                TextView label = (TextView) list.getChildAt(i).findViewById(R.id.pan_square_lable_textview);
                if (label != null && "身边的声音".equals(label.getText().toString())) list.getChildAt(i + 1).findViewsWithText(near, "River Song", View.FIND_VIEWS_WITH_TEXT);
            }
            return !near.isEmpty() && near.get(0).isShown();
        }));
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

        // Works near the device, nearest first: the three sung in Shanghai.
        assertTrue(title(home, list, "身边的声音").performClick());
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingNearbyFragment));
        final KSingNearbyFragment nearby = (KSingNearbyFragment) control.getTopFragment();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> nearby.adapter != null && nearby.adapter.getCount() > 0));
        assertEquals(Arrays.asList("Singer", "Singer", "QQ Tester"), singers(nearby));
        assertEquals(9002L, ((KSingProduction) nearby.adapter.getItem(0)).getWid());
        assertTrue(server.requests.toString().contains("ksingnew/work/lbs.htm?lat=31.23&lon=121.473&"));
        // The row shows its two works side by side, less tall than wide.
        final ListView rows = nearby.listView.getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> rows.findViewById(R.id.left_square) != null
                && rows.findViewById(R.id.left_square).getHeight() > 0));
        View left = (View) rows.findViewById(R.id.left_square).getParent();
        View right = rows.findViewById(R.id.right_layout);
        assertTrue(right.getTop() == left.getTop() && right.getLeft() >= left.getRight());
        assertTrue(((View) left.getParent()).getHeight() < ((View) left.getParent()).getWidth());
        // Each work reads its distance and plays (works.txt: 晴天的歌, 87 plays, 80 m away).
        assertEquals("80m", ((TextView) rows.findViewById(R.id.left_distance)).getText().toString());
        assertEquals("87", ((TextView) rows.findViewById(R.id.left_play_count)).getText().toString());

        // 筛选, 只看女生: the list is fetched again for that gender: Singer's works (users.txt: female); 只看男生: QQ Tester's.
        filter(nearby, "只看女生", 2);
        assertEquals(Arrays.asList("Singer", "Singer"), singers(nearby));
        filter(nearby, "只看男生", 1);
        assertTrue(server.requests.toString().contains("ksingnew/work/lbs.htm?lat=31.23&lon=121.473&uid=") && server.requests.toString().contains("&gender=1"));
        assertEquals(Arrays.asList("QQ Tester"), singers(nearby));
        control.closeFragmentSync();

        // Tester publishes from 本地录音 a saved take of over a minute (on Wi-Fi).
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        signIn("tester", "secret1");
        SingScreen.publishSavedTake(main, server);

        // Singer gives Tester's most played work two flowers from 热门作品.
        signIn("singer@example.com", "secret2");
        assertTrue(title(home, list, "热门作品").performClick());
        assertTrue(MainScreen.waitFor(() -> control.getTopFragment() instanceof KSingHotProductionFragment
                && ((KSingHotProductionFragment) control.getTopFragment()).listView != null));
        final View hot = ((KSingHotProductionFragment) control.getTopFragment()).listView.getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> hot.findViewById(R.id.left_square) != null && hot.findViewById(R.id.left_square).isShown()));
        hot.findViewById(R.id.left_square).performClick();
        assertTrue(MainScreen.waitFor(() -> MainScreen.onTop(KSingNowPlayFragment.class)));
        final View page = control.getTopFragment().getView();
        for (int sent = 1; sent <= 2; sent++) {
            page.findViewById(R.id.send_flowers).performClick();
            assertTrue(MainScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()));
            ShadowDialog.getLatestDialog().findViewById(R.id.layout_give_flower).performClick();
            final String given = String.valueOf(sent);
            assertTrue(server.requests.toString(), MainScreen.waitFor(() ->
                    given.equals(((TextView) page.findViewById(R.id.product_flower_num)).getText().toString())));
        }
        for (int i = 0; i < 3 && control.getTopFragment() != home; i++) {
            control.closeFragmentSync();
            MainScreen.idle(2);
        }

        // Tester signs in again: the user row reads 2 works (works.txt's and the upload) and 2 flowers, flown in as new (+2).
        signIn("tester", "secret1");
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> control.getTopFragment() == home
                && list.findViewById(R.id.tv_ksing_production_count).isShown()
                && "2".equals(((TextView) list.findViewById(R.id.tv_ksing_production_count)).getText().toString())
                && "2".equals(((TextView) list.findViewById(R.id.tv_ksing_flower_count)).getText().toString())));
        assertEquals("+2", home.newFlowerText.getText().toString());
    }

    /** Signs in through the account server as this user, signing the one before out. */
    private static void signIn(String name, String password) throws Exception {
        UserManager.getUserInfoMgr().doLogout(0);
        MainScreen.idle(3);
        MainScreen.signIn(name, password);
    }

    /** Taps 筛选, then this choice; the list is fetched for its gender. */
    private static void filter(KSingNearbyFragment nearby, String choice, int gender) throws Exception {
        click(nearby.getView(), "筛选");
        assertTrue(MainScreen.waitFor(() -> nearby.filterDialog != null && nearby.filterDialog.isShowing()));
        click(nearby.filterDialog.getWindow().getDecorView(), choice);
        assertTrue(MainScreen.waitFor(() -> ConfigManager.getIntValue("ksing", "ksing_gender", 0) == gender));
    }

    /** The singers of the works the nearby list shows, row by row. */
    private static List<String> singers(KSingNearbyFragment nearby) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < nearby.adapter.getCount(); i++) {
            View row = nearby.adapter.getView(i, null, nearby.listView.getRefreshableView());
            out.add(((TextView) row.findViewById(R.id.left_user_name)).getText().toString());
            if (row.findViewById(R.id.right_layout).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.right_user_name)).getText().toString());
            }
        }
        return out;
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

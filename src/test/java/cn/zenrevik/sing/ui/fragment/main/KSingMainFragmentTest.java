package cn.zenrevik.sing.ui.fragment.main;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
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
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeFeedIsListedAndHotTitleOpensHotWorks() throws Exception {
        MainActivity main = MainScreen.start();
        main.getMainController().setCurrentTab(MainController.Pages.KSING.ordinal());
        final KSingMainFragment home = (KSingMainFragment) main.getMainController().getCurrentTab();
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> home.mAdapter != null && home.mAdapter.getCount() > 5));
        assertTrue(server.requests.toString().contains("ksingnew/index.htm"));
        // The list takes the tab's height and shows its rows.
        ListView list = (ListView) ((PullToRefreshListView) home.getView().findViewById(R.id.pull_refresh_list_new))
                .getRefreshableView();
        assertTrue(MainScreen.waitFor(() -> list.getHeight() > 200 && list.getChildCount() > 2));
        // The 热门作品 title row opens the hot works.
        View hotTitle = null;
        for (int i = 0; i < home.mAdapter.getCount() && hotTitle == null; i++) {
            View row = home.mAdapter.getView(i, null, list);
            TextView label = (TextView) row.findViewById(R.id.pan_square_lable_textview);
            if (label != null && "热门作品".equals(label.getText().toString())) {
                hotTitle = row.findViewById(R.id.content_layout);
            }
        }
        assertTrue(hotTitle != null && hotTitle.performClick());
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingHotProductionFragment));
    }
}

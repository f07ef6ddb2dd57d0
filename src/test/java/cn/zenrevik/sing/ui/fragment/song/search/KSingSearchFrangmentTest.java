/*
 * Robolectric test of accompaniment search against a stub server. It opens the search page through
 * KSingNavigator, then types River and waits for suggestions in tipList. It taps the first shown
 * suggestion and waits for the result adapter to fill and for a type=music search request.
 */
package cn.zenrevik.sing.ui.fragment.song.search;

import static cn.zenrevik.ui.mine.MainScreen.waitFor;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** Searching accompaniments shows suggestions while typing, then the server's hits. */
@RunWith(RobolectricTestRunner.class)
public class KSingSearchFrangmentTest {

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
    public void typingSuggestsThenSearchListsAccompaniments() throws Exception {
        MainScreen.start();
        KSingNavigator.showSearch();
        assertTrue(waitFor(() -> MainScreen.onTop(KSingSearchFrangment.class)
                && FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.search_bar_et) != null));
        final KSingSearchFrangment fragment = (KSingSearchFrangment) FragmentControl.getInstance().getTopFragment();

        fragment.searchEdit.setText("River");
        // Suggestions arrive from the server asynchronously; the request log is the failure
        // message.
        assertTrue(server.requests.toString(), waitFor(() -> fragment.tipList.size() > 0));

        // the first suggestion, tapped where it shows, searches it
        final ListView tips = (ListView) fragment.getView().findViewById(R.id.search_main_tip_list);
        // The tip list must be shown and laid out, since its first child is the one clicked.
        assertTrue(waitFor(() -> tips.isShown() && tips.getChildCount() > 0));
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> fragment.resultAdapter != null && fragment.resultAdapter.getCount() > 0));
        // The tap on the suggestion ran a music search on the server.
        assertTrue(server.requests.toString(), server.requests.toString().contains("type=music"));
    }
}

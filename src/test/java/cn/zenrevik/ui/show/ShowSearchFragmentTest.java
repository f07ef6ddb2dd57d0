/*
 * Mounts the show search page on the main screen and runs two searches against a local StubServer.
 * A known room number goes through the search button and an unknown one through startSearch. Each
 * search is checked through the request's items, the list's visibility and the tip view.
 */
package cn.zenrevik.ui.show;

import static org.junit.Assert.assertEquals;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** A room number typed in the show search finds that room; an unknown number finds none. */
@RunWith(RobolectricTestRunner.class)
public class ShowSearchFragmentTest {

    @Test
    public void roomNumberFindsTheRoom() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        final ShowSearchFragment search = new ShowSearchFragment();
        FragmentControl.getInstance().showMainFrag(search, ShowSearchFragment.class.getName());
        // The fragment's view exists only once the fragment transaction has run, so its fields are
        // touched only after this wait.
        ShowRun.waitFor(() -> search.getView() != null);

        search.edittext.setText("880002");
        search.getView().findViewById(R.id.search_bar_btn_search).performClick();
        ShowRun.waitFor(() -> search.list.getVisibility() == View.VISIBLE);
        assertEquals(1, search.request.getItems().size());
        assertEquals("Piano Corner", ((Singer) search.request.getItems().get(0)).getName());

        // The second search reuses the same request object, so its item count must drop from 1 to
        // 0. The list is then INVISIBLE rather than GONE while the tip shows.
        search.startSearch("999999");
        ShowRun.waitFor(() -> search.mKwTipView.getVisibility() == View.VISIBLE);
        server.stop();
        assertEquals(0, search.request.getItems().size());
        assertEquals(View.INVISIBLE, search.list.getVisibility());
    }
}

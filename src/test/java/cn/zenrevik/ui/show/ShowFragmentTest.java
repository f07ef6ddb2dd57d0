/*
 * Tests the show hall tab against a local StubServer and reaches into the fragment's fields
 * directly. The first test starts the main screen, calls the reload itself and waits until both
 * page-status fields leave loading, then checks the parsed categories, the room list, the request
 * sent to the server and the rows the list adapter builds. The second test starts with no active
 * network, puts the network back and then switches tabs, so that the tab change alone has to start
 * the load. Each test stops the server as soon as its wait ends, before it asserts anything.
 */
package cn.zenrevik.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowCatRequest.CatType;
import cn.zenrevik.ui.fragment.FragmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The main screen opens on the show hall tab, which lists the categories and rooms of the server in all its rows. */
@RunWith(RobolectricTestRunner.class)
public class ShowFragmentTest {

    @Test
    public void showHallListsCategoriesAndRooms() throws Exception {
        StubServer server = StubServer.start(0);
        ShowRun.startMain(server);
        final ShowFragment hall = (ShowFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        hall.startRequest(false); // the tip's retry: the first load went out before the proxy was set
        // Both status fields must leave loading, because the checks below read two separate
        // requests, the categories in request and the rooms in showLibRequest.
        ShowRun.waitFor(() -> hall.pageStatus != ShowFragment.PAGE_STATUS_LOADING
                && hall.pageStatus2 != ShowFragment.PAGE_STATUS_LOADING);
        // The server is stopped before the assertions, so a failing assert cannot leave it
        // running.
        server.stop();

        assertEquals(ShowFragment.PAGE_STATUS_NORMAL, hall.pageStatus);
        assertEquals(ShowFragment.PAGE_STATUS_NORMAL, hall.pageStatus2);
        assertEquals(View.VISIBLE, hall.listView.getVisibility());
        assertEquals("Singing", ((ShowItem) hall.request.getItems(CatType.SHOW).get(0)).name);
        // Two SHOW categories and 20 rooms are what the server answers in this run. The request
        // log must also show that the home type was asked for.
        assertEquals(2, hall.request.getItems(CatType.SHOW).size());
        assertEquals(20, hall.showLibRequest.getItems().size());
        assertTrue(server.requests.toString().contains("type=xc_home"));
        // every row the hall draws: 全部分类 (row 2), the singer pairs under 人气主播 and 热门主播 (row 9)
        android.widget.ListAdapter rows = hall.listView.getAdapter();
        // getView with a null convertView builds each row fresh, so rows 2, 8 and 9 are checked as
        // the adapter binds them, without the list having to lay them out.
        assertEquals(10, rows.getCount());
        assertEquals("全部分类", text(rows.getView(2, null, hall.listView), R.id.tv_section_more));
        assertEquals("热门主播", text(rows.getView(8, null, hall.listView), R.id.list_section_lable));
        assertEquals("Jazz Lounge", text(rows.getView(9, null, hall.listView), R.id.rec_grid_name_left));
    }

    /** Started offline: once the network is back, coming back to the show tab loads the hall. */
    @Test
    public void hallLoadsOnItsTabWhenTheNetworkIsBack() throws Exception {
        StubServer server = StubServer.start(0);
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        // Clearing the active network makes the app start offline. The saved NetworkInfo is put
        // back after startup to bring it online again.
        shadowOf(net).setActiveNetworkInfo(null);
        // The tab strip is the first child of the main indicator, and its children are the tab
        // buttons tapped below.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ShowRun.startMain(server).findViewById(R.id.main_indicator)).getChildAt(0);
        final ShowFragment hall = (ShowFragment) FragmentControl.getInstance().getMainControl().getCurrentTab();
        shadowOf(net).setActiveNetworkInfo(online);
        // No reload is called here: switching tabs away and back has to be what starts the load.
        tabs.getChildAt(2).performClick(); // 唱歌
        tabs.getChildAt(3).performClick(); // 视频
        ShowRun.waitFor(() -> hall.pageStatus == ShowFragment.PAGE_STATUS_NORMAL
                && hall.pageStatus2 == ShowFragment.PAGE_STATUS_NORMAL);
        server.stop();
        assertEquals(ShowFragment.PAGE_STATUS_NORMAL, hall.pageStatus);
        assertEquals(View.VISIBLE, hall.listView.getVisibility());
    }

    /**
     * Returns the text of the TextView with the given id inside a row view. It throws if the row
     * has no view with that id or if that view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}

/*
 * Robolectric tests that open library pages against a stub server and check what the server's
 * answers turn into on screen. Each test starts the server and the main activity, then reaches a
 * page in one of two ways: a simulated category tap through MultiTypeClickListenerV3, or the
 * JumperUtils and JumpUtilsV3 jumps. They then poll until the page's OnlineListView or text has
 * content, advancing the paused main looper while they wait, and assert on the parsed sections or
 * the shown text. The private helpers find the pushed fragment, a visible button, or a tab's child
 * page.
 */
package cn.zenrevik.ui.online.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.adapter.MultiTypeClickListenerV3;
import cn.zenrevik.ui.online.library.LibraryAlbumFragment;
import cn.zenrevik.ui.online.library.LibraryArtistDescFragment;
import cn.zenrevik.ui.online.library.LibraryCategoryArtistFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/** Library pages get their answers from the server: an album's songs and header, an artist's details, the A-Z artists. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPagesTest {

    @Test
    public void artistsByInitial() throws Exception {
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        LibraryCategoryArtistFragment page = artistsPage(main);
        // The fragment builds its list view and loads its data asynchronously, so the wait checks
        // both that the view exists and that its root info has sections.
        MainScreen.waitFor(() -> page.mOnlineListView != null && !page.mOnlineListView.getOnlineRootInfo().isEmpty());
        List<String> letters = new ArrayList<String>();
        // Labels are collected in the order the sections come, so the expected string also fixes
        // the order: the "#" group first, then the letters.
        for (BaseOnlineSection section : page.mOnlineListView.getOnlineRootInfo().getSections()) {
            letters.add(section.getLabel());
        }
        assertEquals("[#, A, L, M]", letters.toString());
        // Section 1 is the "A" group. Its first item is cast to BaseQukuItem to read the name of
        // the first artist under that letter.
        assertEquals("Anna Vale", ((BaseQukuItem) page.mOnlineListView.getOnlineRootInfo().getSections().get(1).getItems().get(0)).getName());
        server.stop();
    }

    /** With Wi-Fi only on, over mobile data the page shows its Wi-Fi-only tip: 设置网络 asks first, 连接网络 loads it. */
    @Test
    public void wifiOnlyTipAsksThenLoads() throws Exception {
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        // The flag is set after the main activity has started, so it only affects the page opened
        // below.
        ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", true, false); // the device is on mobile data
        LibraryCategoryArtistFragment page = artistsPage(main);
        // The button is found by its label text. The label is read from resources so the test
        // matches whatever the app shows.
        String label = main.getString(R.string.set_net_connection);
        // This is a one-element array so the lambda can hand the found button back out, since a
        // lambda cannot assign a local variable.
        View[] button = new View[1];
        assertTrue(MainScreen.waitFor(() -> (button[0] = shownButton(page.getView(), label)) != null));
        button[0].performClick();
        // The first tap only asks. Nothing loads yet; a KwDialog must be the latest dialog and
        // still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing());
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick(); // 连接网络
        // Only after OK does the page load, and it shows the same first artist as in
        // artistsByInitial.
        assertTrue(MainScreen.waitFor(() -> page.mOnlineListView != null && !page.mOnlineListView.getOnlineRootInfo().isEmpty()));
        assertEquals("Anna Vale", ((BaseQukuItem) page.mOnlineListView.getOnlineRootInfo().getSections().get(1).getItems().get(0)).getName());
        server.stop();
    }

    /** Over the list of all shows the start opens, the library's artist category item (a list with digest 3, id 0) tapped. */
    private static LibraryCategoryArtistFragment artistsPage(MainActivity main) {
        // Closing the top fragment first makes the category tap push onto the screen underneath,
        // so the page it opens becomes the top fragment.
        FragmentControl.getInstance().closeFragment();
        BaseQukuItemList item = new BaseQukuItemList("list");
        item.setId("0");
        item.setDigest("3");
        item.setName("歌手");
        // The tap is simulated with no view, "乐库" as the source label and an OnlineExtra of type
        // LIBRARY_MAIN, as if made on the library's main page.
        new MultiTypeClickListenerV3().onMultiTypeClick(main, null, "乐库", OnlineExtra.createOnlineExtra(0, "", OnlineType.LIBRARY_MAIN), null, item);
        // The cast throws ClassCastException if the tap opened any other page.
        return (LibraryCategoryArtistFragment) FragmentControl.getInstance().getTopFragment();
    }

    /**
     * This is a depth-first, pre-order search that returns the first Button that is shown and
     * whose text equals the given text. A null view fails the instanceof checks and gives null.
     * The text must not be null.
     */
    private static View shownButton(View view, String text) {
        if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop and fall
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page of the given type in a tabbed page's own (child) fragment manager, once it has its view. */
    private static Fragment child(Fragment tab, Class<?> type) throws Exception {
        // This polls for up to 30 s of wall-clock time. The fragment must also have its view, so a
        // page that is added but not yet created is not returned.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            // The support fragment manager can report null before any child fragment has been
            // added, so that case is skipped rather than iterated.
            if (tab.getChildFragmentManager().getFragments() != null) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        return f;
                    }
                }
            }
            // The sleep lets loader threads finish. Idling the main looper for 100 ms then runs
            // the callbacks and fragment transactions they posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + tab);
    }

    @Test
    public void albumAndArtistPages() throws Exception {
        StubServer server = StubServer.start(0);
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        JumperUtils.JumpToQukuAlbum("305", "Golden Hour", true, null);
        // Idling for half a second runs the jump's fragment transaction so the album page is on
        // top when read.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment albumPage = FragmentControl.getInstance().getTopFragment();
        // The album page is a tabbed host, and the song list lives in one of its child fragments.
        LibraryAlbumFragment album = (LibraryAlbumFragment) child(albumPage, LibraryAlbumFragment.class);
        MainScreen.waitFor(() -> album.mOnlineListView != null && !album.mOnlineListView.getOnlineRootInfo().isEmpty());
        List<String> songs = new ArrayList<String>();
        // Section 0 holds the album's songs in server order.
        for (Object o : album.mOnlineListView.getOnlineRootInfo().getSections().get(0).getItems()) {
            songs.add(((BaseQukuItem) o).getName());
        }
        assertEquals("[Golden Hour, Rain Dance]", songs.toString());

        JumpUtilsV3.jumpLibraryArtistFragment(201, "Anna Vale", "", "分享");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment artistPage = FragmentControl.getInstance().getTopFragment();
        Fragment desc = child(artistPage, LibraryArtistDescFragment.class);
        TextView text = null;
        // The text view is looked up again on every pass. The loop stops once it is found with
        // non-empty text or after 30 s.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && (text == null || text.getText().length() == 0); ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            text = (TextView) desc.getView().findViewById(R.id.text);
        }
        // The expected header joins the artist's name with the counts of songs and albums, using
        // the full-width comma and full stop.
        assertEquals("Anna Vale，3首歌曲，2张专辑。", text.getText().toString());
        server.stop();
    }
}

package cn.zenrevik.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * O5: the search page shows the hot words, also when opened again; a search with 44 matching songs
 * shows the first 30, and loading more asks page 1 for the other 14.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void songResultsPage() throws Exception {
        File data = tmp.newFolder("data");
        for (File f : new File("stubs/server/data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
            }
        }
        FileWriter songs = new FileWriter(new File(data, "songs.txt"), true);
        for (int i = 1; i <= 44; i++) {
            songs.write((5000 + i) + "\tEcho " + i + "\tEcho Band\tEchoes\t20\t440\n");
        }
        songs.close();
        StubServer server = StubServer.start(0, data);
        StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        // The search page shows the hot words; opened again after Back it shows them again.
        for (int open = 0; open < 2; open++) {
            JumperUtils.JumpToSearchResult();
            ViewGroup hotWords = null;
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && (hotWords == null || hotWords.getChildCount() < 5); ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                hotWords = (ViewGroup) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.search_main_hotwords);
            }
            assertEquals("Rain", ((TextView) hotWords.getChildAt(0)).getText().toString());
            FragmentControl.getInstance().closeFragment();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        JumperUtils.JumpToSearchResult("Echo");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SearchResultFragment fragment = (SearchResultFragment) FragmentControl.getInstance().getTopFragment();
        SearchTabFragment tab = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && rows(tab) < 30; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            tab = fragment.viewpagerController.getSearchTabFragment(0);
        }
        assertEquals(30, rows(tab));

        tab.onLoadMore();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && rows(tab) < 44; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(44, rows(tab));
        boolean askedPage1 = false;
        for (String request : server.requests) {
            askedPage1 |= request.contains("type=new_search") && request.contains("pn=1");
        }
        assertTrue(askedPage1);
        server.stop();
    }

    private static int rows(SearchTabFragment tab) {
        int n = 0;
        if (tab != null && tab.resultAdapter != null && tab.resultAdapter.getRootInfo() != null) {
            for (Object section : tab.resultAdapter.getRootInfo().getSections()) {
                n += ((BaseOnlineSection) section).getItemCount();
            }
        }
        return n;
    }
}

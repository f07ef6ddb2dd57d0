package cn.zenrevik.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;
import cn.zenrevik.ui.utils.JumperUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * The search page shows the hot words, also when opened again; a search with 44 matching songs
 * shows the first 30, and loading more asks page 1 for the other 14; the songs found bear their
 * qualities and MV marks; the MV tab lists the MVs found, which play. Scrolled to row 10 the
 * results offer the "can't find it" report, which opens; sent, the user is told it will be handled.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void songResultsPage() throws Exception {
        File data = MainScreen.serverData(tmp.newFolder("data"));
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

        // Row 10 the last one shown: the offer to report what wasn't found shows; a tap opens the report page.
        ListView list = (ListView) tab.getView().findViewById(R.id.search_result_list_music);
        for (int i = 0; i < 300 && list.getLastVisiblePosition() < 10; i++) {
            list.scrollListBy(10);
        }
        View offer = fragment.getView().findViewById(R.id.search_nocontent_feedback_panel);
        assertEquals(View.VISIBLE, offer.getVisibility());
        assertEquals("没找到想要的？告诉我们", ((TextView) ((ViewGroup) offer).getChildAt(0)).getText().toString());
        offer.performClick();
        assertTrue(FragmentControl.getInstance().getTopFragment() instanceof ContentFeedbackFragment);
        // Sent (the searched words as a song report), the server's answer confirms it to the user.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View report = FragmentControl.getInstance().getTopFragment().getView();
        report.findViewById(R.id.tv_finding_song).performClick();
        report.findViewById(R.id.tv_nocontent_feedback_send).performClick();
        assertTrue(waitFor(() -> "我们将在2天内处理您的反馈，请留意消息通知".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(server.requests.toString().contains("sjfk?act=submit"));
        server.stop();
    }

    /** The MV tab of a search for "Rain" lists Rain Dance's MV, which plays on Wi-Fi. */
    @Test
    public void mvResultPlays() throws Exception {
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        JumperUtils.JumpToSearchResult("Rain");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SearchResultFragment rain = (SearchResultFragment) FragmentControl.getInstance().getTopFragment();
        assertTrue(waitFor(() -> rows(rain.viewpagerController.getSearchTabFragment(0)) > 0)); // the songs first
        // the found songs bear the server's qualities (the quality mark) and Rain Dance its MV (the MV mark)
        ListView found = (ListView) rain.viewpagerController.getSearchTabFragment(0).getView().findViewById(R.id.search_result_list_music);
        View rainDance = LibraryRecommendFragmentTest.songRow(found, 1010);
        assertEquals(View.VISIBLE, rainDance.findViewById(R.id.online_music_quality_flag).getVisibility());
        assertEquals(View.VISIBLE, rainDance.findViewById(R.id.online_music_mv_flag).getVisibility());
        ((ViewGroup) ((ViewGroup) rain.getView().findViewById(R.id.search_result_tabpageindicator)).getChildAt(0)).getChildAt(1).performClick();
        SearchTabFragment mvTab = rain.viewpagerController.getSearchTabFragment(1);
        assertTrue(waitFor(() -> rows(mvTab) == 1));
        ListView mvs = (ListView) mvTab.getView().findViewById(R.id.search_result_list_music);
        View mv = mvs.getAdapter().getView(mvs.getHeaderViewsCount(), null, mvs);
        assertEquals("Rain Dance", ((TextView) mv.findViewById(R.id.mv_title_v3)).getText().toString());
        mv.performClick();
        LibraryRecommendFragmentTest.assertMvPlays(server, 1010);
        server.stop();
    }

    /** On Wi-Fi, a search the server doesn't answer says the network failed, not that only Wi-Fi may be used. */
    @Test
    public void unansweredSearchOnWifiSaysNetworkError() throws Exception {
        StubServer server = StubServer.start(0);
        MainActivity main = StartSupport.startMain();
        FragmentControl.getInstance().closeFragment(); // the list of all shows the start opens
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        server.stop();
        JumperUtils.JumpToSearchResult("Rain");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        SearchResultFragment rain = (SearchResultFragment) FragmentControl.getInstance().getTopFragment();
        TextView tip = (TextView) ((ViewGroup) rain.viewpagerController.getSearchTabFragment(0).getView()
                .findViewById(R.id.kw_tip_view)).getChildAt(1);
        assertTrue(waitFor(() -> tip.getText().length() > 0));
        assertEquals("网络出错了，请稍后重试", tip.getText().toString());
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

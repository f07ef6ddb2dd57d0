package cn.zenrevik.mod.offlinemusic;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.mine.fragment.OfflineMusicFragment;
import cn.zenrevik.ui.show.ShowLibFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/**
 * With the main screen up, on Wi-Fi the recommended songs are fetched and downloaded, the Mine tab lists them as
 * 免流量电台, whose tip shows at the next start and whose row plays them or opens the page that plays or deletes them;
 * on a mobile network nothing is fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMusicMgrImplTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private boolean asked() {
        return server.requests.toString().contains("/rec.s");
    }

    private static ListView rows() {
        FragmentControl.getInstance().getMainControl().setCurrentTab(0);
        return (ListView) FragmentControl.getInstance().getMainControl().getCurrentTab().getView().findViewById(R.id.playlist_listview);
    }

    /** Position of the Mine tab's list row with this title, -1 when none. */
    private static int row(String title) {
        for (int i = 0; i < rows().getAdapter().getCount(); i++) {
            Object item = rows().getAdapter().getItem(i);
            if (item instanceof MusicList && title.equals(((MusicList) item).getShowName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void downloadsOnWifiThenPlaysOffline() throws Exception {
        PlayServiceBinding.deviceWithCard();
        StartSupport.startMain();
        PlayServiceBinding.deviceWithCard();
        PlayServiceBinding.releaseBuild();
        // the start's Unicom check (UnicomProxyUtils.stopProxy) sets the HTTP proxy to none
        network(ConnectivityManager.TYPE_MOBILE);
        IOfflineMusicMgr offline = UserManager.getOfflineMusicMgr();
        PlayServiceBinding.idle(300);
        assertFalse(asked());
        assertFalse(offline.playOfflineMusic());

        network(ConnectivityManager.TYPE_WIFI);
        offline.checkOfflineMusics();
        assertTrue(waitFor(() -> asked()));
        assertTrue(waitFor(() -> !offline.isDownloadingMusic()));

        // the Mine tab lists the radio with its songs
        MusicList list = UserManager.getListMgr().getList(ListType.LIST_OFFLINE_MUSIC_ALL.getName());
        assertTrue(list.size() > 0);
        assertTrue(waitFor(() -> row("免流量电台") > 0));
        View shown = rows().getAdapter().getView(row("免流量电台"), null, rows());
        assertEquals(list.size() + "首歌曲可听", ((TextView) shown.findViewById(R.id.tv_mine_list_count)).getText().toString());
        // the next start on Wi-Fi shows the radio's tip over the Mine tab
        StartSupport.startMain();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing() && tip.findViewById(R.id.offline_dialog_container) != null);
        TextView question = (TextView) ((ViewGroup) tip.findViewById(R.id.offline_tip_dialog_front_question)).getChildAt(0);
        assertTrue(waitFor(() -> question.getLineCount() == 1)); // 这是什么？ reads on one line
        tip.findViewById(R.id.offline_tip_dialog_front_close).performClick();
        // back from the list of shows the start opens, the row's 播放 plays the radio
        assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof ShowLibFragment));
        FragmentControl.getInstance().closeFragment();
        assertTrue(waitFor(() -> row("免流量电台") > 0));
        rows().getAdapter().getView(row("免流量电台"), null, rows()).findViewById(R.id.iv_mine_offline_play).performClick();
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(UserManager.getPlayControl().getNowPlayingList().getType() == ListType.LIST_OFFLINE_MUSIC_ALL);
        UserManager.getPlayControl().stop();
        // the row opens the radio's page, whose play button plays it
        rows().performItemClick(null, row("免流量电台"), 0);
        assertTrue(waitFor(() -> MainScreen.onTop(OfflineMusicFragment.class)));
        // the page shows play, what the radio is and 删除, and no song controls that nothing binds
        assertEquals("删除", ((TextView) FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.btn_delete)).getText().toString());
        assertNull(FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.btn_local_play_random));
        Thread.sleep(250); // a play request within 200 ms of the last is refused (TOOFAST)
        FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.iv_offline_play).performClick();
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(UserManager.getPlayControl().getNowPlayingList().getType() == ListType.LIST_OFFLINE_MUSIC_ALL);
        assertTrue(new File(UserManager.getPlayControl().getNowPlayingMusic().filePath).length() > 0);

        // 删除, confirmed, takes the radio off the Mine tab for good: no songs are fetched for it again
        FragmentControl.getInstance().getTopFragment().getView().findViewById(R.id.btn_delete).performClick();
        ((KwDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(waitFor(() -> row("免流量电台") < 0));
        offline.checkOfflineMusics();
        assertFalse(offline.isDownloadingMusic());
    }
}

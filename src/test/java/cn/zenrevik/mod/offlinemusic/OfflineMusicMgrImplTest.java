package cn.zenrevik.mod.offlinemusic;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StubServer;

/** P5: with the main screen up, on Wi-Fi the recommended songs are fetched and downloaded, then play offline; on a mobile network nothing is fetched. */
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
        assertTrue(offline.playOfflineMusic());
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(UserManager.getPlayControl().getNowPlayingList().getType() == ListType.LIST_OFFLINE_MUSIC_ALL);
        assertTrue(new File(UserManager.getPlayControl().getNowPlayingMusic().filePath).length() > 0);
    }
}

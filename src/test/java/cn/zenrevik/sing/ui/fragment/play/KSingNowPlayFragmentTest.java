package cn.zenrevik.sing.ui.fragment.play;

import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** K7: playing a work opens the now-playing page and fetches the work's address for the player. */
@RunWith(RobolectricTestRunner.class)
public class KSingNowPlayFragmentTest {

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
    public void workIsPlayedInNowPlaying() throws Exception {
        MainScreen.start();
        // The play service's start clears the proxy setting; point the app at the server.
        KSingProduction work = new KSingProduction();
        work.setWid(9001);
        work.setUid(10001);
        work.setRid(1001);
        work.setTitle("Morning Light (cover)");
        work.setWartist("Tester");
        SingUtils.showWifiLimitForProduction(work, "K歌");
        assertTrue(MainScreen.waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof KSingNowPlayFragment));
        // The play page's answer (scrambled with the session key) gives the player the work's address.
        assertTrue(server.requests.toString(), MainScreen.waitFor(() -> {
            Object now = UserManager.getPlayControl().getNowPlayingContent();
            return now instanceof KSingPlayProduction
                    && ((KSingPlayProduction) now).playUrl != null && ((KSingPlayProduction) now).playUrl.endsWith("/work/9001.wav");
        }));
        assertTrue(server.requests.toString().contains("ksingnew/work/play.htm?wid=9001"));
    }
}

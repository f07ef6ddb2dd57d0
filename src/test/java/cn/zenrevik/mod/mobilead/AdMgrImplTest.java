package cn.zenrevik.mod.mobilead;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.startedApp;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.FloatAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AdMgrImplTest {

    // X4: the ad settings come from the ad server (floating ad); a click sends its beacon.
    @Test
    public void floatingAdLoadsAndClickIsCounted() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            startedApp();
            UserManager.getAdMgr().asyncRequestFloatAdParams();
            assertTrue(waitFor(() -> UserManager.getAdMgr().getFloatAdInfo() != null));
            FloatAdInfo ad = UserManager.getAdMgr().getFloatAdInfo();
            assertEquals("http://ad.tunebox.example/ad/float.html", ad.a());
            UserManager.getAdMgr().sendCommClickStatic("text_ad_2138");
            assertTrue(waitFor(() -> server.requests.toString().contains("text_ad_2138")));
        } finally {
            server.stop();
        }
    }
}

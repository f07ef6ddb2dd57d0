package cn.zenrevik.mod.shield;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shield switches: showAd="1" shows a side-menu entry, anything else hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ShieldMgrImplTest {

    // X6: the start asks the server for the switches; its answer (all off) hides the game and recommend entries.
    @Test
    public void startLoadsTheServersSwitches() throws Exception {
        stubs.server.StubServer server = stubs.server.StubServer.start(0);
        try {
            cn.zenrevik.player.activities.StartSupport.startMain();
            // the start asks once per process (AppEnvironment); ask again as it does
            cn.zenrevik.app.core.UserManager.getShieldMgr().asyncRequestShieldData();
            assertTrue(cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor(
                    () -> cn.zenrevik.app.core.UserManager.getShieldMgr().getShieldInfo() != null));
            ShieldInfo info = cn.zenrevik.app.core.UserManager.getShieldMgr().getShieldInfo();
            assertTrue(info.isGameHidden());
            assertTrue(info.isRecommendHidden());
        } finally {
            server.stop();
        }
    }

    @Test
    public void switchesShowOrHideEntries() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><root>"
                + "<CebianlanDtAd showAd=\"1\"/><CebianlanTjAd showAd=\"0\"/></root>";
        ShieldInfo info = ShieldMgrImpl.parse(xml.getBytes("utf-8"));
        assertNotNull(info);
        assertFalse(info.isGameHidden());
        assertTrue(info.isRecommendHidden());
    }
}

/*
 * Checks the shield switches both through the running app and through the parser alone. The first
 * test takes the stub data in a temporary folder and rewrites shield.xml so every showAd="1"
 * becomes "0". It serves that data, starts the main screen, asks for the shield data again, and
 * waits until both side-menu entries are hidden. The second test parses a two-element XML
 * directly.
 */
package cn.zenrevik.mod.shield;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.mine.MainScreen;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Shield switches: showAd="1" shows a side-menu entry, anything else hides it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ShieldMgrImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The start asks the server for the switches; an answer with them all off hides the side menu's game and recommend entries.
    @Test
    public void startLoadsTheServersSwitches() throws Exception {
        // The edit is made to the copy in tmp, which the rule deletes after the test.
        File data = MainScreen.serverData(tmp.newFolder("data"));
        Path shield = new File(data, "shield.xml").toPath();
        // replace changes every occurrence, so every switch in the file is turned off.
        Files.write(shield, new String(Files.readAllBytes(shield), "utf-8").replace("showAd=\"1\"", "showAd=\"0\"").getBytes("utf-8"));
        stubs.server.StubServer server = stubs.server.StubServer.start(0, data);
        try {
            final Activity main = cn.zenrevik.player.activities.StartSupport.startMain();
            // the start asks once per process (AppEnvironment); ask again as it does
            cn.zenrevik.app.core.UserManager.getShieldMgr().asyncRequestShieldData();
            // The condition needs the info loaded and both entries GONE at the same time; it is
            // polled because the request runs asynchronously.
            assertTrue(cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor(
                    () -> cn.zenrevik.app.core.UserManager.getShieldMgr().getShieldInfo() != null
                    && MainScreen.sideMenuEntry(main, "游戏中心").getVisibility() == View.GONE
                    && MainScreen.sideMenuEntry(main, "应用推荐").getVisibility() == View.GONE));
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
        // CebianlanDtAd with showAd 1 leaves the game entry shown, and CebianlanTjAd with 0 hides
        // the recommend entry, as the assertions below show.
        ShieldInfo info = ShieldMgrImpl.parse(xml.getBytes("utf-8"));
        assertNotNull(info);
        assertFalse(info.isGameHidden());
        assertTrue(info.isRecommendHidden());
    }
}

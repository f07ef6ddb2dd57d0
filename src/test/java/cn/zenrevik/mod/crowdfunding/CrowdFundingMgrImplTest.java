/*
 * Checks that the crowdfunding manager fetches the server's promotion at start. Its concert dialog
 * should appear after enough plays of a promoted singer, then stay away within its interval. The
 * stub server runs for the whole test. Songs are played through MusicChargeUtils, and ShadowDialog
 * is reset before each step so the latest dialog comes from that step alone.
 */
package cn.zenrevik.mod.crowdfunding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.mine.MainScreen;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CrowdFundingMgrImplTest {

    /**
     * Builds a free song whose artist matches the promoted singer and plays it through the charge
     * path. It then idles the main screen so the manager can count the play.
     */
    private static void play(long rid) throws Exception {
        Music m = new Music();
        m.rid = rid;
        m.name = "song" + rid;
        m.artist = "Anna Vale";
        m.free = true;
        MusicChargeUtils.singlePlayMusic(0, Collections.singletonList(m));
        MainScreen.idle(10);
    }

    /**
     * The start fetches the server's promotion; once a promoted singer has been played often enough the
     * concert dialog shows, then not again within its interval.
     */
    @Test
    public void dialogAfterEnoughPlaysThenRested() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            // The finally block stops the server even when an assertion fails.
            rested();
        } finally {
            server.stop();
        }
    }

    private void rested() throws Exception {
        StartSupport.startMain();
        final CrowdFundingMgrImpl mgr = (CrowdFundingMgrImpl) UserManager.getCrowdFundingMgr();
        // The promotion arrives asynchronously after startup, so the test polls until the manager
        // holds it.
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return mgr.getCrowdFoundingInfo() != null;
            }
        }));
        assertEquals("Anna Vale 演唱会", mgr.getCrowdFoundingInfo().getText());
        assertEquals("201", mgr.getCrowdFoundingInfo().getSingers().get(0).getSingerId());
        ShadowDialog.reset();
        play(1001);
        // One play is not enough to show the dialog.
        assertNull(ShadowDialog.getLatestDialog());
        play(1002);
        // The second play triggers the dialog, and the test waits for one that has the alert's
        // first button.
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.kuwo_alert_dialog_button1) != null;
            }
        }));
        List<CrowdFoundingSingerInfo> singers = mgr.getCrowdFoundingInfo().getSingers();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.kuwo_alert_dialog_button1));
        dialog.dismiss();

        ShadowDialog.reset();
        // Raising the play count takes the count out of the reason. The call must show nothing
        // only because the interval has not passed.
        singers.get(0).playCount = 3;
        mgr.showCrowdFundingDialog(singers);
        assertNull(ShadowDialog.getLatestDialog());
    }
}

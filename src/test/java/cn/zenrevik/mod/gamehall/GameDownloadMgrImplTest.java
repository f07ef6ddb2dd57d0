package cn.zenrevik.mod.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.openHall;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDetailFragment;
import cn.zenrevik.ui.gamehall.GameHallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadMgrImplTest {

    // G3: the detail page's button downloads the game's APK and hands it to the installer.
    @Test
    public void detailButtonDownloadsAndInstalls() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            cn.zenrevik.service.PlayServiceBinding.connect();
            GameHallActivity act = openHall("1");
            GameDetailFragment detail = cn.zenrevik.ui.gamehall.GameHallActivityTest.openDetail(act, 7001);
            detail.getView().findViewById(R.id.game_detail_opt).performClick();
            final cn.zenrevik.base.bean.UrlDownloadTask[] done = new cn.zenrevik.base.bean.UrlDownloadTask[1];
            assertTrue(waitFor(() -> {
                for (Object o : UserManager.getGameDownloadMgr().getDownloadedList()) {
                    cn.zenrevik.base.bean.UrlDownloadTask t = (cn.zenrevik.base.bean.UrlDownloadTask) o;
                    if (((GameInfo) t.extra).mId == 7001) {
                        done[0] = t;
                    }
                }
                return done[0] != null;
            }));
            cn.zenrevik.base.bean.UrlDownloadTask task = done[0];
            assertTrue(server.requests.contains("file.tunebox.example/apk/7001.apk"));
            assertTrue(new java.io.File(task.localPath).length() > 0);
            Intent install = null;
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(50);
                waitFor(() -> true);
                install = shadowOf(act).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(task.localPath, install.getData().getPath());
        } finally {
            server.stop();
        }
    }
}

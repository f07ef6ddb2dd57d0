package cn.zenrevik.ui.desklyric;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** P7: the notification's lyric button turns the floating desktop lyric on and off. */
@RunWith(RobolectricTestRunner.class)
public class DeskLyricControllerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        PlayServiceBinding.connect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static View lyricButton(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            View view = n.contentView == null ? null : n.contentView.apply(app, new FrameLayout(app));
            if (view != null && view.findViewById(R.id.desk_lrc_control) != null) {
                return view.findViewById(R.id.desk_lrc_control);
            }
        }
        return null;
    }

    @Test
    public void notificationButtonTogglesDeskLyric() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        Music m = new Music();
        m.rid = 1001;
        m.name = "Morning Light";
        list.add(m);
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        UserManager.getPlayControl().play(list, 0);
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(waitFor(() -> lyricButton(app) != null));
        assertFalse(DeskLyricController.isEnabled());

        lyricButton(app).performClick();
        DeskLyricController desk = DeskLyricController.getInstance(app);
        assertTrue(waitFor(() -> DeskLyricController.isEnabled() && desk.getDeskLrcView() != null));
        assertTrue(desk.getDeskLrcView().getChildAt(0) instanceof DeskLyricView);
        assertTrue(desk.getDeskLrcView().isAttachedToWindow());

        lyricButton(app).performClick();
        assertTrue(waitFor(() -> !DeskLyricController.isEnabled()));
        assertNull(desk.getDeskLrcView());
    }
}

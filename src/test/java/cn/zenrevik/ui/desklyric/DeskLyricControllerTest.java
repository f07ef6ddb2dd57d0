/*
 * Runs the desktop lyric feature through the real main activity and play service against the stub
 * server. The settings item enables the feature, but no window appears until a song plays. Once
 * playback starts, the window must be attached and tall enough for two lyric lines. The settings
 * item then toggles the window off and on. The lyric button in the posted notification does the
 * same, and it also flips the enabled flag. The lyricButton and waitForView helpers are polled
 * through PlayServiceBinding.waitFor.
 */
package cn.zenrevik.ui.desklyric;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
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
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwSettingItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The notification's lyric button and the settings switch turn the floating desktop lyric, two lines high, on and off. */
@RunWith(RobolectricTestRunner.class)
public class DeskLyricControllerTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Inflates each notification's content RemoteViews into a throwaway FrameLayout and returns
     * the first lyric control found. It returns null when no notification has one, and each call
     * builds new views.
     */
    private static View lyricButton(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Notifications without a content view are skipped rather than inflated.
            View view = n.contentView == null ? null : n.contentView.apply(app, new FrameLayout(app));
            if (view != null && view.findViewById(R.id.desk_lrc_control) != null) {
                return view.findViewById(R.id.desk_lrc_control);
            }
        }
        return null;
    }

    /**
     * The settings switch shows the window once a song plays and hides it; the notification's
     * lyric button turns it off and on too.
     */
    @Test
    public void settingsSwitchAndNotificationButtonToggleDeskLyric() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartSupport.startMain();
        JumperUtils.JumpToSettings();
        // Waits until the settings fragment on top of the stack shows the desktop lyric item.
        KwSettingItem deskLrc = (KwSettingItem) waitForView(R.id.desk_lrc);
        DeskLyricController desk = DeskLyricController.getInstance(app);
        deskLrc.performClick();
        assertTrue(DeskLyricController.isEnabled());
        // Enabling alone does not create the window: after 300 ms of idling there is still no
        // lyric view, because nothing is playing.
        PlayServiceBinding.idle(300);
        assertNull(desk.getDeskLrcView());

        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        Music m = new Music();
        m.rid = 1001;
        m.name = "Morning Light";
        list.add(m);
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        UserManager.getPlayControl().play(list, 0);
        // Playing the one-song temporary list must create the lyric view and attach it to a
        // window.
        assertTrue(waitFor(() -> desk.getDeskLrcView() != null && desk.getDeskLrcView().isAttachedToWindow()));
        assertTrue(desk.getDeskLrcView().getChildAt(0) instanceof DeskLyricView);
        // the window takes both lyric lines: the second is drawn down to 76 dp
        View lines = desk.getDeskLrcView().getChildAt(0);
        // 76 dp is converted to pixels for the test density; the lyric lines must reach that
        // height, and the outer view must be at least as tall as they are.
        assertTrue(waitFor(() -> lines.getHeight() >= DensityUtils.dpToPx(app, 76)
                && desk.getDeskLrcView().getHeight() >= lines.getHeight()));

        // The settings item now removes the window, and tapping it again brings the window back.
        deskLrc.performClick();
        assertTrue(waitFor(() -> desk.getDeskLrcView() == null));
        deskLrc.performClick();
        assertTrue(waitFor(() -> desk.getDeskLrcView() != null));

        assertTrue(waitFor(() -> lyricButton(app) != null));
        // The button is fetched again before each click, because every call inflates a new view
        // from the current notification.
        lyricButton(app).performClick();
        // The notification button clears the enabled flag as well as removing the window, unlike
        // the plain removal above.
        assertTrue(waitFor(() -> !DeskLyricController.isEnabled() && desk.getDeskLrcView() == null));
        lyricButton(app).performClick();
        assertTrue(waitFor(() -> DeskLyricController.isEnabled() && desk.getDeskLrcView() != null));
    }

    /**
     * Checks the top fragment's view on each poll, and uses a one-element array to get the match
     * out of the lambda. found[0] stays null if the wait ends without a match.
     */
    private static View waitForView(int id) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> {
            android.support.v4.app.Fragment top = FragmentControl.getInstance().getTopFragment();
            found[0] = top == null || top.getView() == null ? null : top.getView().findViewById(id);
            return found[0] != null;
        });
        return found[0];
    }
}

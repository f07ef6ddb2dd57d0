/*
 * Plays a two-song list through the play control, then reads the posted notification back through
 * Robolectric's NotificationManager shadow and clicks its controls as a user would. shown inflates
 * each notification's RemoteViews and picks the one that has a track name view. showsTrack
 * compares that view's text, and tap lays the view out at status-bar size before clicking, so a
 * control squeezed to nothing fails. The test checks that pause and next reach the player, and
 * that exit both ends the app and stops the player in the play service.
 */
package cn.zenrevik.mod.notification.manager;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.service.remote.kwplayer.PlayManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** The play notification shows the song; its pause and next buttons drive the player, its exit button quits and stops the player. */
@RunWith(RobolectricTestRunner.class)
public class KwNotificationManagerTest {

    /**
     * Started before each test and stopped after it, so the player's online requests are answered
     * by this test's own server.
     */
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

    /** The notification's view as the status bar shows it. */
    private static View shown(Application app) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // A notification without a content view is skipped; apply inflates the RemoteViews
            // into a real view, with a throwaway FrameLayout as the parent it is inflated against.
            View view = n.contentView == null ? null : n.contentView.apply(app, new FrameLayout(app));
            // Only a notification holding a trackname view counts as the play notification, so any
            // others are passed over; null means none is showing, which the exit check relies on.
            if (view != null && view.findViewById(R.id.trackname) != null) {
                return view;
            }
        }
        return null;
    }

    private static boolean showsTrack(Application app, String name) {
        View view = shown(app);
        return view != null && ((TextView) view.findViewById(R.id.trackname)).getText().toString().equals(name);
    }

    /** Taps a control of the notification's view, laid out as the status bar shows it (screen width, 64 dp high); the control has a size. */
    private static void tap(View view, int id) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Example: on a 480 px wide screen at density 1.5, the view is measured exactly 480 by 96
        // px.
        view.measure(MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (64 * metrics.density), MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        View control = view.findViewById(id);
        // Without a layout pass every child is 0 by 0, so this assert catches a control that the
        // status bar's size would leave with no room.
        assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
    }

    @Test
    public void notificationFollowsAndDrivesPlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        for (long rid : new long[] { 1001, 1002 }) {
            Music m = new Music();
            m.rid = rid;
            m.name = "song " + rid;
            m.artist = "Anna Vale";
            list.add(m);
        }
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        UserManager.getPlayControl().play(list, 0);
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));
        assertTrue(waitFor(() -> showsTrack(app, "song 1001")));

        // shown(app) is fetched again for each tap, so the click goes to the notification as it is
        // now and not to a view inflated before the last change.
        tap(shown(app), R.id.playpause);
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE));
        // Keeps the next request more than 200 ms after the last one, since the player refuses
        // play requests that come closer together.
        Thread.sleep(250);
        tap(shown(app), R.id.next);
        // Index 1 is the second song, rid 1002, whose name the notification must show next.
        assertTrue(waitFor(() -> UserManager.getPlayControl().getNowPlayMusicIndex() == 1));
        assertTrue(waitFor(() -> showsTrack(app, "song 1002")));
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));

        tap(shown(app), R.id.notification_exit_button);
        // Exiting removes the play notification, so shown finds none and returns null.
        assertTrue(waitFor(() -> App.isExiting() && shown(app) == null));
        // the player in the play service stops too
        assertTrue(waitFor(() -> PlayManager.getInstance().getStatus() == PlayProxy.Status.STOP));
    }
}

/*
 * Robolectric test of the lock-screen player, with the lock_screen setting switched on.
 * ACTION_SCREEN_OFF is sent twice: with nothing playing, no activity must start; while a one-song
 * temporary list plays, LockScreenActivity must start. The activity is then built from the
 * captured intent, shows the song and pauses it on a tap. Before it is destroyed, the
 * ActivityManager's task and process lists are faked so that AppEnvironment reports the app in the
 * background. PlayServiceBinding supplies the service connection, idling and the waitFor polling
 * used throughout.
 */
package cn.zenrevik.ui.lockscreen;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

/** Turning the screen off while a song plays opens the lock-screen player, which shows and pauses it; closing it behind another app leaves the app in the background. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        // Connects the play service before any playback is asked for.
        PlayServiceBinding.connect();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void screenOffWhilePlayingOpensLockScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.setBoolValue("", "lock_screen", true, false);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Gives the screen-off receiver time to act.
        PlayServiceBinding.idle(100);
        // getNextStartedActivity also takes the intent off Robolectric's queue, so the later check
        // sees only what the second broadcast starts.
        assertNull(shadowOf(app).getNextStartedActivity()); // nothing plays yet

        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        Music music = new Music();
        music.rid = 1004;
        music.name = "Paper Boats";
        music.artist = "Leo Marsh";
        list.add(music);
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        // Plays index 0 of the one-song list; the flag above is stored before playback begins.
        UserManager.getPlayControl().play(list, 0);
        // Playback starts asynchronously through the service, so the status is polled.
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PLAYING));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PlayServiceBinding.idle(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        // Built from the captured intent, as the system would launch it, and taken through setup
        // to resumed.
        ActivityController<LockScreenActivity> lockScreen = Robolectric.buildActivity(LockScreenActivity.class, started).setup();
        LockScreenActivity lock = lockScreen.get();
        TextView title = (TextView) lock.findViewById(R.id.song_artist);
        // The view with id song_artist is checked to contain the song's name; it is filled
        // asynchronously.
        assertTrue(waitFor(() -> title.getText().toString().contains("Paper Boats")));
        View play = lock.findViewById(R.id.play_play);
        // A width and height above zero mean layout has run, so the click models a real tap.
        assertTrue(waitFor(() -> play.isShown() && play.getWidth() > 0 && play.getHeight() > 0));
        play.performClick();
        // Tapping play while a song plays must pause it.
        assertTrue(waitFor(() -> UserManager.getPlayControl().getStatus() == PlayProxy.Status.PAUSE));

        // unlocking closes it while another app is in front: the system lists only the app's own task
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // One task whose top activity is the app's own MainActivity.
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo();
        own.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(own));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // Service importance rather than foreground marks the process as not in front.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        // Takes the lock screen through the rest of its lifecycle, as unlocking does.
        lockScreen.pause().stop().destroy();
        // The foreground flag changes asynchronously after destroy, so it is polled.
        assertTrue(waitFor(() -> !AppEnvironment.isAppForeground));
    }
}

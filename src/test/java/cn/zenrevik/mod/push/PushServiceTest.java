/*
 * Runs the push flow end to end under Robolectric, with a StubServer as the push server. The test
 * points the push host and port at the stub and opens the push hours through the push content
 * provider. It then starts the service through the push manager and advances the push manager's
 * looper until a notification appears. Next it feeds the notification's intent to MainActivity and
 * checks that the song list request carries id=401. Finally it sends a content feedback report and
 * waits for PushManager.ids to fill. The server is stopped in finally, so a failed assertion does
 * not leave it running.
 */
package cn.zenrevik.mod.push;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.startedApp;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.library.LibrarySongListTabFragment;
import cn.zenrevik.base.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    // The push service beats to the push server and shows the message it gets; tapping opens the content (a song list).
    @Test
    public void heartbeatBringsAMessage() throws Exception {
        StubServer server = StubServer.start(0);
        ConfigManager.setStringValue("push", "push_server", "127.0.0.1", false);
        // The port comes from the started stub through pushPort(), so it must be read after
        // StubServer.start and written before the service starts.
        ConfigManager.setIntValue("push", "push_server_port", server.pushPort(), false);
        try {
            startedApp();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            Application app = RuntimeEnvironment.getApplication();
            // push times (the settings' PushMsgController keys): all day
            for (String[] kv : new String[][] {{"push_msg_start_time", "00:00"}, {"push_msg_end_time ", "23:59"}}) {
                android.content.ContentValues v = new android.content.ContentValues();
                v.put("key", kv[0]);
                v.put("stringvalue", kv[1]);
                app.getContentResolver().insert(PushProviderMetaData.NoteTableMetaData.CONTENT_URI, v);
            }
            UserManager.getPushMgr().startPushService(app);
            // Robolectric only records the intent that startPushService sends, so the test takes
            // it and builds the service itself from that same intent.
            Intent start = shadowOf(app).getNextStartedService();
            assertEquals(PushService.class.getName(), start.getComponent().getClassName());
            // create and then startCommand follow the order the system uses; the arguments are
            // flags 0 and start id 1.
            Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // set-up a minute after the start, the first heartbeat half a minute later
            shadowOf(PushManager.getPushManager().getLooper()).idleFor(java.time.Duration.ofSeconds(91));
            // Each poll idles the looper again, because work posted after the previous idle would
            // otherwise stay queued and no notification would ever arrive.
            assertTrue(waitFor(() -> {
                shadowOf(PushManager.getPushManager().getLooper()).idle();
                return shadowOf(nm).size() > 0;
            }));
            // Handling the message leaves its id, 1, in Config.push_lastMsgId.
            assertEquals(1, Config.push_lastMsgId);
            android.app.Notification n = shadowOf(nm).getAllNotifications().get(0);
            // the notification opens the program at the message's content
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals("cn.zenrevik.player.activities.EntryActivity", open.getComponent().getClassName());
            // Type 3 and content "401" are what the song list screen uses later; the request check
            // below looks for that same id.
            assertEquals(3, open.getIntExtra("PushHandler.type", 0));
            assertEquals("401", open.getStringExtra("PushHandler.content"));
            // the main screen opens that song list, with its songs from the server
            ActivityController<MainActivity> main = StartSupport.startMainController();
            // newIntent hands the notification's extras to a main activity that is already
            // started, as a tap does while the app runs.
            main.newIntent(new Intent(app, MainActivity.class).putExtras(open));
            assertTrue(waitFor(() -> FragmentControl.getInstance().getTopFragment() instanceof LibrarySongListTabFragment));
            assertTrue(waitFor(() -> server.requests.toString().contains("id=401")));
            // a "can't find it" report sent while the service runs: the service keeps its id to ask for the answer
            cn.zenrevik.ui.utils.JumperUtils.JumpToContentFeedback("Echo");
            org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
            android.view.View report = FragmentControl.getInstance().getTopFragment().getView();
            report.findViewById(cn.zenrevik.live0.player.R.id.tv_finding_song).performClick();
            report.findViewById(cn.zenrevik.live0.player.R.id.tv_nocontent_feedback_send).performClick();
            // The report counts as kept once PushManager.ids is non-null and holds at least one
            // id.
            assertTrue(waitFor(() -> PushManager.ids != null && !PushManager.ids.isEmpty()));
        } finally {
            server.stop();
        }
    }
}

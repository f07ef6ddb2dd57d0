/*
 * Runs the game hall's events flow against StubServer. The first test opens each of the two events
 * from the events list, checks its page and submits a phone number. For the first event it also
 * follows the game link and backs out. The second test edits the server's data file while an event
 * page is open, so the submit is refused. Each test stops the server in finally, so a failed
 * assertion does not leave it running.
 */
package cn.zenrevik.ui.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.click;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameActDetailFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // The side menu's game hall lists the events; each event's page shows its text and game and takes a phone number.
    @Test
    public void eventsListDetailAndContact() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            GameHallActivity act = GameHallActivityTest.openHall();
            click(hallIndex(act), "actView");
            // Both events are opened in turn. i is the list position and also selects the expected
            // title and the typed number.
            for (int i = 0; i < 2; i++) {
                // The list is looked up again on each pass, from the first child of the top
                // fragment's view, because the first pass navigates away and back.
                final ListView lv = (ListView) ((android.view.ViewGroup) top(act).getView()).getChildAt(0);
                assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                final View page = top(act).getView();
                final LinearLayout content = (LinearLayout) page.findViewById(R.id.game_act_detail_content);
                // Five children means the page is filled in: the title at 0, the game's line at 3
                // and its link at 4, as the checks below read them.
                assertTrue(waitFor(() -> content.getChildCount() == 5));
                assertEquals(i == 0 ? "Rhythm week" : "Puzzle cup", ((TextView) content.getChildAt(0)).getText().toString());
                ((EditText) page.findViewById(R.id.game_act_detail_phone)).setText("1380000000" + i);
                // Taking the toast count before the click lets the wait below see only a toast
                // raised by this submit.
                final int toasts = ShadowToast.shownToastCount();
                View submit = page.findViewById(R.id.game_act_detail_submit);
                assertTrue(submit.isShown() && submit.getWidth() > 0);
                submit.performClick();
                assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
                assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
                if (i == 0) {
                    // the event's game opens from its page; back twice to the events
                    assertTrue(((TextView) content.getChildAt(3)).getText().toString().startsWith("Play Beat Tapper"));
                    TextView game = (TextView) content.getChildAt(4);
                    assertEquals("Beat Tapper", game.getText().toString());
                    game.performClick();
                    final GameDetailFragment gameDetail = (GameDetailFragment) top(act);
                    assertTrue(waitFor(() -> gameDetail.mGameDetail != null && gameDetail.mGameDetail.getId() == 7001));
                    // top runs pending fragment transactions between the two back taps, so the
                    // second tap acts on the page the first one revealed.
                    click(act, "btnBack");
                    top(act);
                    click(act, "btnBack");
                }
            }
            // the server keeps each event's contact: the device code and the typed number
            String device = cn.zenrevik.mod.gamehall.helper.GameUserInfo.getUid();
            // Each record is the event id, device code and number joined by tabs. The loop typed
            // 1380000000 plus i, giving 13800000000 for event 901 and 13800000001 for 902.
            assertEquals(java.util.Arrays.asList("901\t" + device + "\t13800000000", "902\t" + device + "\t13800000001"), server.actRecords());
        } finally {
            server.stop();
        }
    }

    // An event that ends while its page is open refuses the contact (state 0): the page says the submit failed.
    @Test
    public void refusedContactSaysSo() throws Exception {
        // The server is started on a data folder the test holds, so the test can change acts.txt
        // while the app runs.
        java.io.File data = cn.zenrevik.ui.mine.MainScreen.serverData(tmp.newFolder("data"));
        StubServer server = StubServer.start(0, data);
        try {
            GameHallActivity act = GameHallActivityTest.openHall();
            click(hallIndex(act), "actView");
            final ListView lv = (ListView) ((android.view.ViewGroup) top(act).getView()).getChildAt(0);
            assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
            lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
            View page = top(act).getView();
            java.nio.file.Path acts = new java.io.File(data, "acts.txt").toPath();
            java.util.List<String> rows = java.nio.file.Files.readAllLines(acts);
            // Dropping the 902 rows after the page has loaded leaves the page showing an event the
            // server no longer has, so the submit below is refused.
            rows.removeIf(r -> r.startsWith("902"));
            java.nio.file.Files.write(acts, rows);
            ((EditText) page.findViewById(R.id.game_act_detail_phone)).setText("13800000001");
            final int toasts = ShadowToast.shownToastCount();
            page.findViewById(R.id.game_act_detail_submit).performClick();
            assertTrue(waitFor(() -> ShadowToast.shownToastCount() > toasts));
            assertEquals("提交失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}

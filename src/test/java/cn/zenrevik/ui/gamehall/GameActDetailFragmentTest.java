package cn.zenrevik.ui.gamehall;

import static cn.zenrevik.ui.gamehall.GameHallActivityTest.click;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.hallIndex;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.openHall;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.top;
import static cn.zenrevik.ui.gamehall.GameHallActivityTest.waitFor;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.mod.gamehall.helper.ActHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GameActDetailFragmentTest {

    // G7: the events entry lists the events; one opens with its text and its game; a contact is submitted.
    @Test
    public void eventsListDetailAndContact() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            final GameHallActivity act = openHall("1");
            click(hallIndex(act), "actView");
            final GameActIndexFragment list = (GameActIndexFragment) top(act);
            final ListView lv = (ListView) ((ViewGroup) list.getView()).getChildAt(0);
            assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2));
            lv.performItemClick(null, 0, 0);
            final GameActDetailFragment detail = (GameActDetailFragment) top(act);
            final LinearLayout content = (LinearLayout) ((ViewGroup) ((ViewGroup) detail.getView()).getChildAt(0)).getChildAt(0);
            assertTrue(waitFor(() -> content.getChildCount() == 5));
            assertEquals("Rhythm week", ((TextView) content.getChildAt(0)).getText().toString());
            assertTrue(((TextView) content.getChildAt(3)).getText().toString().startsWith("Play Beat Tapper"));
            TextView game = (TextView) content.getChildAt(4);
            assertEquals("Beat Tapper", game.getText().toString());
            game.performClick();
            final GameDetailFragment gameDetail = (GameDetailFragment) top(act);
            assertTrue(waitFor(() -> gameDetail.mGameDetail != null && gameDetail.mGameDetail.getId() == 7001));

            final boolean[] submitted = new boolean[1];
            ActHelper.submitContact(act, 901, "13800000000", new ActHelper.ISubmitContactListener() {
                public void onSubmitSucc() {
                    submitted[0] = true;
                }

                public void onSubmitFailed(String msg) {
                }
            });
            assertTrue(waitFor(() -> submitted[0]));
        } finally {
            server.stop();
        }
    }
}

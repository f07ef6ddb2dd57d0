/*
 * Runs the whole KTV room flow against a local StubServer. It inserts two local songs into the
 * all-local list, binds a room through the code page, adds both songs to the room's list, requests
 * each of them, searches, and unbinds through the side menu. The code page is started for a
 * result, so the test builds that activity itself and hands its result code and intent back to the
 * main activity. The helpers build local Music entries, read the top fragment's view, and tap a
 * row's request button and wait for the toast that answers it.
 */
package cn.zenrevik.ui.thunderstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.thunderstone.CaptureActivity;
import cn.zenrevik.mod.thunderstone.ThunderStone;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MainScreen;
import cn.zenrevik.ui.mine.fragment.BatchFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KtvRoomTest {

    /**
     * Builds a Music with only a name, an artist and a path made from the name; "Home Demo" gets
     * /sdcard/music/Home Demo.mp3.
     */
    private static Music local(String name, String artist) {
        Music m = new Music();
        m.name = name;
        m.artist = artist;
        m.filePath = "/sdcard/music/" + name + ".mp3";
        return m;
    }

    /**
     * Reads whichever fragment is on top at the time of the call, so after a navigation it returns
     * the new page's view.
     */
    private static View top() {
        return FragmentControl.getInstance().getTopFragment().getView();
    }

    /** Taps the 点歌 of the list's row that shows this song, then waits for the answer's toast. */
    private static void request(ListView list, String name, final String answer) throws Exception {
        // Clearing the toasts first stops a toast from an earlier request from satisfying the wait
        // below.
        ShadowToast.reset();
        // Only rows already laid out as children are searched. A song whose row is not a child is
        // never tapped, and only the toast wait shows that.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.list_music_name)).getText().toString())) {
                View button = row.findViewById(R.id.ktv_request_song);
                assertEquals("点歌", ((TextView) button.findViewById(R.id.ktv_request_song_tv)).getText().toString());
                // A down at time 0 and an up at time 50, both at point (1, 1), make a tap that
                // arrives as touch events instead of through performClick.
                button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
            }
        }
        // Success and refusal both come back as toast text, so the expected answer decides which
        // outcome passes.
        assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return answer.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /**
     * The settings row opens the room code page (no room bound); the typed code binds the room and the
     * song choice opens; local songs are added to the KTV list; a row's 点歌 is queued by the room when it has
     * the song, refused when not; search finds local songs to request; the side menu's exit unbinds the room.
     */
    @Test
    public void bindRequestUnbind() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            MainActivity main = StartSupport.startMain();
            String all = ListType.LIST_LOCAL_ALL.getName();
            UserManager.getListMgr().insertMusic(all, local("Morning Light", "Anna Vale"));
            UserManager.getListMgr().insertMusic(all, local("Home Demo", "Me"));

            // The settings row lives in the side menu, which is shown first so that the row can be
            // clicked.
            FragmentControl.getInstance().showMenu();
            MainScreen.idle(5);
            main.findViewById(R.id.setting_layout).performClick();
            MainScreen.idle(5);
            top().findViewById(R.id.ktv_setting).performClick();
            // The KTV row starts the code page for a result instead of pushing a fragment, so the
            // started intent is taken from the shadow and its target checked.
            ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
            // Robolectric does not launch started activities by itself, so the code page is built
            // from the captured intent.
            Activity page = Robolectric.buildActivity(CaptureActivity.class, capture.intent).setup().get();
            ((EditText) page.findViewById(R.id.ktv_code_edit)).setText("http://ktv.tunebox.example/room/801");
            page.findViewById(R.id.ktv_bind).performClick();
            // Binding finishes the code page. Its result is then handed back to the main activity
            // by hand, and that is what opens the song choice.
            assertTrue(page.isFinishing());
            shadowOf(main).receiveResult(capture.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof KtvChooseSongFragment);
            // A newly bound room shows the empty-list view before any song is added.
            assertEquals(View.VISIBLE, top().findViewById(R.id.ktv_song_empty).getVisibility());

            top().findViewById(R.id.ktv_add_song).performClick();
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof BatchFragment);
            // Check-all selects both songs inserted above for the batch add.
            top().findViewById(R.id.cb_check_all).performClick();
            top().findViewById(R.id.btn_mine_batch_addto).performClick();
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof KtvChooseSongFragment);
            final ListView songs = (ListView) top().findViewById(R.id.ktv_song_list);
            // Rows appear only after the list's data loads, so the test waits for two child views.
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return songs.getChildCount() == 2;
                }
            }));
            request(songs, "Morning Light", "Morning Light  点歌成功");
            // The room request carries the song and the artist URL-encoded, with spaces as '+'.
            assertTrue(server.requests.contains("ktv.tunebox.example/room/801?song=Morning+Light&artist=Anna+Vale"));
            // The second song gets the refusal toast, the other outcome of the same tap.
            request(songs, "Home Demo", "此KTV中无此歌曲，不可点歌");

            top().findViewById(R.id.ktv_search).performClick();
            MainScreen.idle(5);
            assertTrue(FragmentControl.getInstance().getTopFragment() instanceof KtvSearchFragment);
            ((EditText) top().findViewById(R.id.ktv_search_edit)).setText("light");
            top().findViewById(R.id.ktv_search_btn).performClick();
            final ListView found = (ListView) top().findViewById(R.id.ktv_search_list);
            assertTrue(MainScreen.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return found.getChildCount() == 1;
                }
            }));
            request(found, "Morning Light", "Morning Light  点歌成功");

            FragmentControl.getInstance().showMenu();
            MainScreen.idle(5);
            // Exit on the side menu clears ThunderStone's static isBind flag, which is read right
            // after the click.
            main.findViewById(R.id.exit_layout).performClick();
            assertFalse(ThunderStone.isBind);
        } finally {
            // Stopping the server in finally frees it even when an assertion above throws.
            server.stop();
        }
    }
}

/*
 * Plays a two-song list through the shared IPlayControl, then drives the main screen's mini bar as
 * a user would. It checks the playback status, the bar's title, the current-list dialog with its
 * clear question, and the fragment the bar opens. Each waitFor result is asserted, so a state that
 * never arrives fails the test.
 */
package cn.zenrevik.ui.fragment;

import static cn.zenrevik.ui.mine.MainScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.playcontrol.IPlayControl;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.ui.common.KwDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The mini player bar shows the song; play/pause, next, the current list (its rows and clear dialog on screen) and now playing from its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayControllerTest {

    @Test
    public void barDrivesPlayback() throws Exception {
        MainActivity main = StartSupport.startMain();
        IPlayControl control = UserManager.getPlayControl();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(localSong(main, "first"));
        list.add(localSong(main, "second"));
        // Starting at index 0 makes "first" the playing song, which the title check below expects.
        assertTrue(control.play(list, 0));
        assertTrue(waitFor(() -> control.getStatus() == Status.PLAYING));
        assertTrue(waitFor(() -> "first".equals(((TextView) main.findViewById(R.id.Main_MusicTitle)).getText().toString())));

        click(main, R.id.Main_BtnPlay);
        assertTrue(waitFor(() -> control.getStatus() == Status.PAUSE));
        click(main, R.id.Main_BtnPlay);
        assertTrue(waitFor(() -> control.getStatus() == Status.PLAYING));
        click(main, R.id.Main_BtnNext);
        // After next, index 1 is "second". The status must also be PLAYING, so a skip that stops
        // playback fails here.
        assertTrue(waitFor(() -> control.getNowPlayMusicIndex() == 1 && control.getStatus() == Status.PLAYING));
        assertTrue(waitFor(() -> "second".equals(((TextView) main.findViewById(R.id.Main_MusicTitle)).getText().toString())));

        click(main, R.id.Main_BtnCurList);
        Dialog curList = ShadowDialog.getLatestDialog();
        assertNotNull(curList);
        // Runs queued main-thread work so the dialog's ListView has laid out its rows; otherwise
        // getChildCount could still be 0.
        ShadowLooper.idleMainLooper();
        ListView rows = (ListView) curList.findViewById(R.id.list_current);
        assertEquals(2, rows.getChildCount());
        // Row 1 is the last of the two songs, so this checks that the whole list fits on screen.
        assertOnScreen(rows.getChildAt(1));
        // clearing the list asks first, in a KwDialog: the question and both buttons are on screen
        curList.findViewById(R.id.curlist_BtnClear).performClick();
        ShadowLooper.idleMainLooper();
        KwDialog ask = (KwDialog) ShadowDialog.getLatestDialog();
        assertOnScreen(ask.getTitleView());
        assertOnScreen(ask.getOkButton());
        assertOnScreen(ask.getCancelmButton());
        ask.dismiss();
        curList.dismiss();
        click(main, R.id.clickview);
        assertTrue(waitFor(() -> "NowPlayFragment".equals(FragmentControl.getInstance().getTopFragmentName())));
    }

    private static void assertOnScreen(View view) {
        // isShown needs the view and every ancestor to be visible. getGlobalVisibleRect is true
        // only when part of the view falls on screen, so a view clipped to nothing fails.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(new Rect()));
    }

    private static Music localSong(MainActivity main, String name) throws Exception {
        File file = new File(main.getFilesDir(), name + ".wav");
        FileOutputStream out = new FileOutputStream(file);
        // Only the four RIFF bytes are written; the test reads the title, index and status, not
        // the audio.
        out.write(new byte[] { 'R', 'I', 'F', 'F' });
        out.close();
        Music music = new Music();
        music.name = name;
        music.filePath = file.getPath();
        return music;
    }

    /** The bar ignores a second click within 500 ms. */
    private static void click(MainActivity main, int id) throws InterruptedException {
        // 600 ms clears the 500 ms guard with 100 ms to spare, so back-to-back clicks in the test
        // are not dropped.
        Thread.sleep(600);
        main.findViewById(id).performClick();
    }
}

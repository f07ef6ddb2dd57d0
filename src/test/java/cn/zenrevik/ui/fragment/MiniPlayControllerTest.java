package cn.zenrevik.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** S4: the mini player bar shows the song; play/pause, next, the current list and now playing from its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayControllerTest {

    @Test
    public void barDrivesPlayback() throws Exception {
        MainActivity main = StartSupport.startMain();
        IPlayControl control = UserManager.getPlayControl();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(localSong(main, "first"));
        list.add(localSong(main, "second"));
        assertTrue(control.play(list, 0));
        assertTrue(waitFor(() -> control.getStatus() == Status.PLAYING));
        assertTrue(waitFor(() -> "first".equals(((TextView) main.findViewById(R.id.Main_MusicTitle)).getText().toString())));

        click(main, R.id.Main_BtnPlay);
        assertTrue(waitFor(() -> control.getStatus() == Status.PAUSE));
        click(main, R.id.Main_BtnPlay);
        assertTrue(waitFor(() -> control.getStatus() == Status.PLAYING));
        click(main, R.id.Main_BtnNext);
        assertTrue(waitFor(() -> control.getNowPlayMusicIndex() == 1 && control.getStatus() == Status.PLAYING));
        assertTrue(waitFor(() -> "second".equals(((TextView) main.findViewById(R.id.Main_MusicTitle)).getText().toString())));

        click(main, R.id.Main_BtnCurList);
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        click(main, R.id.clickview);
        assertTrue(waitFor(() -> "NowPlayFragment".equals(FragmentControl.getInstance().getTopFragmentName())));
    }

    private static Music localSong(MainActivity main, String name) throws Exception {
        File file = new File(main.getFilesDir(), name + ".wav");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 'R', 'I', 'F', 'F' });
        out.close();
        Music music = new Music();
        music.name = name;
        music.filePath = file.getPath();
        return music;
    }

    /** The bar ignores a second click within 500 ms. */
    private static void click(MainActivity main, int id) throws InterruptedException {
        Thread.sleep(600);
        main.findViewById(id).performClick();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }
}

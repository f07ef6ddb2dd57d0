/*
 * Builds a list of one local file and one online song by rid, then runs the play control through
 * pause, resume, seek, a mode change, next and previous. The local song is a file in the app's
 * files directory that holds only a RIFF header. The online song makes the player ask the stub
 * server, and its requests are checked afterwards. A wait follows each state change before the
 * status or index is read.
 */
package cn.zenrevik.mod.playcontrol;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.service.ServiceMgr;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** A local file and an online song by rid play through the play service; pause, resume, seek, next, previous, play mode. */
@RunWith(RobolectricTestRunner.class)
public class PlayControlImplTest {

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

    private static Music localSong() throws Exception {
        // Written to the app's own files directory so that the path exists for the player; the
        // file is only four bytes, the RIFF tag.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.wav");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] { 'R', 'I', 'F', 'F' });
        out.close();
        Music music = new Music();
        music.name = "local";
        music.filePath = file.getPath();
        return music;
    }

    @Test
    public void playsLocalAndOnlineSongs() throws Exception {
        IPlayControl control = UserManager.getPlayControl();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(localSong());
        Music online = new Music();
        online.rid = 1001;
        online.name = "online";
        list.add(online);
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);

        assertTrue(control.play(list, 0));
        assertTrue(waitFor(() -> control.getStatus() == PlayProxy.Status.PLAYING));
        control.pause();
        assertTrue(waitFor(() -> control.getStatus() == PlayProxy.Status.PAUSE));
        // Resume goes through ServiceMgr's play proxy, and the control's status must still follow
        // it.
        ServiceMgr.getPlayProxy().resume();
        assertTrue(waitFor(() -> control.getStatus() == PlayProxy.Status.PLAYING));
        control.seek(30000);
        // Checks at least, not equal, because the position keeps advancing while playing and may
        // be past 30000 ms by the time it is read.
        assertTrue(waitFor(() -> control.getCurrentPos() >= 30000));

        control.setPlayMode(2);
        Thread.sleep(250); // a play request within 200 ms of the last is refused (TOOFAST)
        assertTrue(control.playNext());
        assertTrue(waitFor(() -> control.getStatus() == PlayProxy.Status.PLAYING));
        assertEquals(1, control.getNowPlayMusicIndex());
        // The request log is the failure message, so a missing URL shows what was asked for
        // instead.
        assertTrue(server.requests.toString(), server.requests.toString().contains("convert_url2"));
        // The online song's rid 1001 appears in a requested file name, so its audio was fetched
        // from the stub server.
        assertTrue(server.requests.toString(), server.requests.toString().contains("1001.wav"));
        Thread.sleep(250);
        // Previous from index 1 returns to the local song at index 0.
        assertTrue(control.playPre());
        assertTrue(waitFor(() -> control.getStatus() == PlayProxy.Status.PLAYING));
        assertEquals(0, control.getNowPlayMusicIndex());
    }
}

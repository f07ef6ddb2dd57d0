package cn.zenrevik.mod.download;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayServiceBinding;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** P4: a song is downloaded through the download service into the downloaded list; repeats and local files are refused. */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrImplTest {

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

    private static int finishedIndex(long rid) {
        MusicList finished = UserManager.getDownloadMgr().getFinishedList();
        return finished == null ? -1 : finished.findRid(rid);
    }

    @Test
    public void downloadsSongIntoFinishedList() throws Exception {
        IDownloadMgr downloads = UserManager.getDownloadMgr();
        Music music = new Music();
        music.rid = 1003;
        music.name = "Night Train";
        music.artist = "Anna Vale";
        assertEquals(0, downloads.addTask(music, DownloadProxy.Quality.Q_LOW, true));
        assertTrue(waitFor(() -> finishedIndex(1003) >= 0));
        Music done = downloads.getFinishedList().get(finishedIndex(1003));
        assertTrue(done.filePath, new File(done.filePath).length() > 0);
        assertEquals(0, downloads.getTaskCount());

        assertEquals(-2, downloads.addTask(music, DownloadProxy.Quality.Q_LOW, true));
        Music local = new Music();
        local.filePath = done.filePath;
        assertEquals(-3, downloads.addTask(local, DownloadProxy.Quality.Q_LOW, true));
    }
}

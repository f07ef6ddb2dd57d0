package cn.zenrevik.mod.download;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.player.activities.StartSupport;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayServiceBinding;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.library.LibraryRecommendFragmentTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

/**
 * A song is downloaded through the download service into the downloaded list; repeats and local files are refused.
 * A listed song's 下载 offers the qualities the server gives and downloads the one chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrImplTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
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
        PlayServiceBinding.connect();
        IDownloadMgr downloads = UserManager.getDownloadMgr();
        Music music = new Music();
        music.rid = 1004; // not a song the other test downloads: both find it absent, in either order
        music.name = "Paper Boats";
        music.artist = "Leo Marsh";
        assertEquals(0, downloads.addTask(music, DownloadProxy.Quality.Q_LOW, true));
        assertTrue(waitFor(() -> finishedIndex(1004) >= 0));
        Music done = downloads.getFinishedList().get(finishedIndex(1004));
        assertTrue(done.filePath, new File(done.filePath).length() > 0);
        assertEquals(0, downloads.getTaskCount());

        assertEquals(-2, downloads.addTask(music, DownloadProxy.Quality.Q_LOW, true));
        Music local = new Music();
        local.filePath = done.filePath;
        assertEquals(-3, downloads.addTask(local, DownloadProxy.Quality.Q_LOW, true));
    }

    /** The quality rows of the dialog: name, size and format, a * on the one marked. */
    private static String qualities(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.item_quailty_name)).getText())
                    .append(((TextView) row.findViewById(R.id.item_quailty_size)).getText())
                    .append(row.findViewById(R.id.img_choise_tag).getVisibility() == View.VISIBLE ? "*" : "").append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void listedSongDownloadsTheQualityChosen() throws Exception {
        MainActivity main = StartSupport.startMain();
        PlayServiceBinding.deviceWithCard(); // room on the card
        // 乐库, a singer, 单曲, the menu of a row (Night Train, 22 s), 下载
        ListView songs = LibraryRecommendFragmentTest.firstSingerSongs(main);
        LibraryRecommendFragmentTest.songMenu(songs, 1003, 6); // 下载
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof KwDialog && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null));
        KwDialog dialog = (KwDialog) ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // the server's three qualities, 8-bit mono WAVs of 320, 128 and 48 kbps; high marked, as none was chosen before
        assertEquals("完美品质[0.84Mb/WAV] 高品质[0.34Mb/WAV]* 流畅品质[0.13Mb/WAV]", qualities(list));
        list.performItemClick(null, 0, 0);
        assertEquals("完美品质[0.84Mb/WAV]* 高品质[0.34Mb/WAV] 流畅品质[0.13Mb/WAV]", qualities(list));
        assertEquals("下载", dialog.getOkButton().getText().toString());
        dialog.getOkButton().performClick();
        DownloadTask task = (DownloadTask) UserManager.getDownloadMgr().getAllTasks().get(0); // the download this tap started
        assertTrue(waitFor(() -> task.state == DownloadState.Finished));
        File file = new File(UserManager.getDownloadMgr().getFinishedList().get(finishedIndex(1003)).filePath);
        assertEquals(320 * 125 * 22 + 44, file.length());
    }
}

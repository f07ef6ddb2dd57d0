/*
 * Plays songs from a temporary list through the play control against a stub server and watches the
 * lyrics manager's search status. It then asks the parsed lyrics for their sentences and for the
 * line playing at given times. The second test downloads a song first and expects its .lrc file in
 * the lyrics folder. Playing that song must then reach SUCCESS with no new lyric request to the
 * server. setUp starts the server and connects the play service before each test, and tearDown
 * stops the server.
 */
package cn.zenrevik.mod.lyrics;

import static cn.zenrevik.service.PlayServiceBinding.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.PlayServiceBinding;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/** The lyrics of the playing song are fetched, parsed and timed; a song without lyrics fails; downloaded lyrics are kept. */
@RunWith(RobolectricTestRunner.class)
public class LyricsMgrImplTest {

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

    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = "Anna Vale";
        return music;
    }

    @Test
    public void playingSongGetsTimedLyrics() throws Exception {
        ILyricsMgr lyricsMgr = UserManager.getLyricsMgr();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(song(1001, "Morning Light"));
        list.add(song(1002, "River Song"));
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        UserManager.getPlayControl().play(list, 0);
        assertTrue(waitFor(() -> lyricsMgr.getLyricsSearchStatus() == LyricsDefine.LyricsSearchStatus.SUCCESS));

        ILyrics lyrics = lyricsMgr.getLyrics();
        // The lyrics for rid 1001 parse into five sentences, and index 1 is the second line.
        assertEquals(5, lyrics.getAllSentences().size());
        assertEquals("Steps of sun across the floor", lyrics.getAllSentences().get(1));
        LyricsDefine.LyricsPlayInfo info = new LyricsDefine.LyricsPlayInfo();
        assertFalse(lyrics.getNowPlaying(200, info));
        assertTrue(lyrics.getNowPlaying(5000, info));
        assertEquals(1, info.lineIndex);
        assertEquals(25, info.percentage);
        assertTrue(lyrics.getNowPlaying(60000, info));
        assertEquals(4, info.lineIndex);

        // After a short pause the next song, rid 1002, plays; it has no lyrics, so the status must
        // turn FAIL.
        Thread.sleep(300);
        UserManager.getPlayControl().playNext();
        assertTrue(waitFor(() -> lyricsMgr.getLyricsSearchStatus() == LyricsDefine.LyricsSearchStatus.FAIL));
    }

    /**
     * Counts the server requests whose path contains type=lyric, iterating over an array taken
     * from the request log.
     */
    private int lyricRequests() {
        int n = 0;
        for (String r : server.requests.toArray(new String[0])) {
            n += r.contains("type=lyric") ? 1 : 0;
        }
        return n;
    }

    /** A downloaded song's lyrics are kept in the lyrics folder and shown from there when it plays. */
    @Test
    public void downloadKeepsLyrics() throws Exception {
        Music music = song(1004, "Paper Boats");
        music.artist = "Leo Marsh";
        // addTask must return 0. The lyrics are kept as rid_name_artist.lrc in the folder that
        // PathUtils.getDir(5) returns.
        assertEquals(0, UserManager.getDownloadMgr().addTask(music, DownloadProxy.Quality.Q_LOW, true));
        File kept = new File(PathUtils.getDir(5), "1004_Paper Boats_Leo Marsh.lrc");
        assertTrue(waitFor(kept::exists));
        assertTrue(FileUtils.readText(kept.getPath()).contains("Paper boats along the pier"));

        // The lyric request count before playback. Equality afterwards shows that the lyrics came
        // from the kept file, not from the server.
        int asked = lyricRequests();
        MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
        list.add(music);
        ConfigManager.setBoolValue("", "have_show_playanddown_dialog", true, false);
        UserManager.getPlayControl().play(list, 0);
        ILyricsMgr lyricsMgr = UserManager.getLyricsMgr();
        assertTrue(waitFor(() -> lyricsMgr.getLyricsSearchStatus() == LyricsDefine.LyricsSearchStatus.SUCCESS));
        assertEquals(asked, lyricRequests());
    }
}

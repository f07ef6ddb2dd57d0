package cn.zenrevik.sing.remote.query.fetch;

import cn.zenrevik.sing.bean.LyricResult;
import cn.zenrevik.sing.lyric.LyricUtils;
import cn.zenrevik.sing.net.service.MusicService;
import cn.zenrevik.sing.utils.lyric.Lyric;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Downloads the lyric of a song, keeps it in the lyrics folder (where LyricLoader reads it) and
 * returns it decoded.
 */
public class LyricFetcher {

    /** Asks for the best lyric the song has: the scoring one, else word-timed, else plain. */
    static final int LYRIC_REQUEST = 2;

    /**
     * The song's lyric, or null when it has none or the download or decoding failed.
     */
    public Lyric fetch(String rid) throws IOException {
        MusicService service = new MusicService();
        byte[] answer = service.fetchLyricByRid(rid, LYRIC_REQUEST);
        if (answer == null) {
            return null;
        }
        LyricResult result = service.parseLyric(new ByteArrayInputStream(answer));
        if (result == null || !"content".equals(result.TP) || result.lyric == null) {
            return null;
        }
        Lyric lyric = service.decodeLyricData(result.lyric, result.type);
        if (lyric != null) {
            new LyricUtils().saveLyricFile(result.lyric, rid, result.type);
        }
        return lyric;
    }
}

package cn.zenrevik.sing.data.lyric.loader;

import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.net.service.MusicService;
import cn.zenrevik.sing.stream.StreamUtils;
import cn.zenrevik.sing.utils.lyric.Lyric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the downloaded lyric of a song from the lyrics folder. The file's suffix tells its type:
 * ".kdtx" the scoring lyric (2), ".lrcx" the word-timed one (1), ".lrc" plain lines (0); the file
 * holds the answer bytes as the music service sent them.
 */
public class LyricLoader {

    /**
     * The lyric of the song with this rid, or null when none is downloaded or it cannot be read.
     */
    public Lyric load(String rid) throws IOException {
        File file = new AudioFiles().findLyricsFile(rid);
        if (file == null) {
            return null;
        }
        String name = file.getName();
        int type = name.endsWith(".kdtx") ? 2 : (name.endsWith(".lrcx") ? 1 : 0);
        InputStream in = new FileInputStream(file);
        byte[] data;
        try {
            data = StreamUtils.readAllBytes(in);
        } finally {
            in.close();
        }
        return new MusicService().decodeLyricData(data, type);
    }
}

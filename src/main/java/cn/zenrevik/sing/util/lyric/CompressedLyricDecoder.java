package cn.zenrevik.sing.util.lyric;

/**
 * Decodes the scoring lyric (type 2, saved as .kdtx): the word-timed lines of CipherLyricDecoder,
 * each word tag carrying a third value, the word's loudness envelope from 0 to 100 that singing is
 * scored against: "&lt;offset,duration,envelope&gt;".
 */
public class CompressedLyricDecoder extends CipherLyricDecoder {

    @Override
    int lyricType() {
        return 2;
    }
}

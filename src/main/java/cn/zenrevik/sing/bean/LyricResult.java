package cn.zenrevik.sing.bean;

/**
 * A lyric answer of the music service: TP "content" with the lyric bytes and their encoding type
 * (0 plain, 1 ciphered, 2 compressed word-timed), or TP "none" when the song has no lyric.
 */
public class LyricResult {
    public String TP;
    public int type;
    public byte[] lyric;
}

/*
 * Declares a two-step parsing contract in which parserHeader reads header fields from raw bytes
 * and parserLyrics then reads the lyrics from the same bytes using that header. It also declares
 * plain holders for one line's content and timestamps and for the header's metadata strings.
 */
package cn.zenrevik.sing.utils.lyric;

import java.io.IOException;

public abstract interface LyricParser
{
  public static final int LAST_SENTENCE_SPAN = 9999;

  public abstract LyricsHeader parserHeader(byte[] data);

  public abstract Lyric parserLyrics(LyricsHeader header, byte[] data)
    throws IOException;

  public static class LyricLineInfo
  {
    public String content;
    public String endTs;
    public String startTs;
  }

  public static class LyricsHeader
  {
    public String al;
    public String ar;
    public String by;
    public String kuwo;
    public String title;
    public String version;
  }
}

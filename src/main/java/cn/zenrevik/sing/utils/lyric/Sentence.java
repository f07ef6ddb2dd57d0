package cn.zenrevik.sing.utils.lyric;

import java.util.ArrayList;
import java.util.List;

/**
 * One lyric line: its text, where it starts and how long it lasts (milliseconds), its index in
 * the lyric and, for word-timed lyrics, its words.
 */
public class Sentence
{
  private String mContent;
  private int mIndex;
  private long mTimestamp;
  private long mTimespan;
  private List<Word> mWords = new ArrayList<Word>();

  public Sentence(int index, String content, long timestamp, long timespan)
  {
    this.mIndex = index;
    this.mContent = content;
    this.mTimestamp = timestamp;
    this.mTimespan = timespan;
  }

  public String getContent()
  {
    return this.mContent;
  }

  public int getIndex()
  {
    return this.mIndex;
  }

  public long getTimestamp()
  {
    return this.mTimestamp;
  }

  public long getTimespan()
  {
    return this.mTimespan;
  }

  public List<Word> getWords()
  {
    return this.mWords;
  }
}

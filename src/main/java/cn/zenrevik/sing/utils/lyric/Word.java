/*
 * Mutable holder for one timed lyric word: its text, index, start timestamp, timespan and
 * envelope, with plain accessors that do no validation.
 */
package cn.zenrevik.sing.utils.lyric;

public class Word
{
  private String mContent;
  private int mEnvelope;
  private int mIndex;
  private int mTimespan;
  private long mTimestamp;

  public String getContent()
  {
    return this.mContent;
  }

  public int getEnvelope()
  {
    return this.mEnvelope;
  }

  public int getIndex()
  {
    return this.mIndex;
  }

  public int getTimespan()
  {
    return this.mTimespan;
  }

  public long getTimestamp()
  {
    return this.mTimestamp;
  }

  public void setContent(String content)
  {
    this.mContent = content;
  }

  public void setEnvelope(int envelope)
  {
    this.mEnvelope = envelope;
  }

  public void setIndex(int index)
  {
    this.mIndex = index;
  }

  public void setTimespan(int timespan)
  {
    this.mTimespan = timespan;
  }

  /**
   * The boxed Long is unboxed into a primitive field, so passing null throws NullPointerException.
   */
  public void setTimestamp(Long timestamp)
  {
    this.mTimestamp = timestamp.longValue();
  }
}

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

  public void setContent(String paramString)
  {
    this.mContent = paramString;
  }

  public void setEnvelope(int paramInt)
  {
    this.mEnvelope = paramInt;
  }

  public void setIndex(int paramInt)
  {
    this.mIndex = paramInt;
  }

  public void setTimespan(int paramInt)
  {
    this.mTimespan = paramInt;
  }

  /**
   * Takes a boxed Long and unboxes it, so passing null throws NullPointerException rather than
   * storing 0.
   */
  public void setTimestamp(Long paramLong)
  {
    this.mTimestamp = paramLong.longValue();
  }
}

package cn.zenrevik.sing.utils.lyric;

import java.util.List;

/**
 * A parsed lyric: its sentences in time order and its type. Type 2 is a word-timed lyric, whose
 * sentences carry their words.
 */
public class Lyric
{
  private int mType;
  private List<Sentence> mSentences;

  public Lyric(int type, List<Sentence> sentences)
  {
    this.mType = type;
    this.mSentences = sentences;
  }

  public int getType()
  {
    return this.mType;
  }

  public List<Sentence> getSentences()
  {
    return this.mSentences;
  }
}

/*
 * Callback pair: a failure hook, and a success hook given an untyped List.
 */
package cn.zenrevik.ui.mine;

import java.util.List;

public abstract interface AccessMusicPayListener
{
  public abstract void onFail();

  public abstract void onSuccess(List paramList);
}

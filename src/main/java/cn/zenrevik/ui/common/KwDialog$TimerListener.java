package cn.zenrevik.ui.common;

/**
 * leftSeconds counts down to 0. totalSeconds is the value the countdown started with.
 */
public interface KwDialog$TimerListener
{
  void onTimeUpdated(int leftSeconds, int totalSeconds);
}

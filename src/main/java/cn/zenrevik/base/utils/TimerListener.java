package cn.zenrevik.base.utils;

/**
 * Called by a CountdownTimer on each tick, on the thread that started it.
 */
public interface TimerListener {
    void onTimer(CountdownTimer timer);
}

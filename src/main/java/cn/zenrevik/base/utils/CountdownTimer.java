package cn.zenrevik.base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks every interval milliseconds on the thread that started it (the main thread when that
 * thread has no looper) and tells its listener each time: a given number of times, or until
 * stopped when started without a count.
 */
public class CountdownTimer {

    /** The listener type under the name some callers use. */
    public interface Listener extends TimerListener {
    }

    private TimerListener listener;
    private Handler handler;
    private int interval;
    private int totalCount;
    private int tickCount;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            ++tickCount;
            if (totalCount > 0 && tickCount >= totalCount) {
                running = false;
            } else {
                handler.postDelayed(this, interval);
            }
            if (listener != null) {
                listener.onTimer(CountdownTimer.this);
            }
        }
    };

    public CountdownTimer(TimerListener listener) {
        this.listener = listener;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Ticks every interval milliseconds until stopped.
     */
    public void start(int interval) {
        start(interval, -1);
    }

    /**
     * Ticks count times, every interval milliseconds; a count of 0 or less ticks until stopped.
     * Starting a running timer starts it over.
     */
    public void start(int interval, int count) {
        stop();
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.interval = interval;
        this.totalCount = count;
        this.tickCount = 0;
        this.running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
    }

    public void cancel() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isRunnig() {
        return isRunning();
    }

    /**
     * Ticks done since the last start.
     */
    public int getTickCount() {
        return tickCount;
    }

    /**
     * Ticks left; 0 on the last tick of a counted run, -1 for a run without a count.
     */
    public int getRemainingCount() {
        return totalCount > 0 ? totalCount - tickCount : -1;
    }
}

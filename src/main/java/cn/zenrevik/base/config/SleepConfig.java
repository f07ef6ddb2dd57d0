package cn.zenrevik.base.config;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.AutoSleepObserver;
import cn.zenrevik.player.App;

/**
 * The sleep timer. It counts a wait time down second by second, tells the OBSERVER_AUTOSLEEP
 * observers on start, on every second and on cancel, and when the time is up does what its mode
 * says: MODE_EXIT and MODE_EXIT_FLY quit the app, MODE_STOP pauses playback.
 */
public final class SleepConfig implements TimerListener {

    public static final int MODE_EXIT = 0;
    public static final int MODE_STOP = 1;
    public static final int MODE_EXIT_FLY = 2;

    /** True when the running time was typed in rather than picked from the presets. */
    public static boolean customTimeEnabled = false;
    /** The minutes the running timer was started with. */
    public static int savedSleepTime = 0;

    private static final SleepConfig instance = new SleepConfig();

    private final CountdownTimer timer = new CountdownTimer(this);
    private int mode = MODE_EXIT;
    private int totalSeconds = 0;
    private int waitSeconds = 0;

    private SleepConfig() {
    }

    public static SleepConfig getInstance() {
        return instance;
    }

    /**
     * Starts the countdown over with seconds to wait; a wait of 0 or less cancels it.
     */
    public void start(final int mode, final int seconds, boolean custom) {
        timer.stop();
        if (seconds <= 0) {
            cancel();
            return;
        }
        this.mode = mode;
        this.totalSeconds = seconds;
        this.waitSeconds = seconds;
        customTimeEnabled = custom;
        savedSleepTime = seconds / 60;
        timer.start(1000, seconds);
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_AUTOSLEEP,
                new ObserverManager.Caller<AutoSleepObserver>() {
                    @Override
                    public void call() {
                        ob.IAutoSleepObserver_onStart(mode, seconds);
                    }
                });
    }

    public void cancel() {
        timer.stop();
        waitSeconds = 0;
        final int m = mode;
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_AUTOSLEEP,
                new ObserverManager.Caller<AutoSleepObserver>() {
                    @Override
                    public void call() {
                        ob.IAutoSleepObserver_onCancel(m);
                    }
                });
    }

    public int getMode() {
        return mode;
    }

    /**
     * Seconds left; 0 when no timer runs.
     */
    public int getWaitTime() {
        return waitSeconds;
    }

    @Override
    public void onTimer(CountdownTimer t) {
        waitSeconds = t.getRemainingCount();
        final int m = mode;
        final int passed = totalSeconds - waitSeconds;
        final int left = waitSeconds;
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_AUTOSLEEP,
                new ObserverManager.Caller<AutoSleepObserver>() {
                    @Override
                    public void call() {
                        ob.IAutoSleepObserver_onProgress(m, passed, left);
                    }
                });
        if (left > 0) {
            return;
        }
        if (mode == MODE_STOP) {
            UserManager.getPlayControl().pause();
        } else {
            App.exit();
        }
    }
}

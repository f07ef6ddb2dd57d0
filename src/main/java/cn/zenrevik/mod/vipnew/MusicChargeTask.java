package cn.zenrevik.mod.vipnew;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.bean.vipnew.MusicChargeData;

import java.util.List;

/**
 * One charge query for the songs in a MusicChargeData. The verdict per song and quality is the
 * charge info each song carries (music.chargeInfo), which the handlers read after success; the
 * package list is what the pay accessor answers for the user (none while nothing was paid).
 * Callbacks go to the main thread; a cancelled task reports only onMusicChargeCancel.
 */
public class MusicChargeTask implements Runnable {

    private final int userId;
    private final String sid;
    private final MusicChargeData data;
    private final MusicChargeTaskListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled = false;

    public MusicChargeTask(int userId, String sid, MusicChargeData data, MusicChargeTaskListener listener) {
        this.userId = userId;
        this.sid = sid;
        this.data = data;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMusicChargeCancel();
                }
            }
        });
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        if (listener == null || cancelled) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onMusicChargeStart(data, MusicChargeTask.this);
                }
            }
        });
        if (data == null || data.getMusics() == null) {
            postFail();
            return;
        }
        final List packages = MusicPayAccessorImpl.queryUserPackages(userId, sid);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onMusicChargeSuccess(data, packages);
                }
            }
        });
    }

    private void postFail() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onMusicChargeFail(data);
                }
            }
        });
    }
}

package cn.zenrevik.mod.vipnew;

import android.os.Handler;
import android.os.Looper;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeInfo;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

/**
 * One charge query for the songs in a MusicChargeData. The verdict per song and quality is the
 * charge info the pay server gives and each song then carries (music.chargeInfo), which the
 * handlers read after success; the
 * package list is what the pay accessor answers for the user (none while nothing was paid).
 * Callbacks go to the main thread; a cancelled task reports only onMusicChargeCancel.
 */
public class MusicChargeTask implements Runnable {

    /** The pay server's charge check: uid, sid, rids (comma-separated). */
    private static final String CHARGE_URL = "http://musicpay.tunebox.example/charge/check?";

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
        if (!queryChargeInfo()) {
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

    /**
     * Fills music.chargeInfo of each song from the pay server's answer, one line a song: rid,
     * charge type (MusicChargeType name), song price, album price; the same answer for every
     * quality, for playing and downloading. False when the server gives no answer.
     */
    private boolean queryChargeInfo() {
        StringBuilder rids = new StringBuilder();
        for (Object o : data.getMusics()) {
            rids.append(rids.length() > 0 ? "," : "").append(((Music) o).rid);
        }
        HttpResponse2 response = new HttpClient2().get(CHARGE_URL + "uid=" + userId + "&sid=" + sid + "&rids=" + rids);
        if (response == null || !response.isOk() || response.dataToString() == null) {
            return false;
        }
        for (String line : response.dataToString().split("\n")) {
            String[] f = line.trim().split("\t");
            if (f.length < 4) {
                continue;
            }
            MusicAuthResult result = new MusicAuthResult();
            try {
                result.chargeType = MusicChargeConstant.MusicChargeType.valueOf(f[1]);
                result.songPrice = Double.parseDouble(f[2]);
                result.albumPrice = Double.parseDouble(f[3]);
            } catch (IllegalArgumentException e) {
                continue;
            }
            for (Object o : data.getMusics()) {
                Music music = (Music) o;
                if (String.valueOf(music.rid).equals(f[0])) {
                    MusicChargeInfo info = new MusicChargeInfo();
                    for (DownloadProxy.Quality q : DownloadProxy.Quality.values()) {
                        info.playResults.put(q, result);
                        info.downloadResults.put(q, result);
                    }
                    music.chargeInfo = info;
                }
            }
        }
        return true;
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

package cn.zenrevik.mod.vipnew;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.zenrevik.ui.mine.AccessMusicPayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the pay side what the user has paid for: VIP packages, bought songs of a list, bought
 * albums. This build has no pay service behind it, so every answer is "unpaid": no packages, no
 * bought songs or albums. Answers for a named list are kept until the list changes
 * (deleteMusicPayAccessFromCache). Results arrive on the main thread unless cancelled.
 */
public class MusicPayAccessorImpl {

    private static final Map<String, List> cache = new HashMap<String, List>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AccessMusicPayListener accessListener;
    private PayUserInfoListener userInfoListener;
    private volatile boolean cancelled = false;

    public MusicPayAccessorImpl(AccessMusicPayListener listener) {
        this.accessListener = listener;
    }

    public MusicPayAccessorImpl(PayUserInfoListener listener) {
        this.userInfoListener = listener;
    }

    /**
     * VIP packages of the user with this uid and session; empty while nothing was paid.
     */
    static List queryUserPackages(int userId, String sid) {
        return new ArrayList();
    }

    public static void deleteMusicPayAccessFromCache(String listName) {
        if (listName == null) {
            return;
        }
        synchronized (cache) {
            cache.remove(listName);
        }
    }

    public void accessPayInfo(String listName) {
        accessPayInfo(listName, null, null);
    }

    public void accessPayInfo(String listName, List musics) {
        accessPayInfo(listName, musics, null);
    }

    public void accessPayInfo(final String listName, List musics, List albums) {
        cancelled = false;
        List result = null;
        if (!TextUtils.isEmpty(listName)) {
            synchronized (cache) {
                result = cache.get(listName);
            }
        }
        if (result == null) {
            result = new ArrayList();
            if (!TextUtils.isEmpty(listName)) {
                synchronized (cache) {
                    cache.put(listName, result);
                }
            }
        }
        final List answer = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (accessListener != null) {
                    accessListener.onSuccess(answer);
                }
                if (userInfoListener != null) {
                    userInfoListener.getUserInfo(null, 0f, null);
                }
            }
        });
    }

    public void cancle() {
        cancelled = true;
    }
}

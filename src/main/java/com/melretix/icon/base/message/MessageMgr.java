package com.melretix.icon.base.message;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the desk box's callbacks on the main thread.
 */
public class MessageMgr {

    /** Work to run on the main thread. */
    public static abstract class Caller {
        public abstract void call();
    }

    private static MessageMgr instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MessageMgr getInstance() {
        if (instance == null) {
            instance = new MessageMgr();
        }
        return instance;
    }

    public void asyncRunMainHandler(final Caller caller) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                caller.call();
            }
        });
    }
}

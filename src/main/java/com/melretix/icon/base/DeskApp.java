package com.melretix.icon.base;

import android.content.Context;

import com.melretix.icon.base.download.DownloadMgr;

/**
 * The desk box's run: init when its screen opens, release when it closes.
 */
public class DeskApp {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Stops listening for downloads; running downloads go on. */
    public static void release() {
        DownloadMgr.getInstance().clearAllCallBack();
    }
}

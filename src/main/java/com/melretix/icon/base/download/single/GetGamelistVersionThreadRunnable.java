/*
 * Fetches the list version on the calling thread and reports the answer on the main thread. Any
 * failure to fetch or parse leaves time 0 and url null, which reports no update.
 */
package com.melretix.icon.base.download.single;

import android.content.SharedPreferences;

import cn.zenrevik.base.http.HttpClient2;

import com.melretix.icon.base.message.MessageMgr;
import com.melretix.icon.callback.IGameListCallBack;

import org.json.JSONObject;

/**
 * Asks the server for the version of the game list ({"time":..., "url":...}); the list is
 * fetched again when its time is newer than the stored "update_gamelist_time".
 */
public class GetGamelistVersionThreadRunnable implements Runnable {
    private static final String URL_VERSION = "http://game.tunebox.example/MobileGameCenter/deskicon/GameListVersion";

    private final IGameListCallBack listener;
    private final SharedPreferences gameListSP;

    public GetGamelistVersionThreadRunnable(IGameListCallBack listener, SharedPreferences gameListSP) {
        this.listener = listener;
        this.gameListSP = gameListSP;
    }

    @Override
    public void run() {
        long time = 0;
        String url = null;
        try {
            JSONObject o = new JSONObject(HttpClient2.httpGet(URL_VERSION));
            time = o.optLong("time");
            // An absent url gives null rather than an empty string.
            url = o.optString("url", null);
        } catch (Exception e) {
        }
        final long updateTime = time;
        final String listUrl = url;
        // Example: stored 100 and server time 120 with a url gives true; equal times give false.
        // The stored time is only read here, never written.
        final boolean isUpdate = listUrl != null && time > gameListSP.getLong("update_gamelist_time", 0);
        MessageMgr.getInstance().asyncRunMainHandler(new MessageMgr.Caller() {
            @Override
            public void call() {
                // A null listener gets nothing, but the request has still been made.
                if (listener != null) {
                    listener.IsUpdateGameList(isUpdate, updateTime, listUrl);
                }
            }
        });
    }
}

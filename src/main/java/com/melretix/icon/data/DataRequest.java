/*
 * Each request gets its own thread; the answer is passed back on the main thread.
 */
package com.melretix.icon.data;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;

import com.melretix.icon.base.message.MessageMgr;

/**
 * The box's requests to the game server.
 */
public class DataRequest {
    private static final String URL_RECOM_LIST = "http://game.tunebox.example/MobileGameCenter/deskicon/RecomList";

    /** Fetches the recommended games (JSON, read by RecomListParser). */
    public static void requestRecomList(final DataRequestCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                // Blocks this worker thread until the request ends.
                final String data = HttpClient2.httpGet(URL_RECOM_LIST);
                MessageMgr.getInstance().asyncRunMainHandler(new MessageMgr.Caller() {
                    @Override
                    public void call() {
                        // Checked only after the request, so a null callback still costs one
                        // fetch.
                        if (callBack == null) {
                            return;
                        }
                        // A null or empty body counts as a failure with reason "network"; any
                        // other text goes to onRequestSucc unparsed.
                        if (TextUtils.isEmpty(data)) {
                            callBack.onRequestFail("network");
                        } else {
                            callBack.onRequestSucc(data);
                        }
                    }
                });
            }
        }.start();
    }
}

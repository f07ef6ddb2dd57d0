package com.melretix.icon.util;

import cn.zenrevik.base.http.HttpClient2;

/**
 * Usage counts of the desk box, sent to the game hall's statistics address.
 */
public class StatUtil {
    private static final String URL_STAT = "http://webstat.gamehall.example/android/deskicon/stat/";

    /** Counts operation optCode (e.g. "INIT") for game gameId (0: none). */
    public static void sendStat(String optCode, int gameId) {
        final String url = URL_STAT + optCode + ".jpg?gid=" + gameId;
        new Thread() {
            @Override
            public void run() {
                HttpClient2.httpGet(url);
            }
        }.start();
    }
}

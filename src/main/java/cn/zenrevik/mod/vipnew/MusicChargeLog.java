/*
 * Builds one pipe-separated real-time log line for each charge-screen event and hands it to
 * LogMgr.logRealMsg under a single type tag. The four overloads differ only in which fields follow
 * act.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.List;

/**
 * Service-level log lines of the charge screens: which button was shown or clicked, where.
 */
public class MusicChargeLog {

    private static final String LOG_TYPE = "MUSIC_CHARGE";

    public static void sendServiceLevelLog(String action, boolean success, String psrc) {
        LogMgr.logRealMsg(LOG_TYPE, "act:" + action + "|ok:" + success + "|psrc:" + psrc, 0);
    }

    public static void sendServiceLevelLog(String action, boolean success, String psrc, long albumId) {
        LogMgr.logRealMsg(LOG_TYPE, "act:" + action + "|ok:" + success + "|psrc:" + psrc + "|aid:" + albumId, 0);
    }

    public static void sendServiceLevelLog(String action, String entrance, Music music) {
        // A null song is logged as rid 0, so a missing song and a song whose rid is 0 give the
        // same line.
        LogMgr.logRealMsg(LOG_TYPE, "act:" + action + "|from:" + entrance + "|rid:" + (music != null ? music.rid : 0), 0);
    }

    public static void sendServiceLevelLog(String action, String entrance, List musics) {
        StringBuilder rids = new StringBuilder();
        if (musics != null) {
            // List elements that are not Music are skipped. A null or empty list logs an empty
            // rids field, and songs with rids 5 and 9 log "rids:5,9".
            for (Object o : musics) {
                if (o instanceof Music) {
                    if (rids.length() > 0) {
                        rids.append(',');
                    }
                    rids.append(((Music) o).rid);
                }
            }
        }
        LogMgr.logRealMsg(LOG_TYPE, "act:" + action + "|from:" + entrance + "|rids:" + rids, 0);
    }
}

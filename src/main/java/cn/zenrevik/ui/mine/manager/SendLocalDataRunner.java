package cn.zenrevik.ui.mine.manager;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.LogMgr;

import java.util.List;

/**
 * Reports the songs found on the device after a scan, one "name|artist|album" line each, as a
 * log message.
 */
public class SendLocalDataRunner implements Runnable {

    private static final String LOG_TYPE = "LOCAL_MUSIC";

    private final List musics;

    public SendLocalDataRunner(List musics) {
        this.musics = musics;
    }

    @Override
    public void run() {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : musics) {
            if (o instanceof Music) {
                Music music = (Music) o;
                sb.append(music.name).append('|').append(music.artist).append('|').append(music.album).append('\n');
            }
        }
        LogMgr.logRealMsg(LOG_TYPE, sb.toString(), musics.size());
    }
}

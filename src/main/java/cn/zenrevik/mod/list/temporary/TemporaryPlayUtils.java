package cn.zenrevik.mod.list.temporary;

import android.content.Context;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.online.extra.OnlineExtra;

import java.util.Iterator;
import java.util.List;

/**
 * Playing songs through the temporary list. Online songs go through the charge check of
 * MusicChargeManager, which fills the temporary list and plays once allowed.
 */
public final class TemporaryPlayUtils {
    private TemporaryPlayUtils() {
    }

    /** Removes the songs without copyright from musics. */
    public static void filterNoCopyrightMusics(List musics) {
        if (musics == null) {
            return;
        }
        for (Iterator it = musics.iterator(); it.hasNext();) {
            Music m = (Music) it.next();
            if (m == null || m.noCopyright) {
                it.remove();
            }
        }
    }

    /** Index of music in musics (by rid for online songs), 0 when music is null or absent. */
    public static int getMusicPosition(Music music, List musics) {
        if (music == null || musics == null) {
            return 0;
        }
        int index = musics.indexOf(music);
        if (index < 0 && music.rid > 0) {
            for (int i = 0; i < musics.size(); i++) {
                if (((Music) musics.get(i)).rid == music.rid) {
                    return i;
                }
            }
        }
        return Math.max(index, 0);
    }

    /**
     * Plays online songs: music within musics, or all of musics when music is null, after the
     * charge check.
     */
    public static void playOnlineMusic(Context context, Music music, List musics, String psrc, OnlineExtra extra) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        if (music == null) {
            MusicChargeManager.getInstance().checkBatchListenMusics(musics);
        } else {
            MusicChargeManager.getInstance().checkSingleListenMusic(music, musics);
        }
    }

    /** Plays local songs from music (or the first) in playMode. */
    public static void playLocalMusic(Music music, List musics, int playMode) {
        if (musics == null || musics.isEmpty()) {
            return;
        }
        TemporaryPlayListManager manager = TemporaryPlayListManager.getInstance();
        manager.clearAndInsert(musics);
        UserManager.getPlayControl().setPlayMode(playMode);
        UserManager.getPlayControl().play(manager.getTemporaryPlayList(), music == null ? (playMode == 3 ? -1 : 0) : getMusicPosition(music, musics));
    }
}

package cn.zenrevik.mod.list.temporary;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.mod.playcontrol.IPlayControl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The temporary play list: songs played from online pages, kept in memory only. A song can be
 * cut in to play next; it counts as cut in until it starts playing.
 */
public final class TemporaryPlayListManager {
    private static final TemporaryPlayListManager instance = new TemporaryPlayListManager();
    private final MusicListMem list = new MusicListMem(ListType.LIST_TEMP);
    private final Set<Integer> interCutHashCodes = new HashSet<Integer>();

    private TemporaryPlayListManager() {
    }

    public static TemporaryPlayListManager getInstance() {
        return instance;
    }

    public MusicList getTemporaryPlayList() {
        return list;
    }

    /** Makes the temporary list hold musics, in order. */
    public void clearAndInsert(List musics) {
        list.clear();
        interCutHashCodes.clear();
        if (musics != null && !musics.isEmpty()) {
            list.addAll(musics);
        }
    }

    public void clearAll() {
        list.clear();
        interCutHashCodes.clear();
    }

    public boolean hasInterCutMusic() {
        return !interCutHashCodes.isEmpty();
    }

    /** music has started playing, so it is no longer waiting as cut in. */
    public void clearInterCutHashCode(Music music) {
        if (music != null) {
            interCutHashCodes.remove(music.hashCode());
        }
    }

    public void clearInterCutHashCode() {
        interCutHashCodes.clear();
    }

    /**
     * Puts music right after the playing song, in the temporary list. When another list plays,
     * its songs are copied into the temporary list first and playback moves there at the same
     * song and position. With nothing playing, music plays at once.
     */
    public void interCut(Music music) {
        if (music == null) {
            return;
        }
        IPlayControl player = UserManager.getPlayControl();
        MusicList playing = player.getNowPlayingList();
        int index = player.getNowPlayMusicIndex();
        if (playing == null || index < 0) {
            clearAndInsert(java.util.Collections.singletonList(music));
            player.play(list, 0);
            return;
        }
        if (playing != list) {
            clearAndInsert(playing.toList());
        }
        list.addAt(Math.min(index + 1, list.size()), music);
        interCutHashCodes.add(music.hashCode());
        if (playing != list) {
            player.play(list, index, player.getCurrentPos());
        }
    }

    /** Cuts music in and plays it now. */
    public void interCutAndPlay(Music music) {
        if (music == null) {
            return;
        }
        IPlayControl player = UserManager.getPlayControl();
        interCut(music);
        int pos = list.indexOf(music);
        if (pos >= 0 && player.getNowPlayingList() == list && player.getNowPlayingMusic() != music) {
            player.play(list, pos);
        }
    }

    /**
     * Removes the song at position from the playing songs (musics, the now-playing list's songs).
     * When another list is playing, its songs move into the temporary list first and playback
     * goes on there, so the saved list stays as it was; removing the playing song then plays the
     * one that takes its place. When the temporary list is playing, the play control follows the
     * list update message the caller sends.
     */
    public void delSingleMusic(int position, List musics) {
        if (musics == null || position < 0 || position >= musics.size()) {
            return;
        }
        IPlayControl player = UserManager.getPlayControl();
        MusicList playing = player.getNowPlayingList();
        Music music = (Music) musics.get(position);
        if (playing == list) {
            list.remove(music);
            interCutHashCodes.remove(music.hashCode());
            return;
        }
        int index = player.getNowPlayMusicIndex();
        int pos = player.getCurrentPos();
        clearAndInsert(musics);
        list.remove(music);
        if (list.isEmpty()) {
            player.stop();
        } else if (index == position) {
            player.play(list, Math.min(index, list.size() - 1));
        } else if (index >= 0) {
            player.play(list, position < index ? index - 1 : index, pos);
        }
    }
}

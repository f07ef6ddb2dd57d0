package cn.zenrevik.mod.thunderstone;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.Music;

import java.util.List;

/**
 * The songs the user picked to request in KTV rooms ("KTV本地歌单").
 */
public interface IKtvLocalSongMgr extends Lifecycle {

    List<Music> getKtvLocalList();

    boolean contains(Music music);

    void addKtvLocal(Music music);

    void saveKtvLocalList();
}

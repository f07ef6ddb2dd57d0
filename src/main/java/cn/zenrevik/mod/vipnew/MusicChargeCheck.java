/*
 * Contract for the charge checks run before a song is played, downloaded, collected, favourited or
 * added to a list. Checks that return a boolean give the caller a result directly. The void checks
 * return nothing; checkFavoriteMusic is the one that takes a listener.
 */
package cn.zenrevik.mod.vipnew;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;

import java.util.List;

/**
 * Charge checks run before a song is played, downloaded, collected or added to a list.
 */
public interface MusicChargeCheck {

    boolean checkBatchMusicBeforeDownload(List musicList, int fufeiDownFlag);

    boolean checkBatchCollectList(String targetId, String targetName, List musicList, Quality quality);

    void checkBatchListenMusics(List musicList, Quality quality);

    void checkInterCutMusic(Music music, Quality quality);

    boolean checkMusicBeforePlay(MusicList musicList, int curPlayPosition, int playType, boolean checkHasCacheOnly);

    void checkKwCarPlayMusic(Music music, Quality quality);

    boolean checkMusicBeforeClickDownload(Music music, boolean toNoti, int fufeiDownFlag);

    /**
     * This is the only check here that takes a listener. Its result reaches the caller through
     * OnFavoriteMusicListener rather than a return value.
     */
    void checkFavoriteMusic(Music music, Quality quality, OnFavoriteMusicListener listener);

    void checkSingleListenMusic(int clickItemIndex, List playList, Quality quality);

    void deleteNoAuthorityMusicCache(Quality quality);

    void checkAddToPlayListMusics(String playListId, List musicList, Quality quality, boolean isSingleAlbumMusics);
}

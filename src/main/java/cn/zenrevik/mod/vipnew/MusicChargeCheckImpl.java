/*
 * Gates each music action behind the charging rules: batch and single download, collecting into a
 * list, batch and single listening, inserting a song to play next, favoriting and adding to a
 * playlist. Most checks follow one ladder. When the VIP switch is off, or every song is free or
 * locally cached, the action runs at once. A logged-out user gets a toast and the login page. A
 * mix of free and paid songs acts on the free part and reports how many were skipped. Otherwise a
 * charge-data object naming the entrance is built and run as a MusicChargeTask, whose outcome goes
 * to the listener given at construction.
 */
package cn.zenrevik.mod.vipnew;

import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.AddChargeData;
import cn.zenrevik.base.bean.vipnew.CollectChargeData;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.FavoriteChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.PlayChargeData;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.AuthType;
import cn.zenrevik.mod.vipnew.MusicChargeConstant.MusicChargeEntrance;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.utils.MineUtility.AddToListListener;
import cn.zenrevik.ui.mine.utils.MineUtility.OnFavoriteMusicListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicChargeCheckImpl implements MusicChargeCheck {

    /**
     * 未登录时的付费歌曲提示语
     */
    public final static String MUSIC_CHARGE_NEED_LOGIN = "版权方要求,该歌曲需要付费,请先登录";

    /**
     * Listener passed unchanged to every MusicChargeTask this class starts, so it receives the
     * outcome of each charge request; it is set once in the constructor and never replaced.
     */
    private MusicChargeTaskListener mMusicChargeListener;

    /**
     * Protected, so instances come from this package or a subclass; the listener is only stored
     * and forwarded.
     */
    protected MusicChargeCheckImpl(MusicChargeTaskListener listener) {
        super();
        mMusicChargeListener = listener;
    }

    /**
     * Keeps a song when ConsumptionQueryUtil reports its rid as already bought or when it carries
     * the free tag, preserving input order; a null input yields a new empty list rather than null,
     * so callers can read size() without a check.
     */
    private List getFreeMusicListByTagAndCache(List musicList) {
        List returnList = new ArrayList();
        if (null == musicList) {
            return returnList;
        }
        Music music;
        for (int i = 0; i < musicList.size(); i++) {
            music = (Music) musicList.get(i);
            if ((ConsumptionQueryUtil.getInstance().hasBought
                    (music.rid)) || music
                    .hasFreeTag()) {
                returnList.add(music);
            }
        }
        return returnList;
    }

    /**
     * Like the method above but keeps only songs whose rid is recorded as bought, ignoring the
     * free tag; null input gives an empty list.
     */
    private List getHasPayMusicListByCache(List musicList) {
        List returnList = new ArrayList();
        if (null == musicList) {
            return returnList;
        }
        Music music;
        for (int i = 0; i < musicList.size(); i++) {
            music = (Music) musicList.get(i);
            if (ConsumptionQueryUtil.getInstance().hasBought
                    (music.rid)) {
                returnList.add(music);
            }
        }
        return returnList;
    }

    /**
     * Sends a logged-out user as uid -1 with a null session id. If the user is logged in but
     * UserInfo is missing, the method returns without starting any task, so no charge request is
     * made for that action.
     */
    private void startMusicChargeTask(MusicChargeData data) {
        int userId = -1;
        String sid = null;
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            if (userInfo == null) {
                return;
            }
            userId = userInfo.getUid();
            sid = userInfo.getSessionId();
        }
        MusicChargeTask task = new MusicChargeTask(userId, sid, data, mMusicChargeListener);
        TaskExecutor.runThread(ThreadType.IMMEDIATELY, task);
    }

    /**
     * Always returns false, so the result carries no decision. Songs with rid 0 or below are
     * dropped first, so only songs with a positive rid are downloaded or charged.
     */
    @Override
    public boolean checkBatchMusicBeforeDownload(List musicList, int fufeiDownFlag) {
        List toDownLoadList = new ArrayList<>();
        for (Music music : (List<Music>) musicList) {
            if (music.rid > 0L) {
                toDownLoadList.add(music);
            }
        }

        // With the VIP switch on, the branches below decide; an empty list lands in the all-bought
        // branch because 0 bought is at least 0 songs, and downloadMusic then gets an empty list.
        if (MusicChargeUtils.isVipSwitch() && toDownLoadList != null && toDownLoadList.size() >= 0) {
            List hasBoughtList = getFreeMusicListByTagAndCache(toDownLoadList);
            // A non-VIP user with at least one free or bought song hands the whole list to
            // downloadMusic. The second argument is the count of songs neither free nor bought,
            // e.g. 5 songs with 2 free or bought pass 3.
            if (hasBoughtList != null && hasBoughtList.size() > 0 && !MusicChargeUtils.isVipUser()) {
                MineUtility.downloadMusic(toDownLoadList, (toDownLoadList.size() - hasBoughtList.size()));
            } else if (hasBoughtList != null && hasBoughtList.size() >= toDownLoadList.size()) {
                // 已经全部购买过，直接下载。
                MineUtility.downloadMusic(toDownLoadList, (toDownLoadList.size() - hasBoughtList.size()));
            } else if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
                // 未登录进行登录操作。
                ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
                JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            } else {
                // Same identity lookup as startMusicChargeTask, written inline; a missing UserInfo
                // ends the call with no download and no task.
                int userId = -1;
                String sid = null;
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
                    UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                    if (userInfo == null) {
                        return false;
                    }
                    userId = userInfo.getUid();
                    sid = userInfo.getSessionId();
                }
                // Reached by a VIP user whose list is not fully free or bought, or by a logged-in
                // non-VIP user with no free or bought song; the request asks for Q_LOW and carries
                // fufeiDownFlag through to the task.
                DownloadChargeData data = new DownloadChargeData("download",
                        MusicChargeConstant
                                .MusicChargeEntrance
                                .BATCH_DOWNLOAD,
                        Quality.Q_LOW, toDownLoadList, false, fufeiDownFlag);
                MusicChargeTask task = new MusicChargeTask
                        (userId,
                                sid, data,
                                mMusicChargeListener);
                TaskExecutor.runThread(ThreadType
                        .IMMEDIATELY, task);
            }

        } else {
            // VIP switch off: everything is downloaded with a paid count of 0.
            MineUtility.downloadMusic(toDownLoadList, 0);
        }
        return false;
    }

    /**
     * Returns true only when the whole filtered list is collected directly; the partial-collect
     * path and the charge path both return false.
     */
    @Override
    public boolean checkBatchCollectList(String targetId, final String targetName, List musicList, Quality quality) {
        // filteredList is the same object as musicList, not a copy, so whatever
        // filterNoCopyrightMusics does to it is visible in the caller's list; the emptiness check
        // below reads this same list.
        List filteredList = musicList;
        if (filteredList == null || filteredList.size() == 0) {
            return false;
        }

        //过滤掉无版权的音乐
        TemporaryPlayUtils.filterNoCopyrightMusics(filteredList);
        if (filteredList.isEmpty()) {//如果全都是无版权音乐则提示弹窗
            UIUtils.showNoCopyrightDialog();
            return false;
        }

        // Play rights decide collecting too. With the switch off, or every song free or cached,
        // the list is collected as it is.
        boolean vipSwitch = MusicChargeUtils.isVipSwitch();
        boolean isAllMusicsFreeOrLocal = MusicChargeUtils.isAllMusicsFreeOrLocal(filteredList, AuthType.PLAY);
        if (!vipSwitch || isAllMusicsFreeOrLocal) {
            MineUtility.realCollectSongs(targetId, filteredList, targetName);
            return true;
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return false;
        }

        // Mixed list: only songs free or cached for playing are collected and the rest are counted
        // in the toast, e.g. 10 songs with 3 paid collect 7 and report 3; no charge request is
        // started for the paid ones.
        boolean allMusicsCharge = MusicChargeUtils.isAllMusicsCharge(filteredList, AuthType.PLAY);
        if (!allMusicsCharge) {
            List freeMusicList = new ArrayList();
            List payMusicList = new ArrayList();
            for (Object musicObj : filteredList) {
                Music music = (Music) musicObj;
                if (MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY)) {
                    freeMusicList.add(music);
                } else {
                    payMusicList.add(music);
                }
            }
            MineUtility.realCollectSongs(targetId, freeMusicList, targetName);
            ToastUtils2.show("收藏成功,其中" + payMusicList.size() + "付费歌曲未收藏");
            return false;
        }

        // Every song is chargeable; the target list id and name are stored on the
        // CollectChargeData along with the songs.
        MusicChargeEntrance entrance = MusicChargeEntrance.BATCH_COLLECT_LIST;
        CollectChargeData data = new CollectChargeData("play", entrance, quality, filteredList);
        data.targetName = targetName;
        data.targetId = targetId;
        startMusicChargeTask(data);
        return false;
    }

    @Override
    public void checkBatchListenMusics(List musicList, Quality quality) {
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        boolean vipSwitch = MusicChargeUtils.isVipSwitch();
        boolean isAllMusicsFreeOrLocal = MusicChargeUtils.isAllMusicsFreeOrLocal(musicList, AuthType.PLAY);
        if (!vipSwitch || isAllMusicsFreeOrLocal) {
            MusicChargeUtils.batchPlayMusics(musicList);
            return;
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return;
        }

        boolean allMusicsCharge = MusicChargeUtils.isAllMusicsCharge(musicList, AuthType.PLAY);
        if (!allMusicsCharge) {
            List freeMusicList = new ArrayList();
            List payMusicList = new ArrayList();
            for (Object musicObj : musicList) {
                Music music = (Music) musicObj;
                if (MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY)) {
                    freeMusicList.add(music);
                } else {
                    payMusicList.add(music);
                }
            }
            MusicChargeUtils.batchPlayMusics(freeMusicList);
            // The toast names the first free song, which starts playing, and counts the paid songs
            // left out.
            ToastUtils2.show(((Music) freeMusicList.get(0)).name + " 开始播放," + payMusicList.size() + "付费歌曲未添加");
            return;
        }
        // Only a list the check above reports as all chargeable reaches the task, under
        // BATCH_LISTEN.
        MusicChargeEntrance entrance = MusicChargeEntrance.BATCH_LISTEN;
        MusicChargeData data = new MusicChargeData("play", entrance, quality, musicList);
        startMusicChargeTask(data);
    }

    /**
     * A free or cached song, or any song with the switch off, is inserted straight into the
     * temporary play list; otherwise the song goes to SINGLE_LISTEN charging and is not inserted
     * here.
     */
    @Override
    public void checkInterCutMusic(Music music, Quality quality) {
        if (music == null) {
            return;
        }
        boolean isFreeMusicOrLocalCacheFile = MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY);
        if (!MusicChargeUtils.isVipSwitch() || isFreeMusicOrLocalCacheFile) {
            TemporaryPlayListManager.getInstance().interCut(music);
            return;
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return;
        }

        List musicList = new ArrayList(1);
        musicList.add(music);

        MusicChargeEntrance entrance = MusicChargeEntrance.SINGLE_LISTEN;
        MusicChargeData data = new MusicChargeData("play", entrance, quality, musicList);
        startMusicChargeTask(data);
    }

    /**
     * Returns true when playback may go ahead without a charge step and false on every other path.
     * With the switch off, or a position of -1, it returns true before any bounds check.
     */
    @Override
    public boolean checkMusicBeforePlay(MusicList musicList, int curPlayPosition, int playType, boolean checkHasCacheOnly) {
        if (!MusicChargeUtils.isVipSwitch() || curPlayPosition == -1) {
            return true;
        }
        // Any other out-of-range position, or a null list, refuses playback.
        if (musicList == null || curPlayPosition <= -1 || curPlayPosition >= musicList.size()) {
            return false;
        }
        Music nextMusic = musicList.get(curPlayPosition);
        if (nextMusic == null) {
            return false;
        }
        boolean isFreeMusicOrLocalCacheFile = MusicChargeUtils.isFreeMusicOrLocalCacheFile(nextMusic, AuthType.PLAY);
        // A free or cached song passes, and so does any song when no network is available or
        // isOnlyWifiConnect reports true; no charge request is made in those cases.
        if (isFreeMusicOrLocalCacheFile || !NetworkStateUtil.isAvailable() || NetworkStateUtil.isOnlyWifiConnect()) {
            return true;
        }

        List playMusicList = new ArrayList(1);
        playMusicList.add(nextMusic);
        // With checkHasCacheOnly set, no charge request is made: the player is told to
        // playNextByPos from the current position, and false tells the caller not to play this
        // song.
        if (checkHasCacheOnly) {
            UserManager.getPlayControl().playNextByPos(curPlayPosition);
            return false;
        } else {
            // PlayChargeData carries the position, the play type and the whole MusicList alongside
            // the single song being charged.
            MusicChargeEntrance entrance = MusicChargeEntrance.SINGLE_LISTEN;
            PlayChargeData data = new PlayChargeData("play", entrance, Quality.Q_LOW, playMusicList);
            data.position = curPlayPosition;
            data.playType = playType;
            data.musicList = musicList;
            startMusicChargeTask(data);
        }
        return false;
    }

    /**
     * The song is wrapped as a one-item list so singlePlayMusic can play it at index 0; a
     * chargeable song is sent to SINGLE_LISTEN charging instead.
     */
    @Override
    public void checkKwCarPlayMusic(Music music, Quality quality) {
        if (music == null) {
            return;
        }
        boolean isVipSwitch = MusicChargeUtils.isVipSwitch();
        boolean isFreeMusicOrLocalCacheFile = MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY);
        List musicList = new ArrayList(1);
        musicList.add(music);
        if (!isVipSwitch || isFreeMusicOrLocalCacheFile) {
            MusicChargeUtils.singlePlayMusic(0, musicList);
            return;
        }
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return;
        }

        MusicChargeEntrance entrance = MusicChargeEntrance.SINGLE_LISTEN;
        MusicChargeData data = new MusicChargeData("play", entrance, quality, musicList);
        startMusicChargeTask(data);
    }

    /**
     * Always returns false. Unlike the batch check, VIP-user status is not consulted. A bought or
     * free-tagged song downloads directly; any other song needs a login and then a SINGLE_DOWNLOAD
     * request at Q_LOW.
     */
    @Override
    public boolean checkMusicBeforeClickDownload(Music music, boolean toNoti, int fufeiDownFlag) {

        boolean vipSwitch = MusicChargeUtils.isVipSwitch();
        List musicList = new ArrayList(1);
        musicList.add(music);

        if (vipSwitch) {
            if (musicList != null && musicList.size() >= 0) {

                if (ConsumptionQueryUtil.getInstance().hasBought(music.rid)) {
                    MineUtility.downloadMusicInner(music, toNoti, null, -1);
                    return false;
                }

                if (music != null && music.hasFreeTag()) {
                    MineUtility.downloadMusicInner(music, toNoti, null, -1);
                    return false;
                }

                if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
                    // 未登录进行登录操作。
                    ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
                    JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
                    return false;
                }
                DownloadChargeData data = new DownloadChargeData("download",
                        MusicChargeConstant
                                .MusicChargeEntrance
                                .SINGLE_DOWNLOAD,
                        Quality.Q_LOW, musicList, toNoti, fufeiDownFlag);
                startMusicChargeTask(data);
            }
        } else {
            // VIP switch off: the song downloads without any check.
            MineUtility.downloadMusicInner(music, toNoti, null, -1);
        }
        return false;
    }

    /**
     * Favoriting is judged by play rights. The listener goes to the direct favorite call or, for a
     * chargeable song, onto the FavoriteChargeData.
     */
    @Override
    public void checkFavoriteMusic(Music music, Quality quality, OnFavoriteMusicListener listener) {
        if (music == null) {
            return;
        }

        boolean isFreeMusicOrLocalCacheFile = MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY);
        if (!MusicChargeUtils.isVipSwitch() || isFreeMusicOrLocalCacheFile) {
            MusicChargeUtils.singleFavoriteMusic(music, listener);
            return;
        }

        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return;
        }

        List musicList = new ArrayList(1);
        musicList.add(music);

        MusicChargeEntrance entrance = MusicChargeEntrance.SINGLE_FAVORITE_MUSIC;
        FavoriteChargeData data = new FavoriteChargeData("play", entrance, quality, musicList);
        data.setFavoriteMusicListener(listener);
        startMusicChargeTask(data);

    }

    @Override
    public void checkSingleListenMusic(int clickItemIndex, List playList, Quality quality) {
        // Returns silently when playList is null or clickItemIndex is past the last element.
        if (playList == null || clickItemIndex > playList.size() - 1) {
            return;
        }

        boolean isAllMusicFreeOrLocalCache = MusicChargeUtils.isAllMusicsFreeOrLocal(playList, AuthType.PLAY);
        if (!MusicChargeUtils.isVipSwitch() || isAllMusicFreeOrLocalCache) {
            MusicChargeUtils.singlePlayMusic(clickItemIndex, playList);
            return;
        }
        // Some songs need charging. When the clicked song is free or cached, only the free subset
        // is played, starting from the clicked song's position within it; e.g. clicking C in [A
        // paid, B free, C free] plays [B, C] from C.
        List freeMusicList = new ArrayList();
        for (Object musicObj : playList) {
            Music music = (Music) musicObj;
            if (MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY)) {
                freeMusicList.add(music);
            }
        }

        Music clickMusic = (Music) playList.get(clickItemIndex);
        if (!freeMusicList.isEmpty() && freeMusicList.contains(clickMusic)) {
            MusicChargeUtils.singlePlayMusic(TemporaryPlayUtils.getMusicPosition(clickMusic, freeMusicList), freeMusicList);
            return;
        }

        // The clicked song is chargeable, so only it is charged, even when other songs in the list
        // are free.
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return;
        }

        List musicList = new ArrayList(1);
        musicList.add(clickMusic);

        MusicChargeEntrance entrance = MusicChargeEntrance.SINGLE_LISTEN;
        MusicChargeData data = new MusicChargeData("play", entrance, quality, musicList);
        startMusicChargeTask(data);

    }

    /**
     * Looks at the previously playing song, not the current one. Songs with rid 0 or below, or
     * without charge info, are left alone. Any charge type other than FREE for the given quality
     * has its VIP cache deleted through the download proxy.
     */
    @Override
    public void deleteNoAuthorityMusicCache(Quality quality) {
        Music prePlayMusic = UserManager.getPlayControl().getPrePlayingMusic();
        if (prePlayMusic == null || prePlayMusic.rid <= 0 || prePlayMusic.chargeInfo == null) {
            return;
        }
        if (prePlayMusic.chargeInfo.getChargeType(quality) != MusicChargeConstant.MusicChargeType.FREE) {
            ServiceMgr.getDownloadProxy().deleteVipCacheMusic(prePlayMusic);
        }
    }

    @Override
    public void checkAddToPlayListMusics(String playListId, List musicList, Quality quality, boolean isSingleAlbumMusics) {
        // Returns at once for a null or empty list or an empty playlist id.
        if (musicList == null || musicList.size() == 0 || TextUtils.isEmpty(playListId)) {
            return;
        }
        int musicsNumber = musicList.size();
        AddToListListener listener = null;
        // For a single album's songs, the listener closes the current fragment when onAddToList is
        // called; otherwise it stays null.
        if (isSingleAlbumMusics) {
            listener = new AddToListListener() {
                @Override
                public void onAddToList(String listId) {
                    FragmentControl.getInstance().closeFragment();
                }
            };
        }
        boolean vipSwitch = MusicChargeUtils.isVipSwitch();
        boolean isAllMusicsFreeOrLocal = MusicChargeUtils.isAllMusicsFreeOrLocal(musicList, AuthType.PLAY);
        if (!vipSwitch || isAllMusicsFreeOrLocal) {
            MusicChargeUtils.batchAddMusics(playListId, musicList, listener);
            return;
        }
        if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
            // 未登录进行登录操作。
            ToastUtils2.show(MUSIC_CHARGE_NEED_LOGIN);
            JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
            return;
        }

        boolean allMusicsCharge = MusicChargeUtils.isAllMusicsCharge(musicList, AuthType.PLAY);
        // Mixed list: only the free or cached songs are added, and the toast reports how many paid
        // songs were skipped.
        if (!allMusicsCharge) {
            List freeMusicList = new ArrayList();
            List payMusicList = new ArrayList();
            for (Object musicObj : musicList) {
                Music music = (Music) musicObj;
                if (MusicChargeUtils.isFreeMusicOrLocalCacheFile(music, AuthType.PLAY)) {
                    freeMusicList.add(music);
                } else {
                    payMusicList.add(music);
                }
            }
            MusicChargeUtils.batchAddMusics(playListId, freeMusicList, listener);
            ToastUtils2.show("添加成功,其中" + payMusicList.size() + "付费歌曲未添加");
            return;
        }

        MusicChargeEntrance entrance;

        // One song uses SINGLE_ADD_LIST; any larger count uses BATCH_ADD_LIST.
        if (musicsNumber == 1) {
            entrance = MusicChargeEntrance.SINGLE_ADD_LIST;
        } else {
            entrance = MusicChargeEntrance.BATCH_ADD_LIST;
        }

        // The listener and the list id go on the charge data, matching what batchAddMusics
        // receives on the direct paths.
        AddChargeData data = new AddChargeData("play", entrance, quality, musicList);
        data.addToListListener = listener;
        data.listId = playListId;
        startMusicChargeTask(data);

    }

}

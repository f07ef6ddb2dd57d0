/*
 * Static helpers for paid-music handling: they decide whether tracks are free, already stored
 * locally, or charged, and total the retail price of a selection. They also start playback,
 * favorite or add tracks to lists, and read VIP status and pay-button text. Most checks run
 * through isVipSwitch, whose result is cached in the static mMusicMonthlySwitch. When that switch
 * is off, isFreeMusic treats every track as free. Play and add methods stage tracks in
 * TemporaryPlayListManager or the list manager and then report back through dialogs, listeners or
 * toasts.
 */
package cn.zenrevik.mod.vipnew;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.mod.list.temporary.TemporaryPlayListManager;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.local.DownloadHelper;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.UnicomEntryHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.fragment.BatchFragment;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MusicChargeUtils {

    private static final String TAG = "MusicChargeTask";
    //音乐包总开关
    public static Boolean mMusicMonthlySwitch = null;

    /**
     * Removes, in place, every track whose charge type for the given auth type and quality is
     * FREE, VIP, VIP_BUY, SONG_BUY or ALBUM_BUY, and returns the same list object. The list must
     * support Iterator.remove.
     */
    public static List filterNotCanCalculationRetailPriceForListen(List musics, MusicChargeConstant.AuthType authType, DownloadProxy.Quality playQuality) {
        MusicChargeConstant.MusicChargeType priceType;

        for (Iterator iterator = musics.iterator(); iterator.hasNext(); ) {
            Music temp = (Music) iterator.next();

            switch (authType) {
                case PLAY:
                    priceType = temp.chargeInfo.getPlayChargeType(playQuality);
                    break;
                case DOWNLOAD:
                    priceType = temp.chargeInfo.getDownloadChargeType(playQuality);
                    break;
                // Any auth type other than PLAY or DOWNLOAD fails the debug assertion, then falls
                // back to the play charge type.
                default:
                    KwDebug.classicAssert(false, "MusicChargeUtils [filterNotCanCalculationRetailPriceForListen] ");
                    priceType = temp.chargeInfo.getPlayChargeType(playQuality);
                    break;
            }

            switch (priceType) {
                case FREE:
                case VIP:
                case VIP_BUY:
                case SONG_BUY:
                case ALBUM_BUY:
                    iterator.remove();
                    break;
            }
        }
        return musics;
    }

    public static void batchPlayMusics(List musics) {
        if (musics == null || musics.isEmpty()) {
            KwDebug.classicAssert(false, "PlayMusic musics is null or size is 0");
        }
        // The tracks are staged first; the nested callbacks read them back from the manager
        // instead of using the argument.
        TemporaryPlayListManager.getInstance().clearAndInsert(musics);
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                final MusicList temporaryPlayList = TemporaryPlayListManager.getInstance().getTemporaryPlayList();
                UnicomEntryHelper.showEntryDialog(temporaryPlayList.get(0), new UnicomEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        // Sets play mode 2, then plays the staged list from index 0 once both
                        // dialogs have been passed.
                        UserManager.getPlayControl().setPlayMode(2);
                        UserManager.getPlayControl().playShowTips(temporaryPlayList, 0, -1);
                    }
                });
            }
        });

        // This runs right after the dialog is shown, without waiting for its callback, so a
        // BatchFragment on top is closed either way.
        Fragment topFragment = FragmentControl.getInstance().getTopFragment();
        if (topFragment != null && topFragment instanceof BatchFragment) {
            FragmentControl.getInstance().closeFragment();
        }
    }

    /**
     * position must be a valid index into the staged list, because the callback calls
     * get(position) on it.
     */
    public static void singlePlayMusic(final int position, List musics) {
        if (musics == null || musics.isEmpty()) {
            KwDebug.classicAssert(false, "PlayMusic musics is null or size is 0");
        }
        TemporaryPlayListManager.getInstance().clearAndInsert(musics);
        WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                final MusicList temporaryPlayList = TemporaryPlayListManager.getInstance().getTemporaryPlayList();
                UnicomEntryHelper.showEntryDialog(temporaryPlayList.get(position), new UnicomEntryHelper.onClickOpenUnicomFlowListener() {
                    @Override
                    public void onClickConnnet() {
                        // Sets the current play mode again, so the user's mode stays unchanged for
                        // this single-track play.
                        UserManager.getPlayControl().setPlayMode(UserManager.getPlayControl().getPlayMode());
                        UserManager.getPlayControl().playShowTips(temporaryPlayList, position, -1);
                    }
                });
            }
        });
    }

    public static void singleFavoriteMusic(Music music, MineUtility.OnFavoriteMusicListener listener) {
        // Inserts into a fixed, named list and passes the manager's raw return code to the
        // listener unchanged.
        final int com = UserManager.getListManager().insertMusic("我喜欢听", music);
        if (listener != null) {
            listener.onFavoritedEvent(com);
        }
    }

    /**
     * Stops at the first track that is neither free nor stored locally. An empty list returns
     * true.
     */
    public static boolean isAllMusicsFreeOrLocal(List musics, MusicChargeConstant.AuthType authType) {
        boolean isAllFreeOrLocal = true;
        for (Iterator iterator = musics.iterator(); iterator.hasNext(); ) {
            Music temp = (Music) iterator.next();

            if (!isFreeMusicOrLocalCacheFile(temp, authType)) {
                return false;
            }
        }
        return isAllFreeOrLocal;
    }

    /**
     * Stops at the first free or local track. An empty list also returns true, so for an empty
     * list both this and isAllMusicsFreeOrLocal are true.
     */
    public static boolean isAllMusicsCharge(List musics, MusicChargeConstant.AuthType authType) {
        boolean isAllCharge = true;
        for (Iterator iterator = musics.iterator(); iterator.hasNext(); ) {
            Music temp = (Music) iterator.next();

            if (isFreeMusicOrLocalCacheFile(temp, authType)) {
                return false;
            }
        }
        return isAllCharge;
    }

    /**
     * Works out to VIP user OR switch on: a VIP user with the switch off gives true, and anyone
     * with the switch on gives true. Only a non-VIP with the switch off gives false.
     */
    public static boolean isDisplayMusicMonthlyUserInfoFragment() {
        boolean isVipUser = MusicChargeUtils.isVipUser();
        boolean isVipSwitch = MusicChargeUtils.isVipSwitch();
        boolean isDisPlayFragment;

        if (isVipUser && !isVipSwitch) {
            isDisPlayFragment = true;
        } else {
            isDisPlayFragment = isVipSwitch;
        }
        return isDisPlayFragment;
    }


    /**
     * Returns silently on an empty folder name or empty list, with no toast and no listener call.
     */
    public static void batchAddMusics(String folder, List musics, MineUtility.AddToListListener listener) {
        if (TextUtils.isEmpty(folder)) {
            return;
        }
        if (musics == null || musics.size() == 0) {
            return;
        }

        int insertResult = UserManager.getListManager().insertMusic(folder, musics);

        // -2 means the list is full
        if (-2 != insertResult) {
            if (listener != null) {
                listener.onAddToList(folder);
            }

            //保存添加歌曲到的列表名
            ConfigManager.setString("list", "addsellistname", folder, false);

            ToastUtils2.show("歌曲成功添加到" + folder);

        } else {
            ToastUtils2.show("添加失败，列表已达到上限");
        }
    }

    public static void singleAddMusics(String folderName, Music music) {
        if (TextUtils.isEmpty(folderName)) {
            return;
        }
        if (music == null) {
            return;
        }
        // Wraps the single track in a one-element list and reuses the batch path without a
        // listener.
        List musicList = new ArrayList(1);
        musicList.add(music);
        batchAddMusics(folderName, musicList, null);
    }

    /**
     * 判断音乐是否免费或者本地缓存文件
     */
    public static boolean isFreeMusicOrLocalCacheFile(Music music, MusicChargeConstant.AuthType
            authType) {
        // Short-circuits, so file and download checks run only for non-free tracks. Each result is
        // written to the log.
        boolean result = isFreeMusic(music, authType) || isLocalCacheFile(music);
        AppLogger.logFatal(TAG, music.name + " MusicChargeUtils [isFreeMusicOrLocalCacheFile] " + result);
        return result;
    }

    private static boolean isLocalCacheFile(Music music) {
        boolean isLocalCacheFile = false;

        // Checks run cheapest first: the track's own file path, then a downloaded file, then a
        // cache file, each at Q_AUTO. It stops at the first hit.
        isLocalCacheFile = FileUtils.isExist(music.filePath);
        if (!isLocalCacheFile) {
            //检测是否下载过,
            isLocalCacheFile = DownloadHelper.syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO);
        }

        if (!isLocalCacheFile) {
            isLocalCacheFile = DownloadHelper.syncCheckHasCacheFile(music, DownloadProxy.Quality.Q_AUTO);
        }
        return isLocalCacheFile;
    }

    /**
     * Starts as true, so with the switch off every track counts as free whatever its charge data.
     */
    public static boolean isFreeMusic(Music music, MusicChargeConstant.AuthType authType) {
        boolean isFreeMusic = true;

        if (MusicChargeUtils.isVipSwitch()) {
            //总开关开启

            switch (authType) {
                case PLAY:
                    isFreeMusic = music.isFreePlay();
                    break;
                case DOWNLOAD:
                    isFreeMusic = music.isFreeDownload();
                    break;
                default:
                    break;
            }

            // A track that is not free by its flags still counts as free if ConsumptionQueryUtil
            // reports its rid as bought.
            if (!isFreeMusic) {
                isFreeMusic = ConsumptionQueryUtil.getInstance().hasBought(music.rid);
            }
        }
        return isFreeMusic;
    }

    /**
     * 获取专辑数量
     */
    public static int getAlbumSize(List musics, MusicChargeConstant.AuthType authType, DownloadProxy.Quality playQuality) {
        // Distinct album IDs are collected in a list, so each album counts once however many of
        // its tracks appear.
        List albums = new ArrayList();
        MusicAuthResult authResult = null;
        for (Iterator iterator = musics.iterator(); iterator.hasNext(); ) {
            Music temp = (Music) iterator.next();
            switch (authType) {
                case PLAY:
                    authResult = temp.chargeInfo.getPlayAuthResult(playQuality);
                    break;
                case DOWNLOAD:
                    authResult = temp.chargeInfo.getDownloadAuthResult(playQuality);
                    break;
            }
            // A null auth result fails the debug assertion and the track is skipped.
            if (authResult == null) {
                KwDebug.classicAssert(false, "不可能为空");
                continue;
            }
            switch (authResult.chargeType) {
                case ALBUM_VIP:
                case ALBUM:
                    if (!albums.contains(authResult.albumId)) {
                        albums.add(authResult.albumId);
                    }
                    break;
            }
        }
        return albums.size();
    }

    /**
     * Song-priced tracks add their own price; album-priced tracks add their album price once per
     * album. Example: two tracks from album 7 priced 10 plus one song priced 2 give 10 + 2 = 12.
     */
    public static double getAllMusicsRetailPrice(List musics, MusicChargeConstant.AuthType authType, DownloadProxy.Quality playQuality) {
        HashMap<Long, Music> albumMaps = new HashMap();
        MusicAuthResult authResult;
        double allMusicsRetailPrice = 0;

        for (Iterator iterator = musics.iterator(); iterator.hasNext(); ) {
            Music temp = (Music) iterator.next();
            switch (authType) {
                case PLAY:
                    authResult = temp.chargeInfo.getPlayAuthResult(playQuality);
                    break;
                case DOWNLOAD:
                    authResult = temp.chargeInfo.getDownloadAuthResult(playQuality);
                    break;
                default:
                    KwDebug.classicAssert(false, "MusicChargeUtils [filterNotCanCalculationRetailPriceForListen] ");
                    authResult = temp.chargeInfo.getPlayAuthResult(playQuality);
                    break;
            }

            switch (authResult.chargeType) {
                case ALBUM_VIP:
                case ALBUM:
                    // Album IDs of 0 or below are never kept, so those tracks add nothing to the
                    // total.
                    if (authResult.albumId > 0) {
                        // Later tracks overwrite earlier ones, so the album price is read from the
                        // last track seen for each album.
                        albumMaps.put(authResult.albumId, temp);
                    }
                    break;
                case SONG:
                case SONG_VIP:
                    // Prices of 0 or below are ignored, so they never lower the total.
                    if (authResult.songPrice > 0) {
                        allMusicsRetailPrice += authResult.songPrice;
                    }
                    break;
            }
        }

        // Second pass: one album price per distinct album ID, re-read from the stored track's auth
        // result for the same auth type and quality.
        for (Map.Entry<Long, Music> entry : albumMaps.entrySet()) {
            Music value = entry.getValue();
            switch (authType) {
                case PLAY:
                    authResult = value.chargeInfo.getPlayAuthResult(playQuality);
                    break;
                case DOWNLOAD:
                    authResult = value.chargeInfo.getDownloadAuthResult(playQuality);
                    break;
                default:
                    KwDebug.classicAssert(false, "MusicChargeUtils [filterNotCanCalculationRetailPriceForListen] ");
                    authResult = value.chargeInfo.getPlayAuthResult(playQuality);
                    break;
            }

            switch (authResult.chargeType) {
                case ALBUM_VIP:
                case ALBUM:
                    if (authResult.albumPrice > 0) {
                        allMusicsRetailPrice += authResult.albumPrice;
                    }
                    break;
            }
        }
        return allMusicsRetailPrice;
    }

    //判断v的第index位的值
    public static int getBinaryValue(int v, int index) {
        int ret = 0;
        String binaryString = Integer.toBinaryString(v);

        int length = binaryString.length();
        //利用二进制与运算，判断十进制数v的二进制转换值binaryString，对应index位上的值
        if (index >= 0 && index < length) {
            ret = (v >> index) & 1;
        }
        return ret;
    }

    /*获取正式会员 VIP 信息*/
    public static VipUserInfo getMusicPackageUserInfo() {
        VipUserInfo vipUserInfo;

        // Tries the general VIP record first, then the download one, then the play one, and
        // returns the first non-null, or null if none exist.
        vipUserInfo = UserManager.getVipManager().getCurRealVipUserInfo();

        if (vipUserInfo == null) {
            vipUserInfo = UserManager.getVipManager().getCurDownloadRealVipUserInfo();
        }

        if (vipUserInfo == null) {
            vipUserInfo = UserManager.getVipManager().getCurPlayRealVipUserInfo();
        }
        return vipUserInfo;
    }

    //    获取音乐包标题
    public static String getVipBtnText() {
        String vipNoticeTitle = "开通音乐包";
        // Falls back to the built-in title when the pay-button map is null or its "key_text" value
        // is empty.
        HashMap<String, String> map = UserManager.getPayInfoManager().getPayBtnInfo();
        if (map != null) {
            String data = map.get("key_text");
            if (!TextUtils.isEmpty(data)) {
                vipNoticeTitle = data;
            }
        }
        return vipNoticeTitle;
    }

    //        音乐包描述
    public static String getVipBtnDesc() {
        String vipNoticeDesc = "享独家资源无限下载";
        // Same fallback rule as getVipBtnText, using "key_desc".
        HashMap<String, String> map = UserManager.getPayInfoManager().getPayBtnInfo();
        if (map != null) {
            String data = map.get("key_desc");
            if (!TextUtils.isEmpty(data)) {
                vipNoticeDesc = data;
            }
        }
        return vipNoticeDesc;
    }

    /**
     * Uses the same three-step lookup as getMusicPackageUserInfo. A user counts as VIP only if the
     * record found has a non-empty vipType.
     */
    public static boolean isVipUser() {
        boolean ret = false;
        VipUserInfo vipInfo = UserManager.getVipManager().getCurRealVipUserInfo();

        if (vipInfo == null) {
            vipInfo = UserManager.getVipManager().getCurDownloadRealVipUserInfo();
        }

        if (vipInfo == null) {
            vipInfo = UserManager.getVipManager().getCurPlayRealVipUserInfo();
        }

        if (vipInfo != null && !TextUtils.isEmpty(vipInfo.vipType))
            ret = true;

        return ret;
    }

    public static boolean isVipSwitch() {
        // Computed once and cached: while the field is non-null, later config changes are not read
        // again.
        if (mMusicMonthlySwitch == null) {
            //主开关
            boolean mainSwitch = ConfigManager.getBoolean("vipconfig", "VipFeeOpen", false);

            //服务器开关
            boolean serverSwitch = ConfigManager.getBoolean("vipnew", "vip_new_on", true);

            if (mainSwitch && serverSwitch) {
                mMusicMonthlySwitch = true;
            } else {
                mMusicMonthlySwitch = false;
            }

            AppLogger.logFatal(TAG, "MusicChargeUtils [isVipSwitch] mainSwitch is "
                    + mainSwitch + ",serverSwitch is " + serverSwitch);
        }
        return mMusicMonthlySwitch;
    }
}

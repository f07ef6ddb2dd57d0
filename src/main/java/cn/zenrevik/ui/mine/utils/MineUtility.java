/*
 * Static helpers for the "mine" screens: dialogs that create and rename user lists, entry points
 * that start song downloads, ringtone setting, bulk collecting songs into a list, liking and
 * unliking songs, starting a local scan, and storage checks. Each download entry point checks the
 * network, storage mount and free space first, in that order, and returns early with a toast on
 * the first failure. It then passes the remaining work to WifiLimitHelper.showLimitDialog, and the
 * quality dialog, the charge manager or realDownload finish the job. The create and rename dialogs
 * share the static dlg field. Favourite state is read from and written to the list stored under
 * the fixed "我喜欢听" name.
 */
package cn.zenrevik.ui.mine.utils;

import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.RingtoneUtils;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.IListMgr.NameErrorType;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.list.MusicListInner;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy.Quality;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.fragment.WifiLimitHelper.onClickConnnetNetworkListener;
import cn.zenrevik.ui.mine.fragment.MineBaseFragment;
import cn.zenrevik.ui.mine.fragment.ScanFragment;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.SimpleDialogListener;

import java.io.File;
import java.util.List;

public class MineUtility {
    /**
     * Holds the dialog most recently built by createList or renameList. Their click handlers read
     * this field when clicked, not when built, so they dismiss whatever dialog was last assigned
     * here.
     */
    static KwDialog dlg = null;


    /**
     * Shared toast texts: this one for an unmounted card, the next for too little free space.
     */
    private static final String noSDTips = "sd卡不可用";
    private static final String noSpaceTips = "剩余空间不足，请清理后再试";

    /**
     * Callback that receives a list name.
     */
    public interface AddToListListener {
        void onAddToList(String name);
    }

    /**
     * Called by createList with the new list's name once the list has been inserted; when it is
     * null, createList shows a success toast instead.
     */
    public interface CreateListListener {
        void onCreateList(String name);
    }

    /**
     * Result codes as favoriteSong reads them: 1 on unfavourite means success; -1 on favourite is
     * a failure and -2 means the list is full.
     */
    public interface OnFavoriteMusicListener {
        void onFavoritedEvent(int result);

        void onUnfavoritedEvent(int result);
    }

    /**
     * Maps a list-name validation result to a toast; NameErrorType.OK and any other value fall to
     * default and show nothing. name is only used in the EXISTS_NAME message.
     */
    static void showNameErrorToast(
            NameErrorType errorType, String name) {
        switch (errorType) {
            case EMPTY:
                ToastUtils2.show("请输入列表名");
                break;

            case TOO_LONG:
                ToastUtils2.show("列表名不能超过20个汉字");
                break;

            case ILLEGAL_CHAR:
                ToastUtils2.show("列表名不能包含\\/:*?\"<>|字符");
                break;

            case EXISTS_NAME:
                ToastUtils2.show("列表" + name + "已存在");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a dialog whose input is prefilled with a suggested free name from the list manager. On
     * confirm the name is validated; if valid, the list is inserted as LIST_USER_CREATE, the
     * keyboard is hidden and the dialog closes. If invalid, the error toast is shown and the
     * dialog stays open so the user can edit.
     */
    public static void createList(final CreateListListener listener) {
        LayoutInflater flater = (LayoutInflater) MainActivity.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = flater.inflate(R.layout.dialog_create_list, null);
        final EditText edt = (EditText) layout.findViewById(R.id.edt_mine_list_add);
        edt.setText(UserManager.getListMgr().getSuggestName("新建列表"));

        dlg = new KwDialog(MainActivity.getInstance());
        dlg.setContentView(layout);
        dlg.setTitle(R.string.alert_create_list);

        dlg.setOkBtn(R.string.alert_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt.getText().toString();
                // Validation runs on every confirm tap, so an empty, too long, illegal or
                // duplicate name never reaches insertList.
                NameErrorType res = UserManager.getListMgr().vaildListName(name);
                if (res == NameErrorType.OK) {
                    UserManager.getListMgr().insertList(ListType.LIST_USER_CREATE, name);
                    // Hides the keyboard before dismissing, because after dismiss the EditText is
                    // no longer on screen.
                    UIUtils.hideKeyboard(edt);
                    dlg.dismiss();
                    if (listener != null) {
                        listener.onCreateList(name);
                    } else {
                        ToastUtils2.show("列表" + name + "创建成功");
                    }
                } else {
                    showNameErrorToast(
                            res, name);
                }
            }
        });

        dlg.setCancelBtn(R.string.alert_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.hideKeyboard(edt);
                dlg.dismiss();
            }
        });

        dlg.setCancelable(true);
        // Touching outside does not close this dialog, while the back key does; renameList allows
        // both.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        // Runs after show() so that the input view is attached when focus and the IME are
        // requested.
        UIUtils.setFocusAndOpenIme(edt);
    }

    /**
     * Same dialog layout as createList, prefilled with the current name. A valid new name is
     * applied through changeListName. If the config entry addsellistname stored the old name, it
     * is moved to the new one so it keeps pointing at the same list.
     */
    public static void renameList(final MusicList list) {
        LayoutInflater flater = (LayoutInflater) MainActivity.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = flater.inflate(R.layout.dialog_create_list, null);

        final EditText edt = (EditText) layout.findViewById(R.id.edt_mine_list_add);
        edt.setText(list.getName());
        edt.setFocusable(true);
        edt.setFocusableInTouchMode(true);
        dlg = new KwDialog(MainActivity.getInstance());
        dlg.setContentView(layout);
        dlg.setTitle(R.string.alert_rename_list);
        dlg.setOkBtn(R.string.alert_confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = edt.getText().toString();
                NameErrorType res = UserManager.getListMgr().vaildListName(newName);
                if (res == NameErrorType.OK) {
                    // Captured before changeListName so the config comparison uses the name the
                    // list had before the rename.
                    String oldname = list.getName();
                    UserManager.getListMgr().changeListName(list.getName(), newName);
                    UIUtils.hideKeyboard(edt);
                    dlg.dismiss();
                    ToastUtils2.show("重命名成功");
                    //重命名时同步
                    if(oldname.equals(ConfigManager.getString("list", "addsellistname", ""))){
                        // Example: renaming "A" to "B" while addsellistname is "A" rewrites it to
                        // "B"; any other stored value is left alone.
                        ConfigManager.setString("list", "addsellistname", newName, false);
                    }


                } else {
                    // 显示错误提示
                    showNameErrorToast(res, newName);
                }
            }
        });

        dlg.setCancelBtn(R.string.alert_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.hideKeyboard(edt);
                dlg.dismiss();
            }
        });

        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        UIUtils.setFocusAndOpenIme(edt);
    }

    /**
     * Single-song download that is not for a ringtone.
     */
    public static void downloadMusic(Music music) {
        downloadMusic(music, false);
    }


    /**
     * checkSDCard shows its own toast on failure, so this method just returns. On success the
     * charge check runs in the WifiLimitHelper callback with level -1.
     */
    public static void downloadMusic(final Music music, final boolean isRing) {
        boolean sdcardStat = checkSDCard();
        if (!sdcardStat) {
            return;
        }

        WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                MusicChargeManager.getInstance().checkMusicBeforeClickDownload(music, isRing, -1);
            }
        });
    }

    /**
     * Batch download tied to charge data. Network, mount and space are checked in that order, each
     * stopping with a toast, and then the quality dialog opens with that data and level -1.
     */
    public static void downloadMusic(final DownloadChargeData data,
                                     final List musics, final boolean closeFragment) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("没有联网，暂时不能用哦");
            return;
        }


        if (!SDCardUtils2.isMounted()) {
            ToastUtils2.show(noSDTips);
            return;
        }

        if (!FileUtils.hasEnoughSpace()) {
            ToastUtils2.show(noSpaceTips);
            return;
        }

        WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                UIUtils.showDownloadQualityDialog(data, musics, closeFragment, -1);
            }
        });

    }

    /**
     * Forwards level as the payCount argument, with closeFragment set to true.
     */
    public static void downloadMusic(List list, int level) {
        downloadMusic(list, true, level);
    }

    /**
     * After the same three checks, the choice depends on the VIP switch. With the switch off, the
     * quality stored in new_music_quality_when_download decides: 0 (also the default when unset)
     * opens the quality dialog, and any other value downloads at once through realDownload. With
     * the switch on, the dialog always opens.
     */
    public static void downloadMusic(final List musics,
                                     final boolean closeFragment, final int payCount) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("没有联网，暂时不能用哦");
            return;
        }

        if (!SDCardUtils2.isMounted()) {
            ToastUtils2.show(noSDTips);
            return;
        }

        if (!FileUtils.hasEnoughSpace()) {
            ToastUtils2.show(noSpaceTips);
            return;
        }


        WifiLimitHelper.showLimitDialog(new onClickConnnetNetworkListener() {
            @Override
            public void onClickConnnet() {
                if(!MusicChargeUtils.isVipSwitch()) {
                    int level = (int) ConfigManager.getLong("", "new_music_quality_when_download", 0l);
                    if (level == 0) {
                        UIUtils.showDownloadQualityDialog(null, musics, closeFragment, -1, payCount);
                    } else {
                        realDownload(musics, level, closeFragment);
                    }
                }
                else{
                    UIUtils.showDownloadQualityDialog(null, musics, closeFragment, -1, payCount);
                }
            }
        });

    }

    /**
     * A null mData means a plain download; otherwise only DownloadChargeData is handled, and any
     * other MusicChargeData subtype does nothing. When a song has more than one quality entry the
     * quality dialog is shown; otherwise MusicQualityUtils fetches the quality first. level is
     * used only on the VIP path; the non-VIP dialog gets -1.
     */
    public static void downloadMusicInner(Music music, boolean isListenShare, MusicChargeData mData, int level) {
        if (mData == null) { // 下载
            if(!MusicChargeUtils.isVipSwitch()) { //vip switch 关
                boolean check = BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE);
                // When the key is stored, this read and tempLevel both return it. When it is
                // absent, levelCheck is 0 and the dialog branch runs, so tempLevel's default only
                // matters if the key is unset.
                int levelCheck = (int)ConfigManager.getLong("", "new_music_quality_when_download", 0l);

                int tempLevel = (int)ConfigManager.getLong("", "new_music_quality_when_download", (check == true ? 0L : 1L));
                if(levelCheck == 0){
                    if (music.getQualityInfo() != null && music.getQualityList().size() > 1) {
                        UIUtils.showDownloadQualityDialog(music, isListenShare, -1, mData);
                    } else {
                        MusicQualityUtils mqu = new MusicQualityUtils();
                        mqu.fetchMusicQuality(music, mData);
                    }
                }
                else{
                    //选择了记住音质
                    if(checkDownloadPath()){
                        selQualityAndDownload(music, true, tempLevel);
                    }
                }
            }
            else{
                //vip switch 开
                if (music.getQualityInfo() != null && music.getQualityList().size() > 1) {
                    UIUtils.showDownloadQualityDialog(music, isListenShare, level, mData);
                } else {
                    MusicQualityUtils mqu = new MusicQualityUtils();
                    mqu.fetchMusicQuality(music, mData);
                }
            }

        } else if (mData instanceof DownloadChargeData) {
            DownloadChargeData downloadData = (DownloadChargeData) mData;
            // Only the first song of the charge data is used for the quality decision, so
            // getMusics() must not be empty or get(0) throws.
            Music tempMusic = (Music) downloadData.getMusics().get(0);
            if (tempMusic.getQualityInfo() != null && tempMusic.getQualityList().size() > 1) {
                UIUtils.showDownloadQualityDialog(tempMusic, downloadData.isRing,
                        downloadData.level, mData);
            } else {
                MusicQualityUtils mqu = new MusicQualityUtils();
                mqu.fetchMusicQuality(tempMusic, mData);
            }
        }

    }

    /**
     * Adds one task and maps addTask's result to a toast: 0 starts, -2 means the file is already
     * downloaded, and any other value is reported as an existing task.
     */
    private static void realDownload(Music music, Quality quality) {
        StatLogger.log(LogAction.ADDTODOWN.toString(), music, "DOWNTYPE:SINGLE");
        int rst = UserManager.getDownloadMgr().addTask(music, quality, true);
        if (rst == 0) {
            ToastUtils2.show("开始下载");
        } else if (-2 == rst) {
            ToastUtils2.show("歌曲文件已下载");
        } else {
            ToastUtils2.show("下载任务已存在");
        }
    }

    /**
     * Maps the stored level to a Quality: 1 low, 2 high, 3 perfect, 4 lossless; 0 or any other
     * value keeps Q_AUTO. For example, q = 3 gives Q_PERFECT. A false result from addTasks is
     * reported as "already downloaded".
     */
    static void realDownload(List musics, int q, boolean backToMineMusic) {

        Quality quality = Quality.Q_AUTO;
        switch (q) {
            case 1:
                quality = Quality.Q_LOW;
                break;
            case 2:
                quality = Quality.Q_HIGH;
                break;
            case 3:
                quality = Quality.Q_PERFECT;
                break;
            case 4:
                quality = Quality.Q_LOSSLESS;
                break;
        }

        if (UserManager.getDownloadMgr().addTasks(musics, quality)) {
            ToastUtils2.show("开始下载");
        } else {
            ToastUtils2.show("歌曲文件已下载");

        }

        // The current fragment is closed whether or not addTasks accepted the songs.
        if (backToMineMusic) {
            FragmentControl.getInstance().closeFragment();
        }
    }

    /**
     * 用于下载品质选择.
     */
    private static void selQualityAndDownload(Music mMusic, boolean hasChange, int q) {
        if (hasChange) {
            Quality quality = Quality.Q_AUTO;
            switch (q) {
                case 1:
                    quality = Quality.Q_LOW;
                    break;
                case 2:
                    quality = Quality.Q_HIGH;
                    break;
                case 3:
                    quality = Quality.Q_PERFECT;
                    break;
                case 4:
                    quality = Quality.Q_LOSSLESS;
                    break;
            }
            realDownload(mMusic, quality);
        } else {
            realDownload(mMusic, mMusic.downQuality);
        }
    }

    public static void setRingtone(Music music) {
        // 1 is the value of RingtoneManager.TYPE_RINGTONE, so this always sets the phone ringtone.
        int type = 1;
        // Result codes: 0 success, which also offers a jump to the ring list; -1 failure; anything
        // else means the device cannot use this song.
        int res = RingtoneUtils.setRingtone(App.getInstance(), music, type);
        if (res == 0) {
            ToastUtils2.show("铃声设置成功");
            UIUtils.showJumpToRingListDialog();
        } else if (res == -1) {
            ToastUtils2.show("铃声设置失败，请稍后再试");
        } else {
            ToastUtils2.show("设备不支持此歌曲设置铃声");
        }

        // Logged after the toast whatever the result was.
        StatLogger.log(LogAction.SETRING.toString(), music, null);

    }

    /**
     * Same result codes as setRingtone, but the failure toast names the ringtone, notification or
     * alarm type. For -1 with a type outside those three, no toast is shown. The raw code is
     * returned so callers can act on it.
     */
    public static int setRingtoneByType(Music mMusic, int type) {
        int res = RingtoneUtils.setRingtone(App.getInstance(), mMusic, type);
        if (res == 0) {
            ToastUtils2.show("铃声设置成功");
        } else if (res == -1) {
            switch (type) {
                case RingtoneManager.TYPE_RINGTONE:
                    ToastUtils2.show("铃声设置失败，请稍后再试");
                    break;
                case RingtoneManager.TYPE_NOTIFICATION:
                    ToastUtils2.show("通知设置失败，请稍后再试");
                    break;
                case RingtoneManager.TYPE_ALARM:
                    ToastUtils2.show("闹钟设置失败，请稍后再试");
                    break;
            }
        } else {
            ToastUtils2.show("设置失败,系统不支持");
        }

        return res;
    }

    /**
     * Returns false without contacting the charge manager when the name is empty or the list is
     * null or empty. Otherwise it returns whatever checkBatchCollectList reports.
     */
    public static boolean collectSongList(String listName, List list, Context content,
                                          boolean opensidebar, String tempPic) {
        if (TextUtils.isEmpty(listName) || list == null || list.size() == 0) {
            return false;
        }

        //此处插入歌单需要验证是否为vip歌曲，调用会员模块.
        return MusicChargeManager.getInstance().checkBatchCollectList(listName, tempPic, list);
    }

    /**
     * Illegal characters in the name are replaced first, and the cleaned name is used for both the
     * lookup and the inserts. musics must not be null, because its size is read first. Returns
     * true on every path that completes, including a failed insert.
     */
    public static boolean realCollectSongs(String listName, List musics, String tempPic) {

        String name = ListMgrImpl.replaceIllegalChar(listName);

        int addCount = musics.size();

        MusicList newList = null;
        MusicList ml = UserManager.getListMgr().getList(name);
        if (ml == null) {
            // New list: the toast counts every song passed in, and tempPic becomes the list
            // picture only when the list was created and tempPic is not empty.
            newList = UserManager.getListMgr().insertList(
                    ListType.LIST_USER_CREATE, name);

            UserManager.getListMgr().insertMusic(name, musics);

            ToastUtils2.show("收藏成功，共添加" + addCount + "首歌曲");

            if (newList != null && !TextUtils.isEmpty(tempPic)) {
                ((MusicListInner) newList).setPicturePath(tempPic);
            }
        } else {
            // Existing list: the toast reports the growth in size, not the input size. For
            // example, 10 songs before and 13 after shows 3 even if 5 were passed.
            int oldCount = ml.size();

            // A result of -1 from insertMusic is reported as a failed collect.
            if (UserManager.getListMgr().insertMusic(name, musics) != -1) {
                ToastUtils2.show("收藏成功，新添加"
                        + (ml.size() - oldCount) + "首歌曲");

            } else {
                ToastUtils2.show("收藏失败");
            }

        }

        return true;
    }


    /**
     * True only when a playing list exists with a non-empty name, both songs are non-null, and
     * isSameSong matches in both directions, so a one-sided match is not enough.
     */
    public static boolean isNowPlayingSong(Music music) {
        boolean isRightSongList = false;
        MusicList playingList = UserManager.getPlayControl().getNowPlayingList();
        if (playingList != null) {
            if (!TextUtils.isEmpty(playingList.getName())) {
                Music innerMusic = UserManager.getPlayControl().getNowPlayingMusic();
                if (innerMusic != null && music != null) {
                    if (innerMusic.isSameSong(music) && music.isSameSong(innerMusic)) {

                        isRightSongList = true;
                    }
                }
            }
        }

        return isRightSongList;
    }

    public static void share(final Music music) {
        ShareUtils.getInstance().shareMusic(music);
    }


    /**
     * Starts a scan with no target list.
     */
    public static void naviToScan() {
        naviToScan(null);

    }

    /**
     * While a scan runs, a toast names an automatic or a manual scan and nothing opens. Otherwise
     * a ScanFragment receives musicList, possibly null, and is opened by its class name.
     */
    public static void naviToScan(MusicList musicList) {
        if (UserManager.getLocalMgr().isScaning()) {
            if (UserManager.getLocalMgr().isAutoScan()) {
                ToastUtils2.show("正在自动扫描中，请稍候..");
            } else {
                ToastUtils2.show("正在扫描，请稍候..");
            }
        } else {
            ScanFragment scanFragment = new ScanFragment();
            scanFragment.musicList = musicList;
            MineBaseFragment
                    .navigateToMainFragment(scanFragment,
                            ScanFragment.class.getName());
        }
    }


    /**
     * Wraps favoriteMusic with toasts. Unfavourite: 1 is success and anything else is failure.
     * Favourite: -1 fails, -2 means the list is full, and any other value is success. The
     * favourite stat is logged for every favourite result, including failures.
     */
    public static void favoriteSong(Music music, boolean hasLine) {
        favoriteMusic(music, new OnFavoriteMusicListener() {
            @Override
            public void onUnfavoritedEvent(int result) {
                if (1 == result) {
                    ToastUtils2.show("已取消喜欢");
                } else {
                    ToastUtils2.show("取消喜欢失败");
                }
            }

            @Override
            public void onFavoritedEvent(int result) {
                StatLogger.log(LogAction.FAVORITESONG.toString(), "FAVORITETYPE:FAVORITE");
                if (-1 == result) {
                    ToastUtils2.show("喜欢失败");
                } else if (-2 == result) {
                    ToastUtils2.show("喜欢失败，列表已达到上限");
                } else {
                    ToastUtils2.show("歌曲成功添加至我喜欢听列表");
                }
            }
        }, hasLine);
    }


    public static void favoriteMusic(final Music music,
                                     final OnFavoriteMusicListener listener, boolean hasLine) {
        // The first-click flag is read from the "appconfig" namespace, while
        // key_like_wifi_dialog_show is written with an empty namespace.
        boolean isFirst = ConfigManager.getBoolean("appconfig", "isFirstLikeBtnClick", true);
        // Only the first like of a song that is not yet a favourite takes this branch; after it
        // the flag is cleared, so every later click goes straight to innerFavoriteMusic.
        if (isFirst == true && !isFavorite(music)) { // 第一次点击喜欢并且收藏此歌
            ConfigManager.setBoolean("", "key_like_wifi_dialog_show", true, false);
            // When Wi-Fi download is on for the favourites list, only the information dialog is
            // shown; on this path the song is not added and the listener is not called.
            if (UserManager.getListMgr().isListWifiDownOpened("我喜欢听")) {
                // Without hasLine, -1 is passed in place of a string resource for the second
                // button.
                int cancelTex = hasLine ? R.string.alert_inlist : -1;
                // This local dialog shadows the static dlg field, so the create and rename dialogs
                // are not affected.
                KwDialog dlg = new KwDialog(MainActivity.getInstance(), -1);
                dlg.setTitle(R.string.alert_title);
                dlg.setMessage(R.string.wifidown_dlgmsg);
                dlg.setOkBtn(R.string.alert_iknow, null);
                dlg.setCancelBtn(cancelTex, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumperUtils.JumpToMyFavorite();
                    }
                });
                dlg.show();
            } else {
                innerFavoriteMusic(music, listener);
            }
            ConfigManager.setBoolean("appconfig", "isFirstLikeBtnClick", false, false);
        } else {
            ConfigManager.setBoolean("", "key_like_wifi_dialog_show", false, false);
            innerFavoriteMusic(music, listener);
        }
    }

    /**
     * The favourite direction is decided by isFavorite, so calling this twice toggles the state.
     * Adding goes through MusicChargeManager, which reports to the listener. Removing deletes from
     * the favourites list and passes deleteMusicEx's result straight to the listener.
     */
    private static void innerFavoriteMusic(Music music, OnFavoriteMusicListener listener) {
        if (!isFavorite(music)) { // 切换为喜欢
            EventStatistics.recordFavorite(MainActivity.getInstance());
            // The detail log needs the config switch, which defaults to on, and a positive rid.
            // For example, rid 123 gives "RID:123|NA:<name>|AR:<artist>|AL:<album>".
            if (ConfigManager.getBoolean("appconfig", "isIndividualLogShow",
                    true) && music != null && music.rid > 0) {
                StringBuilder nullString = new StringBuilder();
                nullString.append("RID:");
                nullString.append(music.rid);
                nullString.append("|NA:");
                nullString.append(music.name);
                nullString.append("|AR:");
                nullString.append(music.artist);
                nullString.append("|AL:");
                nullString.append(music.album);
                StatLogger.logEventWithLevel(LogEvent.RD_FAVOR_MUSIC.name(), nullString.toString(), 0);
            }

            //喜欢vip歌曲
            MusicChargeManager.getInstance().checkFavoriteMusic(music, listener);

        } else { // 取消喜欢
            if (ConfigManager.getBoolean("appconfig", "isIndividualLogShow",
                    true) && music != null && music.rid > 0) {
                StringBuilder nullString = new StringBuilder();
                nullString.append("RID:");
                nullString.append(music.rid);
                nullString.append("|NA:");
                nullString.append(music.name);
                nullString.append("|AR:");
                nullString.append(music.artist);
                nullString.append("|AL:");
                nullString.append(music.album);
                StatLogger.logEventWithLevel(LogEvent.RD_UNFAVOR_MUSIC.name(), nullString.toString(),
                        0);
            }
            int result = UserManager.getListMgr().deleteMusicEx(
                    "我喜欢听", music);
            // A non-local song that is no longer in any list also has its Wi-Fi downloaded copy
            // removed through the local manager, using the favourites list.
            if (music != null && !music.isLocalFile() && !UserManager.getListMgr().isMusicInLists(music)) {
                MusicList ml = UserManager.getListMgr().getList("我喜欢听");
                UserManager.getLocalMgr().deleteWifiDownMusic(ml, music);
            }

            if (listener != null) {
                listener.onUnfavoritedEvent(result);
            }
        }
    }

    /**
     * A match by indexOfEx is tried first. If that fails and the song has a fileKey, every entry
     * with a non-empty fileKey is compared by getFileId, so the cost is linear in the list size.
     * Without a favourites list the result is false.
     */
    public static boolean isFavorite(Music music) {
        KwDebug.classicAssert(music != null);
        MusicList ml = UserManager.getListMgr().getList("我喜欢听");
        if (ml != null) {
            if (-1 != ml.indexOfEx(music)) {
                return true;
            }
            if (!TextUtils.isEmpty(music.fileKey)) {
                for (int i = 0; i < ml.size(); i++) {
                    Music temp = ml.get(i);
                    if (!TextUtils.isEmpty(temp.fileKey)) {
                        if (music.getFileId() == temp.getFileId()) {
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Accepts the saved path when it equals the default directory or still exists. Otherwise it
     * shows a dialog and returns false at once, without waiting for the user: one choice writes
     * the default back and asks for a retry, and the other opens directory selection. Either way
     * the current download is not started.
     */
    private static boolean checkDownloadPath() {
        final String defPath = PathUtils.getDir(21);
        String currentPath = ConfigManager.getString("download",
                "save_path", defPath);
        boolean available = true;
        if (!defPath.equals(currentPath) && !(FileUtils.isExist(currentPath))) {
            UIUtils.showSimpleDialog("提示", "下载目录已不存在，请重新选择目录\r\n注：此目录中的歌曲将不能使用",
                    "使用酷我目录", "自定义目录", new SimpleDialogListener() {
                        @Override
                        public void onOKClick() {
                            ConfigManager.setString("download", "save_path",
                                    defPath, true);
                            ToastUtils2.show("下载目录设置成功，请重新下载");
                        }
                    }, new SimpleDialogListener() {
                        @Override
                        public void onOKClick() {
                            JumperUtils.JumpToSelectDir();
                        }
                    });

            available = false;
        }

        return available;
    }

    /**
     * Mount is checked before space, so at most one toast is shown, and the space check never runs
     * on an unmounted card.
     */
    public static boolean checkSDCard() {
        boolean available = true;
        if (!SDCardUtils2.isMounted()) {
            ToastUtils2.show(noSDTips);
            available = false;
        } else if (!FileUtils.hasEnoughSpace()) {
            available = false;
            ToastUtils2.show(noSpaceTips);
        }

        return available;
    }

    /**
     * Same two checks as checkSDCard, without any toast.
     */
    public static boolean checkSDCardNoToast() {
        return SDCardUtils2.isMounted() && FileUtils.hasEnoughSpace();
    }

    /**
     * Returns true only if the target folder ends up as a usable directory with free space
     * strictly above PathUtils.minFreeSpace. An existing folder is tested for writability first,
     * except on SDK 13 and below, where only free space is checked. A missing folder is created
     * with mkdirs; if the path exists but is not a directory, mkdirs fails and the result is
     * false.
     */
    public static boolean checkMusicDownSDCard() {
        boolean available = true;

        final String destPath = PathUtils.getDir(103);

        File folder = new File(destPath);
        if (folder.exists() && folder.isDirectory()) {
            if (Build.VERSION.SDK_INT <= 13) {
                long l = PathUtils.getAvailableSpace(destPath);
                if (l > PathUtils.minFreeSpace) {

                } else {
                    available = false;
                }
            } else {
                // 通过创建临时文件检测目录是否可写
                File temp = new File(folder, "tmp.log");
                try {
                    if (temp.exists()) {
                        boolean re = temp.delete();
                        if (!re) {
                            available = false;
                        } else {
                            long l = PathUtils.getAvailableSpace(destPath);
                            if (l > PathUtils.minFreeSpace) {

                            } else {
                                available = false;
                            }
                        }
                    } else {
                        boolean re = temp.createNewFile();
                        if (re) {
                            temp.delete();
                            long l = PathUtils.getAvailableSpace(destPath);
                            if (l > PathUtils.minFreeSpace) {

                            } else {
                                available = false;
                            }
                        } else {
                            available = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    available = false;
                }
            }
        } else {
            // mkdirs also creates missing parent folders; a false return stops the check before
            // free space is read.
            boolean re = folder.mkdirs();
            if (re) {
                long l = PathUtils.getAvailableSpace(destPath);
                if (l > PathUtils.minFreeSpace) {

                } else {
                    available = false;
                }
            } else {
                available = false;
            }

        }

        return available;
    }


}

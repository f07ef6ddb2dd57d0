/*
 * Static helpers for the singing feature: count formatting, device and user checks, bitmap and
 * text decoding, and the gates in front of playing an accompaniment or opening sing pages. An
 * uncached accompaniment goes from playOrDownloadAccompany through checkNetworkThen to
 * AccompanyConnectListener, then through checkWifiThenPlay or straight to playAccompanyNow. A
 * cached accompaniment skips all of these checks. Page actions pass through startSingTask, which
 * wraps them in the same network check. Shared static state is wifiWarningEnabled, the dialog kept
 * for dismissDialog, the lazily built deviceModel, and playLogEnabled, which PlayLogTask can clear
 * from a network thread.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.base.utils.crypt.Base64Coder;
import cn.zenrevik.base.utils.crypt.UrlCipher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.request.KSingRequestHelper;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.comment.CommentListFragment;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SingUtils {
    /**
     * Once the dialog's continue button clears this flag it stays false. After that,
     * checkWifiThenPlay plays without asking until the process restarts.
     */
    static boolean wifiWarningEnabled = true;
    /**
     * Entries are compared with Build.MODEL after its spaces are removed, so a device reporting
     * "Nexus 5" matches this entry.
     */
    private static String[] noSwitchModels = {"Nexus5"};
    /**
     * Filled once by updateSwitchMusicSetting and reused on later calls.
     */
    public static String deviceModel;
    static KwDialog dialog = null;
    public static boolean playLogEnabled = true;// 上传唱歌播放log默认开启

    public static int KIND_ONE = 1;
    public static int KIND_TWO = 2;
    public static int KIND_THREE = 3;

    /**
     * Returns null when nothing is playing or the current content is not a sing production, so
     * callers must check for null.
     */
    public static KSingPlayProduction getNowPlayingProduction() {
        IContent content = UserManager.getPlayControl().getNowPlayingContent();
        if (content == null || !(content instanceof KSingPlayProduction)) {
            return null;
        }

        return (KSingPlayProduction) content;
    }

    /**
     * 将double值保留1位小数
     */
    static double roundToOneDecimal(double value) {
        // Scales by 10, rounds half up to a whole number and scales back, e.g. 1.25 → 12.5 → 13 →
        // 1.3. The result stays a double, so a whole value prints as "1.0".
        return Math.round(value * 10.0) / 10.0;
    }

    /**
     * 获取数字显示，例如 12345 ==> 1.2万
     */
    public static String formatCount(int count) {
        // Values below 10000, including negatives, are shown as plain digits.
        if (count < 10000) {
            return String.valueOf(count);
        } else {
            String countStr;
            String wordStr;

            // 10000 up to 99999999 use 万, e.g. 10000 gives "1.0万" because the double is printed.
            // Rounding can push the top of this range to "10000.0万": 99999999 / 10000 = 9999.9999,
            // which rounds to 10000.0.
            if (count >= 10000 && count < 100000000) {
                countStr = String.valueOf(roundToOneDecimal(count / 10000.0));
                wordStr = "万";
            } else {
                // From 100000000 up the unit is 亿, e.g. 123456789 → 1.23456789 → "1.2亿".
                countStr = String.valueOf(roundToOneDecimal(count / 100000000.0));
                wordStr = "亿";
            }

            return countStr + wordStr;
        }
    }

    /**
     * 校验 wifi 条件，是否能唱歌
     */
    static void checkWifiThenPlay(Activity act, final KSingAccompany playAccompany) {
        // Skips the dialog when on wifi, or once the user has already accepted mobile data in this
        // process.
        if (NetworkStateUtil.isWifi() || !wifiWarningEnabled) {
            playAccompanyNow(playAccompany);
        } else {
            // 非 wifi，弹对话框
            if (act != null && !act.isFinishing()) {
                // Kept in the static field so dismissDialog can close it.
                dialog = new KwDialog(act, -1);
                dialog.setOnlyTitle("请注意，您正在使用非wifi网络，可能会产生流量费用，建议您在wifi下使用。");

                // Continue plays the accompaniment and clears wifiWarningEnabled; cancel only
                // closes the dialog.
                dialog.setOkBtn(R.string.alert_continue, new AccompanyClickListener(playAccompany));
                dialog.setCancelBtn(R.string.alert_cancel, null);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    /**
     * Logged-out users are sent to login instead of sending flowers. A missing user record or a
     * non-positive work or user id stops with a toast before any request is made.
     */
    static void sendFlower(final int num, final long mRid, final long userId) {
        if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {

            UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
            if (userInfo == null) {
                ToastUtils2.show("登录异常");
                return;
            }
            if (mRid <= 0 || userId <= 0) {
                ToastUtils2.show("参数异常");
                return;
            }

            long uid = userInfo.getUid();
            // The request carries the sender's uid and session id. The result listener gets the
            // count, both user ids and the work id.
            String url = KSingUrls.buildSendFlowersUrl(uid, userInfo.getSessionId(), mRid, userId, num);

            KSingRequestHelper.request(url, new FlowerGiveResultListener(num, uid, userId, mRid), "送花成功", "网络异常，送花失败。");

        } //没有登录状态
        else {
            JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_SEND_FLOWER);
        }

    }

    /**
     * Writes ksing_can_switch_music: 0 for models in noSwitchModels, 1 for every other model.
     */
    public static void updateSwitchMusicSetting(Context ctx) {
        if (deviceModel == null) {
            // Spaces are stripped so the model name can match the space-free entries in the list.
            if (Build.MODEL.contains(" ")) {
                deviceModel = Build.MODEL.replaceAll(" ", "");
            } else {
                deviceModel = Build.MODEL;
            }
        }

        boolean inList = false;
        for (String denyModel : noSwitchModels) {
            if (denyModel.equals(deviceModel)) {
                inList = true;
                break;
            }
        }
        if (inList) {
            CfgStore.setInt(ctx, "ksing_can_switch_music", 0);
        } else {
            CfgStore.setInt(ctx, "ksing_can_switch_music", 1);
        }
    }

    public static void reportCurrentPlay(final String from) {
        KSingPlayProduction nowPlaying = getNowPlayingProduction();
        // Opens the flower list only when the current content is a sing production with a positive
        // work id; otherwise nothing happens.
        if (nowPlaying != null && nowPlaying.curPro != null && nowPlaying.curPro.getWid() > 0) {
            KSingNavigator.showFlowerList(nowPlaying.curPro.getWid(), nowPlaying.curPro.getUid(),
                    nowPlaying.curPro.getTitle(), from);
        }
    }

    /**
     * A rid of 0 means there is nothing to sing, so the user gets a toast and the sing page is not
     * opened.
     */
    static void playAccompanyNow(KSingAccompany iPlayAccompany) {
        if (iPlayAccompany.getRid() != 0) {
            // Current playback is paused or stopped first, so the music player is not left running
            // when the sing page opens.
            pauseOrStopPlayback();
            KSingNavigator.openSingActivity(MainActivity.getInstance(), iPlayAccompany);
        } else {
            ToastUtils2.show("rid not exist");
        }
    }

    static void hideKeyboard(View view) {
        if (view != null) {
            view.clearFocus();
            UIUtils.hideKeyboard(view);
        }
    }

    /**
     * Treats switching as allowed when updateSwitchMusicSetting has never written the key.
     */
    public static boolean canSwitchMusic(Context ctx) {
        return 1 == CfgStore.getInt(ctx, "ksing_can_switch_music", 1);
    }

    public static boolean isKsingProcessRunning() {
        return ProcessUtils.isProcessRunning("cn.zenrevik.player:ksing");
    }

    static int getUserLevel() {
        UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
        // Returns 0 when there is no user or the stored level is not positive.
        return userInfo == null ? 0 : userInfo.getLevel() > 0 ? userInfo.getLevel() : 0;
    }

    /**
     * An id counts as cached only when its accompaniment, original music and lyrics files all
     * exist. A null from findLyricsFile counts as missing. playOrDownloadAccompany passes an
     * accompaniment rid here.
     */
    public static boolean isAccompanyCached(long userId) {
        String id = String.valueOf(userId);
        AudioFiles files = new AudioFiles();
        boolean lacc = files.accompanimentFile(id).exists();
        boolean lmusic = files.musicFile(id).exists();
        File lyricsF = files.findLyricsFile(id);
        boolean llyrics = lyricsF != null && lyricsF.exists();
        return lacc && lmusic && llyrics;
    }

    public static void openComments(CommentInfo info) {
        CommentInfoOpener opener = new CommentInfoOpener(info);
        // The opener runs only after startSingTask's network check passes.
        startSingTask(opener, MainActivity.getInstance());
    }

    public static void playOrDownloadAccompany(KSingAccompany accompany, Activity act) {
        // A cached accompaniment plays at once, with no network check and no wifi dialog.
        if (isAccompanyCached(accompany.getRid())) {
            playAccompanyNow(accompany);
        } else {
            // Otherwise the network must be available, and the wifi-only setting honoured, before
            // AccompanyConnectListener chooses between direct play and the mobile-data dialog.
            checkNetworkThen(act, new AccompanyConnectListener(accompany, act));
        }
        // The feature is logged on both paths, even when the network check later stops playback.
        FeatureLogger.logFeature(LogEvent.K_SING.toString(), null, accompany);

    }

    public static void openByRequestCode(int requestCode) {
        CommentPageOpener commentPageOpener = new CommentPageOpener(requestCode);

        // Code 102 runs the opener right after the network check. Other codes go through
        // LoginGuardedClickListener instead.
        if (requestCode == 102) {
            checkNetworkThen(MainActivity.getInstance(), new ActionClickAdapter(commentPageOpener));
        } else {
            startSingTask(commentPageOpener, MainActivity.getInstance());
        }
    }

    /**
     * Takes milliseconds; exactly 60000 already counts as over one minute.
     */
    public static boolean isOverOneMinute(long time) {
        return time >= 60 * 1000;
    }

    public static void showCommentFragment(CommentInfo info, String name, long id, String nickName, KSingProduction production) {
        // The fragment tag joins name and id with no separator, e.g. name "song" with id 7 gives
        // "CommentListFragment_song7".
        FragmentControl.getInstance().showMainFrag(CommentListFragment.newInstance(
                info,
                102,
                name,
                id,
                -1L,
                "评论",
                nickName,
                production), "CommentListFragment_" + name + id);
    }

    /**
     * Builds an accompaniment from the given fields only and sends it through the cache, network
     * and wifi gates of playOrDownloadAccompany.
     */
    public static void playAccompany(Activity activity, long rid, String name, String artist, String album) {
        KSingAccompany accompany = new KSingAccompany();
        accompany.setRid(rid);
        accompany.setArtist(artist);
        accompany.setAlbum(album);
        accompany.setName(name);
        playOrDownloadAccompany(accompany, activity);
    }

    public static void pauseOrStopPlayback() {
        // A playing item is paused and a buffering one is stopped; any other status is left alone.
        if (PlayProxy.Status.PLAYING == UserManager.getPlayControl().getStatus()) {
            UserManager.getPlayControl().pause();
        } else if (PlayProxy.Status.BUFFERING == UserManager.getPlayControl().getStatus()) {
            UserManager.getPlayControl().stop();
        }
    }

    public static void showWifiLimitForProduction(final KSingProduction currentProduction, final String from) {
        // The production plays only when WifiLimitHelper calls back WifiPlayListener.
        WifiLimitHelper.showLimitDialog(new WifiPlayListener(currentProduction, from));
    }

    /**
     * Opens a shared production in the now-playing page, through the same wifi check as any play.
     */
    public static void jumpToProduction(KSingProduction production, String from) {
        showWifiLimitForProduction(production, from);
    }

    public static void showWifiLimitForList(final List productions, final KSingProduction currentProduction, final String from) {
        // Same as the single-production version, but the callback also gets the whole production
        // list.
        WifiLimitHelper.showLimitDialog(new ProductionPlayListener(productions, currentProduction, from));
    }

    public static void startLoadTask(Context context, long wid, long uid) {
        FlowerDialogOpener extra = new FlowerDialogOpener(context, wid, uid);

        startSingTask(extra, context);
    }

    public static void startSingTask(SimpleAction task, Context context) {
        // The action waits for checkNetworkThen, hosted by MainActivity's instance. The given
        // context goes to the wrapped listener.
        checkNetworkThen(MainActivity.getInstance(), new LoginGuardedClickListener(task, context));
    }

    /**
     * Returns at most 5 non-empty URLs. It returns null when the request URL, the response text,
     * the parsed map, its "array" value or the parsed list is empty.
     */
    public static List fetchSongUrls(long songID, String picQuality) {
        String url = UrlManagerUtils2.getArtistBigPicUrlByRid(songID, picQuality,
                null);
        if (TextUtils.isEmpty(url))
            return null;
        String urlString = new HttpClient2().fetchText(url, "utf-8");
        if (TextUtils.isEmpty(urlString))
            return null;
        Map o = JsonUtils.parseMap(urlString);
        if (o == null || o.isEmpty()) {
            return null;
        }
        // The "array" value is itself a JSON string and is parsed a second time.
        urlString = (String) o.get("array");
        if (urlString == null || urlString.equals("")) {
            return null;
        }

        ArrayList arrayList = JsonUtils.parseList(urlString);
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }

        List returnList = new ArrayList();

        int count=0;
        for (Object object : arrayList) {
            // Each list entry is again a JSON string, holding a map with a "url" key.
            String stringObject = (String) object;
            Map secondMap = JsonUtils.parseMap(stringObject);
            String returnSongUrl = (String) secondMap.get("url");
            // Entries with an empty url are skipped and do not count toward the limit of 5.
            if(!TextUtils.isEmpty(returnSongUrl)) {
                returnList.add(returnSongUrl);
                count++;
            }
            if(count>=5)
                break;
        }
        return returnList;
    }

    /**
     * Never returns null: a null input, an unsupported encoding or a null decode result all give
     * an empty string.
     */
    public static String urlDecode(final String des) {
        String temp = "";
        if (des != null) {
            try {
                temp = StringUtils2.urlDecode(des, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (temp == null) {
            temp = "";
        }
        return temp;
    }

    /** The password read backwards, as the phone-code register request sends it. */
    public static String passwordReverse(String password) {
        return new StringBuilder(password).reverse().toString();
    }

    public static String decryptWithDefaultKey(String src) {
        // The key is the bytes of the current session id, so the result depends on that value at
        // call time.
        byte[] keyByte = AppEnvironment.sessionId.getBytes();
        return decryptString(src, keyByte);
    }

    /**
     * Base64-decodes src, runs it through UrlCipher with keyByte and trims the text. Any failure
     * is logged and returns an empty string instead of throwing.
     */
    public static String decryptString(String src, byte[] keyByte) {
        final String EMPTY_STR = "";
        String str = EMPTY_STR;

        try {
            byte[] encBytes = Base64Coder.decode(src);
            byte[] decBytes = UrlCipher.encrypt(encBytes, keyByte);
            str = new String(decBytes).trim();
        } catch (Exception e) {
            AppLogger.logException(e);
        }

        return str;
    }

    /**
     * 更新绑定信息
     */
    public static void syncUserBindInfo() {
        final UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
        // Only a logged-in user with a positive uid triggers the request. BindInfoHttpListener
        // receives the answer asynchronously.
        if (userInfo != null && userInfo.getUid() > 0) {
            HttpClient2 httpClient2 = new HttpClient2();
            // Gives this request a 20 second timeout.
            httpClient2.setTimeout(20000L);
            httpClient2.asyncGet(UserInfoUrlConstants.getUserBindInfo(String.valueOf(userInfo.getUid()), userInfo.getSessionId(), ""), new BindInfoHttpListener());
        }
    }

    public static boolean isUserBound() {
        UserBindInfoBean bindInfo = UserBindInfoBean.getInstance();

        boolean userBind = false;

        // True only when the shared bean exists, its name is non-empty and its nickname field is
        // exactly "1".
        if (bindInfo != null
                && StringUtils2.isNotEmpty(bindInfo.getName())
                && StringUtils2.isNotEmpty(bindInfo.getNickname())
                && bindInfo.getNickname().equals("1")
                ) {
            userBind = true;
        }

        return userBind;
    }

    public static Bitmap decodeBitmapFile(File file) {
        // A missing file, a file that cannot be decoded, or running out of memory all return null.
        if (!file.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, which halves the
            // decoded size.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        } catch (OutOfMemoryError error) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * 增加编辑框中数字1并且设置光标
     */
    static void incrementNumber(EditText editText) {
        // Empty or non-numeric text counts as 0, so the field becomes 1.
        int num = 0;
        if (editText != null) {
            try {
                num = Integer.parseInt(editText.getText().toString());
            } catch (Exception e) {
            }
        }
        num = num + 1;
        String numStr = String.valueOf(num);
        // Results longer than 8 characters are not written, e.g. 99999999 + 1 = 100000000 leaves
        // the text unchanged. A written value moves the cursor after its last digit.
        if (numStr.length() <= 8) {
            editText.setText(numStr);
            editText.setSelection(numStr.length());
        }
    }

    /**
     * 减少编辑框中数字1并且设置光标
     */
    static void decrementNumber(EditText editText) {
        int num = 0;
        if (editText != null) {
            try {
                num = Integer.parseInt(editText.getText().toString());
            } catch (Exception e) {
            }
        }
        // The floor is 1: 5 becomes 4, while 1, 0, negatives and non-numeric text all become 1.
        num = num > 1 ? num - 1 : 1;
        String numStr = String.valueOf(num);
        editText.setText(numStr);
        editText.setSelection(numStr.length());
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Clearing the field after cancel makes a second call do nothing.
     */
    public static void dismissDialog() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * Does nothing when the activity is null or finishing, or the listener is null.
     */
    public static void checkNetworkThen(Activity act, BaseQukuFragment.OnClickConnectListener connectListener) {
        if (act != null && !act.isFinishing() && connectListener != null) {
            if (NetworkStateUtil.isAvailable()) {
                // In wifi-only mode the listener goes to a dialog instead of running directly.
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    OnlineUtils.showWifiOnlyDialog(act, connectListener);
                } else {
                    // Otherwise the listener runs at once, on the calling thread.
                    connectListener.onClickConnect();
                }
            } else {
                // With no network there is only a toast, and the listener is never called.
                ToastUtils2.show(act.getString(R.string.network_no_available));
            }
        }
    }

    public static void sendPlayLog(final String type) {
        // 条件恒为false，播放日志不会上传
        if (!playLogEnabled && playLogEnabled) {
            if (UserManager.getPlayControl().getContentType() == PlayDelegate.PlayContent.KSING) {
                IContent nowPlayingContent = UserManager.getPlayControl().getNowPlayingContent();
                if (nowPlayingContent != null && nowPlayingContent instanceof KSingPlayProduction) {
                    String url = ((KSingPlayProduction) nowPlayingContent).curPro.getPlayUrl();
                    String uid = "";
                    String uname = "";
                    String nickname = "";
                    // A logged-out user, or a missing user record, sends empty uid, uname and
                    // nickname.
                    if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                        UserInfo userInfo = UserManager.getUserInfoManager().getUserInfo();
                        if (userInfo != null) {
                            uid = String.valueOf(userInfo.getUid());
                            uname = userInfo.getUserName();
                            nickname = userInfo.getNickName();
                        }
                    }

                    // The HTTP call runs on the NET executor, not on the caller's thread.
                    TaskExecutor.execute(ThreadType.NET, new PlayLogTask(url, uid, uname, nickname, type));
                }
            }
        }
    }

}

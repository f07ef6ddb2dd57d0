/*
 * Runs the flow for claiming a game gift. It decides from the gift and its game whether to claim
 * at once or to queue the game download first, sends the claim request, and writes the parsed JSON
 * reply into the gift object. Results go back through IGetGiftListener, or into error and success
 * dialogs. Every request URL is a config base URL with query text appended and the GameUserInfo
 * uid sent as deviceCode. updateBtnState stores a state string as the button tag under
 * R.id.btn_get_gift, and callers pass that tag back to onClickGetGift as its state argument.
 */
package cn.zenrevik.mod.gamehall.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.app.Activity;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.gamehall.IGameFragmentEventListener;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import org.json.JSONObject;

public class GiftHelper {
    /**
     * Tag values written by updateBtnState and compared in onClickGetGift. Only HAD_GET triggers
     * an action there; DOWNLOAD and NOT_GET do nothing for a claimed gift.
     */
    public static final String GIFT_STATE_DOWNLOAD = "download";
    public static final String GIFT_STATE_HAD_GET = "hadget";
    public static final String GIFT_STATE_NOT_GET = "noget";

    /**
     * Read once at class load. Parameters are appended with no leading separator, so each base
     * value must already end with one to form a query.
     */
    private static final String GiftIndexUrl = ConfigKeys.GAMEGIFTINDEX_URL.getValue();
    private static final String MyGiftUrl = ConfigKeys.GAMEMYGIFTURL_URL.getValue();
    private static final String GetGiftUrl = ConfigKeys.GAMEGETGIFT_URL.getValue();

    /**
     * Callbacks from the claim flow. onGiftDownload fires only when a download is newly queued.
     * onGiftStatusError gets the server code and a message mapped from it.
     */
    public interface IGetGiftListener {
        void onGiftDownload(GameInfo info);
        void onGiftStatusError(String errCode, String errorMsg);
        void onGiftSucc(GameGiftInfo info);
    }

    /**
     * Calls updateDownloadStateGame before reading the flags so they are current. A download is
     * needed only if the game is neither completed, installed without an old version, downloading,
     * nor tracked as a task. Example: an installed game with mIsHasOldVersion true and no task
     * returns true.
     */
    private static boolean checkNeedDownload(GameInfo info){
        UserManager.getGameManager().updateDownloadStateGame(info);

        if(info.isCompleted() || (info.isInstall() && !info.mIsHasOldVersion))
            return false;

        if(info.mIsDownloading)
            return false;

        return UserManager.getGameManager().getDowningTask(info) == null;
    }

    /**
     * Same request shape as the claim request, but with type=del. The client is returned so the
     * caller can cancel it, and the outcome goes to the caller's listener.
     */
    public static HttpClient2 delGift(GameGiftInfo info, HttpListener listener){
        StringBuilder builder = new StringBuilder(GetGiftUrl)
                .append("type=del")
                .append("&deviceCode=").append(GameUserInfo.getUid())
                .append("&giftid=").append(info.getId());
        String url = builder.toString();

        HttpClient2 hc = new HttpClient2();
        hc.asyncGet(url, listener);
        return hc;
    }

    /**
     * With no network it shows a toast and returns, so neither the listener nor the claim runs.
     * Under the wifi-only setting the claim waits for the dialog choice. Otherwise the download is
     * queued and the claim starts at once.
     */
    private static void doDownloadGameAndGetGift(final Context context,
                                          final GameGiftInfo gift,
                                          final IGetGiftListener listener){
        if(!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("\u6ca1\u6709\u8054\u7f51\uff0c\u6682\u65f6\u4e0d\u80fd\u7528\u54e6");
            return;
        }

        if(NetworkStateUtil.isOnlyWifiConnect()) {
            UserManager.getDialogManager().showOnlyWifiDialog(context, new UIUtils.WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int whichButton) {
                    switch (whichButton) {
                        // Choice 0 clears the wifi-only setting, queues the download and claims.
                        // Choice 1 only navigates, and only when the context is an Activity.
                        case 0:
                            // turn off the wifi-only setting and download anyway
                            ConfigManager.setBoolValue("",
                                    "audition_use_only_wifi_enable", false, true);
                            // The claim runs even when addDownloadGame returns false. Only the
                            // onGiftDownload notice depends on it.
                            if (UserManager.getGameManager().addDownloadGame(gift.getGameInfo())){
                                if (listener != null)
                                    listener.onGiftDownload(gift.getGameInfo());
                            }
                            GiftHelper.getGift(context, gift, listener);
                            break;
                        case 1:
                            if (context instanceof Activity) {
                                JumperUtils.JumpToMainActivityMineFragment((Activity) context);
                            }
                            break;
                    }
                    // Runs after every button value, including ones the switch ignores.
                    UserManager.getDialogManager().resetOnlyWifiDialogFlag();
                }
            });
        } else {
            // The claim runs even when addDownloadGame returns false; only the onGiftDownload
            // notice depends on it.
            if(UserManager.getGameManager().addDownloadGame(gift.getGameInfo())){
                if(listener != null)
                    listener.onGiftDownload(gift.getGameInfo());
            }
            getGift(context, gift, listener);
        }
    }

    /**
     * Builds the type=get claim URL and starts an async GET. The returned client is what the
     * progress dialog's cancel handler stops.
     */
    private static HttpClient2 getGift(GameGiftInfo info, HttpListener listener){
        StringBuilder builder = new StringBuilder(GetGiftUrl)
                .append("type=get")
                .append("&deviceCode=").append(GameUserInfo.getUid())
                .append("&giftid=").append(info.getId());
        String url = builder.toString();

        HttpClient2 hc = new HttpClient2();
        hc.asyncGet(url, listener);
        return hc;
    }

    /**
     * Shows a cancelable progress dialog while the claim request runs. Both the finish and the
     * failure callbacks dismiss it. Touching outside the dialog does not cancel it, but the back
     * key does.
     */
    public static void getGift(Context context,final GameGiftInfo info, final IGetGiftListener listener) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("\u793c\u54c1");
        dialog.setMessage("\u6b63\u5728\u9886\u53d6\u4e2d...");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        final HttpClient2 gift = getGift(info, new HttpListener() {
            @Override
            public void IHttpNotifyStart(HttpClient2 httpClient2, int contentLength, HttpResponse2 httpResponse2) {
            }

            @Override
            public void IHttpNotifyProgress(HttpClient2 httpClient2, int total, int current, byte[] bytes, int length) {
            }

            @Override
            public void IHttpNotifyFinish(HttpClient2 httpClient2, HttpResponse2 httpResponse) {
                dialog.dismiss();
                try {
                    // A reply with state "1" means success. It needs "code" and "count" keys; a
                    // missing key throws into the catch below.
                    JSONObject rootObject = new JSONObject(httpResponse.dataToString());
                    String state = rootObject.getString("state");
                    if ("1".equals(state)) {
                        String code = rootObject.getString("code");
                        info.setHadGet(true);
                        info.setCode(code);
                        String leftNum = rootObject.getString("count");
                        // The count is stored only when it is all digits. For example "12" becomes
                        // 12, while "" or "-3" leave the old value. A digit string too large for
                        // an int throws into the catch.
                        if(!TextUtils.isEmpty(leftNum) && TextUtils.isDigitsOnly(leftNum))
                            info.setLeftNum(Integer.valueOf(leftNum));
                        if(listener != null)
                            listener.onGiftSucc(info);
                    } else {
                        // Failure replies are parsed only when a listener is set. Codes -1, -2 and
                        // 500 get their own message; any other code keeps the default one.
                        if(listener != null) {
                            String code = rootObject.getString("code");
                            String errorMsg = "\u672a\u77e5\u9519\u8bef\uff0c\u9886\u53d6\u5931\u8d25";

                            if ("-1".equals(code)) {
                                errorMsg = "\u62b1\u6b49\u554a~\u793c\u5305\u5df2\u7ecf\u9886\u53d6\u7ed3\u675f\uff0c\u5feb\u53bb\u9886\u53d6\u5176\u4ed6\u793c\u5305\u5427~";
                            } else if ("-2".equals(code)) {
                                errorMsg = "\u5df2\u7ecf\u9886\u53d6\u8fc7\u8be5\u793c\u5305";
                            } else if ("500".equals(code)) {
                                errorMsg = "\u670d\u52a1\u7aef\u51fa\u9519\uff0c\u9886\u53d6\u5931\u8d25";
                            }

                            listener.onGiftStatusError(rootObject.getString("code"), errorMsg);
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing key, shows the generic failure dialog,
                    // and the listener is not told.
                    GiftHelper.showErrorDialog(context.getResources().getString(R.string.alert_get_gift_failed), context);
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpClient2 httpClient2, HttpResponse2 httpResponse) {
                dialog.dismiss();
                GiftHelper.showErrorDialog(context.getResources().getString(R.string.alert_get_gift_failed), context);
            }
        });

        // Cancelling the progress dialog stops the HTTP request and shows a toast.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                gift.cancel();
                ToastUtils2.show("\u5df2\u7ecf\u53d6\u6d88\u9886\u53d6\u8be5\u793c\u5305");
            }
        });

        dialog.show();
    }

    /**
     * Builds the paged gift-list URL from the given page index.
     */
    public static String getGiftIndexUrl(int indx){
        StringBuilder builder = new StringBuilder(GiftIndexUrl)
                .append("deviceCode=").append(GameUserInfo.getUid())
                .append("&page=").append(indx);
        return builder.toString();
    }

    /**
     * Builds the paged URL for the user's gift list, in the same way as getGiftIndexUrl.
     */
    public static String getMyGiftUrl(int indx){
        StringBuilder builder = new StringBuilder(MyGiftUrl)
                .append("deviceCode=").append(GameUserInfo.getUid())
                .append("&page=").append(indx);
        return builder.toString();
    }

    /**
     * Checks run in a fixed order. A null gift is a data error. A claimed gift goes to its tag
     * state. A null game is a data error. H5 games and games that need no download claim directly.
     * Any other game downloads first, then claims.
     */
    public static void onClickGetGift(final Context context, Object state, final IGameFragmentEventListener listener,
                                  final GameGiftInfo gift, IGetGiftListener giftListener) {
        if(gift == null) {
            onGiftDataError(context);
            return;
        }

        if(gift.isHadGet()) {
            if(GiftHelper.GIFT_STATE_HAD_GET.equals(state)) {
                // The listener is dereferenced without a null check in this branch.
                listener.OnClickListener(R.id.btn_get_gift, null);
            } else if(GiftHelper.GIFT_STATE_DOWNLOAD.equals(state)) {}
            return;
        }

        GameInfo info = gift.getGameInfo();
        if(info == null) {
            onGiftDataError(context);
            return;
        }

        if(info.isH5()) {
            getGift(context, gift, giftListener);
            return;
        }

        if(!checkNeedDownload(info)) {
            getGift(context, gift, giftListener);
            return;
        }

        doDownloadGameAndGetGift(context, gift, giftListener);
    }

    /**
     * Shows the error dialog with the gift data error string.
     */
    private static void onGiftDataError(Context context){
        showErrorDialog(context.getResources().getString(R.string.alert_gift_error), context);
    }

    /**
     * Shows a titled dialog with the given message, an OK button with no handler, and a close
     * button.
     */
    public static void showErrorDialog(String errorMsg, Context activity){
        KwDialog dialog = new KwDialog(activity, -1);
        dialog.setTitle(R.string.alert_gift);
        dialog.setMessage(errorMsg);
        dialog.setOkBtn(R.string.alert_confirm, null);
        dialog.setCloseBtnVisible(true);
        dialog.show();
    }

    /**
     * Shows the gift code in highlighted HTML text. Copy dismisses the dialog, calls listener with
     * which = -1 (BUTTON_POSITIVE), then copies the code and shows a toast. The listener must not
     * be null, since it is called without a check.
     */
    public static void showSuccDialog(Context context, final GameGiftInfo data,
                                final DialogInterface.OnClickListener listener,
                                DialogInterface.OnCancelListener cancel){
        View v = LayoutInflater.from(context).inflate(R.layout.game_dialog_get_gift, null, false);
        // If inflation yields no view, nothing is shown and no callback runs.
        if(v == null)
            return;

        TextView msg = (TextView) v.findViewById(R.id.text_msg);
        msg.setText(Html.fromHtml(String.format("\u793c\u5305\u6fc0\u6d3b\u7801\u662f\uff1a<font color='#FD382B'>%s</font>", data.getCode())));

        final KwDialog dialog = new KwDialog(context);
        dialog.setTitle(R.string.alert_gift);
        dialog.setContentView(v);
        dialog.setOkBtn(R.string.alert_copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(dialog, -1);
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(data.getCode());
                ToastUtils2.show("\u5df2\u590d\u5236\uff0c\u8bf7\u5728\u6e38\u620f\u4e2d\u4f7f\u7528");
            }

        });
        dialog.setOnCancelListener(cancel);
        dialog.setCloseBtnVisible(true);
        dialog.show();
    }

    /**
     * Sets tag, colour and text together. A claimed H5 game gets HAD_GET. A claimed native game
     * gets DOWNLOAD while downloading and HAD_GET otherwise. An unclaimed gift gets NOT_GET. A
     * null gift or game leaves the button unchanged.
     */
    public static void updateBtnState(TextView btn, GameGiftInfo giftInfo){
        if(giftInfo == null)
            return;

        GameInfo gameInfo = giftInfo.getGameInfo();
        if(gameInfo == null)
            return;

        if(giftInfo.isHadGet()) {
            if(gameInfo.isH5()){
                btn.setTag(R.id.btn_get_gift, GiftHelper.GIFT_STATE_HAD_GET);
                btn.setBackgroundColor(btn.getResources().getColor(R.color.game_btn_had_get_gift));
                btn.setText(btn.getResources().getText(R.string.game_had_get_gift));
                return;
            }

            // Refreshes download state before reading mIsDownloading, as checkNeedDownload also
            // does.
            UserManager.getGameManager().updateDownloadStateGame(gameInfo);
            if(gameInfo.mIsDownloading) {
                btn.setTag(R.id.btn_get_gift, GiftHelper.GIFT_STATE_DOWNLOAD);
                btn.setBackgroundColor(btn.getResources().getColor(R.color.game_btn_get_gift_download));
                btn.setText(btn.getResources().getText(R.string.game_gift_on_download));
            } else {
                btn.setTag(R.id.btn_get_gift, GiftHelper.GIFT_STATE_HAD_GET);
                btn.setBackgroundColor(btn.getResources().getColor(R.color.game_btn_had_get_gift));
                btn.setText(btn.getResources().getText(R.string.game_had_get_gift));
            }
        } else {
            btn.setTag(R.id.btn_get_gift, GiftHelper.GIFT_STATE_NOT_GET);
            btn.setBackgroundColor(btn.getResources().getColor(R.color.game_btn_get_gift));
            btn.setText(btn.getResources().getText(R.string.game_get_gift));
        }
    }
}

/*
 * Opens the H5 game SDK screens in GameH5sdkMainActivity. jumpH5sdkActivity first checks the
 * game's SDK type against sdkTypeSet. It then builds a GameLoginInfo from the saved login settings
 * and starts the activity with both "info" and "pars" extras. jumpH5sdkTipsActivity starts the
 * same activity with only a "bind" pars. Both starts need the MainActivity instance and show a
 * toast when it is null. GameWebActivity updates isCurrWebPageTopShow, and getRegTerm reads the
 * registration terms from a raw resource.
 */
package cn.zenrevik.ui.gamehall.h5sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.gamehall.h5sdk.activity.GameH5sdkMainActivity;
import cn.zenrevik.ui.gamehall.h5sdk.view.GamehallActivityDialogState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class GameH5sdkUIMgr {

    public static boolean isCurrWebPageTopShow = false; // 记录当前Html5 游戏Activity 是否位于App 顶部显示
    public static boolean isGamePlaying = false; // 当前游戏是否正在玩的状态
    public static long entryGameTime = 0; // 开始游戏时间

    /**
     * 支持跳转及登录的sdk类型集合
     */
    public static final Set sdkTypeSet = new HashSet();
    static {
        // Matching uses String equality, so it is case-sensitive: "web" is rejected.
        sdkTypeSet.add("EgretWeb");
        sdkTypeSet.add("Web");
    }


    /**
     * Picks the login type from saved values, each of which defaults to empty. A uid and sid
     * together, or a username with a password, gives "auto". A username without a password gives
     * "login". Anything else gives "mzc". Example: uid empty, name "a", pwd empty gives "login".
     * gid only selects which guid is read; the caller sets gid and url.
     */
    private static GameLoginInfo getLoginInfo(int gid) {

        String uid = ConfigManager.getStringValue("", "login_uid", "");
        String name = ConfigManager.getStringValue("", "login_username", "");
        String pwd = ConfigManager.getStringValue("", "login_password", "");
        String sid = ConfigManager.getStringValue("", "login_sid", "");
        long guid = GameCommonUtil.readGuid(gid);

        String loginType = "mzc";
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sid)) {
            loginType = "auto";
        } else if (!TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(pwd)) {
                loginType = "auto";
            } else {
                loginType = "login";
            }
        }

        GameLoginInfo info = new GameLoginInfo();
        info.setUserid(uid);
        info.setName(name);
        info.setPwd(pwd);
        info.setSessionid(sid);
        info.setGuid(guid);
        info.setLoginType(loginType);
        info.setActType("normal");

        return info;
    }

    /**
     * 跳转到h5sdk质询页
     * @param dialogCallBack 当类型不支持时回调
     */
    public static void jumpH5sdkActivity(int gid, String url, String sdkType,
            GamehallActivityDialogState dialogCallBack) {
        // actType is not set here, unlike jumpH5sdkTipsActivity, which sets "bind".
        GamePassPars pars = new GamePassPars();
        pars.setGid(gid);
        pars.setUrl(url);
        pars.setSdkType(sdkType);
        jumpH5sdkActivity(pars, dialogCallBack);
    }

    public static void jumpH5sdkActivity(GamePassPars pars, GamehallActivityDialogState dialogCallBack) {
        // A null pars or an unlisted type takes the else branch, which prefers the caller's dialog
        // and toasts only without one.
        if (pars != null && sdkTypeSet.contains(pars.getSdkType())) {
            GameLoginInfo info = getLoginInfo(pars.getGid());
            // getLoginInfo leaves gid and url unset, so they are copied from pars.
            info.setGid(pars.getGid());
            info.setUrl(pars.getUrl());

            Intent intent = new Intent(App.getInstance(), GameH5sdkMainActivity.class);
            intent.putExtra("info", info);
            intent.putExtra("pars", pars);

            MainActivity activity = MainActivity.getInstance();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                ToastUtils2.showToast("内存不足，请清理重新启动应用后打开");
            }

        } else {
            if (dialogCallBack != null) {
                // 当类型不支持时弹窗提示
                dialogCallBack.dialogShow(null);
            } else {
                ToastUtils2.showToast("不支持此游戏类型");
            }
        }

    }

    /**
     * 跳转到h5sdk Tips页
     */
    public static void jumpH5sdkTipsActivity(int gid, String title, String positive, String negative) {
        // No "info" extra and no url or sdkType are sent; the receiving activity shows
        // BindTipsFragment for actType "bind".
        GamePassPars pars = new GamePassPars();
        pars.setActType("bind");
        pars.setGid(gid);
        pars.setTips(title);
        pars.setPositive(positive);
        pars.setNegative(negative);

        Intent intent = new Intent(App.getInstance(), GameH5sdkMainActivity.class);
        intent.putExtra("pars", pars);

        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils2.showToast("内存不足，请清理后重新启动应用");
        }

    }

    /**
     * Appends "\n" after every line, so lines "a","b" give "a\nb\n". A read error returns ""
     * rather than partial text, close errors are ignored, and the platform default charset is
     * used.
     */
    public static String getRegTerm(Context context) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        InputStream inputStream = context.getResources().openRawResource(R.raw.game_h5sdk_reg_term);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String str = null;
        try {
            str = bufferedReader.readLine();
            while (str != null) {
                sb.append(str).append("\n");
                str = bufferedReader.readLine();
            }
        } catch (IOException e) {
            return result;
        } finally {

            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                ;
            }

        }

        return sb.toString();
    }

}

/*
 * Drives the H5 game account flow. Each request method builds a URL through GameH5sdkUrlMgr and
 * hands it, with a numeric request type, to a GameH5sdkRunner on the network thread, which reports
 * back through observers. After a successful login, loginSucc stores the game nickname and gid.
 * For trial ('mzc') logins it schedules a delayed prompt; otherwise it saves the account,
 * remembers its name and signs in to the app with it. It then opens the game page through
 * jumpGame. Recently used names are kept in config as one '|'-joined string, read by getNames and
 * written by addName.
 */
package cn.zenrevik.mod.gamehall.h5sdk;

import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.ShortcutUtils;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginInfo;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GameLoginResult;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;
import cn.zenrevik.mod.gamehall.util.GameCommonUtil;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.gamehall.h5sdk.GameH5sdkUIMgr;
import cn.zenrevik.ui.gamehall.h5sdk.activity.GameWebActivity;
import cn.zenrevik.ui.gamehall.h5sdk.view.GamehallActivityDialogState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameH5sdkMgrImpl implements IGameH5sdkMgr {
    private GamehallActivityDialogState dialogChanged;

    /**
     * Copies the game login's user id, session id and name, plus the password the user typed, into
     * a UserInfo marked as auto login. It stores that UserInfo, then triggers auto-login.
     */
    private void autoLoginMusic(GameLoginResult loginResult, String gamePass) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(loginResult.getUserid());
        userInfo.setSessionId(loginResult.getSessionid());
        userInfo.setUserName(loginResult.getName());
        userInfo.setPassword(gamePass);
        userInfo.setLoginType(UserInfo.LOGIN_TYPE_AUTO);
        UserManager.getUserInfoMgr().updateUserInfo(userInfo);
        UserManager.getUserInfoMgr().doAutoLogin();
    }

    private void createScreenShort(String gameTag, GamePassPars gamePassPars) {
        if (gamePassPars != null) {
            ShortcutUtils.createPicShortcut(gameTag, 11, gamePassPars.getUrl(), gamePassPars.getGid(), gamePassPars.getIcon(), gamePassPars.getSdkType());
        }
    }

    private void jumpGame(GameLoginResult loginResult, GamePassPars passPars) {
        // The delayed trial-mode check in loginSucc reads this entry time.
        GameH5sdkUIMgr.entryGameTime = System.currentTimeMillis();
        String sdkType = passPars.getSdkType();
        int gid = passPars.getGid();
        String url = passPars.getUrl();
        long guid = loginResult.getGuid();
        // A guid is saved for the game only when the server returned a positive one.
        if (guid > 0L) {
            GameCommonUtil.saveGuid(gid, guid);
        }
        if ("EgretWeb".equals(sdkType)) {
            runEgretWeb(loginResult, gid, url);
        } else if (!"EgretRuntime".equals(sdkType) && !"Laya".equals(sdkType) && "Web".equals(sdkType)) {
            runEgretWeb(loginResult, gid, url);
        }
    }

    private void runEgretWeb(GameLoginResult loginResult, int gid, String url) {
        // A '?' is added only when it is missing: url game.html with pars a=1 becomes
        // game.html?a=1, while game.html? gets no second '?'.
        String newUrl = (!url.endsWith("?") ? url + "?" : url) + loginResult.getPars();
        Intent intent = new Intent(App.getInstance(), GameWebActivity.class);
        intent.putExtra("url", newUrl);
        intent.putExtra("gid", gid);
        intent.putExtra("screenOrientation", loginResult.getScreenOrientation());
        // The game is started from the main activity instance; when there is none, a toast tells
        // the user to free memory and restart.
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            ToastUtils2.show("内存不足，请清理重新启动应用后打开");
        }
    }

    private void saveLoginInfo(GameLoginResult loginResult, String gamePass) {
        // Nothing is stored unless the result has a positive user id and a non-empty name and
        // session id.
        if (loginResult != null && loginResult.getUserid() > 0 && !TextUtils.isEmpty(loginResult.getName()) && !TextUtils.isEmpty(loginResult.getSessionid())) {
            ConfigManager.setString("", "login_uid", String.valueOf(loginResult.getUserid()), false);
            ConfigManager.setString("", "login_sid", loginResult.getSessionid(), false);
            ConfigManager.setString("", "login_username", loginResult.getName(), false);
            ConfigManager.setString("", "login_password", gamePass, false);
            addName(loginResult.getName());
            autoLoginMusic(loginResult, gamePass);
        }
    }

    public void addName(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // getNames returns null when nothing is stored; in that case the bare name is written
        // below without a separator.
        List<String> names = getNames();
        if (names != null) {
            // When the stored list is exactly this one name there is nothing to change, so the
            // method returns without writing.
            if (names.size() != 1 || !name.equals(names.get(0))) {
                // Moving the name to the front keeps the list most recent first: stored 'b|c|'
                // plus 'c' becomes 'c|b|'.
                names.remove(name);
                names.add(0, name);
                StringBuilder sb = new StringBuilder();
                int count = 0;
                // keep at most five recent names
                for (String string : names) {
                    if (++count > 5) {
                        break;
                    }
                    sb.append(string).append("|");
                }
                name = sb.toString();
            } else {
                return;
            }
        }
        ConfigManager.setString("game", "game_user_list", name, false);
    }

    public GamehallActivityDialogState getDialogChanged() {
        return this.dialogChanged;
    }

    public List<String> getNames() {
        String names = ConfigManager.getString("game", "game_user_list", "");
        List<String> nameList = null;
        if (!TextUtils.isEmpty(names)) {
            // split drops the trailing empty piece, so 'a|b|' gives two names.
            String[] nameArray = names.split("\\|");
            if (nameArray != null) {
                // Copied into an ArrayList because addName removes and inserts, which the
                // fixed-size Arrays.asList view does not allow.
                nameList = new ArrayList<>(Arrays.asList(nameArray));
            }
        }
        return nameList;
    }

    public void init() {
    }

    public void loginSucc(final GameLoginResult loginResult, final GamePassPars passPars, String gamePass) {
        if (loginResult != null) {
            ConfigManager.setString("", "login_game_nickname", loginResult.getGname(), false);
        }
        if (passPars != null) {
            ConfigManager.setInt("", "login_gid", passPars.getGid(), false);
        }
        if ("mzc".equals(loginResult.getLoginType())) {
            final int gid = passPars.getGid();
            // Runs after 120000 ms. The hint to bind an account appears only if no login uid has
            // been saved, the game web page is still on top, and more than 100000 ms have passed
            // since jumpGame recorded the entry time.
            ObserverManager.getInstance().asyncRun(120000, new VersionedMessage() {
                public void call() {
                    boolean showTips = false;
                    String uid = ConfigManager.getString("", "login_uid", "");
                    long delay = System.currentTimeMillis() - GameH5sdkUIMgr.entryGameTime;
                    if (TextUtils.isEmpty(uid) && GameH5sdkUIMgr.isCurrWebPageTopShow && delay > 100000) {
                        showTips = true;
                    }
                    if (showTips) {
                        GameH5sdkUIMgr.jumpH5sdkTipsActivity(gid, "您好！当前为游戏试玩模式，如需绑定账号只需完成下面的注册，即可永久保存您的游戏记录！", "绑定账号", "继续游戏");
                    }
                }
            });
        } else {
            saveLoginInfo(loginResult, gamePass);
            // A bind action ends after saving the account; every other result goes on to open the
            // game.
            if ("bind".equals(loginResult.getActType())) {
                return;
            }
        }
        jumpGame(loginResult, passPars);
    }

    public void release() {
    }

    public void requestChgPwd(int gid, String username, String mobile, String verify, String newPassword) {
        // The first argument is the request type that GameH5sdkRunner switches on: 1 login, 2 name
        // check, 3 register, 4 password change, 5 and 6 verify codes, and 7 the registration stat,
        // for which no result is reported.
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(4, GameH5sdkUrlMgr.getChgPwdUrl(gid, username, mobile, verify, newPassword)));
    }

    public void requestChkNameExist(String name) {
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(2, GameH5sdkUrlMgr.getChkNameExistUrl(name)));
    }

    public void requestLogin(GameLoginInfo loginInfo) {
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(1, GameH5sdkUrlMgr.getLoginUrl(loginInfo)));
    }

    public void requestReg(int gid, String username, String password, String pswConfirm, String invite, String mobile, String verify) {
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(3, GameH5sdkUrlMgr.getRegUrl(gid, username, password, pswConfirm, invite, mobile, verify)));
    }

    public void requestSendRegVerifyCode(String mobile) {
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(6, GameH5sdkUrlMgr.getSendRegVerifyCodeUrl(mobile)));
    }

    public void requestSendVerifyCode(String mobile) {
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(5, GameH5sdkUrlMgr.getSendVerifyCodeUrl(mobile)));
    }

    public void sendOpenRegStat(int gid) {
        TaskExecutor.runThread(ThreadType.NET, new GameH5sdkRunner(7, GameH5sdkUrlMgr.getOpenRegStatUrl(gid)));
    }

    public void setDialogChanged(GamehallActivityDialogState dialogChanged) {
        this.dialogChanged = dialogChanged;
    }
}

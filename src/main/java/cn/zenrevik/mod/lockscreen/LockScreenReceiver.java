/*
 * Listens for the screen turning off. When the lock screen setting is on and the player is
 * playing, it opens LockScreenActivity over whatever is showing. The receiver is one static
 * instance, and the static flag isRegist records whether it is registered, so register and
 * unregister pair up across the process. register refuses on a system that
 * LockScreenCompatibilityUtil reports as bad.
 */
package cn.zenrevik.mod.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.milock.MiLockUtils;
import cn.zenrevik.ui.lockscreen.LockScreenActivity;

public class LockScreenReceiver {

    private static BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // When MiLockUtils returns true here, every broadcast is ignored and this screen is
            // never started.
            if (MiLockUtils.isUseXiaoMiLockScreen()) {
                return;
            }

            String action = intent.getAction();
            // This read sits outside the try, so a failure while getting the player or its status
            // is not swallowed by the catch below.
            Status playStatus = UserManager.getPlayer().getStatus();
            try {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 是否显示锁屏控制界面

                    // The stored "lock_screen" value wins; the feature switch for
                    // ConfigKey.LOCK_SCREEN is only the default used when nothing is stored.
                    if (ConfigManager.getBoolean("", "lock_screen",
                            BitmapSizeUtils.isEnabled(ConfigKey.LOCK_SCREEN)) && playStatus == Status.PLAYING) {
                        StartLock(context);
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {

                }
            } catch (Exception e) {
                // ignore
            }
        }
    };

    private static boolean isRegist = false;

    static void StartLock(Context context) {
        Intent lockIntent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK lets a non-Activity context, such as the one a receiver gets, start an
        // activity. NO_USER_ACTION keeps the covered activity from treating the switch as the user
        // leaving.
        lockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        context.startActivity(lockIntent);
    }

    /**
     * 注册锁屏监听广播
     *
     * @param context 上下文参数
     * @return 是否注册成功
     */
    public static boolean register(Context context) {
        // Registration happens at most once until unregister clears the flag, so a second call
        // returns false instead of registering the same receiver twice.
        if (!LockScreenCompatibilityUtil.isBadSysRom(context) && !isRegist) {
            IntentFilter intbtf = new IntentFilter();
            // Screen-off broadcasts reach only receivers registered at runtime, which is why
            // registration is done in code.
            intbtf.addAction(Intent.ACTION_SCREEN_OFF);
            intbtf.setPriority(Integer.MAX_VALUE);
            intbtf.addAction("com.kuwo.player.intent.action.SCREEN_OFF");
            // Android 13 and later want the export flag; the extra action comes only from this app.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(mScreenOffReceiver, intbtf, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(mScreenOffReceiver, intbtf);
            }
            isRegist = true;
            return true;
        }
        return false;
    }

    /**
     * 销毁锁屏监听广播
     *
     * @param context 上下文参数
     */
    public static void unregister(Context context) {
        // Guarded because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        if (isRegist) {
            context.unregisterReceiver(mScreenOffReceiver);
            isRegist = false;
        }
    }

}

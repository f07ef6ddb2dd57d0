/*
 * Keeps one keyguard lock for the whole process. disableKeyguard fetches the KeyguardManager on
 * first use and, only while the device is in restricted input mode, takes a lock and disables the
 * keyguard. exitKeyguardSecurely asks the system to leave the keyguard and gives the lock back
 * once the system answers; release gives it back at once. Every method synchronizes on the class,
 * which guards the static manager and lock. Only disableKeyguard sets the manager, so until it has
 * run, exitKeyguardSecurely calls its callback at once.
 */
package cn.zenrevik.mod.lockscreen;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Turns the system keyguard off while the player's lock screen shows, and back on after.
 */
public final class ManageKeyguard {
    private static KeyguardManager keyguardManager;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /** Told once the keyguard has been left. */
    public interface LaunchOnKeyguardExit {
        void LaunchOnKeyguardExitSuccess();
    }

    private ManageKeyguard() {
    }

    private static synchronized void init(Context context) {
        if (keyguardManager == null) {
            keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        }
    }

    public static synchronized void disableKeyguard(Context context) {
        init(context);
        // A held lock means the keyguard is already disabled, so repeat calls do nothing until
        // reenableKeyguard clears the lock.
        if (keyguardLock != null) {
            return;
        }
        if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardLock = keyguardManager.newKeyguardLock("player_lockscreen");
            keyguardLock.disableKeyguard();
        } else {
            keyguardLock = null;
        }
    }

    /** Leaves the keyguard (asking for the user's credentials if it is secure), then tells callback. */
    public static synchronized void exitKeyguardSecurely(final LaunchOnKeyguardExit callback) {
        if (keyguardManager == null || !keyguardManager.inKeyguardRestrictedInputMode()) {
            if (callback != null) {
                callback.LaunchOnKeyguardExitSuccess();
            }
            return;
        }
        keyguardManager.exitKeyguardSecurely(new KeyguardManager.OnKeyguardExitResult() {
            @Override
            public void onKeyguardExitResult(boolean success) {
                reenableKeyguard();
                if (success && callback != null) {
                    callback.LaunchOnKeyguardExitSuccess();
                }
            }
        });
    }

    private static synchronized void reenableKeyguard() {
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    public static synchronized void release(Context context) {
        reenableKeyguard();
    }
}

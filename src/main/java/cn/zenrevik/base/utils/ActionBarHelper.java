package cn.zenrevik.base.utils;

import android.app.ActionBar;
import android.os.Build;

import java.lang.reflect.Method;

/** Action bar adjustments for particular devices. */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    /** On Meizu devices, shows the action bar's tabs at the bottom (the smart bar) when bottom is set. */
    public static void applyMeizuStyle(ActionBar actionBar, boolean bottom) {
        if (actionBar == null || !"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            return;
        }
        try {
            Method m = actionBar.getClass().getMethod("setTabsShowAtBottom", boolean.class);
            m.invoke(actionBar, bottom);
        } catch (Exception e) {
            // not a smart-bar system
        }
    }
}

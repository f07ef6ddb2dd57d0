package cn.zenrevik.player;

import android.app.Activity;
import android.content.Intent;

import cn.zenrevik.core.navi.Navigator;

/**
 * Lets the main screen take navigation steps that arrive with a new intent, once it is resumed.
 */
public final class MainIntentHandler {

    private static Activity registered;

    private MainIntentHandler() {
    }

    public static void register(Activity activity) {
        registered = activity;
    }

    public static void unregister(Activity activity) {
        if (registered == activity) {
            registered = null;
        }
    }

    /**
     * True when intent was sent for a navigation step; the step reaches the registered screen after
     * its resume.
     */
    public static boolean handleIntent(Intent intent) {
        if (registered == null || intent == null || !intent.getBooleanExtra(Navigator.EXTRA_NAVI, false)) {
            return false;
        }
        Navigator.deliverLater(registered);
        return true;
    }
}

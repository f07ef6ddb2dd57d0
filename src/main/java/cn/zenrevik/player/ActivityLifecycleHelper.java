package cn.zenrevik.player;

import android.app.Activity;

/**
 * Holds the main screen from its creation to its destruction.
 */
public final class ActivityLifecycleHelper {

    private static Activity attached;

    private ActivityLifecycleHelper() {
    }

    public static void attach(Activity activity) {
        attached = activity;
    }

    public static void detach(Activity activity) {
        if (attached == activity) {
            attached = null;
        }
    }
}

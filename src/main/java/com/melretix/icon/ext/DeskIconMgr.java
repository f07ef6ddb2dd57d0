/*
 * Singleton holding three host-supplied strings that, on each init, also asks the launcher to add
 * the box's home screen shortcut. The getters return null until init has run.
 */
package com.melretix.icon.ext;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.melretix.icon.ui.activity.DeskIconMainActivity;

/**
 * Entry of the desk game box: init keeps the host's install data (the box's requests send them)
 * and puts the box's shortcut on the home screen.
 */
public class DeskIconMgr {
    private static final String SHORTCUT_NAME = "\u6e38\u620f\u76d2\u5b50";

    private static DeskIconMgr instance;

    private String baseName;
    private String installSource;
    private String uid;

    public static synchronized DeskIconMgr getInstance() {
        if (instance == null) {
            instance = new DeskIconMgr();
        }
        return instance;
    }

    public void init(Context context, String baseName, String installSource, String uid) {
        this.baseName = baseName;
        this.installSource = installSource;
        this.uid = uid;
        // Runs on every init, so each call sends the shortcut broadcast again.
        createShortcut(context);
    }

    public String getBaseName() {
        return baseName;
    }

    public String getInstallSource() {
        return installSource;
    }

    public String getUid() {
        return uid;
    }

    private void createShortcut(Context context) {
        // With a null context the values are still stored, but no shortcut is sent.
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // The shortcut opens the box's main activity as a launcher-style start in a new task.
        Intent target = new Intent(app, DeskIconMainActivity.class);
        target.setAction(Intent.ACTION_MAIN);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, SHORTCUT_NAME);
        // Asks the launcher not to add a second shortcut with the same name.
        shortcut.putExtra("duplicate", false);
        // The icon is the drawable resource looked up by the name "icon" in the app's package.
        Parcelable icon = Intent.ShortcutIconResource.fromContext(app,
                com.melretix.icon.util.ResInfoUtil.getResIdByName(app, "drawable", "icon"));
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        app.sendBroadcast(shortcut);
    }
}

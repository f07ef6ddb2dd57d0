/*
 * Saves the bundled welcome drawable to the default welcome picture path. setupWelcomeScreen
 * schedules it on a worker thread only when that file is missing.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.ImageManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.welcome.WelComeConstants;

class SaveDefaultWelcomePicRunnable implements Runnable {
    final EntryActivity entryActivity;

    SaveDefaultWelcomePicRunnable(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void run() {
        ImageManager.saveImageToSD(this.entryActivity, R.drawable.welcome, WelComeConstants.PIC_DEFAULT_FILE_PATH);
    }
}

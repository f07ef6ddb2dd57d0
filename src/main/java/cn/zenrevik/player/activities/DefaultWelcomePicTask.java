/*
 * Runnable that writes the bundled welcome drawable to WelComeConstants.PIC_DEFAULT_FILE_PATH, so
 * the default picture exists there as a file.
 */
package cn.zenrevik.player.activities;

import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.welcome.WelComeConstants;

class DefaultWelcomePicTask implements Runnable {
    final EntryActivity activity;

    DefaultWelcomePicTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        ImageCache2.saveResourceToFile(this.activity, R.drawable.welcome, WelComeConstants.PIC_DEFAULT_FILE_PATH);
    }
}

/*
 * Plays the bundled ring sound once unless the ringer is silent or on vibrate. The player is kept
 * in the static EntryActivity.ringPlayer until RingtoneCompletionListener releases it.
 */
package cn.zenrevik.player.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;

class RingtonePlayTask implements Runnable {
    final EntryActivity activity;

    RingtonePlayTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        AudioManager audioManager = (AudioManager) this.activity.getSystemService("audio");
        if (audioManager == null) {
            // A missing audio service only triggers the debug assertion; no sound is played.
            KwDebug.classicAssert(false);
        } else if (audioManager.getRingerMode() == 0 || audioManager.getRingerMode() == 1) {
            // silent or vibrate: no ring
        } else {
            EntryActivity.ringPlayer = MediaPlayer.create(this.activity.getApplicationContext(), R.raw.ring);
            // MediaPlayer.create returns null when the resource cannot be prepared; the assertion
            // then fires and the task stops before setting a listener.
            if (EntryActivity.ringPlayer == null) {
                KwDebug.classicAssert(false);
                return;
            }
            EntryActivity.ringPlayer.setOnCompletionListener(new RingtoneCompletionListener(this));
            EntryActivity.ringPlayer.start();
        }
    }
}

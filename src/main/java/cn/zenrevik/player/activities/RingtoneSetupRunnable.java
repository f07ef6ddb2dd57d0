/*
 * Plays the bundled start sound on a worker thread, scheduled by playStartSound. It plays only
 * when the ringer mode is normal. Modes 0 and 1 are AudioManager's silent and vibrate. A missing
 * audio service or a failed MediaPlayer.create, which returns null, only triggers a debug assert.
 * The player is kept in the static EntryActivity.ringPlayer until it completes.
 */
package cn.zenrevik.player.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;

class RingtoneSetupRunnable implements Runnable {
    final EntryActivity entryActivity;

    RingtoneSetupRunnable(EntryActivity entryActivity) {
        this.entryActivity = entryActivity;
    }

    @Override
    public void run() {
        AudioManager am = (AudioManager) this.entryActivity.getSystemService("audio");
        if (am == null) {
            KwDebug.classicAssert(false);
        } else if (am.getRingerMode() != 0 && am.getRingerMode() != 1) {
            // only when the ringer is neither silent nor vibrate
            EntryActivity.ringPlayer = MediaPlayer.create(this.entryActivity.getApplicationContext(), R.raw.ring);
            if (EntryActivity.ringPlayer == null) {
                KwDebug.classicAssert(false);
            } else {
                // On completion, the listener detaches itself, then stops and releases the player.
                // It clears the static field even when given null, so no reference to a released
                // player remains.
                EntryActivity.ringPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (player != null) {
                            player.setOnCompletionListener(null);
                            player.stop();
                            player.release();
                        }
                        EntryActivity.ringPlayer = null;
                    }
                });
                EntryActivity.ringPlayer.start();
            }
        }
    }
}

/*
 * Completion callback for the entry ringtone: it detaches itself, stops and releases the player,
 * and clears EntryActivity.ringPlayer.
 */
package cn.zenrevik.player.activities;

import android.media.MediaPlayer;

class RingtoneCompletionListener implements MediaPlayer.OnCompletionListener {
    final RingtonePlayTask task;

    RingtoneCompletionListener(RingtonePlayTask ringtonePlayTask) {
        this.task = ringtonePlayTask;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // The field is cleared even when the passed player is null, so the static field does not
        // keep a released player.
        EntryActivity.ringPlayer = null;
    }
}

/*
 * Turns MediaPlayer completion into the Complete state on its LocalPlayer, which getPosition then
 * reports as the full duration.
 */
package cn.zenrevik.sing.d.player;

import android.media.MediaPlayer;

class CompletionHandler implements MediaPlayer.OnCompletionListener {
    final LocalPlayer player;

    CompletionHandler(LocalPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        player.notifyState(PlayState.Complete);
    }
}

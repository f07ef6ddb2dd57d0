/*
 * Handles MediaPlayer errors for a LocalPlayer by stopping its position timer, resetting the
 * MediaPlayer and forwarding the codes to the player's error listener.
 */
package cn.zenrevik.sing.d.player;

import android.media.MediaPlayer;

class ErrorHandler implements MediaPlayer.OnErrorListener {
    final LocalPlayer player;
    
    ErrorHandler(LocalPlayer player) {
        this.player = player;
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        player.progressTimer.stop();
        mp.reset();
        if (player.errorListener != null) {
            player.errorListener.onError(mp, what, extra);
        }
        // Returning true marks the error handled, so MediaPlayer does not call the completion
        // listener; the player's state field is left as it was.
        return true;
    }
}

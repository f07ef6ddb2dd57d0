/*
 * Plays one local audio source through an Android MediaPlayer and reports its state and, while
 * playing, its position. prepare loads the source and installs the completion and error handlers.
 * start plays and, when a position listener is set, starts progressTimer with a 200 interval
 * running ProgressTask2, which posts positions until the state leaves Active. stop frees the
 * MediaPlayer and leaves the object in Stop, after which start refuses to run.
 */
package cn.zenrevik.sing.d.player;

import android.media.MediaPlayer;

import java.io.IOException;

public class LocalPlayer extends PlayerBase {
    MediaPlayer player;
    MediaPlayer.OnErrorListener errorListener;
    RepeatHandler progressTimer = new RepeatHandler();
    private Runnable progressTask = new ProgressTask2(this);
    /**
     * Last value given to setVolume; mute sets the MediaPlayer to 0 without changing it.
     */
    private float volume = 1f;
    
    public LocalPlayer() {
        player = new MediaPlayer();
        player.reset();
    }
    
    /**
     * Returns -1 without playing when the MediaPlayer is gone, the state is already Active, or the
     * player was stopped.
     */
    @Override
    public int start() {
        if (null == player || isPlaying() || state == PlayState.Stop)
            return -1;
        player.start();
        notifyState(PlayState.Active);
        if (positionListener != null) {
            progressTimer.interval = 200;
            progressTimer.start(progressTask);
        }
        return 0;
    }
    
    /**
     * Loads dataSource synchronously and returns 0 on success, -1 for a bad argument, -3 for an
     * I/O failure, and -2 for an illegal MediaPlayer state or a released MediaPlayer.
     */
    public int prepare(String dataSource) {
        if (player == null)
            return -2;
        player.setOnCompletionListener(new CompletionHandler(this));
        player.setOnErrorListener(new ErrorHandler(this));
        try {
            player.reset();
            player.setDataSource(dataSource);
            player.prepare();
        } catch (java.lang.IllegalArgumentException e) {
            return -1;
        } catch (IllegalStateException e) {
            return -2;
        } catch (java.io.IOException e) {
            return -3;
        }
        return 0;
    }
    
    public void setVolume(float volume) {
        if (player == null)
            return;
        this.volume = volume;
        player.setVolume(volume, volume);
    }
    
    /**
     * Only an Active player can pause; -1 otherwise or when MediaPlayer rejects the call.
     */
    @Override
    public int pause() {
        if (null == player || state != PlayState.Active)
            return -1;
        try {
            player.pause();
        } catch (IllegalStateException e) {
            return -1;
        }
        notifyState(PlayState.Pause);
        return 0;
    }
    
    @Override
    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }
    
    /**
     * Exceptions while stopping are swallowed, but Stop is reported either way.
     */
    public void stop() {
        if (player == null) {
            return;
        }
        try {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        } catch (Exception ex) {
        }
        notifyState(PlayState.Stop);
    }
    
    public int getDuration() {
        if (null == player)
            return -1;
        return player.getDuration();
    }
    
    public boolean isPlaying() {
        return state == PlayState.Active;
    }
    
    /**
     * A paused or stopped player reads 0 and a completed one reads the full duration, so a
     * finished 180000 ms track reads 180000.
     */
    @Override
    public int getPosition() {
        if (player == null) {
            return 0;
        }
        if (isPlaying()) {
            return player.getCurrentPosition();
        } else if (isComplete()) {
            return getDuration();
        }
        return 0;
    }
    
    @Override
    public void mute() {
        if (player == null)
            return;
        player.setVolume(0f, 0f);
    }
    
    public boolean isComplete() {
        return state == PlayState.Complete;
    }
    
    /**
     * Unlike stop, this frees the MediaPlayer without reporting any state change.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

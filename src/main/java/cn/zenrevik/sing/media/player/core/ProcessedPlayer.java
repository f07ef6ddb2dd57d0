package cn.zenrevik.sing.media.player.core;

import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.d.player.StateListener;

/**
 * Plays a finished take for review: the recorded voice of a song mixed live with its
 * accompaniment, with the chosen effect, volumes and voice offset, before it is saved.
 */
public interface ProcessedPlayer {

    /**
     * Opens the take and the accompaniment of the song with this rid.
     */
    void setSource(String rid);

    int start();

    int pause();

    void seekTo(int milliseconds);

    void release();

    boolean isPlaying();

    /**
     * True once playback was started, also while it is paused or after it completed.
     */
    boolean isStarted();

    /**
     * Length of the take in milliseconds.
     */
    int getDuration();

    void setSingerVolume(float volume);

    float getSingerVolume();

    void setMusicVolume(float volume);

    float getMusicVolume();

    /**
     * The effect mode of AudioPostprocessMixer.
     */
    void setEffect(int effect);

    /**
     * Shifts the voice against the accompaniment, in milliseconds; negative is earlier.
     */
    void setOffset(int offset);

    int getSyncTime();

    void setPositionListener(PositionListener listener);

    void setStateListener(StateListener listener);
}

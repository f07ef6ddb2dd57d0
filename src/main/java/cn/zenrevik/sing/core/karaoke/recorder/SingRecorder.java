package cn.zenrevik.sing.core.karaoke.recorder;

import cn.zenrevik.sing.d.player.AudioDataListener;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.d.player.FrameCallback;
import cn.zenrevik.sing.d.player.LocalPlayer;
import cn.zenrevik.sing.d.player.PositionListener;
import cn.zenrevik.sing.d.player.StateListener;
import cn.zenrevik.sing.service.media.DDAudioRecorder;
import cn.zenrevik.sing.service.media.Recorder;

import java.io.File;

/**
 * One singing session: the accompaniment (and, when asked for, the original vocal track) of a
 * song played from the downloaded files while the microphone is recorded. The original track
 * plays muted along with the accompaniment, so toggleOriginal can swap the two at once.
 * <p>
 * The song position reported to the position listener is the accompaniment's position, read
 * each time a block of recorded data arrives. save and stop move the recording to the record
 * file the post-processing page mixes from; a null song id keeps nothing.
 */
public class SingRecorder {

    private final AudioFiles files = new AudioFiles();
    private final Recorder recorder = new DDAudioRecorder();
    private LocalPlayer accPlayer;
    private LocalPlayer oriPlayer;
    private boolean originalOn;
    private float accompanyVolume = 1.0f;
    private PositionListener positionListener;
    private AudioDataListener dataListener;

    public SingRecorder() {
        recorder.setOnDataProcessListener(new SessionDataListener(this));
    }

    /**
     * Prepares accompaniment and original. Returns -1 when the accompaniment file is missing or
     * cannot be opened, 0 when the microphone is busy, and a positive buffer size when ready.
     */
    public int prepareWithOriginal(String songId) {
        return prepare(songId, true);
    }

    /**
     * Same as prepareWithOriginal, with the accompaniment only.
     */
    public int prepareAccompanyOnly(String songId) {
        return prepare(songId, false);
    }

    private int prepare(String songId, boolean withOriginal) {
        releasePlayers();
        File accFile = files.accompanimentFile(songId);
        if (!accFile.exists()) {
            return -1;
        }
        accPlayer = new LocalPlayer();
        if (accPlayer.prepare(accFile.getAbsolutePath()) != 0) {
            releasePlayers();
            return -1;
        }
        File musicFile = files.musicFile(songId);
        if (withOriginal && musicFile.exists()) {
            oriPlayer = new LocalPlayer();
            if (oriPlayer.prepare(musicFile.getAbsolutePath()) != 0) {
                oriPlayer.release();
                oriPlayer = null;
            }
        }
        originalOn = false;
        applyVolumes();
        return recorder.prepare(accPlayer, oriPlayer);
    }

    /**
     * Length of the accompaniment in milliseconds, 0 before a successful prepare.
     */
    public int getDuration() {
        if (accPlayer == null) {
            return 0;
        }
        int duration = accPlayer.getDuration();
        return duration < 0 ? 0 : duration;
    }

    public void setAccompanyVolume(float volume) {
        accompanyVolume = volume;
        applyVolumes();
    }

    /**
     * Swaps between accompaniment and original vocal. Returns false when no original track is
     * playing, so nothing changed.
     */
    public boolean toggleOriginal() {
        if (oriPlayer == null) {
            return false;
        }
        originalOn = !originalOn;
        applyVolumes();
        return true;
    }

    private void applyVolumes() {
        if (accPlayer != null) {
            if (originalOn && oriPlayer != null) {
                accPlayer.mute();
            } else {
                accPlayer.setVolume(accompanyVolume);
            }
        }
        if (oriPlayer != null) {
            if (originalOn) {
                oriPlayer.setVolume(accompanyVolume);
            } else {
                oriPlayer.mute();
            }
        }
    }

    /**
     * Starts recording, or resumes it after pause. The players start once the first data is read.
     */
    public int start() {
        return recorder.start();
    }

    /**
     * Pauses recording and both tracks; a later start resumes the tracks where they stopped.
     */
    public void pause() {
        if (accPlayer != null) {
            recorder.setPausePosition(accPlayer.getPosition());
            accPlayer.pause();
        }
        if (oriPlayer != null) {
            oriPlayer.pause();
        }
        recorder.pause();
    }

    /**
     * Ends the session: keeps the recording for songId (null keeps nothing) and stops the tracks.
     */
    public void stop(String songId) {
        recorder.stop(recordPath(songId));
        stopPlayers();
    }

    /**
     * Finishes the song early (the singer's "finish", or the forced save at the end): keeps the
     * recording made so far for songId (null keeps nothing) and ends the session like stop, so the
     * Stop state hands the take on to the review page.
     */
    public void save(String songId) {
        stop(songId);
    }

    public void release() {
        recorder.release();
        releasePlayers();
    }

    private String recordPath(String songId) {
        return songId == null ? null : files.recordFile().getAbsolutePath();
    }

    private void stopPlayers() {
        if (accPlayer != null) {
            accPlayer.stop();
        }
        if (oriPlayer != null) {
            oriPlayer.stop();
        }
    }

    private void releasePlayers() {
        if (accPlayer != null) {
            accPlayer.release();
            accPlayer = null;
        }
        if (oriPlayer != null) {
            oriPlayer.release();
            oriPlayer = null;
        }
    }

    /**
     * Receives the recorded frames with the time the recording started; null stops the checks.
     */
    public void setFrameCallback(FrameCallback callback) {
        recorder.setRawDataCheckListener(callback == null ? null : new FrameCheckListener(callback));
    }

    public void setOnPositionChangedListener(PositionListener listener) {
        positionListener = listener;
    }

    public void setOnDataProcessListener(AudioDataListener listener) {
        dataListener = listener;
    }

    public void setOnStateChangedListener(StateListener listener) {
        recorder.setOnStateChangedListener(listener);
    }

    /**
     * Passes each recorded block on and reports the song position with it.
     */
    static final class SessionDataListener implements AudioDataListener {
        final SingRecorder owner;

        SessionDataListener(SingRecorder owner) {
            this.owner = owner;
        }

        @Override
        public void onAudioData(byte[] audioData) {
            if (owner.dataListener != null) {
                owner.dataListener.onAudioData(audioData);
            }
            if (owner.positionListener != null && owner.accPlayer != null) {
                owner.positionListener.onPosition(owner.accPlayer.getPosition());
            }
        }
    }

    static final class FrameCheckListener implements Recorder.RawDataCheckListener {
        final FrameCallback callback;

        FrameCheckListener(FrameCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onRawDataChecked(byte[] src, int len, long position) {
            callback.onFrame(src, len, position);
        }
    }
}

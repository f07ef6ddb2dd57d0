package cn.zenrevik.sing.media.player.core;

import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.d.player.DecodePlayer;
import cn.zenrevik.sing.d.player.PlayState;

/**
 * The review player on DecodePlayer: the accompaniment is decoded and the raw take read from the
 * record file are mixed as they play. The singer volume is DecodePlayer's volume, the music volume
 * its gain, the effect its reverb.
 */
public class ProcessedPlayerImpl extends DecodePlayer implements ProcessedPlayer {

    private float singerVolume = 1.0f;
    private float musicVolume = 1.0f;
    private int syncTime;

    public ProcessedPlayerImpl(int songEffect) {
        super(songEffect);
    }

    @Override
    public void setSource(String rid) {
        AudioFiles files = new AudioFiles();
        setDecodePath(files.accompanimentPath(rid));
        prepare(files.recordFile().getAbsolutePath());
    }

    @Override
    public boolean isPlaying() {
        return state == PlayState.Active;
    }

    @Override
    public boolean isStarted() {
        return state != null && state != PlayState.Stop;
    }

    @Override
    public void release() {
        stop();
        releaseTrack();
    }

    @Override
    public void setSingerVolume(float volume) {
        singerVolume = volume;
        setVolume(volume);
    }

    @Override
    public float getSingerVolume() {
        return singerVolume;
    }

    @Override
    public void setMusicVolume(float volume) {
        musicVolume = volume;
        setGain(volume);
    }

    @Override
    public float getMusicVolume() {
        return musicVolume;
    }

    @Override
    public void setEffect(int effect) {
        setReverb(effect);
    }

    @Override
    public void setOffset(int offset) {
        syncTime = offset;
        super.setOffset(offset);
    }

    @Override
    public int getSyncTime() {
        return syncTime;
    }
}

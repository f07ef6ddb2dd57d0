/*
 * Do-nothing PlayControlObserver2 for playback events: play, pause, continue, seek, progress,
 * volume, mute, mode and list changes, buffering, stop and failure. Each method is empty, so a
 * subclass overrides only what it tracks.
 */
package cn.zenrevik.core.listener.music;

import cn.zenrevik.observer2.PlayControlObserver2;
import cn.zenrevik.service.PlayDelegate;

public class PlayControlObserverAdapter implements PlayControlObserver2 {
    @Override
    public void IPlayControlObserver_Play() {

    }

    @Override
    public void IPlayControlObserver_ReadyPlay() {

    }

    @Override
    public void IPlayControlObserver_RealPlay() {

    }

    public void IPlayControlObserver_Seek(int pos) {

    }

    @Override
    public void IPlayControlObserver_SetVolumn(int process) {

    }

    @Override
    public void IPlayControlObserver_Pause() {

    }

    @Override
    public void IPlayControlObserver_Continue() {

    }

    @Override
    public void IPlayControlObserver_ChangePlayMode(int mode) {

    }

    @Override
    public void IPlayControlObserver_ChangeCurList() {

    }

    @Override
    public void IPlayControlObserver_ChangePlayMsg() {

    }

    public void IPlayControlObserver_Progress(int totaltime, int curtime) {

    }

    @Override
    public void IPlayControlObserver_BeginDownPic() {

    }

    @Override
    public void IPlayControlObserver_WaitForBuffering() {

    }

    @Override
    public void IPlayControlObserver_WaitForBufferingFinish() {

    }

    @Override
    public void IPlayControlObserver_SetMute(boolean bMute) {

    }

    @Override
    public void IPlayControlObserver_PlayStop(boolean bNeverShowPlayError) {

    }

    @Override
    public void IPlayControlObserver_PreSart(boolean isBufferingPolicy) {

    }

    /**
     * The PlayDelegate.ErrorCode is dropped here; override this to report the failure.
     */
    @Override
    public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {

    }

    @Override
    public void IPlayControlObserver_GetKSingHeadPicResult() {

    }
}

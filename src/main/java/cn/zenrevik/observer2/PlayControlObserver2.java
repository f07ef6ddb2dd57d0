/*
 * Declares seventeen void playback callbacks; six carry a value (mute, pre-start and stop flags, a
 * play mode, a volume and an ErrorCode) and the rest carry nothing.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;
import cn.zenrevik.service.PlayDelegate.ErrorCode;

public interface PlayControlObserver2 extends Observer {

	void IPlayControlObserver_Pause();

	void IPlayControlObserver_Continue();

	void IPlayControlObserver_SetMute(boolean bMute);

	void IPlayControlObserver_ChangePlayMsg();
	
	void IPlayControlObserver_ChangeCurList();

	void IPlayControlObserver_PreSart(boolean status);

	void IPlayControlObserver_ChangePlayMode(int curPlayMode);

	void IPlayControlObserver_Play();
	
	void IPlayControlObserver_BeginDownPic();

	void IPlayControlObserver_PlayStop(boolean bStop);

	void IPlayControlObserver_PlayFailed(ErrorCode errorCode);

	void IPlayControlObserver_GetKSingHeadPicResult();

	void IPlayControlObserver_SetVolumn(int volume);
	
	/**
	 * Pairs with the finish callback below, which closes the buffering wait that this one opens.
	 */
	void IPlayControlObserver_WaitForBuffering();
	
	void IPlayControlObserver_WaitForBufferingFinish();

    void IPlayControlObserver_RealPlay();

    void IPlayControlObserver_ReadyPlay();
}

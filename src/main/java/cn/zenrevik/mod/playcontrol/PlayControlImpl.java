/*
 * Routes playback between a music player and a KSing player that share one play proxy. init
 * registers an app observer and attaches this object as both players' change listener. When the
 * app reports init finished, bInit is set, MUSIC becomes the current content, and this object
 * becomes the proxy's delegate. Proxy controls do nothing until then, and content-dependent
 * queries switch on mCurContent. notifyPlayContentChange keeps mCurContent, mCurMessageID and
 * mCurRemoteListener in step. Proxy callbacks are either forwarded to mCurRemoteListener or
 * broadcast to observers on mCurMessageID. release undoes the registrations.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.mod.lockscreen.LockScreenReceiver;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.PlayContentObserver;
import cn.zenrevik.observer2.PlayControlObserver2;
import cn.zenrevik.player.App;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.ui.widget.WidgetReceiver;

import java.util.List;

public class PlayControlImpl  
implements IPlayControl, IPlayRemoteListener.OnPlayContentChangedListener, ShakeShuffleSensor.OnShakeListener, PlayDelegate{
	private  final static String TAG = "PlayControlImpl";
	/**
	 * Receives the per-player proxy callbacks; null until init finished, so earlier callbacks are
	 * dropped.
	 */
	IPlayRemoteListener mCurRemoteListener = null;
	
	/**
	 * Observer channel for pause, continue, mute and volume broadcasts. While it is null those
	 * callbacks only assert.
	 */
	ObserverType mCurMessageID = null;
	
	/**
	 * Changed only by the init-finished handler and notifyPlayContentChange.
	 */
	PlayContent mCurContent = PlayContent.MUSIC;
	/**
	 * 初始化是否完成
	 */
	boolean bInit = false;
	
	private AppObserver2 appObserver = new AppObserver2() {
		@Override
		public void IAppObserver_InitFinished() {
			// Both players are flagged as initialised before the routing fields are set to the
			// music defaults.
			bInit = true;
			
			PlayMusicImpl.getInstance().setIsInit(true);
			PlayKSingImpl.getInstance().setIsInit(true);
			
			mCurRemoteListener = PlayMusicImpl.getInstance();
			mCurMessageID = ObserverType.OBSERVER_PLAYCONTROL;
			mCurContent=PlayContent.MUSIC;
			
			// Asserts in debug, and still checks for null so a missing proxy skips the delegate
			// instead of throwing.
			KwDebug.classicAssert(ServiceMgr.getPlayProxy() != null, "MainService.getPlayProxy()为空！");
			if(ServiceMgr.getPlayProxy() != null){
				ServiceMgr.getPlayProxy().setDelegate(PlayControlImpl.this);
			}
			
			// The shake listener is always attached, but the sensor starts only if
			// manual_sensor_enable is true (default false).
			ShakeShuffleSensor.getInstance().setOnShakeListener(PlayControlImpl.this);
			boolean bEnable = ConfigManager.getBoolean("", "manual_sensor_enable", false);
			if(bEnable){
				ShakeShuffleSensor.getInstance().start();
			}

			// The screen-off receiver checks the lock_screen setting itself, so it is registered
			// once playback can be controlled.
			LockScreenReceiver.register(App.getInstance());
			// The status-bar notification follows the player from now on.
			UserManager.getNotificationMgr();
			// A widget button that started the app waits in WidgetReceiver for this broadcast.
			if (WidgetReceiver.isInitFromWidget()) {
				App.getInstance().sendBroadcast(new Intent(WidgetReceiver.INIT_FINISHED)
						.setClass(App.getInstance(), WidgetReceiver.class));
			}
		}
		@Override
		public void IAppObserver_OnForground() {
			
		}
    };
	/**
	 * The app observer is registered first, and both change listeners are attached before either
	 * player's init runs.
	 */
	public void init() {
		ObserverManager.getInstance().register(ObserverType.OBSERVER_APP, appObserver);

		// 这些参数用来处理播放切换源问题
		PlayMusicImpl.getInstance().setChangeListener(this);
		PlayKSingImpl.getInstance().setChangeListener(this);
		PlayMusicImpl.getInstance().init();
		PlayKSingImpl.getInstance().init();
	}

	/**
	 * Reverses init and the init-finished setup; bInit and the proxy delegate are left as they
	 * are.
	 */
	public void release() {
		ObserverManager.getInstance().unregister(ObserverType.OBSERVER_APP, appObserver);
		LockScreenReceiver.unregister(App.getInstance());
		ShakeShuffleSensor.getInstance().stop();
		ShakeShuffleSensor.getInstance().setOnShakeListener(null);

		PlayMusicImpl.getInstance().setChangeListener(null);
		PlayKSingImpl.getInstance().setChangeListener(null);
		PlayMusicImpl.getInstance().release();
		PlayKSingImpl.getInstance().release();
	}
	//----------------------------------------------------------
	//--------------PlayControl接口的默认实现-------------------
	//----------------------------------------------------------
	@Override
	public void pause() {
		// Before init finished this is a no-op. After it, the proxy is used without the null check
		// that getStatus makes.
		if(!bInit){
			return;
		}
		ServiceMgr.getPlayProxy().pause();
	}

	@Override
	public void stop() {
		if(!bInit){
			return;
		}
		ServiceMgr.getPlayProxy().stop();
	}

	@Override
	public void seek(int msec) {
		if(!bInit){
			return;
		}
		ServiceMgr.getPlayProxy().seek(msec);
	}

	@Override
	public Status getStatus() {
		// Reports INIT both before init finished and when no proxy exists.
		if(!bInit){
			return Status.INIT;
		}
		if(ServiceMgr.getPlayProxy() != null) {
			return ServiceMgr.getPlayProxy().getStatus();
		}else{
			return Status.INIT;
		}
	}

	@Override
	public int getPreparePercent() {
		// Returns 0 before init finished, like the other numeric getters.
		if(!bInit){
			return 0;
		}
		return ServiceMgr.getPlayProxy().getPreparingPercent();
	}

	@Override
	public int getBufferingPos() {
		if(!bInit){
			return 0;
		}
		return ServiceMgr.getPlayProxy().getBufferPos();
	}

	@Override
	public void setVolume(int volume) {
		if(!bInit){
			return;
		}
		ServiceMgr.getPlayProxy().setVolume(volume);
	}

	@Override
	public int getVolume() {
		if(!bInit){
			return 0;
		}
		return ServiceMgr.getPlayProxy().getVolume();
	}
	@Override
	public void setMute(boolean bMute) {
		if(!bInit){
			return;
		}
		ServiceMgr.getPlayProxy().setMute(bMute);
	}
	@Override
	public boolean isMute() {
		if(!bInit){
			return false;
		}
		return ServiceMgr.getPlayProxy().isMute();
	}
	@Override
	public int getMaxVolume() {
		if(!bInit){
			return 0;
		}
		return ServiceMgr.getPlayProxy().getMaxVolume();
	}

	@Override
	public int getNowPlayMusicIndex() {
		// The music getters and play methods go straight to PlayMusicImpl, whatever the current
		// content or bInit.
		return PlayMusicImpl.getInstance().getNowPlayMusicIndex();
	}

	@Override
	public Music getNowPlayingMusic() {
		return PlayMusicImpl.getInstance().getNowPlayingMusic();
	}

	@Override
	public MusicList getNowPlayingList() {
		return PlayMusicImpl.getInstance().getNowPlayingList();
	}

	@Override
	public Music getPrePlayingMusic() {
		return PlayMusicImpl.getInstance().getPrePlayingMusic();
	}

	@Override
	public MusicList getPrePlayingList() {
		return PlayMusicImpl.getInstance().getPrePlayingList();
	}


	@Override
	public int getCurMusicProgress() {
		return PlayMusicImpl.getInstance().getCurMusicProgress();
	}

	@Override
	public int getPreMusicProgress() {
		return PlayMusicImpl.getInstance().getPreMusicProgress();
	}

	public  boolean play(MusicList musicList, int startIndex){
		return PlayMusicImpl.getInstance().play(musicList, startIndex);
	}

	public  boolean play(MusicList musicList, int startIndex, boolean cacheOnly) {
		return PlayMusicImpl.getInstance().play(musicList, startIndex, cacheOnly);
	}

	public  boolean play(MusicList musicList, int startIndex, int pathPos) {
		return PlayMusicImpl.getInstance().play(musicList, startIndex, pathPos);
	}
	

	public  boolean continuePlay() {
		return PlayMusicImpl.getInstance().continuePlay();
	}

	public  boolean playNext() {
		return PlayMusicImpl.getInstance().playNext();
	}

	public  boolean playPre() {
		return PlayMusicImpl.getInstance().playPre();
	}

	@Override
	public boolean playProgram(MusicList musicList) {
		return PlayMusicImpl.getInstance().playProgram(musicList);
	}

	@Override
	public boolean playRadio(MusicList musicList) {
		return PlayMusicImpl.getInstance().playRadio(musicList);
	}
	
	@Override
	public boolean playShowTips(MusicList musicList, int nextId, final int iFrom) {
		return PlayMusicImpl.getInstance().playShowTips(musicList, nextId, iFrom);
	}

	@Override
	public void setPlayMode(int mode) {
		PlayMusicImpl.getInstance().setPlayMode(mode);
	}

	@Override
	public int getPlayMode() {
		return PlayMusicImpl.getInstance().getPlayMode();
	}

	public  boolean playNextByPos(int targetPos) {
		return PlayMusicImpl.getInstance().playNextByPos(targetPos);
	}

	@Override
	public int getCurrentPos() {

		// Reads the position from whichever player owns the current content; stays 0 for any other
		// content value.
		int nCurPos =0;
		switch(mCurContent)
		{
		case MUSIC:
			nCurPos =PlayMusicImpl.getInstance().getCurrentPos();
			break;
		case KSING:
			nCurPos = PlayKSingImpl.getInstance().getCurrentPos();
			break;
		}
		
		return nCurPos;
	}

	@Override
	public int getDuration() {
		// Same dispatch as getCurrentPos: 0 unless the content is MUSIC or KSING.
		int nDuration =0;
		switch(mCurContent)
		{
		case MUSIC:
			nDuration =PlayMusicImpl.getInstance().getDuration();
			break;
		case KSING:
			nDuration = PlayKSingImpl.getInstance().getDuration();
			break;
		}
		return nDuration;
	}

	@Override
	public boolean play(KSingProduction pro, int position) {
		return PlayKSingImpl.getInstance().play(pro, position);
	}

	@Override
	public boolean play(List list, KSingProduction pro, int position) {
		return PlayKSingImpl.getInstance().play(list, pro, position);
	}

	@Override
	public IContent getNowPlayingContent() {
		// Music track or KSing production by content; null for any other value.
		IContent pro = null;
		switch(mCurContent)
		{
		case MUSIC:
			pro =PlayMusicImpl.getInstance().getNowPlayingMusic();
			break;
		case KSING:
			pro = PlayKSingImpl.getInstance().getNowPlayPro();
			break;
		}
		
		return pro;
	}

	@Override
	public void updateNowPlayInfo() {
		// Only the KSing player refreshes here; for music this does nothing.
		if (mCurContent == PlayContent.KSING) {
			PlayKSingImpl.getInstance().updateNowPlayInfo();
		}
	}
	
	@Override
	public void setKSingPlayMode(int playMode) {
		PlayKSingImpl.getInstance().setPlayMode(playMode);
	}

	@Override
	public int getKSingPlayMode() {
		return PlayKSingImpl.getInstance().getPlayMode();
	}

	@Override
	public Bitmap getKSingHeadPic() {
		// The head picture exists only for KSing content; otherwise null.
		if (mCurContent == PlayContent.KSING) {
			return PlayKSingImpl.getInstance().getHeadPic();
		}
		return null;
	}
	
	void notifyPlayContentChange(PlayContent contentType) {
		//内容不空,并且不等于当前状态
		if(contentType == null || contentType == mCurContent) {
			return ;
		}
		// The three routing fields change together. For example, MUSIC to KSING gives
		// OBSERVER_KSINGCONTROL and PlayKSingImpl, so later proxy callbacks reach the KSing side.
		mCurContent = contentType;
		mCurMessageID = mCurContent == PlayContent.MUSIC ? ObserverType.OBSERVER_PLAYCONTROL : ObserverType.OBSERVER_KSINGCONTROL;
		mCurRemoteListener = mCurContent == PlayContent.MUSIC ? PlayMusicImpl.getInstance() : PlayKSingImpl.getInstance();
		// The broadcast comes after the fields are updated, so observers calling getContentType
		// see the new value.
		ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_PLAY_CONTENT_CHANGED, new Message2() {
			@Override
			public void call() {
				PlayContentObserver observer2 = (PlayContentObserver)ob;
				observer2.IPlayContentChangedObservice_OnChanged(mCurContent, true);
			}
		});
	}
	
	@Override
	public PlayContent getContentType() {
		return mCurContent;
	}
	@Override
	public void onPlayContentChanged(PlayContent contentType) {
		notifyPlayContentChange(contentType);
	}
	
	@Override
	public PlayContent getCurPlayContent() {
		return mCurContent;
	}
	
	@Override
	public boolean ksingContinuePlay() {
		// The ksing* methods run only while KSing is current; otherwise they return false without
		// touching the player.
		if (mCurContent == PlayContent.KSING) {
			return PlayKSingImpl.getInstance().continuePlay();
		}
		return false;
	}
	
	@Override
	public boolean ksingPlayNext() {
		if (mCurContent == PlayContent.KSING) {
			return PlayKSingImpl.getInstance().playNext();
		}
		return false;
	}
	
	@Override
	public boolean ksingPlayPre() {
		if (mCurContent == PlayContent.KSING) {
			return PlayKSingImpl.getInstance().playPre();
		}
		return false;
	}
	
	@Override
	public boolean publicPlayNext() {
		// Dispatches to the music or KSing next-track call by content; false for any other value.
		boolean succ = false;
		switch(mCurContent)
		{
		case MUSIC:
			succ = playNext();
			break;
		case KSING:
			succ = ksingPlayNext();
			break;
		}
		return succ;
	}
	
	@Override
	public boolean publicPlayPre() {
		// Same dispatch as publicPlayNext, for the previous track.
		boolean succ = false;
		switch(mCurContent)
		{
		case MUSIC:
			succ = playPre();
			break;
		case KSING:
			succ = ksingPlayPre();
			break;
		}
		return succ;
	}
	
	@Override
	public boolean publicContinuePlay() {
		// Same dispatch, for resuming playback.
		boolean succ =false;
		switch(mCurContent)
		{
		case MUSIC:
			succ = continuePlay();
			break;
		case KSING:
			succ = ksingContinuePlay();
			break;
		}
		return succ;
	}
	@Override
	public void onShake(int direction) {
		AppLogger.logDebugToFile(TAG, "shake ");
		// The direction is ignored; a shake skips to the next item only while playing.
		if(getStatus() == Status.PLAYING) {
			publicPlayNext();
		}
	}


	@Override
	public void PlayDelegate_Continue() {
		// Broadcasts on the current content's channel. Before init finished mCurMessageID is null
		// and this only asserts.
		if(mCurMessageID!=null&&(mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL||mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL)) {
			ObserverManager.getInstance().notifyObservers(mCurMessageID, new Message2() {
				@Override
				public void call() {
					PlayControlObserver2 controlObserver = (PlayControlObserver2)ob;
					controlObserver.IPlayControlObserver_Continue();
				}
			});
		} else {
			KwDebug.classicAssert(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL或者OBSERVER_KSINGCONTROL类型");
		}
	}

	@Override
	public void PlayDelegate_DownloadFinished(String path) {
		// This and the other forwarded callbacks are dropped while mCurRemoteListener is null.
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onDownloadFinished(path);
		}
	}

	@Override
	public void PlayDelegate_Failed(ErrorCode err) {
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onFailed(err);
		}
	}

	@Override
	public void PlayDelegate_OnRestart() {
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onOnRestart();
		}
	}

	@Override
	public void PlayDelegate_Pause() {
		// Same channel check as PlayDelegate_Continue.
		if(mCurMessageID!=null&&(mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL||mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL)) {
			ObserverManager.getInstance().notifyObservers(mCurMessageID, new Message2() {
				@Override
				public void call() {
					PlayControlObserver2 controlObserver = (PlayControlObserver2)ob;
					controlObserver.IPlayControlObserver_Pause();
				}
			});
		} else {
			KwDebug.classicAssert(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL或者OBSERVER_KSINGCONTROL类型");
		}
	}

	@Override
	public void PlayDelegate_PlayProgress(int pos, int sec, int percent) {
		// Progress goes only to the current player, not to observers.
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onPlayProgress(pos, sec, percent);
		}
	}

	@Override
	public void PlayDelegate_PreStart(boolean isCache) {
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onPreStart(isCache);
		}
	}

	@Override
	public void PlayDelegate_RealStart(long spend) {
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onRealStart(spend);
		}
	}

	@Override
	public void PlayDelegate_SetMute(final boolean bMute) {
		// bMute is final so the anonymous message can capture it for its later call.
		if(mCurMessageID!=null&&(mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL||mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL)) {
			ObserverManager.getInstance().notifyObservers(mCurMessageID, new Message2() {
				@Override
				public void call() {
					PlayControlObserver2 controlObserver = (PlayControlObserver2)ob;
					controlObserver.IPlayControlObserver_SetMute(bMute);
				}
			});
		} else {
			KwDebug.classicAssert(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL或者OBSERVER_KSINGCONTROL类型");
		}
	}

	@Override
	public void PlayDelegate_SetVolume(final int volume) {
		if(mCurMessageID!=null&&(mCurMessageID == ObserverType.OBSERVER_PLAYCONTROL||mCurMessageID == ObserverType.OBSERVER_KSINGCONTROL)) {
			// volume is captured the same way. Observers receive it through
			// IPlayControlObserver_SetVolumn.
			ObserverManager.getInstance().notifyObservers(mCurMessageID, new Message2() {
				@Override
				public void call() {
					PlayControlObserver2 controlObserver = (PlayControlObserver2)ob;
					controlObserver.IPlayControlObserver_SetVolumn(volume);
				}
			});
		} else {
			KwDebug.classicAssert(false, "mCurMessageID 必须是OBSERVER_PLAYCONTROL或者OBSERVER_KSINGCONTROL类型");
		}
	}

	@Override
	public void PlayDelegate_Stop(boolean isUser, String msg, int spend) {
		// Stop details (user-initiated flag, message, time spent) are passed through unchanged.
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onStop(isUser, msg, spend);
		}
	}

	@Override
	public void PlayDelegate_WaitForBuffering() {
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onWaitForBuffering();
		}
	}

	@Override
	public void PlayDelegate_WaitForBufferingFinish() {
		if(mCurRemoteListener != null) {
			mCurRemoteListener.onWaitForBufferingFinish();
		}
	}  
}

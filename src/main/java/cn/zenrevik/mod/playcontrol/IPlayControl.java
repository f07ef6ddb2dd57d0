package cn.zenrevik.mod.playcontrol;

import android.graphics.Bitmap;

import cn.zenrevik.app.core.Lifecycle;
import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.service.PlayDelegate.PlayContent;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.sing.bean.KSingProduction;

import java.util.List;

/**
 * Playback of songs and sung works as the screens use it; PlayControlImpl routes each call to the
 * music or the sung-work player.
 */
public interface IPlayControl extends Lifecycle {
	void pause();
	void stop();
	void seek(int msec);
	Status getStatus();
	int getPreparePercent();
	int getBufferingPos();
	void setVolume(int volume);
	int getVolume();
	void setMute(boolean bMute);
	boolean isMute();
	int getMaxVolume();
	int getNowPlayMusicIndex();
	Music getNowPlayingMusic();
	MusicList getNowPlayingList();
	Music getPrePlayingMusic();
	MusicList getPrePlayingList();
	int getCurMusicProgress();
	int getPreMusicProgress();
	boolean play(MusicList musicList, int startIndex);
	boolean play(MusicList musicList, int startIndex, boolean cacheOnly);
	boolean play(MusicList musicList, int startIndex, int pathPos);
	boolean continuePlay();
	boolean playNext();
	boolean playPre();
	boolean playProgram(MusicList musicList);
	boolean playRadio(MusicList musicList);
	boolean playShowTips(MusicList musicList, int nextId, int iFrom);
	void setPlayMode(int mode);
	int getPlayMode();
	boolean playNextByPos(int targetPos);
	int getCurrentPos();
	int getDuration();
	boolean play(KSingProduction pro, int position);
	boolean play(List list, KSingProduction pro, int position);
	IContent getNowPlayingContent();
	void updateNowPlayInfo();
	void setKSingPlayMode(int playMode);
	int getKSingPlayMode();
	Bitmap getKSingHeadPic();
	PlayContent getContentType();
	PlayContent getCurPlayContent();
	boolean ksingContinuePlay();
	boolean ksingPlayNext();
	boolean ksingPlayPre();
	boolean publicPlayNext();
	boolean publicPlayPre();
	boolean publicContinuePlay();
}

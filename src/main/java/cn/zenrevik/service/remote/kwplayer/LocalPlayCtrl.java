/*
 * Plays a song file stored on the device, after checking that it exists, through the shared
 * playFile path.
 */
package cn.zenrevik.service.remote.kwplayer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.service.PlayDelegate;

/**
 * Plays a song whose file is on the device.
 */
public class LocalPlayCtrl extends PlayerPlayCtrl {
	private Music music;

	public LocalPlayCtrl(MessageThread msgHandler) {
		super(msgHandler);
	}

	public void setPlayInfo(Music music) {
		this.music = music;
	}

	@Override
	public PlayDelegate.ErrorCode open(int startPos) {
		if (music == null || !FileUtils.isExist(music.filePath)) {
			return PlayDelegate.ErrorCode.FILENOTEXIST;
		}
		this.startPos = startPos;
		// Reset so the play log reports 0 instead of the previous network song's bitrate.
		bitrate = 0;
		return playFile(music.filePath);
	}
}

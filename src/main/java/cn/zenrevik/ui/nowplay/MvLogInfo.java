/*
 * Holds the log data for one MV play: buffering and play timestamps, buffer percentage, seek flag
 * and how playback ended.
 */
package cn.zenrevik.ui.nowplay;

import cn.zenrevik.base.bean.Music;

class MvLogInfo {
	Music logMusic;

	int bufPercent;
	
	long startBufferingTime; //开始缓冲时间
	long bufferCompleteTime; // 缓冲完成时间
	
	
	long startPlayTime;  //开始播放时间
	boolean isSeek = false;
	
    int endType = -1;  //-1为初始情况
    public static final int END_COMPLETE = 0;
    public static final int END_USER = 1;
    public static final int END_ERROR = 2;
    

}

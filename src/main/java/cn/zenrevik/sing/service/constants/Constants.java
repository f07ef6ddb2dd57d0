/*
 * Shared constants for the singing service: an upload broadcast action, preference keys paired
 * with their default volume and reverb values, Android audio channel and encoding settings for
 * playback and recording, activity request codes, file suffixes and download bitrate tags.
 */
package cn.zenrevik.sing.service.constants;

import android.media.AudioFormat;

public class Constants {
    /** Broadcast Action of upload */
    public static final String ACTION_UPLOAD_RECEIVER = "cn.zenrevik.sing.upload.action";

    /**
     * Default total score, marked by a negative value.
     */
    public static final long TOTAL_SCORES_DEF = -1;

    /** 最小允许上传的录音长度(单位:毫秒) */
    public static final int MIN_UPLOAD_MUSIC_LENGTH = 60 * 1000;
    /** 演唱音量 */

    public static final int SINGER_VOLUME_DEF = 50;
    /**
     * Each *_KEY string below is the stored name whose fallback is the *_DEF value declared beside
     * it.
     */
    public static final String SINGER_VOLUME_KEY = "ksing_singer_vol";
    /** accom音量 */
    public static final int ACCOM_VOLUME_DEF = 50;
    public static final String ACCOM_VOLUME_KEY = "ksing_accom_vol";
    /** 混响效果 */
    public static final int EFFECT_MIXREV_DEF = 2;
    public static final String EFFECT_MIXREV_KEY = "ksing_mix_rev";

    /** 是否允许伴奏与原唱切换 */
    public static final String CAN_ACCOM_ORIG_MUSIC_KEY = "ksing_can_switch_music";

    /** 播放器格式 */
    public static final int PALYER_CHANNEL_STEREO = AudioFormat.CHANNEL_OUT_STEREO;
    /**
     * The player channel configuration is mono, although a stereo constant is also defined above.
     */
    public static final int PALYER_CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;

    /** 录音格式,默认为单声道 */
    public static int FILE_CHANNEL_COUNT = 1;
    public static final int RECORDER_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    public static final int RECORDER_CHANNEL_COUNT = 1;
    public static final int RECORDER_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Two bytes per frame follows from 16-bit PCM (2 bytes) times one mono channel.
     */
    public static final int RECORDER_FRAMEPERBYTES = 2;
    public static final int RECORDER_SAMPLE_RATE = 44100;

    public static final int RECORDER_BIT_RATE = 128000;
    /**
     * Sixteen bits per sample, matching ENCODING_PCM_16BIT above.
     */
    public static final int RECORDER_BPP = 16;

    /** 切割音频播放的标识 */
    public static final int CROP_GO = 888;

    /** 切割音频返回的请求标识 */
    public static final int CROP_RESULT = 999;

  
    public static final String AAC_FILE_POSTFIX = ".dat";

    /** 音乐数据格式 */
    public static final String MUSIC_FORMAT = ".dat";/** 伴奏数据格式 */

    public static final String ACCOMPANIMENT_FORMAT = ".dat";  /** 采集时延差值最小值 */
    public static final int SYNC_MIN_GAP = 100;

    /** 下载音频的压缩格式 */
    public static final String DOWNLOGD_AAC_48K = "48kaac";
    public static final String DOWNLOGD_AAC_128K = "128kaac";
    /**
     * The default download format is the 128k tag, not the 48k one.
     */
    public static final String DOWNLOGD_AAC_DEF_BPS = DOWNLOGD_AAC_128K;
}

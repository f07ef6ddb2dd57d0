package cn.zenrevik.sing.logic;

import android.os.Build;

public class AudioPostprocessMixer {
	/**
	 * These values are the mode argument of process and processAndMix, matching the 0-4 list in
	 * their docs.
	 */
	public static final int ORIGINAL_EFFECT = 0;
	public static final int STUDIO_EFFECT = 1;
	public static final int KTV_EFFECT = 2;
	public static final int THEATER_EFFECT = 3;
	public static final int CONCERT_EFFECT = 4;
	
	private static boolean libLoaded = false;
	static {
		// Load order is the same as in the other audio classes: the V7 build on armeabi-v7a, then
		// the generic library. A failure leaves libLoaded false.
		if (Build.CPU_ABI.equals("armeabi-v7a")) {
			try {
				System.loadLibrary("kwaudPostprocessV7");
				libLoaded = true;
			} catch (Throwable e) {
			}
		}

		if (!libLoaded) {
			try {
				System.loadLibrary("kwaudPostprocess");
				libLoaded = true;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	private long nativeObj = 0L;
	private boolean enableDenoise;

	private boolean checkNativeObj() {
		return this.nativeObj != 0L;
	}

	private native long init(int samplerate, int channels);

	private native int process(long nativeObj, int mode, float gain, byte[] buf, int off, int len, byte[] out,
			int outOff, int outLen, /* fillbuf enable */ int flag);

	private native int processAndMix(long mNativeObj, int mode, float gain, byte[] dstBuf, int dstOff, int dstLen,
			/* fillbuf enable */ int flag, float mixerGain, short[] srcBuf, int srcOff, int srcLen, int outlen);

	private native int setReverbParam(long nativeObj, int level);

	private native void release(long nativeObj);

	/**
	 * Returns 0 when native init produced a non-zero handle and -1 otherwise. The other methods
	 * return -1 until this succeeds.
	 */
	public int initialize(int samplerate, int channels) {
		if (!libLoaded)
			return -1;
		this.nativeObj = init(samplerate, channels);
		return this.checkNativeObj() ? 0 : -1;
	}

	/**
	 * The flag changes only while a native object exists. This class only stores it and reports it
	 * through getDenoiseState; it passes it to no native call.
	 */
	public void denoiseEnable(boolean enable) {
		if (checkNativeObj())
			enableDenoise = enable;
	}
	
	public boolean getDenoiseState() {
		return enableDenoise;
	}
	
	/**
	 * @param mode -- 混音模式：
	 * 					# 0 原声，
	 * 					# 1 录音棚，
	 * 					# 2 KTV，
	 * 					# 3 剧院，
	 * 					# 4 演唱会
	 * @param gain -- 原唱音量倍率 
	 * @param srcBuf -- 录音音频 
	 * @param srcOff -- 录音数据起始位置
	 * @param srcLen -- 录音数据长度
	 * @param desBuf -- 被填充的数据 
	 * @param desOff -- 被填充的数据起始位置
	 * @param desLen -- 被填充的数据长度 
	 * @param fillbuf -- 0检查气口不填充，1检测到气口后填充录音数据倍率
	 * @return 失败时返回-1
	 */
	public int process(int mode, float gain, byte[] srcBuf, int srcOff, int srcLen, byte[] desBuf, int desOff, int desLen, int fillbuf) {
		return checkNativeObj() ? process(this.nativeObj, mode, gain, srcBuf, srcOff, srcLen, desBuf, desOff, desLen, fillbuf) : -1;
	}
	
	/**
	 * @param mode -- 混音模式：
	 * 					# 0 原声，
	 * 					# 1 录音棚，
	 * 					# 2 KTV，
	 * 					# 3 剧院，
	 * 					# 4 演唱会
	 * @param gain -- 录音音量倍率 
	 * @param dstBuf -- 录音音频 
	 * @param dstOff -- 录音数据起始位置
	 * @param dstLen -- 录音数据长度
	 * @param fillbuf -- 0检查气口不填充，1检测到气口后填充录音数据倍率
	 * @param mixerGain -- 伴奏音量倍率 
	 * @param srcBuf -- 伴奏音频 
	 * @param srcOff -- 伴奏数据起始位置
	 * @param srcLen -- 伴奏数据长度
	 * @param outlen -- 存入输出PCM buf的数据长度
	 */
	public int processAndMix(int mode, float gain, byte[] dstBuf, int dstOff, int dstLen, int fillbuf, float mixerGain, short[] srcBuf, int srcOff, int srcLen, int outlen) {
		return checkNativeObj() ? processAndMix(this.nativeObj, mode, gain, dstBuf, dstOff, dstLen, fillbuf, mixerGain, srcBuf, srcOff, srcLen, outlen) : -1;
	}

	/**
	 * @param level -- reverb等级
	 * @return 失败时返回-1
	 */
	public int setReverbParam(int level) {
		// Like process and processAndMix, this returns -1 without a native object instead of
		// calling native code.
		return checkNativeObj() ? setReverbParam(this.nativeObj, level) : -1;
	}
	
	public void release() {
		if (checkNativeObj()) {
			release(this.nativeObj);
		}
		// The handle is cleared unconditionally. A second release does nothing, and later calls
		// return -1.
		this.nativeObj = 0L;
	}
}

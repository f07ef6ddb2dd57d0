/*
 * Stand-in for the Yunzhisheng (USC) speech recognition SDK: the listener of one recognition.
 */
package cn.yunzhisheng.pro;

import cn.yunzhisheng.common.USCError;

import java.util.List;

public interface USCRecognizerListener {

	void onRecognizerStart();

	void onSpeechStart();

	void onUpdateVolume(int level);

	void onVADTimeout();

	void onRecordingStop(List list);

	void onResult(String result, boolean isLast);

	void onEnd(USCError error);

	void onUploadUserData(USCError error);
}

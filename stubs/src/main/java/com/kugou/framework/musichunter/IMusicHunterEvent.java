/*
 * Stand-in for the Kugou song recognition SDK: the listener of a MusicHunter2013.
 */
package com.kugou.framework.musichunter;

public interface IMusicHunterEvent {

	void onStart();

	void onVolumeChanged(double volume);

	void onRecordEnd(String taskId);

	void onRecognizeOnline();

	void onFinish(KGSong[] songs, long playUntilTime, String taskId);

	void onFailRecognize(String taskId);

	void onCancel(String taskId);

	void onStop(int reason);

	void onInitFailure();

	void onNoStorage();

	void onNotConnect();

	void onDisconnectServer();
}

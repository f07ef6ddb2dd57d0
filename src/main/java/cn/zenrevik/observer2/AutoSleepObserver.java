/*
 * Declares start, progress and cancel callbacks; start gives totals, and progress gives the
 * seconds and songs left against totalNums.
 */
package cn.zenrevik.observer2;

import cn.zenrevik.observer.Observer;

public interface AutoSleepObserver extends Observer {
	void IAutoSleepObserver_onProgress(int leftSeconds, int leftSongNums, int totalNums);
	void IAutoSleepObserver_onStart(int totalTime, int totalSongNums);
	void IAutoSleepObserver_onCancel(int reason);
}

/*
 * Receives send-finished callbacks and keeps counters for realtime logs. Every realtime callback
 * raises totalCount; each success raises successCount and counts remainingCount down. After
 * resetInterval successes the countdown restarts, and sending is set when AppLogger allows
 * sending. The client-log callback clears sending and, on success, notifies ClientLog.
 */
package cn.zenrevik.base.log2;

import android.text.TextUtils;


public class LogSenderObserver implements cn.zenrevik.observer2.LogSenderObserver {
	
	public long resetInterval = 3; // reset interval
	public long totalCount = 0; //total send count
	public long successCount = 0; // send success count
	private boolean sending = false; 
	private long remainingCount = resetInterval;

	@Override
	public void ILogSenderObserver_sendFeedBackFinish(boolean isSuccess) {
		AppLogger.logDebugToFile("LogSenderObserver", "[ILogSenderObserver_sendFeedBackFinish]"
				+ " success = " + isSuccess);
	}

	@Override
	public void ILogSenderObserver_sendClientLogFinish(boolean isSuccess) {
		AppLogger.logDebugToFile("LogSenderObserver", "[ILogSenderObserver_sendClientLogFinish]"
				+ " success = " + isSuccess);
		sending = false;
		if (isSuccess) {
			ClientLog.onSendSuccess();
		}
	}

	@Override
	public void ILogSenderObserver_sendRealtimeLogFinish(boolean isSuccess, String event) {
		totalCount++;
		if (isSuccess) {
			successCount++;
			remainingCount--;
			
			// Example: with resetInterval 3, the third success drops remainingCount to 0, restarts
			// it at 3 and sets sending when AppLogger.isSendEnabled() is true. While sending stays
			// set, the count keeps falling below zero.
			if(!sending && remainingCount <= 0) {
				remainingCount = resetInterval;
				
				if(AppLogger.isSendEnabled()) {
					sending = true;
				}
			}
			
			if (!TextUtils.isEmpty(event)
					&& event.equalsIgnoreCase(StatEvent.TT_ACTIVATE.name())) {
			}
		}
	}

}

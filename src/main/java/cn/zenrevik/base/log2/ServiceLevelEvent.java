/*
 * Times one tracked operation. start stamps startTime, and checkTimeout, called from
 * ServiceLevelTracker.endEvent, measures the elapsed time and reports a level-999 event when it
 * reached timeoutMs.
 */
package cn.zenrevik.base.log2;

public class ServiceLevelEvent {
	long startTime;

	private String eventType;
	private long timeoutMs;
	private String extraContent;
	final ServiceLevelTracker owner;

	public ServiceLevelEvent(ServiceLevelTracker tracker, String event, String extra,
	        long timeout) {
		owner = tracker;
		startTime = 0;
		timeoutMs = 0;
		eventType = null;
		extraContent = null;

		eventType = event;
		timeoutMs = timeout;
		extraContent = extra;

	}

	// start time
	public void start() {
		startTime = System.currentTimeMillis();

	}

	// logs the event if it ran at least as long as its timeout
	public void checkTimeout() {
		long endTime = System.currentTimeMillis();
		// No report if start never ran or the timeout is zero or negative. Example: timeout 5000
		// with 6200 ms elapsed sends the extra content followed by "->timeOut:6200".
		if (startTime > 0 && timeoutMs > 0 && (endTime - startTime) >= timeoutMs) {
			if(AppLogger.isLogEnabled()){
				AppLogger.logDebugToFile("ServiceLevelLog",
			        "log service level type=" + eventType + " mExtraContent="
			                + extraContent + " outTime=" + (endTime - startTime));
			}
			StatLogger.logEventWithLevel(eventType, extraContent + "->timeOut:"
			                        + (endTime - startTime), 999);
		}
	}
	
	
}

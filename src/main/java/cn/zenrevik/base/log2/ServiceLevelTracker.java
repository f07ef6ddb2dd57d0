/*
 * Keeps in-flight timed events in the shared events map, keyed first by event name, then by a
 * caller-chosen long id. startEvent creates and starts a ServiceLevelEvent, endEvent checks it for
 * timeout and drops it, and removeEvent drops it without any check. The timeout constants are
 * values callers can pass to startEvent. All three methods synchronize on the single instance,
 * which guards the static maps.
 */
package cn.zenrevik.base.log2;

import java.util.HashMap;
import java.util.Map;

public class ServiceLevelTracker {
	private static Map startTimes = new HashMap();
	private static Map events = new HashMap();

	public static long timeoutA = 5000;
	public static long timeoutB = 5000;
	public static long timeoutC = 5000;
	public static long timeoutD = 5000;
	public static long timeoutE = 1000;
	public static long timeoutF = 10000;
	public static long timeoutG = 10000;
	public static long timeoutH = 10000;
	public static long timeoutI = 2000;
	public static long timeoutJ = 1000*60*3;

	private static ServiceLevelTracker instance = new ServiceLevelTracker();

	public static ServiceLevelTracker getInstance() {
		return instance;
	}

	public synchronized void endEvent(String event, long obj) {
		// Unknown event names or ids are ignored; the id is removed whether or not an event was
		// found.
		Map<Long, ServiceLevelEvent> eventMap = (Map<Long, ServiceLevelEvent>) events
		        .get(event);
		if (eventMap == null || eventMap.size() == 0) {
			return;
		}
		ServiceLevelEvent se = eventMap.get(obj);
		if (se != null) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logDebugToFile("ServiceLevelLog",
				        "end event obj=" + obj + " type=" + event
				                + " runTime:"
				                + (System.currentTimeMillis() - se.startTime));
			}
			se.checkTimeout();
		}
		eventMap.remove(obj);

	}

	public synchronized void startEvent(String event, String extra, long timeout,
			long obj) {
		if (AppLogger.isLogEnabled()) {
			AppLogger.logDebugToFile("ServiceLevelLog", "start event obj=" + obj
			        + " type=" + event + " extraContent=" + extra);
		}
		Map<Long, ServiceLevelEvent> eventMap = (Map<Long, ServiceLevelEvent>) events.get(event);
		if (eventMap == null) {
			eventMap = new HashMap<Long, ServiceLevelEvent>();
			events.put(event, eventMap);

		}
		ServiceLevelEvent se = (new ServiceLevelEvent(this, event, extra,
		        timeout));
		se.start();

		// A second start with the same name and id replaces the first event, and its timing is
		// lost.
		eventMap.put(obj, se);

	}

	public synchronized void removeEvent(String event, long obj) {
		if (AppLogger.isLogEnabled()) {
			AppLogger.logDebugToFile("ServiceLevelLog",
			        "remove event obj=" + obj + " type=" + event);
		}
		Map<Long, ServiceLevelEvent>eventMap = (Map<Long, ServiceLevelEvent>) events.get(event);
		if (eventMap == null || eventMap.size() == 0) {
			return;
		}
		// Unlike endEvent, this makes no timeout report, so cancelled work never logs.
		eventMap.remove(obj);
	}

}

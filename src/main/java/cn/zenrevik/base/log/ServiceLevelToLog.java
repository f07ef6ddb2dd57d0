/*
 * Measures how long tracked operations take and reports the ones that ran past their own time
 * limit. startEvent registers a timed entry under an event type and a caller-chosen long id.
 * endEvent looks that entry up, logs it at level 999 through StatLogger if it exceeded its limit,
 * and drops it. removeEvent, clearEvent, clearExpiredEvent and clearAll discard entries without
 * logging. The maps are static and shared, and the mutating methods synchronize on the single
 * instance returned by getInstance.
 */
package cn.zenrevik.base.log;

import cn.zenrevik.base.log2.StatLogger;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

public class ServiceLevelToLog {
    private static final String TAG = "ServiceLevelLog";
    
    /**
     * One timed operation: onEventBegin records the start time, while the limit and the log text
     * are fixed at construction.
     */
    public class ToLogObj {
        private long mBeginTime = 0;
        private long mOutTime = 0;
        private String mEventType = null;
        private String mExtraContent = null;
        
        public ToLogObj(String type, String extraContent, long outTime) {
            mEventType = type;
            mOutTime = outTime;
            mExtraContent = extraContent;
        }
        
        public void onEventBegin() {
            mBeginTime = System.currentTimeMillis();
        }
        
        /**
         * Logs only when the object was begun, has a positive limit, and the elapsed time reached
         * that limit, with equal counting as late. Example: limit 5000 and 6200 ms elapsed sends
         * extraContent followed by "->timeOut:6200", while 4900 ms sends nothing.
         */
        public void onEventEnd() {
            long curTime = System.currentTimeMillis();
            if (mBeginTime > 0 && mOutTime > 0 && (curTime - mBeginTime) >= mOutTime) {
                if(LogMgr.isDebug()) {
                    LogMgr.d(TAG, "log service level type=" + mEventType + 
                        " mExtraContent=" + mExtraContent + " outTime=" + (curTime - mBeginTime));
                }
                StatLogger.logEventWithLevel(mEventType, mExtraContent + "->timeOut:" + (curTime - mBeginTime), 999);
            }
        }
        
        /**
         * True only for an object that was begun and is younger than expired; an object never
         * begun counts as not valid, so clearExpiredEvent removes it.
         */
        public boolean isValid(long expired) {
            long curTime = System.currentTimeMillis();
            boolean expiredBegin = false;
            if (mBeginTime > 0 && curTime - mBeginTime < expired) {
                expiredBegin = true;
            }
            return expiredBegin;
        }
    }
    
    private static Map<String, Queue<ToLogObj>> mEventTime = new HashMap<String,  Queue<ToLogObj>>();
    /**
     * Maps event type to (caller id to pending object); reusing an id under the same type in
     * startEvent replaces the earlier entry.
     */
    private static Map<String, Map<Long, ToLogObj>> mBindEvents = new HashMap<String, Map<Long, ToLogObj>>();
    
    // 各种事件的超时时间
    public static long GET_RECOMMEND_OUT_TIME = 5000;// 获取首页推荐超时时间
    
    public static long GET_MUSIC_LIST_OUT_TIME = 5000;// 获取音乐列表超时时间
    
    public static long GET_SEARCH_MUSIC_OUT_TIME = 5000;// 搜索超时时间
    
    public static long GET_RADIO_MUSIC_LIST_OUT_TIME = 5000;// 获取电台超时时间
    
    public static long PLAY_LOCAL_MUSIC_OUT_TIME = 1000;// 播放本地音乐超时时间
    
    public static long GET_LYRIC_OUT_TIME = 10000;// 获取歌词超时时间
    
    public static long GET_BIG_PIC_OUT_TIME = 10000;// 获取大图超时时间
    
    public static long GET_SMALL_PIC_OUT_TIME = 10000;// 获取小图超时时间
    
    public static long LAUNCH_OUT_TIME = 2000;// 启动超时时间
    
    // 事件的失效时间
    public static long EVENT_EXPIRE_TIME = 3 * 60 * 1000;// 失效时间
    /**
     * Returns the eagerly created instance; the maps it works on are static.
     */
    public static ServiceLevelToLog getInstance() {
        return _instance;
    }
    
    private static ServiceLevelToLog _instance = new ServiceLevelToLog();

    /**
     * Drops all pending events without logging any of them.
     */
    public synchronized void clearAll() {
        mEventTime.clear();
        mBindEvents.clear();
    }
    
    /**
     * 清理事件
     * @param eventType
     */
    public synchronized void clearEvent(String eventType) {
        if(LogMgr.isDebug()) {
            LogMgr.d(TAG, "clear event type=" + eventType);
        }
        // Empties the type's inner map but leaves it registered, so a later startEvent for the
        // type reuses it.
        Map<Long, ToLogObj> objs = mBindEvents.get(eventType);
        if(objs == null || objs.size() == 0) {
            return;
        }
        objs.clear();
    }
    
    // 清理过期的事件
    public synchronized void clearExpiredEvent() {
        if(LogMgr.isDebug()) {
            LogMgr.d(TAG, "clear expired event");
        }
        // Entries are removed through the iterator so they can be dropped during the loop. An
        // entry older than EVENT_EXPIRE_TIME (3 minutes) is discarded without a timeout record, so
        // events that never end do not pile up.
        Set<Entry<String, Map<Long, ToLogObj>>> entrys = mBindEvents.entrySet();
        for(Entry<String, Map<Long, ToLogObj>> entry : entrys) {
            Map<Long, ToLogObj> objs = entry.getValue();
            if(objs == null || objs.size() == 0) {
                continue;
            }
            Set<Entry<Long, ToLogObj>> eventObjs = objs.entrySet();
            Iterator<Entry<Long, ToLogObj>> iterator = eventObjs.iterator();
            while(iterator.hasNext()) {
                ToLogObj obj = iterator.next().getValue();
                if(obj != null && obj.isValid(EVENT_EXPIRE_TIME) == false) {
                    iterator.remove();
                }
            }
        }
    }
    
    /**
     * An unknown type or id returns silently. Otherwise the timeout check runs before the entry is
     * removed, so each started entry can log at most once.
     */
    public synchronized void endEvent(String eventType, long eventObj) {
        Map<Long, ToLogObj> eventTimes = mBindEvents.get(eventType);
        if (eventTimes == null || eventTimes.size() == 0) {
            return;
        }
        ToLogObj obj = eventTimes.get(eventObj);
        if (obj == null) {
            return;
        }
        if(LogMgr.isDebug()) {
            LogMgr.d(TAG, "end event obj=" + eventObj + " type=" + 
                eventType + " runTime:" + (System.currentTimeMillis() - obj.mBeginTime));
        }
        obj.onEventEnd();
        eventTimes.remove(eventObj);
    }
    
    /**
     * 移除事件
     * 
     * @param eventType
     * @param eventObj
     */
    public synchronized void removeEvent(String eventType, long eventObj) {
        if(LogMgr.isDebug()) {
            LogMgr.d(TAG, "remove event obj=" + eventObj + " type=" + eventType);
        }
        Map<Long, ToLogObj> objs = mBindEvents.get(eventType);
        if(objs == null) {
            return;
        }
        if(objs.size() == 0) {
            return;
        }
        objs.remove(eventObj);
    }
    
    /**
     * The returned object is neither registered nor begun; the caller must call onEventBegin
     * before onEventEnd, or nothing is logged.
     */
    public ToLogObj createLogObj(String eventType, String extraContent, long outTime) {
        return new ToLogObj(eventType, extraContent, outTime);
    }
    
    /**
     * Creates the inner map the first time a type is seen, then stores a fresh object whose begin
     * time is taken now.
     */
    public synchronized void startEvent(String eventType, String extraContent, long outTime, long eventObj) {
        if(LogMgr.isDebug()) {
            LogMgr.d(TAG, "start event obj=" + eventObj + " type=" + eventType + 
                " extraContent=" + extraContent);
        }
        
        Map<Long, ToLogObj> eventTimes = mBindEvents.get(eventType);
        if (eventTimes == null) {
            eventTimes = new HashMap<Long, ToLogObj>();
            mBindEvents.put(eventType, eventTimes);
        }
        
        ToLogObj obj = new ToLogObj(eventType, extraContent, outTime);
        obj.onEventBegin();
        eventTimes.put(eventObj, obj);
    }
}

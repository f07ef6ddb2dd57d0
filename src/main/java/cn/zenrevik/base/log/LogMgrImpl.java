package cn.zenrevik.base.log;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LogSenderObserver;

/**
 * Sends the app's logs to the log server (ConfigKeys.LOGURL): realtime records at once, user
 * actions in batches. A realtime record that cannot be sent is kept in the offline log
 * ("OFFLINE_LOG" / "offlineLog" in the cache) and resent later through asynSendOfflineLog.
 * The last records are kept for getLogHistory.
 */
public class LogMgrImpl {

    /** One sent or queued record. */
    public static class LogHistory {
        public long time;
        public String level;
        public String tag;
        public String message;

        LogHistory(String level, String tag, String message) {
            this.time = System.currentTimeMillis();
            this.level = level;
            this.tag = tag;
            this.message = message;
        }
    }

    private static final int HISTORY_SIZE = 100;
    /** User actions are sent once this many are queued. */
    private static final int USER_ACT_BATCH = 20;
    private static final String OFFLINE_CATEGORY = "OFFLINE_LOG";
    private static final String OFFLINE_KEY = "offlineLog";

    private final LinkedList<LogHistory> history = new LinkedList<LogHistory>();
    private final List<String> userActs = new ArrayList<String>();
    private ExecutorService sender;

    public synchronized void init() {
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
    }

    private synchronized void remember(String level, String tag, String message) {
        history.addLast(new LogHistory(level, tag, message));
        while (history.size() > HISTORY_SIZE) {
            history.removeFirst();
        }
    }

    public synchronized List<LogHistory> getLogHistory() {
        return new ArrayList<LogHistory>(history);
    }

    /** Whether logs can go to the server now. */
    public boolean canSendFeatureLog() {
        return NetworkStateUtil.isAvailable();
    }

    /** Posts one record; true when the server took it. */
    private boolean post(String record) {
        try {
            HttpResponse2 rs = new HttpClient2().post(ConfigKeys.LOGURL.getUrl(), record.getBytes("UTF-8"));
            return rs.isOk();
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /** Sends the record on the sender thread; keeps it in the offline log when that fails. */
    private boolean sendLater(final String record) {
        init();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                if (!post(record)) {
                    keepOffline(record);
                }
            }
        });
        return true;
    }

    private void keepOffline(String record) {
        synchronized (CacheManager.getInstance()) {
            String logs = CacheManager.getInstance().read(OFFLINE_CATEGORY, OFFLINE_KEY);
            String line = record.replace('\n', ' ');
            logs = TextUtils.isEmpty(logs) ? line : logs + "\n" + line;
            CacheManager.getInstance().cache(OFFLINE_CATEGORY, 86400, 7, OFFLINE_KEY, logs);
        }
    }

    private static String realtimeRecord(String type, String content, int status) {
        StringBuilder sb = new StringBuilder();
        sb.append("<TYPE:").append(type)
                .append("|").append(content == null ? "" : content)
                .append("|STATUS:").append(status)
                .append("|U:").append(ScreenUtils.channelId)
                .append("|V:").append(AppEnvironment.appVersion)
                .append("|SRC:").append(AppEnvironment.channelSrc)
                .append("|DEV:").append(Build.MODEL)
                .append("|NE:").append(NetworkStateUtil.getNetworkTypeName())
                .append(">");
        return sb.toString();
    }

    /** A realtime record of type with content and status. */
    public boolean logRealMsg(String type, String content, int status) {
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        remember(String.valueOf(status), type, content);
        return sendLater(realtimeRecord(type, content, status));
    }

    /** A realtime record with a size (bytes) added. */
    public boolean logRealMsg(String type, String content, int status, int fileSize) {
        return logRealMsg(type, (content == null ? "" : content) + "|SIZE:" + fileSize, status);
    }

    /** A realtime record of a request made for music: the response's address, status and time. */
    public boolean logRealMsg(String type, HttpResponse2 response, Music music) {
        StringBuilder sb = new StringBuilder();
        if (music != null) {
            sb.append("RID:").append(music.rid).append("|NAME:").append(music.name).append("|");
        }
        int status = 0;
        if (response != null) {
            status = response.code;
            sb.append("URL:").append(response.url)
                    .append("|SIP:").append(response.serverIP)
                    .append("|TIP:").append(response.targetIP)
                    .append("|PROXY:").append(response.proxy)
                    .append("|DURATION:").append(response.timeConnect).append(",").append(response.timeRead);
            if (response.errorDescribe != null) {
                sb.append("|DES:").append(response.errorDescribe);
            }
        }
        return logRealMsg(type, sb.toString(), status);
    }

    /** A record already in the old realtime form (see OldLogMgr), sent as it is. */
    public boolean logOldRealMsg(String act, String record) {
        if (TextUtils.isEmpty(record)) {
            return false;
        }
        remember("old", act, record);
        return sendLater(record);
    }

    /** Sends one offline record now (on the calling thread); true when the server took it. */
    public boolean asynSendOfflineLog(String record) {
        if (TextUtils.isEmpty(record)) {
            return true;
        }
        return post(record);
    }

    /** Queues a user action; the queue goes out when it is full or with sendClientLog. */
    public boolean logUserAct(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        remember("act", "user", action);
        boolean full;
        synchronized (userActs) {
            userActs.add(action);
            full = userActs.size() >= USER_ACT_BATCH;
        }
        return !full || sendClientLog();
    }

    public boolean logUserAct(String action, String detail) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        return logUserAct("ACT:" + action + (TextUtils.isEmpty(detail) ? "" : "|" + detail));
    }

    /** Sends the queued user actions. */
    public boolean sendClientLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (userActs) {
            if (userActs.isEmpty()) {
                return true;
            }
            for (String a : userActs) {
                sb.append(a).append("\n");
            }
            userActs.clear();
        }
        return sendLater(realtimeRecord("USER_ACT", sb.toString().trim(), 0));
    }

    /** Sends the user's feedback (category: contact or kind, message: the text). */
    public boolean feedback(String category, String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        remember("feedback", category, message);
        final String record = realtimeRecord("FEEDBACK", "CAT:" + category + "|MSG:" + message, 0);
        init();
        sender.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = post(record);
                if (!ok) {
                    keepOffline(record);
                }
                // FeedbackFragment waits for this to close or to show the form again.
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOGSENDER, new Message2<LogSenderObserver>() {
                    @Override
                    public void call() {
                        ob.ILogSenderObserver_sendFeedBackFinish(ok);
                    }
                });
            }
        });
        return true;
    }
}

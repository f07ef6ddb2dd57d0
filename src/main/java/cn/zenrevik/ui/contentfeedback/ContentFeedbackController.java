/*
 * Singleton for "can't find it" reports, with shared state in static fields. isContentValid checks
 * text before asyncContentSubmit posts it on the network thread. A success records the text and
 * broadcasts the new id. synFeedBackResult makes its requests directly, not through TaskExecutor,
 * and moves answered reports into resultList. savePushMsgToLocal stores resultList, and
 * readPushMsgFromLocal loads it back. Both methods that change resultList lock on it.
 */
package cn.zenrevik.ui.contentfeedback;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.ContentFeedbackObserver2;
import cn.zenrevik.player.App;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Can't find it" reports: sends a report, keeps the ids of the reports sent (cache category
 * CONTENT_FEEDBACK_CACHE, key "contentfeedbackids", read by the push module), fetches the answers
 * and keeps the unread ones in resultList.
 *
 * Submit reply: {"result":"ok","id":"...","time":"2"}. Result reply:
 * {"list":[{"id":n,"type":t,"content":"...","rid":n,"name":"...","artist":"...","album":"..."}]}.
 */
public class ContentFeedbackController {

    /**
     * Tag for AppLogger.
     */
    private static final String TAG = "ContentFeedback";
    private static final String CACHE_CATEGORY = "CONTENT_FEEDBACK_CACHE";
    private static final String KEY_IDS = "contentfeedbackids";
    /**
     * Holds the unread answers as a JSON array, apart from the id list.
     */
    private static final String KEY_RESULTS = "contentfeedbackresults";
    /**
     * 30 × 24 × 3600 = 2,592,000 seconds, which is 30 days; both cache entries use it.
     */
    private static final int CACHE_SECONDS = 30 * 24 * 3600;
    /** The longest a report may be. */
    public static final int MAX_LENGTH = 50;

    /** Answered reports not read yet, oldest first. */
    public static List resultList = new ArrayList();
    /** Whether the feedback offer is shown on search results. */
    public static boolean isOpen = true;
    /** Whether the offer may still show for the current search. */
    public static boolean isTipVisible = false;
    /** Hours until reports are answered, as the server last said. */
    public static String time = "2";

    /**
     * Created lazily by getInstance.
     */
    private static ContentFeedbackController instance;

    /**
     * Trimmed text of the last report sent with success. It is kept in memory only and is null
     * until the first success.
     */
    private String lastContent = null;
    /**
     * In memory only, without duplicates, and never cleared here.
     */
    private final List<String> searchKeys = new ArrayList<String>();

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized ContentFeedbackController getInstance() {
        if (instance == null) {
            instance = new ContentFeedbackController();
        }
        return instance;
    }

    /**
     * 1 the same text was just sent, 2 the text says nothing (no letter, digit or character) or
     * is too long, 3 it may be sent.
     */
    public int isContentValid(String content) {
        // Null counts as empty text.
        if (content == null) {
            return 2;
        }
        String text = content.trim();
        // Checked before length, so repeating the last sent text gives 1. For example, after "abc"
        // was sent, "  abc " trims to "abc" and gives 1. While lastContent is null, equals is
        // false.
        if (text.equals(lastContent)) {
            return 1;
        }
        // Counts UTF-16 chars after trimming; 51 gives 2.
        if (text.length() == 0 || text.length() > MAX_LENGTH) {
            return 2;
        }
        // One letter or digit anywhere is enough: "??a" gives 3, "!!!" gives 2.
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return 3;
            }
        }
        return 2;
    }

    /**
     * Remembers the last searched keyword as reported, so its search does not offer feedback
     * again.
     */
    public void addSearchKey() {
        // The keyword comes from the search manager, not from a parameter, so this call must
        // follow the search being reported.
        String key = UserManager.getSearchMgr().getLastSearchKeyword();
        if (!TextUtils.isEmpty(key) && !searchKeys.contains(key)) {
            searchKeys.add(key);
        }
        // Cleared even when the keyword is empty or already stored.
        isTipVisible = false;
    }

    /**
     * Exact, case-sensitive match.
     */
    public boolean isSearchKeyReported(String key) {
        return searchKeys.contains(key);
    }

    /**
     * Sends the report on the network thread; observers hear sendContentFinish(success, type,
     * code).
     */
    public void asyncContentSubmit(final String content, final int type, final int count) {
        // Returns at once; the work runs on the NET thread.
        TaskExecutor.execute(ThreadType.NET, new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                int code = 0;
                try {
                    // The body is the untrimmed content as UTF-8 bytes; the URL depends on type.
                    HttpResponse2 response = new HttpClient2().post(UrlManagerUtils2.getFeedbackSubmitUrl(type),
                            content.getBytes("utf-8"));
                    // A null response, a failed status or a missing body leaves ok false and code
                    // 0.
                    if (response != null && response.isOk() && response.data != null) {
                        JSONObject json = new JSONObject(new String(response.data, "utf-8"));
                        // Success only when "result" equals "ok", ignoring case; code defaults to
                        // 0 when absent.
                        ok = "ok".equalsIgnoreCase(json.optString("result"));
                        code = json.optInt("code", 0);
                        // Null when "id" is missing, so no broadcast follows.
                        String id = json.optString("id", null);
                        // Replaced only when non-empty; otherwise the previous value stays, "2" at
                        // first.
                        if (!TextUtils.isEmpty(json.optString("time"))) {
                            time = json.optString("time");
                        }
                        if (ok && !TextUtils.isEmpty(id)) {
                            // Hands the new id to receivers of this action; the id cache is not
                            // written here.
                            Intent intent = new Intent("cn.zenrevik.player.feedbackidadd");
                            intent.putExtra("id", id);
                            App.getInstance().sendBroadcast(intent);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, and malformed JSON also lands on failure.
                    ok = false;
                } catch (JSONException e) {
                    ok = false;
                }
                // Only a success updates lastContent, so a failed text can be sent again.
                if (ok) {
                    lastContent = content.trim();
                }
                // Final copies, because the anonymous Message2 captures them.
                final boolean success = ok;
                final int resultCode = code;
                // Observers hear both successes and failures.
                ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CONTENT_FEEDBACK,
                        new Message2<ContentFeedbackObserver2>() {
                            @Override
                            public void call() {
                                ob.IContentFeedbackObserver_sendContentFinish(success, type, resultCode);
                            }
                        });
            }
        });
    }

    /**
     * Stores the ids of the reports sent, as the push module reads them.
     */
    public void savedToLocalCache(ArrayList ids) {
        // If toJson gives null, an empty string is stored. Each call replaces the whole stored
        // list.
        String json = StringUtils2.toJson(ids);
        CacheManager.getInstance().cache(CACHE_CATEGORY, CACHE_SECONDS, 1, KEY_IDS, json == null ? "" : json);
    }

    /**
     * Asks for the answers to the reports sent. Answered ones join resultList, are confirmed to
     * the server and leave the id list; observers then hear weakPushMsgFinish.
     */
    public void synFeedBackResult(ArrayList ids, Context context) {
        // With no ids, nothing is requested and nobody is notified.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        HttpResponse2 response = new HttpClient2().get(UrlManagerUtils2.getFeedbackResultUrl(ids));
        // A failed request returns quietly and leaves ids for the next call.
        if (response == null || !response.isOk() || response.data == null) {
            return;
        }
        List answered = new ArrayList();
        try {
            // A missing "list" gives null, so the loop does nothing. Any parse error drops the
            // whole batch before resultList changes.
            JSONArray list = new JSONObject(new String(response.data, "utf-8")).optJSONArray("list");
            for (int i = 0; list != null && i < list.length(); i++) {
                answered.add(parseItem(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            AppLogger.logError(TAG, e);
            return;
        }
        // With no answers, nothing is saved, confirmed or notified.
        if (answered.isEmpty()) {
            return;
        }
        ArrayList confirmed = new ArrayList();
        // Same lock as readPushMsgFromLocal.
        synchronized (resultList) {
            for (Object o : answered) {
                resultList.add(o);
                String id = String.valueOf(((ContentFeedbackItem) o).getId());
                confirmed.add(id);
                // Removal matches by String equality, so ids must hold strings in the form
                // String.valueOf gives; an answer with id 17 removes "17".
                ids.remove(id);
            }
            // Saves old and new answers together while still holding the lock, so the stored copy
            // matches the list.
            savePushMsgToLocal(resultList);
        }
        // Stores the caller's list, now without the answered ids, so they are not asked for again.
        savedToLocalCache(ids);
        // The confirm reply is ignored; the answers are already stored locally either way.
        new HttpClient2().get(UrlManagerUtils2.getFeedbackConfirmUrl(confirmed));
        ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_CONTENT_FEEDBACK,
                new Message2<ContentFeedbackObserver2>() {
                    @Override
                    public void call() {
                        ob.IContentFeedbackObserver_weakPushMsgFinish();
                    }
                });
    }

    /**
     * Reads both server items and stored ones, since savePushMsgToLocal writes the same keys.
     * Missing numbers become 0 and missing strings become "".
     */
    private static ContentFeedbackItem parseItem(JSONObject o) {
        ContentFeedbackItem item = new ContentFeedbackItem();
        item.setId(o.optLong("id"));
        item.setType(o.optInt("type"));
        item.setrContent(o.optString("content"));
        // A rid of 0 or an absent rid means no song, and music stays null.
        if (o.optLong("rid") != 0) {
            Music music = new Music();
            music.rid = o.optLong("rid");
            music.name = o.optString("name");
            music.artist = o.optString("artist");
            music.album = o.optString("album");
            item.setMusic(music);
        }
        return item;
    }

    /**
     * Stores the unread answers so they survive a restart.
     */
    public void savePushMsgToLocal(List list) {
        // Uses the keys parseItem reads, so a saved list loads back the same.
        JSONArray array = new JSONArray();
        try {
            for (Object o : list) {
                ContentFeedbackItem item = (ContentFeedbackItem) o;
                JSONObject json = new JSONObject();
                json.put("id", item.getId());
                json.put("type", item.getType());
                json.put("content", item.getrContent());
                Music music = item.getMusic();
                if (music != null) {
                    json.put("rid", music.rid);
                    json.put("name", music.name);
                    json.put("artist", music.artist);
                    json.put("album", music.album);
                }
                array.put(json);
            }
        } catch (JSONException e) {
            // The array still holds the items built before the error, and those are stored below.
            AppLogger.logError(TAG, e);
        }
        // Replaces the list stored before.
        CacheManager.getInstance().cache(CACHE_CATEGORY, CACHE_SECONDS, 1, KEY_RESULTS, array.toString());
    }

    /**
     * Loads the unread answers stored by savePushMsgToLocal into resultList.
     */
    public void readPushMsgFromLocal() {
        // With nothing stored, resultList is left as it is.
        String text = CacheManager.getInstance().read(CACHE_CATEGORY, KEY_RESULTS);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(text);
            synchronized (resultList) {
                // The clear happens before parsing, so a parse error partway leaves only the items
                // read before it.
                resultList.clear();
                for (int i = 0; i < array.length(); i++) {
                    resultList.add(parseItem(array.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        }
    }
}

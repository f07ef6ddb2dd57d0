/*
 * Keeps the song-recognition history as an in-memory list and mirrors it to a JSON file in the
 * app's private files folder. Every public method is synchronized on the instance, so the list is
 * changed under one lock. Nothing is read from disk until loadHistoryList is called, because init
 * does nothing. addHistory only changes memory; the file is rewritten by saveHistoryList, which
 * release and clearHistory both call.
 */
package cn.zenrevik.mod.listenmusic;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the recognition history in memory and in the app's file "listen_history.json" as a JSON
 * array of {"rid","name","artist","album","duration"}.
 */
public class ListenMusicMgrImpl implements IListenMusicMgr {

    private static final String TAG = "ListenMusicMgr";
    private static final String FILE_NAME = "listen_history.json";

    /**
     * Entries are kept in the order they were added, so index 0 is the oldest; loadHistoryList
     * replaces the contents and clearHistory empties it.
     */
    private final List<Music> history = new ArrayList<Music>();

    @Override
    public void init() {
    }

    @Override
    public void release() {
        // Writes the current list to the file, because additions made with addHistory are only in
        // memory until a save.
        saveHistoryList();
    }

    @Override
    public synchronized List<Music> getHistoryList() {
        // Hands out the field itself rather than a copy, so callers see later additions and
        // clears.
        return history;
    }

    @Override
    public synchronized int getHistorySize() {
        return history.size();
    }

    /**
     * The same song: the same rid, or without rids the same name and artist.
     */
    @Override
    public synchronized boolean contains(Music music) {
        if (music == null) {
            return false;
        }
        for (Music m : history) {
            // The rid of the song passed in picks the rule. For example, a query with rid 0, name
            // "A" and artist "B" matches a stored entry with rid 5 whose name and artist are also
            // "A" and "B".
            if (music.rid > 0 ? m.rid == music.rid
                    : equal(m.name, music.name) && equal(m.artist, music.artist)) {
                return true;
            }
        }
        return false;
    }

    private static boolean equal(String a, String b) {
        // Null-safe comparison in which two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public synchronized void addHistory(Music music) {
        // The nested contains call takes the same lock again, which Java monitors allow on the
        // same thread; duplicates are dropped silently.
        if (music != null && !contains(music)) {
            history.add(music);
        }
    }

    @Override
    public synchronized void clearHistory() {
        history.clear();
        // Saving right away rewrites the file as an empty array, so the clear survives a restart.
        saveHistoryList();
    }

    private static File file() {
        // Resolved against App's files folder on every call instead of being cached.
        return new File(App.getInstance().getFilesDir(), FILE_NAME);
    }

    @Override
    public synchronized void loadHistoryList() {
        File file = file();
        // With no saved file, whatever is already in memory is left as it is.
        if (!file.exists()) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length, and the loop repeats because read may return
            // fewer bytes than asked.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // End of stream before the buffer is full: only the bytes read so far are parsed.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Parsing happens before the clear, so a file that is not a JSON array throws here and
            // leaves the current history untouched.
            JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
            // If an element is not an object, getJSONObject throws inside the loop and the history
            // keeps only the entries built before it.
            history.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Music music = new Music();
                // The opt getters return 0 or "" for missing keys. A null name saved by put has no
                // key in the file, so it comes back as "".
                music.rid = o.optLong("rid");
                music.name = o.optString("name");
                music.artist = o.optString("artist");
                music.album = o.optString("album");
                music.duration = o.optInt("duration");
                history.add(music);
            }
        } catch (IOException e) {
            AppLogger.logError(TAG, e);
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void saveHistoryList() {
        // The whole array is built before the file is opened, so a JSONException while building
        // returns without touching the file.
        JSONArray array = new JSONArray();
        try {
            for (Music music : history) {
                JSONObject o = new JSONObject();
                o.put("rid", music.rid);
                o.put("name", music.name);
                o.put("artist", music.artist);
                o.put("album", music.album);
                o.put("duration", music.duration);
                array.put(o);
            }
        } catch (JSONException e) {
            AppLogger.logError(TAG, e);
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so each save replaces the previous contents
            // with the full list.
            out = new FileOutputStream(file());
            out.write(array.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            AppLogger.logError(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

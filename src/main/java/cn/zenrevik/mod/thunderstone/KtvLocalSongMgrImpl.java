/*
 * Holds the KTV song list in memory under this object's lock and mirrors it to a JSON file in the
 * app's files folder. init loads the file once. Songs added through addKtvLocal stay in memory
 * until saveKtvLocalList rewrites the whole file. release unbinds the KTV room and does not save
 * the list.
 */
package cn.zenrevik.mod.thunderstone;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.player.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the KTV song list in memory and in the app's file "ktv_local.json", a JSON array of
 * {"rid","name","artist","album"}. It is read on init; the room link itself ends on release.
 */
public class KtvLocalSongMgrImpl implements IKtvLocalSongMgr {

    private static final String TAG = "KtvLocalSongMgr";
    private static final String FILE_NAME = "ktv_local.json";

    /**
     * Read and written only under this object's lock; callers get copies.
     */
    private final List<Music> songs = new ArrayList<Music>();

    @Override
    public void init() {
        load();
    }

    @Override
    public void release() {
        ThunderStoneUtil.unBindKtv();
    }

    @Override
    public synchronized List<Music> getKtvLocalList() {
        return new ArrayList<Music>(songs);
    }

    @Override
    public synchronized boolean contains(Music music) {
        if (music == null) {
            return false;
        }
        for (Music m : songs) {
            // With a positive rid only rid is compared. With rid 0 or less, name and artist must
            // both match, and nulls match nulls. So a song with rid 0, name A and artist B matches
            // a listed A by B whatever that entry's rid.
            if (music.rid > 0 ? m.rid == music.rid
                    : same(m.name, music.name) && same(m.artist, music.artist)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public synchronized void addKtvLocal(Music music) {
        // No duplicate check is made here; contains is the separate test.
        if (music != null) {
            songs.add(music);
        }
    }

    private static File file() {
        return new File(App.getInstance().getFilesDir(), FILE_NAME);
    }

    private synchronized void load() {
        File file = file();
        // Without a file the list stays empty.
        if (!file.exists()) {
            return;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length. The loop repeats because read may return
            // fewer bytes than asked, and stopping at end of stream keeps what was read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            JSONArray array = new JSONArray(new String(data, 0, read, "UTF-8"));
            // Cleared only after the text parses as an array, so a file that is not one keeps the
            // current list; an element that is not an object stops the loop with the songs read
            // before it.
            songs.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Music music = new Music();
                // Missing keys load as rid 0 and empty strings.
                music.rid = o.optLong("rid");
                music.name = o.optString("name");
                music.artist = o.optString("artist");
                music.album = o.optString("album");
                songs.add(music);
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
    public synchronized void saveKtvLocalList() {
        JSONArray array = new JSONArray();
        try {
            for (Music music : songs) {
                JSONObject o = new JSONObject();
                o.put("rid", music.rid);
                o.put("name", music.name);
                o.put("artist", music.artist);
                o.put("album", music.album);
                array.put(o);
            }
        } catch (JSONException e) {
            // Nothing is written if building the JSON fails, so the file keeps its previous
            // contents.
            AppLogger.logError(TAG, e);
            return;
        }
        FileOutputStream out = null;
        try {
            // Opening the stream truncates the file, and the whole list is written in one write as
            // UTF-8.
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

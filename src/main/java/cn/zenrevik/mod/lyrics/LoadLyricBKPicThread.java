/*
 * Keeps the background picture files and the showing picture for one song at a time, identified by
 * rid (-1 when there is none). addPicPath clears everything when a path arrives for another song
 * and adds each path once. When no picture shows yet, it decodes one and announces it to the
 * LyricObserver observers. showNext steps round the list from the showing path and drops any file
 * that cannot be read or decoded. All state sits in the single instance, and every method
 * synchronizes on it.
 */
package cn.zenrevik.mod.lyrics;

import android.graphics.Bitmap;

import cn.zenrevik.base.bean.Music;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The background pictures of the playing song: the files fetched for it, which one shows, and
 * which one the user's "next picture" asks for.
 */
final class LoadLyricBKPicThread {
    private static final LoadLyricBKPicThread instance = new LoadLyricBKPicThread();
    private final List<String> paths = new ArrayList<String>();
    private long songRid = -1;
    private int manuallyIndex;
    private Bitmap current;
    private String currentPath;

    private LoadLyricBKPicThread() {
    }

    static LoadLyricBKPicThread getInstance() {
        return instance;
    }

    /**
     * Pre-increment, so the first call after resetManuallyIndex returns 1, then 2, 3 and so on.
     */
    synchronized int getNextManuallyIndex() {
        return ++manuallyIndex;
    }

    synchronized void resetManuallyIndex() {
        manuallyIndex = 0;
    }

    synchronized void clearPicPath(Music song) {
        paths.clear();
        songRid = song == null ? -1 : song.rid;
        current = null;
        currentPath = null;
    }

    synchronized void addPicPath(Music song, String path) {
        long rid = song == null ? -1 : song.rid;
        if (rid != songRid) {
            clearPicPath(song);
        }
        if (path != null && !paths.contains(path)) {
            paths.add(path);
        }
        if (current == null && showNext() != null) {
            LyricsSendNotice.sendSyncNotice_BackgroundPicFinished(song, LyricsDefine.DownloadStatus.SUCCESS, false);
        }
    }

    /** Shows the next picture of the song, in turn. */
    synchronized Bitmap showNext() {
        if (paths.isEmpty()) {
            return null;
        }
        // With three paths and the second showing, indexOf gives 1, so index is (1+1)%3 = 2. With
        // the third showing it wraps to 0. A showing path that is no longer listed gives -1+1 = 0.
        int index = currentPath == null ? 0 : (paths.indexOf(currentPath) + 1) % paths.size();
        String path = paths.get(index);
        byte[] data = read(new File(path));
        if (data == null) {
            // The bad path leaves the list before the retry, so each recursion has a shorter list
            // and ends at the empty check.
            paths.remove(index);
            return showNext();
        }
        Bitmap bmp = KwImage.getResizedBitmap(data);
        if (bmp == null) {
            paths.remove(index);
            return showNext();
        }
        current = bmp;
        currentPath = path;
        return current;
    }

    private static byte[] read(File file) {
        if (!file.isFile()) {
            return null;
        }
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(file, "r");
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    synchronized Bitmap getCurrentPic() {
        return current;
    }
}

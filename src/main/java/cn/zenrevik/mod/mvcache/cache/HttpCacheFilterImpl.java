/*
 * The proxy drives it per MV. setMvInfo picks the node and reads how much of the unfinished file
 * already exists. onResponseStart opens that file once a response begins at or before its end.
 * Each onData appends only the part of a chunk that lies past the cached end, reports
 * whole-percent progress and finishes at the full length. All state (node, open file, broken flag,
 * last percent) is shared under the object's lock, since every public method is synchronized.
 * Neither setMvInfo nor destoryFilter clears the broken flag; only resetCacheFlag sets it back.
 */
package cn.zenrevik.mod.mvcache.cache;

import android.net.Uri;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.utils.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes the playing MV into its cache file as the proxy streams it. Only bytes that continue
 * the file are written, so a seek ahead leaves the file as it is. The unfinished file is
 * "rid_quality.mp4.cache" in the cache directory; once all bytes are there it is renamed
 * "rid_quality.mp4". Caching stops for the MV once broken (user cancel or a write error) until
 * the flag is reset.
 */
public class HttpCacheFilterImpl implements IHttpCacheFilter {
    private static final String UNFINISHED_SUFFIX = ".cache";
    private final IHttpCacheDownloadListener listener;
    private CacheFilterNode node;
    private RandomAccessFile file;
    private boolean broken;
    /**
     * Starts below any real percent, so the first chunk with a known length always reports
     * progress.
     */
    private int lastPercent = -1;

    public HttpCacheFilterImpl(IHttpCacheDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Built from PathUtils.getDir(25) plus rid and quality: rid 7 in quality MP4L gives a name
     * ending in 7_MP4L.mp4.
     */
    private static String finishedPath(Music mv, String quality) {
        return PathUtils.getDir(25) + mv.rid + "_" + quality + ".mp4";
    }

    @Override
    public synchronized void setMvInfo(Music mv, String quality) {
        // Closes the previous MV's file first, so its handle is never written at the new MV's
        // offsets.
        closeFile();
        node = new CacheFilterNode();
        node.mv = mv;
        node.quality = quality;
        node.cacheFile = finishedPath(mv, quality) + UNFINISHED_SUFFIX;
        File old = new File(node.cacheFile);
        // An existing unfinished file is resumed from its length, which becomes the write offset.
        node.cacheFileSize = old.exists() ? old.length() : 0;
        lastPercent = -1;
        if (node.cacheFileSize > 0) {
            listener.loadOldCacheFile(node, node.cacheFileSize);
        }
    }

    @Override
    public synchronized void onResponseStart(long rangeStart, long totalLength) {
        if (node == null || broken) {
            return;
        }
        // A total of 0 means unknown, so an earlier known size is kept.
        if (totalLength > 0) {
            node.urlContentSize = totalLength;
        }
        // The file opens only when the response reaches the cached end. With 1000 bytes cached, a
        // response from 5000 is not cached and one from 800 is. Once open, the file stays open
        // across later responses.
        if (file == null && rangeStart <= node.cacheFileSize) {
            try {
                File f = new File(node.cacheFile);
                File parent = f.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // Mode "rw" keeps the bytes already in the file.
                file = new RandomAccessFile(f, "rw");
                listener.startCacheFile(node);
            } catch (IOException e) {
                fail(e);
            }
        }
    }

    @Override
    public synchronized void onData(long position, byte[] data, int length) {
        if (node == null || broken || file == null) {
            return;
        }
        long end = position + length;
        // Drops chunks that begin past the cached end (a gap) or that end within it (already
        // cached).
        if (position > node.cacheFileSize || end <= node.cacheFileSize) {
            return;
        }
        // Example: with 1000 bytes cached, a 300-byte chunk at 900 skips 100 and writes 200 at
        // offset 1000, making 1200. The cast holds since skip is below length.
        int skip = (int) (node.cacheFileSize - position);
        try {
            file.seek(node.cacheFileSize);
            file.write(data, skip, length - skip);
            node.cacheFileSize = end;
        } catch (IOException e) {
            fail(e);
            return;
        }
        if (node.urlContentSize > 0) {
            // Multiplied as long before dividing: 1200 of 4800 bytes gives 25.
            int percent = (int) (node.cacheFileSize * 100 / node.urlContentSize);
            if (percent != lastPercent) {
                lastPercent = percent;
                listener.downloadCacheProcess(node, percent);
            }
            if (node.cacheFileSize >= node.urlContentSize) {
                finish();
            }
        }
    }

    private void finish() {
        closeFile();
        File done = new File(finishedPath(node.mv, node.quality));
        // Removes any older finished file before the rename. cacheFile then names the finished
        // path handed to endCacheFile.
        done.delete();
        new File(node.cacheFile).renameTo(done);
        node.cacheFile = done.getPath();
        listener.endCacheFile(node);
    }

    private void fail(Exception e) {
        // Set before closing, so later responses and chunks for this MV are skipped.
        broken = true;
        closeFile();
        listener.downloadCacheFailed(node, e);
    }

    @Override
    public synchronized void onResponseEnd() {
    }

    @Override
    public synchronized void onResponseFailed(Exception e) {
        // Reported only while a file was open, that is, once caching had begun.
        if (node != null && !broken && file != null) {
            listener.breakDownloadCacheFile(node);
        }
    }

    @Override
    public synchronized String saveCacheFileToMvDownDir() {
        if (node == null) {
            return null;
        }
        File src = new File(finishedPath(node.mv, node.quality));
        if (!src.exists()) {
            return null;
        }
        // Copies rather than moves, so the finished cache file stays where it is. The copy goes to
        // PathUtils.getDir(26) under the same name.
        File dst = new File(PathUtils.getDir(26) + node.mv.rid + "_" + node.quality + ".mp4");
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return dst.getPath();
        } catch (IOException e) {
            // A half-written copy is removed and null returned.
            dst.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    @Override
    public synchronized void resetCacheFlag(boolean flag) {
        // The value is stored as given: true stops caching and false lets it start again.
        broken = flag;
    }

    @Override
    public synchronized Uri getFinishedCacheFile() {
        if (node == null) {
            return null;
        }
        File f = new File(finishedPath(node.mv, node.quality));
        return f.exists() ? Uri.fromFile(f) : null;
    }

    @Override
    public synchronized Uri getUnfinishCacheFile() {
        if (node == null) {
            return null;
        }
        File f = new File(finishedPath(node.mv, node.quality) + UNFINISHED_SUFFIX);
        // An empty unfinished file counts as none.
        return f.exists() && f.length() > 0 ? Uri.fromFile(f) : null;
    }

    @Override
    public synchronized void breakCacheFile() {
        broken = true;
        closeFile();
        if (node != null) {
            listener.breakDownloadCacheFile(node);
        }
    }

    @Override
    public synchronized void destoryFilter() {
        closeFile();
        // The broken flag survives this.
        node = null;
    }

    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
            }
            file = null;
        }
    }
}

/*
 * Fetches album data away from the caller's thread. addTask builds a runner and hands it to the
 * NET executor; run copies the fields into an AlbumDownloadTask; downloadAlbumData tries the local
 * cache before the network. The listener is called once per task with a parsed map, or with null
 * when nothing came back; in each call the first flag is true and the last is false. getAlbumData
 * with two arguments is the synchronous, cache-only form.
 */
package cn.zenrevik.mod.lyrics;

import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

import java.util.Map;

public final class AlbumDataDownloadRunner implements Runnable {

    private String album;

    private String artist;

    private IAlbumDownloadCompleteListener listener;

    public interface IAlbumDownloadCompleteListener {

        void onAlbumDownloadComplete(boolean success, Map data, boolean needRead2Update);
    }

    public AlbumDataDownloadRunner(String album, String artist, IAlbumDownloadCompleteListener listener) {
        this.album = album;
        this.artist = artist;
        this.listener = listener;
    }

    public AlbumDataDownloadRunner() {
    }

    /**
     * A null album is dropped before anything is queued and yields false. A null listener still
     * runs the lookup, which fills the cache as a side effect.
     */
    public static boolean addTask(String album, String artist, IAlbumDownloadCompleteListener listener) {
        if (album == null) {
            return false;
        }
        AlbumDataDownloadRunner task = new AlbumDataDownloadRunner(album, artist, listener);
        TaskExecutor.execute(ThreadType.NET, task);
        return true;
    }

    static class AlbumDownloadTask {

        String album;

        String artist;

        IAlbumDownloadCompleteListener listener;
    }

    private void downloadAlbumData(AlbumDownloadTask task) {

        String data = null;

        // A hit here ends the task without network access, even when the entry is the cached "no
        // data" placeholder from AlbumStream.
        data = AlbumStream.readFromLocalCache(task.album, task.artist);
        if (data != null){
            if (task.listener != null) {
                task.listener.onAlbumDownloadComplete(true, JsonUtils.parseMap(data), false);
            }
        } else {


            // 网络读取
            if (isDownload()) {
                // Skipped when NetworkStateUtil reports no network, which leaves data null.
                data = AlbumStream.readFromNet(task.album, task.artist, null);
            }

            if(task.listener!=null){
                if (data != null) {
                    task.listener.onAlbumDownloadComplete(true, JsonUtils.parseMap(data), false);
                } else {
                    // Null reaches here when there was no network, no URL, or the request failed.
                    // A body that could not be unpacked arrives as the "no data" text instead.
                    task.listener.onAlbumDownloadComplete(true, null, false);
                }
            }
        }
    }

    public static Map getAlbumData(String album, String artist) {
        String data = AlbumStream.readFromLocalCache(album, artist);
        if (data != null) {
            return JsonUtils.parseMap(data);
        }
        return null;
    }

    /**
     * Returns nothing, so a null album is dropped without telling the listener.
     */
    public static void getAlbumData(String album, final String artist, final IAlbumDownloadCompleteListener listener) {
        addTask(album, artist, listener);
    }

    @Override
    public void run() {
        AlbumDownloadTask task = new AlbumDownloadTask();
        task.album = album;
        task.artist = artist;
        task.listener = listener;
        downloadAlbumData(task);
    }

    private boolean isDownload() {
        return NetworkStateUtil.isAvailable();
    }
}

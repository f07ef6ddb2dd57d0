/*
 * Fetches artist data on the NET executor. addTask queues a runner; run copies its fields into an
 * ArtistDownloadTask; downloadArtistData tries ArtistStream's cache before the network. The cache
 * key uses only the artist name; artistId is required to queue the task and otherwise goes only
 * into the request URL. The listener is called once per task with a parsed map or null, with true
 * first and false last. getArtistData with two arguments reads only the cache.
 */
package cn.zenrevik.mod.lyrics;

import cn.zenrevik.base.utils.JsonUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;

import java.util.Map;

public final class ArtistDataDownloadRunner implements Runnable {

    private String artistId;

    private String artist;

    private IArtistDownloadCompleteListener listener;

    public interface IArtistDownloadCompleteListener {

        void onArtistDownloadComplete(boolean success, Map data, boolean needRead2Update);
    }

    public ArtistDataDownloadRunner(String artistId, String artist, IArtistDownloadCompleteListener listener) {
        this.artistId = artistId;
        this.artist = artist;
        this.listener = listener;
    }

    public ArtistDataDownloadRunner() {
    }

    /**
     * artistId must be non-null even though the cache lookup ignores it. A null artist still
     * queues the task, then finds nothing in the cache or over the network and reports null.
     */
    public static boolean addTask(String artistId, String artist, IArtistDownloadCompleteListener listener) {
        if (artistId == null) {
            return false;
        }
        ArtistDataDownloadRunner task = new ArtistDataDownloadRunner(artistId, artist, listener);
        TaskExecutor.execute(ThreadType.NET, task);
        return true;
    }

    static class ArtistDownloadTask {

        String artistId;

        String artist;

        IArtistDownloadCompleteListener listener;
    }

    private void downloadArtistData(ArtistDownloadTask task) {

        String data = null;
        // Keyed on the artist alone, so two ids that share one name share one entry.
        data = ArtistStream.readFromLocalCache(task.artist);

        if(data!=null){
            if (task.listener != null) {
                task.listener.onArtistDownloadComplete(true, JsonUtils.parseMap(data),false);
            }
        } else {
            // 网络读取
            if (isDownload()) {
                // Runs only when NetworkStateUtil reports a connection; otherwise data stays null.
                data = ArtistStream.readFromNet(task.artistId, task.artist, null);
            }

            if (task.listener != null) {
                if (data != null) {
                    task.listener.onArtistDownloadComplete(true, JsonUtils.parseMap(data), false);
                } else {
                    // Null reaches here when there was no network, no URL, or the request failed.
                    // An unpackable body arrives as the cached "no data" text instead.
                    task.listener.onArtistDownloadComplete(true, null, false);
                }
            }
        }
    }


    /**
     * artistId is not used here; this is a cache-only read on the calling thread.
     */
    public static Map getArtistData(String artistId, String artist) {
        String data = ArtistStream.readFromLocalCache(artist);
        if (data != null) {
            return JsonUtils.parseMap(data);
        }
        return null;
    }

    public static void getArtistData(String artistId, final String artist, final IArtistDownloadCompleteListener listener) {
        addTask(artistId, artist, listener);
    }

    @Override
    public void run() {
        ArtistDownloadTask task = new ArtistDownloadTask();
        task.artistId = artistId;
        task.artist = artist;
        task.listener = listener;
        downloadArtistData(task);
    }

    private boolean isDownload() {
        return NetworkStateUtil.isAvailable();
    }
}

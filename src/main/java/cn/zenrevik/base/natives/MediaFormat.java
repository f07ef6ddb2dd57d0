/*
 * Reads the title, artist, album and duration of one media file through an Android
 * MediaMetadataRetriever, which open creates and close releases. Every getter returns null, or 0
 * for length, while nothing is open.
 */
package cn.zenrevik.base.natives;

import android.media.MediaMetadataRetriever;

/** The tags and length of an audio file. */
public class MediaFormat {

    private MediaMetadataRetriever retriever;

    /** Opens the file; false when it is no readable media file. */
    public boolean open(String path) {
        // Releases any earlier file first, so one instance holds at most one retriever.
        close();
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            // A path the retriever cannot read throws a RuntimeException here; the new retriever
            // is then released, and the earlier one is already gone.
            r.setDataSource(path);
        } catch (RuntimeException e) {
            try {
                r.release();
            } catch (Exception ignored) {
            }
            return false;
        }
        retriever = r;
        return true;
    }

    public void close() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }

    private String meta(int key) {
        return retriever == null ? null : retriever.extractMetadata(key);
    }

    public String title() {
        return meta(MediaMetadataRetriever.METADATA_KEY_TITLE);
    }

    public String artist() {
        return meta(MediaMetadataRetriever.METADATA_KEY_ARTIST);
    }

    public String album() {
        return meta(MediaMetadataRetriever.METADATA_KEY_ALBUM);
    }

    /** The length in seconds, 0 when unknown. */
    public int length() {
        String ms = meta(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // The duration tag is in milliseconds and is truncated: "215740" gives 215 seconds,
            // and a non-numeric tag gives 0.
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

package cn.zenrevik.mod.lyrics;

import cn.zenrevik.base.bean.Music;

/**
 * A fetch of the lyrics module for one song, run on a worker thread; cancel makes it stop at its
 * next check.
 */
public abstract class LyricsBaseRunner implements Runnable {
    protected Music song;
    /** Started by the user (search or "next picture"), not by playback. */
    protected boolean isManually;
    /** The song the user searched for, when isManually. */
    protected Music manuallySong;
    protected volatile boolean cancled;

    public void cancel() {
        cancled = true;
    }

    @Override
    public abstract void run();
}

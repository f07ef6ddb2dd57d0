package com.melretix.icon.bean;

/**
 * One download of the box: the game, its state, sizes in bytes and progress in percent.
 */
public class Task {
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_FINISHED = 4;

    public AppInfo mItem;
    public int mState = STATE_WAITING;
    public long mDownSize;
    public long mFileSize;
    public int mProgress;
    public String mPath;

    public Task(AppInfo item) {
        this.mItem = item;
    }

    /** A task without its game says nothing. */
    public boolean isEmpty() {
        return mItem == null;
    }
}

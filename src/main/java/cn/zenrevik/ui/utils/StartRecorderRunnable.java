package cn.zenrevik.ui.utils;

/**
 * Runnable that calls StartRecorder on the owner of the RecorderCallback it was built with.
 */
class StartRecorderRunnable implements Runnable {
    final RecorderCallback parent;

    StartRecorderRunnable(RecorderCallback parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.owner.StartRecorder();
    }
}

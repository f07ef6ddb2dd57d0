package cn.zenrevik.ui.utils;

/**
 * Runnable that calls uploadFile on the owner of the RecorderCallback it was built with.
 */
class UploadFileRunnable implements Runnable {
    final RecorderCallback parent;

    UploadFileRunnable(RecorderCallback parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.owner.uploadFile();
    }
}

package cn.zenrevik.sing.util;

import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.sing.upload.HttpUploadProvider;
import cn.zenrevik.sing.upload.PhotoUploadCallback;

import java.io.File;

/**
 * Uploads one picture (a gallery photo, the head picture) as a multipart form field off the
 * caller's thread and reports the reply to the callback on the main thread.
 */
public final class KSingUploader {

    private static final int CHUNK_SIZE = 4096;

    private static KSingUploader instance;

    private KSingUploader() {
    }

    public static synchronized KSingUploader getInstance() {
        if (instance == null) {
            instance = new KSingUploader();
        }
        return instance;
    }

    /**
     * Sends the file at filePath to url under the form field formName ("photo", "headPic").
     */
    public void upload(final String formName, final String filePath, final String url,
                       final PhotoUploadCallback callback) {
        TaskExecutor.execute(ThreadType.IMMEDIATELY, new Runnable() {
            @Override
            public void run() {
                final String result = new HttpUploadProvider().upload(url, null, formName,
                        new File(filePath), CHUNK_SIZE);
                if (callback == null) {
                    return;
                }
                ObserverManager.getInstance().postTask(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFail("upload failed");
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }
}

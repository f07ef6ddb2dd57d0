package cn.zenrevik.sing.upload;

/**
 * Told, on the main thread, how a picture upload through KSingUploader ended: the server's reply
 * on success, a short reason on failure.
 */
public interface PhotoUploadCallback {
    void onSuccess(String result);

    void onFail(String result);
}

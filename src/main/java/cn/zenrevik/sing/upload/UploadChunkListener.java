/*
 * Callbacks around an upload's body transfer; returning false from onBegin or onChunk cancels the
 * upload.
 */
package cn.zenrevik.sing.upload;

/**
 * 上传过程监听器
 */
public interface UploadChunkListener {
    boolean onBegin(UploadProvider provider, String uploadUrl, int startPos, int pageSize);

    boolean onChunk(UploadProvider provider, byte[] buffer, int pos, int length);

    void onFinish(UploadProvider provider);

    void onCancelled(UploadProvider provider);
}

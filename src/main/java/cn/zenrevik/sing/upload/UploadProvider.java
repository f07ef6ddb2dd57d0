/*
 * Base for upload providers: stores the listeners and a numeric state and wraps the subclass's
 * upload in a retry loop.
 */
package cn.zenrevik.sing.upload;

import cn.zenrevik.base.log2.AppLogger;

import java.io.File;
import java.util.Map;

public abstract class UploadProvider {
    protected int state = -1;
    public UploadStateListener stateListener = null;
    public UploadChunkListener chunkListener = null;
    public UploadErrorListener errorListener = null;
    
    public UploadProvider() {
        this.state = 0;
    }
    /**
     * 上传，失败时间隔重试
     * @param url 目标路径
     * @param uploadFile 待上传文件
     * @param max 次数
     * @return 上传返回内容
     */
    public String uploadWithRetry(String url, File uploadFile, int max) {
        String ret = null;
        // Tries up to max times and stops at the first non-null result, waiting 2 s after each
        // failure including the last, so three failures with max 3 mean three calls and about 6 s
        // of waiting. An OutOfMemoryError triggers a garbage collection and the next attempt.
        // Every call uses field "file_upload" and 4096-byte chunks.
        for (int i = 0; i < max && ret == null; i++) {
            try {
                ret = upload(url, null ,"file_upload", uploadFile, 4096);
                if (ret == null) {// 失败重试
                    Thread.sleep(2000);
                    AppLogger.logWarn("BaseProvider", "sleep2sec retry ==" + i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
                AppLogger.logWarn("BaseProvider", "OutOfMemoryError upload retry==" + i);
            } finally {
                AppLogger.logWarn("BaseProvider","upload retry==" + i + ",,ret==" + ret);
            }
        }

        return ret;
    }
    
    protected synchronized void setState(int state) {
        this.state = state;
    }

    public void setChunkListener(UploadChunkListener uploadListener) {
        this.chunkListener = uploadListener;
    }

    protected abstract String upload(String uploadUrl, Map params, String formName, File uploadFile, int chunkSize);
}

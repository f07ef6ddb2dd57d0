package cn.zenrevik.sing.ui.request;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.sing.util.KSingDialogHelper;

/**
 * Background requests of the karaoke player: a work's head picture and the count of its plays.
 */
public class KSingNetHelper {

    public static PicRequestTask requestHeadPic(long wid, String url, PicResultListener listener) {
        PicRequestTask task = new PicRequestTask(wid, url, listener);
        TaskExecutor.execute(ThreadType.NET, task);
        return task;
    }

    /**
     * Tells the server the work wid was played; the listener learns whether it was counted.
     */
    public static void sendPlayCount(final long wid, String url, final PlayCountListener listener) {
        KSingDialogHelper.fetchAsync(url, new FetchCallback() {
            @Override
            public void onSuccess(String result) {
                if (listener != null) {
                    listener.onReuslt(true, wid);
                }
            }

            @Override
            public void onFail(HttpResponse2 response) {
                if (listener != null) {
                    listener.onReuslt(false, wid);
                }
            }
        });
    }
}

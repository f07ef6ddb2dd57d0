package cn.zenrevik.sing.ui.request;

/**
 * Told whether a play of the work wid was counted by the server.
 */
public interface PlayCountListener {
    void onReuslt(boolean result, long wid);
}

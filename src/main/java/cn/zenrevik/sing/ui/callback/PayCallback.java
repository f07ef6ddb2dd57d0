package cn.zenrevik.sing.ui.callback;

/**
 * The outcome of a karaoke request made through KSingRequestHelper: whether it succeeded and the
 * message to show for it.
 */
public interface PayCallback {
    void onPayResult(boolean success, String msg);
}

package cn.zenrevik.base.http;

/**
 * Callbacks of an asynchronous request of {@link HttpClient2}. They arrive on the handler set with
 * {@link HttpClient2#setNotifyHandler}, else on the main thread; none arrives after cancel().
 */
public interface HttpListener {

    /** The response head has arrived; contentLength is -1 when the server sent none. */
    void IHttpNotifyStart(HttpClient2 client, int contentLength, HttpResponse2 response);

    /** A block of the body has arrived: total and current count bytes, length is the block's size. */
    void IHttpNotifyProgress(HttpClient2 client, int total, int current, byte[] data, int length);

    void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response);

    void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response);
}

package cn.zenrevik.sing.util;

import cn.zenrevik.base.http.HttpResponse2;

/**
 * Result of a fetch started through KSingDialogHelper. Both methods are called on the main thread.
 */
public interface FetchCallback {

    void onSuccess(String result);

    /**
     * The response may be null when the request did not get one.
     */
    void onFail(HttpResponse2 response);
}

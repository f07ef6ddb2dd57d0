package cn.zenrevik.sing.util;

import cn.zenrevik.base.http.HttpResponse2;

/**
 * The task behind KSingDialogHelper.fetchDelayed: the same request as UrlFetchTask for an answer
 * the server sends encrypted, so the text reaches the callback already decrypted with the session
 * key (SingUtils.decryptWithDefaultKey).
 */
final class FetchRequestTask implements Runnable {

    final UrlFetchTask fetch;

    FetchRequestTask(String url, FetchCallback callback) {
        fetch = new UrlFetchTask(url, callback == null ? null : new DecryptingCallback(callback));
    }

    @Override
    public void run() {
        fetch.run();
    }

    static final class DecryptingCallback implements FetchCallback {
        final FetchCallback callback;

        DecryptingCallback(FetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(String result) {
            callback.onSuccess(SingUtils.decryptWithDefaultKey(result));
        }

        @Override
        public void onFail(HttpResponse2 response) {
            callback.onFail(response);
        }
    }
}

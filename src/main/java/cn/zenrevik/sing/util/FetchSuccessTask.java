package cn.zenrevik.sing.util;

import cn.zenrevik.base.http.HttpResponse2;

/**
 * Hands a successful response's text to the fetch's callback on the main thread.
 */
final class FetchSuccessTask implements Runnable {

    final UrlFetchTask task;
    final HttpResponse2 response;

    FetchSuccessTask(UrlFetchTask task, HttpResponse2 response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onSuccess(response.dataToString());
    }
}

package cn.zenrevik.sing.util;

import cn.zenrevik.base.http.HttpResponse2;

/**
 * Reports a failed fetch to its callback on the main thread.
 */
final class FetchFailureTask implements Runnable {

    final UrlFetchTask task;
    final HttpResponse2 response;

    FetchFailureTask(UrlFetchTask task, HttpResponse2 response) {
        this.task = task;
        this.response = response;
    }

    @Override
    public void run() {
        task.callback.onFail(response);
    }
}

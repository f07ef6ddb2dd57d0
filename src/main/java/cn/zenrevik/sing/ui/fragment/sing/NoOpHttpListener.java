/*
 * Implements HttpListener with four empty callbacks. Passing it to an HTTP request makes the
 * start, progress, finish and failure notifications do nothing. It holds the fragment given at
 * construction.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;

class NoOpHttpListener implements HttpListener {
    final KSingSingFragment fragment;

    NoOpHttpListener(KSingSingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void IHttpNotifyStart(HttpClient2 client, int type, HttpResponse2 response) {
    }

    @Override
    public void IHttpNotifyProgress(HttpClient2 client, int type, int percent, byte[] array, int offset) {
    }

    @Override
    public void IHttpNotifyFinish(HttpClient2 client, HttpResponse2 response) {
    }

    @Override
    public void IHttpNotifyFailed(HttpClient2 client, HttpResponse2 response) {
    }
}

/*
 * Runs one HTTP GET on whatever thread executes it and reports back by posting a success or
 * failure task through ObserverManager. Each posted task receives this instance, which carries the
 * url and callback, together with the response.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.observer.ObserverManager;

final class UrlFetchTask implements Runnable {
    
    final String url;
    final FetchCallback callback;
    
    UrlFetchTask(String url, FetchCallback callback) {
        this.url = url;
        this.callback = callback;        
    }

    @Override
    public void run() {
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setTimeout(6000L);
        HttpResponse2 response = httpClient.get(url);
        // Failure covers a null response, a non-OK status or null body text, and a null response
        // is still handed to the failure task. With a null callback nothing is posted.
        if (response == null || !response.isOk() || response.dataToString() == null) {
            if(this.callback != null){
                ObserverManager.getInstance().postTask(new FetchFailureTask(this, response));
            }  
        } else {
            if (this.callback != null) {
                ObserverManager.getInstance().postTask(new FetchSuccessTask(this, response));
            }
        }
    }

}

/*
 * A thread that GETs one URL with HttpClient2 and hands the response to its handler, unless cancle
 * was called before or during the request.
 */
package cn.zenrevik.show.mod.onlinelist;

import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.http.HttpClient2;

public class GetThread extends Thread {
    volatile boolean isCancle = false;
    BaseHandle handle = null;
    String url = null;
    boolean isRun = false;

    public GetThread(BaseHandle h, String u) {
        handle = h;
        url = u;
    }

    public void cancle() {
        isCancle = true;
    }

    public synchronized boolean isRun() {
        return isRun;
    }

    @Override
    public void run() {
        super.run();
        synchronized (this) {
            isRun = true;
        }
        if (isCancle) {
            return;
        }
        HttpClient2 c = new HttpClient2();
        HttpResponse2 result = c.get(url);
        // isCancle is checked both before and after the blocking get, and a cancelled thread never
        // calls parseResult.
        if (isCancle) {
            return;
        }
        handle.parseResult(result);
    }

}

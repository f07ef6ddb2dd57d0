/*
 * Base for the show requests: it holds the result delegate and a blocking GET with retries, and
 * canceled drops the delegate and stops the retry loop after its current attempt.
 */
package cn.zenrevik.mod.show;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;

public class BaseRequest {

	public interface ResultDelegate {
		/**
		 * 通知网络不可用
		 */
		public void onNetUnavailable(final boolean flag);
		
		/**
		 * @param state 数据解析是否成功
		 * @param flag 是否走了网络请求流程
		 */
		public void onFinish(boolean state, boolean flag);

	}

	public ResultDelegate delegate;
	volatile boolean canceled = false;

	public void canceled() {
		canceled = true;
		delegate = null;
	}

	public HttpResponse2 request(String url, int retries) {
		HttpResponse2 re = null;
		while (retries > 0) {
			HttpClient2 client = new HttpClient2();
			// Only the last attempt keeps the client's cache setting; the loop returns the first
			// ok response, else the last one tried, or null when retries is not positive.
			if (retries != 1) {
				client.setUseCache(false);
			}
			re = client.get(url);
			if (re != null && re.isOk()) {
				break;
			}
			if (canceled)
				break;
			retries--;
		}
		return re;
	}

	public void setDelegate(ResultDelegate mDelegate) {
		this.delegate = mDelegate;
	}
}

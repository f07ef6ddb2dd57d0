/*
 * Resolves a playable MV address for a resource id at low or high quality. getMVUrl records the
 * listener, takes a new request id and runs a NET-thread task that fetches the audition text,
 * scans its lines for "url=" and passes the first non-empty value, or null, to onFinished.
 * onFinished posts through ObserverManager and calls the listener only if the id still equals the
 * latest requestId, so a newer request silences older ones.
 */
package cn.zenrevik.mod.playcontrol;

import android.text.TextUtils;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;

/**
* MV 防盗链
*/
public class MVAntistealing {
	public enum Quality{
		LOW,
		HIGH
	}
	
	public static interface MVAntistealingListener{
		void onMVAntistealingFinished(String url);
	}
	
	private static MVAntistealing instance = new MVAntistealing();
	
	public static MVAntistealing getInstance(){
		return instance;
	}
	
	MVAntistealingListener listener;

	/**
	 * Latest issued request id. Each getMVUrl increments it, and the posted message compares
	 * against it when it runs.
	 */
	private volatile int requestId;

	final void onFinished(final int id, final String url) {
		ObserverManager.getInstance().post(new VersionedMessage(){
			@Override
			public void call() {
				if (id == requestId && listener != null) {
					listener.onMVAntistealingFinished(url);
				}
			}
		});
	}
	
	public void getMVUrl(MVAntistealingListener listener, final Quality quality, final long rid){
		if(null == listener){
			KwDebug.classicAssert(false);
			return;
		}
		// Only one listener is kept. A second call replaces it, and a still-pending result from an
		// earlier request is dropped.
		this.listener = listener;
		final int id = ++requestId;
		
		TaskExecutor.execute(ThreadType.NET, new Runnable() {			
			@Override
			public void run() {
				// HIGH maps to "MP4" and LOW to "MP4L".
				String qua = "MP4";
				if(quality == Quality.LOW){
					qua = "MP4L";
				}
				String url = UrlManagerUtils2.getMvAuditionUrl(rid, qua);
				String mvDetail = HttpClient2.httpGet(url);
				if(mvDetail == null) {
					onFinished(id, null);
				}else {
					String[] mvDetails = mvDetail.split("\\n|\\r\\n");
					for(String details : mvDetails) {
						if(details.startsWith("url=")) {
							int index = details.indexOf("=");
							if(index != -1) {
								String realUrl = details.substring(index + 1).trim();
								if(!TextUtils.isEmpty(realUrl)) {
									onFinished(id, realUrl);
									return;
								}
							}
						}
					}
					
					// A null body, no "url=" line, or only blank values all report null.
					onFinished(id, null);
				}
			}
		});
	}	
}

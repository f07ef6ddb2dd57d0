package cn.zenrevik.mod.recomapp;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.recomapp.AppRecommendUtils.AppRecomError;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.AppRecomObserver;

/**
 * App recommend: loads the recommend list (AppRecomXmlPaser) and downloads the recommended apps
 * one at a time into PathUtils dir 17; the others wait in a queue. States and progress reach the
 * pages through OBSERVER_APPRECOMDOWNLOAD.
 */
public class AppRecomMgrImpl implements IAppRecomMgr {
	private static final String TAG = "AppRecomMgrImpl";

	public static enum AppDownType {
		INIT, WAITING, DOWNLOADING, PAUSE, DOWNLOADED, FAILED
	}

	private final HashMap<String, AppRecommendInfo> apps = new HashMap<String, AppRecommendInfo>();
	private final LinkedList<AppRecommendInfo> waiting = new LinkedList<AppRecommendInfo>();
	private AppRecommendInfo current = null;
	private HttpClient2 client = null;

	/** The recommend list's address: the host setting (UrlManagerUtils2.hostUrl) with type=app_recom. */
	static String getAppRecomUrl() {
		return UrlManagerUtils2.hostUrl + UrlManagerUtils2.getCommonParams().append("type=app_recom").toString();
	}

	@Override
	public void init() {
	}

	@Override
	public void release() {
		synchronized (this) {
			waiting.clear();
			if (client != null) {
				client.cancel();
				client = null;
			}
			current = null;
		}
	}

	@Override
	public synchronized AppDownType getState(AppRecommendInfo info) {
		if (info == null) {
			return AppDownType.INIT;
		}
		return getState(info.getPackageName());
	}

	@Override
	public synchronized AppDownType getState(String packageName) {
		AppRecommendInfo app = apps.get(packageName);
		return app == null ? AppDownType.INIT : app.getAppState();
	}

	@Override
	public synchronized String getCurrentApp() {
		return current == null ? null : current.getPackageName();
	}

	@Override
	public void addDownload(AppRecommendInfo info) {
		synchronized (this) {
			apps.put(info.getPackageName(), info);
			if (current != null && current != info) {
				if (!waiting.contains(info)) {
					waiting.add(info);
				}
				info.setAppState(AppDownType.WAITING);
			} else if (current == null) {
				startDownload(info);
			}
		}
		notifyState(info.getAppState());
	}

	@Override
	public void pauseDownload(AppRecommendInfo info) {
		AppRecommendInfo next = null;
		synchronized (this) {
			info.setAppState(AppDownType.PAUSE);
			waiting.remove(info);
			if (current != null && current.getPackageName().equals(info.getPackageName())) {
				if (client != null) {
					client.cancel();
					client = null;
				}
				current = null;
				next = waiting.poll();
			}
		}
		notifyState(AppDownType.PAUSE);
		if (next != null) {
			addDownload(next);
		}
	}

	/** An app whose package is already on disk counts as downloaded. */
	@Override
	public synchronized void initAddData(AppRecommendInfo app) {
		if (!apps.containsKey(app.getPackageName())) {
			app.setAppState(AppDownType.DOWNLOADED);
			apps.put(app.getPackageName(), app);
		}
	}

	@Override
	public synchronized void setAppRecomType(AppRecommendInfo app, AppDownType type) {
		app.setAppState(type);
		apps.put(app.getPackageName(), app);
	}

	@Override
	public void requestAppData() {
		if (NetworkStateUtil.isOnlyWifiConnect()) {
			notifyError(AppRecomError.WIFI_ONLY_ERROR);
			return;
		}
		TaskExecutor.execute(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				HttpResponse2 response = new HttpClient2().get(getAppRecomUrl());
				AppRecomXmlPaser parser = new AppRecomXmlPaser();
				parser.parseData(response);
				if (!parser.isParseOk()) {
					AppLogger.logDebugToFile(TAG, "request failed: " + parser.getMsg());
					notifyError(AppRecomError.HTTP_RESULT_ERROR);
					return;
				}
				final AppRecomListData data = parser.parse(parser.getXmlBytes());
				if (data == null) {
					notifyError(AppRecomError.OTHER_ERROR);
					return;
				}
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APPRECOMDOWNLOAD,
						new ObserverManager.Caller<AppRecomObserver>() {
							@Override
							public void call() {
								ob.onInfoCompleted(data);
							}
						});
			}
		});
	}

	/** Called with the lock held. */
	private void startDownload(final AppRecommendInfo info) {
		current = info;
		info.setAppState(AppDownType.DOWNLOADING);
		final String path = AppRecommendUtils.getAppPath(info);
		final String tmpPath = path + ".tmp";
		File tmp = new File(tmpPath);
		if (tmp.getParentFile() != null) {
			tmp.getParentFile().mkdirs();
		}
		int offset = tmp.exists() ? (int) tmp.length() : 0;
		client = new HttpClient2();
		boolean started = client.asyncDownload(info.getUrl(), offset, tmpPath, new HttpListener() {
			@Override
			public void IHttpNotifyStart(HttpClient2 c, int contentLength, HttpResponse2 response) {
			}

			@Override
			public void IHttpNotifyProgress(HttpClient2 c, final int total, final int now, byte[] data, int length) {
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APPRECOMDOWNLOAD,
						new ObserverManager.Caller<AppRecomObserver>() {
							@Override
							public void call() {
								ob.IDownloadObserver_OnProgressChanged(0, total, now);
							}
						});
			}

			@Override
			public void IHttpNotifyFinish(HttpClient2 c, HttpResponse2 response) {
				boolean ok = response != null && response.isOk() && new File(tmpPath).renameTo(new File(path));
				finishDownload(info, ok ? AppDownType.DOWNLOADED : AppDownType.FAILED);
				if (ok) {
					AppRecommendUtils.instalApp(path);
				}
			}

			@Override
			public void IHttpNotifyFailed(HttpClient2 c, HttpResponse2 response) {
				finishDownload(info, AppDownType.FAILED);
			}
		});
		if (!started) {
			finishDownload(info, AppDownType.FAILED);
		}
	}

	private void finishDownload(AppRecommendInfo info, AppDownType state) {
		AppRecommendInfo next;
		synchronized (this) {
			info.setAppState(state);
			if (current == info) {
				current = null;
				client = null;
			}
			next = waiting.poll();
		}
		notifyState(state);
		if (next != null) {
			addDownload(next);
		}
	}

	private void notifyState(final AppDownType state) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APPRECOMDOWNLOAD,
				new ObserverManager.Caller<AppRecomObserver>() {
					@Override
					public void call() {
						ob.IDownloadObserver_OnStateChanged(state);
					}
				});
	}

	private void notifyError(final AppRecomError error) {
		ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_APPRECOMDOWNLOAD,
				new ObserverManager.Caller<AppRecomObserver>() {
					@Override
					public void call() {
						ob.onError(error);
					}
				});
	}
}

package cn.zenrevik.ui.utils;

import cn.zenrevik.base.utils.LocationInfo;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.JavascriptInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.mod.push.PushHandler;
import cn.zenrevik.mod.quku.QukuThread;
import cn.zenrevik.mod.quku.SubscribeResultHandler;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.web.ShowLoadObserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JavaScript bridge of the app's own pages (pay page, web pages): the base bridge, plus
 * what the pay page hands it (songs and albums to buy, the action types, the page psrc) and the
 * dialogs it opens for the page (share, location, subscribe).
 */
public class KwJavaScriptInterfaceEx extends KwJavaScriptInterface {

	/** The answer to a subscribe query of the page. */
	public interface SubscribeCallback {
		void onSubscribeReturn(boolean success, String msg, List subscribeResultList);
	}

	/** A subscribe the page asked for, done when confirmed. */
	public abstract static class SubscribeClick {
		/** Whether the user's choice is remembered. */
		public boolean changePref;
		/** Whether the confirm dialog is still to be shown. */
		public boolean fromDialog;

		public abstract void onOKClick();
	}

	public String psrc;
	/** Rid of the ring being downloaded to set as ringtone, -1 for none. */
	public long rid = -1;
	/** The ringtone kinds picked for that ring. */
	public List<Integer> selectedList = new ArrayList<Integer>();
	public List albumInfos;
	public List payPlayMusics;
	public List payDownloadMusics;

	private MusicChargeConstant.ActionType playActionType;
	private MusicChargeConstant.ActionType downloadActionType;
	private ShowLoadObserver loadObserver;
	private Dialog dialog;

	public KwJavaScriptInterfaceEx() {
	}

	public KwJavaScriptInterfaceEx(WebWindow webWindow) {
		super(webWindow);
	}

	/**
	 * A call of the page: {"action": ..., ...}, handled on the main thread. share (title, desc,
	 * url), play (type music / mv / radio; list [{rid, name, artist, album}], or id and name for
	 * a radio), subscribe (type, id), location, takephoto, openpage (type, url, title), pay_result
	 * (type vip / play / download / album).
	 */
	@Override
	@JavascriptInterface
	public void jsCallNative(final String arg) {
		super.jsCallNative(arg);
		ObserverManager.getInstance().asyncRun(new VersionedMessage() {
			@Override
			public void call() {
				try {
					doCall(new JSONObject(arg));
				} catch (Exception e) {
					AppLogger.logException(e);
				}
			}
		});
	}

	private void doCall(final JSONObject json) throws Exception {
		String action = json.optString("action");
		String type = json.optString("type");
		if ("share".equals(action)) {
			UIUtils.showSimpleDialog("分享给好友？", new ShareDialogListener(this, json));
		} else if ("play".equals(action)) {
			if ("radio".equals(type)) {
				RadioInfo radio = new RadioInfo();
				radio.setStatus(json.optInt("id"));
				radio.setName(json.optString("name"));
				WifiLimitHelper.showLimitDialog(new RadioPlayClickListener(this, radio));
				return;
			}
			List<Music> musics = new ArrayList<Music>();
			JSONArray list = json.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Music music = new Music();
				music.rid = o.optLong("rid");
				music.name = o.optString("name");
				music.artist = o.optString("artist");
				music.album = o.optString("album");
				musics.add(music);
			}
			if ("mv".equals(type)) {
				WifiLimitHelper.showLimitDialog(new MvPlayClickListener(this, musics, MainActivity.getInstance()));
			} else {
				WifiLimitHelper.showLimitDialog(new SingleChargeClickListener(this, musics));
			}
		} else if ("subscribe".equals(action)) {
			final String id = json.optString("id");
			SubscribeClick click = new SubscribeClick() {
				@Override
				public void onOKClick() {
					String type = json.optString("type");
					TaskExecutor.runAsync(ThreadType.NET, new QukuThread(null,
							PushHandler.getSubscribeRequest("add", type, id, PushHandler.getUID()),
							new SubscribeResultHandler("add", type, id, new SubscribeResultCallback(KwJavaScriptInterfaceEx.this), null)));
				}
			};
			UIUtils.showSimpleDialogForSubscribe("订阅后有更新会通知你", "订阅",
					new SubscribeDialogListener(this, click, type, id));
		} else if ("location".equals(action)) {
			showChoice("需要知道你的位置", "开始定位", new BaiduLocationClickListener(this),
					"打开GPS设置", new GpsSettingsClickListener(this));
		} else if ("takephoto".equals(action)) {
			showChoice("上传图片", "拍照", new CameraClickListener(this), "从相册选择", new GalleryClickListener(this));
		} else if ("openpage".equals(action)) {
			WifiLimitHelper.showLimitDialog(new OpenPageClickListener(this, type, json.optString("url"), json.optString("title")));
		} else if ("pay_result".equals(action)) {
			if ("vip".equals(type)) {
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_KWPAY, new BuyVipMessage(this));
				ObserverManager.getInstance().asyncRun(new LoadVipInfoMessage(this));
			} else if ("play".equals(type)) {
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_KWPAY, new BuyMusicsPlayMessage(this));
			} else if ("download".equals(type)) {
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_KWPAY, new BuyMusicsDownloadMessage(this));
			} else if ("album".equals(type)) {
				ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_KWPAY, new BuyAlbumsMessage(this));
			}
		}
	}

	/** A dialog of two choices for the page; dismissDialog closes it. */
	private void showChoice(String title, String first, android.view.View.OnClickListener firstListener,
			String second, android.view.View.OnClickListener secondListener) {
		if (MainActivity.getInstance() == null) {
			return;
		}
		KwDialog dlg = new KwDialog(MainActivity.getInstance(), -1);
		dlg.setTitle(title);
		dlg.setOkBtn(first, firstListener);
		dlg.setCancelBtn(second, secondListener);
		dialog = dlg;
		dlg.show();
	}

	public void setPsrc(String psrc) {
		this.psrc = psrc;
	}

	public void setLoadObserver(ShowLoadObserver observer) {
		this.loadObserver = observer;
	}

	public void setPayPlayMusics(List musics) {
		this.payPlayMusics = musics;
	}

	public void setPayDownloadMusics(List musics) {
		this.payDownloadMusics = musics;
	}

	public void setAlbumInfos(List albumInfos) {
		this.albumInfos = albumInfos;
	}

	public void setPlayActionType(MusicChargeConstant.ActionType type) {
		this.playActionType = type;
	}

	public void setDownloadActionType(MusicChargeConstant.ActionType type) {
		this.downloadActionType = type;
	}

	/** Closes the dialog the bridge opened for the page, if one is open. */
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/** Shares what the page gave: {"title", "desc", "url"}. */
	public void doShare(JSONObject json) {
		if (json == null) {
			return;
		}
		ShareUtils.shareMsgInfo(0, 134, json.optString("title"), json.optString("desc"), json.optString("url"));
	}

	/** Starts locating; the result is saved where LocationUtils keeps it. */
	public void getBaiduLocation() {
		LocationUtils.startLocating();
	}

	/** Opens the system's location settings. */
	public void openGPSSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.getInstance().startActivity(intent);
	}
	/** Tells the page the login result: "1" logged in, "0" not. */
	public void refreshWebLoginMsg(String state) {
		nativeCallJavascript("refreshWebLoginMsg", state);
	}

	/** Hands the saved location to the page; with none saved, starts locating and hands over nothing. */
	public void getGPSLocation() {
		LocationInfo info = LocationUtils.loadLocation(App.getInstance());
		if (info == null) {
			LocationUtils.startLocating();
			nativeCallJavascript("feedback_gps_location", "");
			return;
		}
		nativeCallJavascript("feedback_gps_location", info.latitude + "," + info.longitude);
	}
}

package cn.zenrevik.ui.utils;

import cn.zenrevik.base.utils.LocationInfo;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.WebWindow;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.web.ShowLoadObserver;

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

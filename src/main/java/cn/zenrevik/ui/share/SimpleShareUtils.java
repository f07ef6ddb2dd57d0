/*
 * Shares a link, music or video page to WeChat, Sina Weibo or QQ targets picked from a chooser
 * dialog. share() first shows a network-limit prompt, then a four-column grid of share targets on
 * MainActivity. Tapping a target dismisses the dialog and, if the network is available, dispatches
 * on that item's type. WeChat targets run shareInWX on a new thread: it checks the installed
 * WeChat's API level, builds the media message, downloads and shrinks the image into thumbnail
 * bytes through getHtmlByteArray, resize and bmpToByteArray, and sends the request. The other
 * targets hand the content to their own entry classes.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwInfinityGridView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.UIUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SimpleShareUtils {
	/**
	 * Byte limit for the thumbnail; resize keeps re-encoding until the JPEG is smaller than this.
	 */
	private static final int MAX_THUMBDATA_SIZE = 32768;
	private static final int SESSION_SUPPORTED_VERSION = 553713665;
	public static final int SHARE_TYPE_QQ_FRIEND = 6;
	public static final int SHARE_TYPE_QQ_WEIBO = 4;
	public static final int SHARE_TYPE_QQ_ZONE = 5;
	public static final int SHARE_TYPE_SINA_WEIBO = 3;
	public static final int SHARE_TYPE_WX_CYCLE = 2;
	public static final int SHARE_TYPE_WX_FRIEND = 1;
	private static final int THUMB_SIZE = 150;
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	public static final int TYPE_MUSIC = 2;
	public static final int TYPE_VEDIO = 3;
	public static final int TYPE_WEBPAGE = 1;

	/**
	 * Encodes the bitmap as JPEG at quality sx (0 to 100) into memory. With recycle set, the
	 * bitmap is recycled after encoding, so the caller must not draw it afterwards.
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, int sx, boolean recycle) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, sx, bos);
		if (recycle) {
			bitmap.recycle();
		}
		byte[] result = bos.toByteArray();
		try {
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the type prefix followed by the current time in milliseconds. A null type gives the
	 * time alone.
	 */
	private static String buildTransaction(String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Sharing to the timeline needs WeChat installed and an API level above the value of
	 * TIMELINE_SUPPORTED_VERSION. canShareInFriend applies the SESSION_SUPPORTED_VERSION value in
	 * the same way.
	 */
	private static boolean canShareInCycle(IWXAPI api) {
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() > 553779201;
	}

	private static boolean canShareInFriend(IWXAPI api) {
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() > 553713665;
	}

	/**
	 * Makes a blocking HTTP request and reads the whole body. A malformed URL, an I/O error or a
	 * response code other than 200 leaves inStream null, and the method then returns null. Because
	 * of the network I/O, share() reaches this only from a background thread.
	 */
	public static byte[] getHtmlByteArray(String url) {
		InputStream inStream = null;
		HttpURLConnection conn = null;
		try {
			URL uRL = new URL(url);
			conn = (HttpURLConnection) uRL.openConnection();
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// Runs even when no stream was opened; inputStreamToByte handles the null case by
		// returning null.
		byte[] result = inputStreamToByte(inStream);
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e3) {
				e3.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		return result;
	}

	/**
	 * Creates the WeChat API handle and registers the app id on it, so later sendReq calls go out
	 * under that id.
	 */
	private static IWXAPI initWXShare(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
		if (api != null) {
			api.registerApp("YOUR_WX_APP_ID");
		}
		return api;
	}

	/**
	 * Copies the stream one byte at a time until read() returns -1. Any exception, including the
	 * one a null stream raises, is caught and gives null. The stream is not closed here;
	 * getHtmlByteArray closes it.
	 */
	public static byte[] inputStreamToByte(InputStream is) {
		ByteArrayOutputStream bytestream = null;
		try {
			bytestream = new ByteArrayOutputStream();
			while (true) {
				int ch = is.read();
				if (ch != -1) {
					bytestream.write(ch);
				} else {
					break;
				}
			}
			byte[] b = bytestream.toByteArray();
			bytestream.close();
			return b;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Scales the bitmap to a 150x150 square and returns JPEG bytes smaller than
	 * MAX_THUMBDATA_SIZE. Quality starts at 100 and drops by one on each pass. For example, 40000
	 * bytes at 100 leads to a re-encode at 99, then 98, and so on until the data fits. The scaled
	 * bitmap is recycled in finally.
	 */
	public static byte[] resize(Bitmap originBitmap) {
		Bitmap thumbBitmap = null;
		int quality = 100;
		try {
			thumbBitmap = Bitmap.createScaledBitmap(originBitmap, THUMB_SIZE, THUMB_SIZE, true);
			byte[] bmByte = bmpToByteArray(thumbBitmap, 100, false);
			// lower the JPEG quality until the thumbnail is below MAX_THUMBDATA_SIZE
			while (bmByte.length >= MAX_THUMBDATA_SIZE) {
				quality--;
				bmByte = bmpToByteArray(thumbBitmap, quality, false);
			}
			return bmByte;
		} finally {
			if (!(thumbBitmap == null || thumbBitmap.isRecycled())) {
				thumbBitmap.recycle();
			}
		}
	}

	/**
	 * The listeners below capture these parameters. WeChat gets shareUrl as the link, url as the
	 * title and defauContent as the description. musicUrl reaches only the QQ friend entry.
	 */
	public static void share(final String shareUrl, final String musicUrl, final String url, final String content, final String imgUrl, final String defauContent,
			final String iconUrl, final int websiteType) {
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			public void onClickConnnet() {
				// Nothing is shown when MainActivity has no current instance.
				final MainActivity main = MainActivity.getInstance();
				if (main != null) {
					final KwInfinityGridView infinityGv = new KwInfinityGridView(main);
					infinityGv.setCacheColorHint(0);
					infinityGv.setSelector(new ColorDrawable(0));
					infinityGv.setAdapter(new ShareAppAdapter(main, 0));
					infinityGv.setNumColumns(4);
					final KwDialog dialog = new KwDialog(main);
					dialog.setContentView(infinityGv);
					dialog.setCancelable(true);
					dialog.setCancelBtnVisible(true);
					dialog.setTitle(R.string.music_share_chooser_title);
					dialog.setTitleDividerVisible();
					dialog.setCancelBtn("取消", new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					// Each grid item carries a type that matches the SHARE_TYPE_* constants. A
					// type with no case, such as SHARE_TYPE_QQ_WEIBO, does nothing.
					infinityGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// The dialog is dismissed first either way. Without a network only the
							// toast appears, because every case returns before reaching it.
							if (NetworkStateUtil.isAvailable()) {
								switch (((ShareAppAdapter) infinityGv.getAdapter()).getItem(position).type) {
								case 1:
									// The WeChat share downloads its thumbnail, so it runs off the
									// UI thread. Case 2 differs only in asking for the timeline.
									new Thread(new Runnable() {
										public void run() {
											SimpleShareUtils.shareInWX(main, shareUrl, null, url, defauContent, imgUrl, websiteType, false);
										}
									}).start();
									return;
								case 2:
									new Thread(new Runnable() {
										public void run() {
											SimpleShareUtils.shareInWX(main, shareUrl, null, url, defauContent, imgUrl, websiteType, true);
										}
									}).start();
									return;
								case 3:
									// Reuses the Weibo fragment if the fragment controller already
									// holds one, otherwise creates it. Its message is replaced
									// before it is shown, with imgUrl passed as the Weibo content.
									SinaEntryFragment fragment = (SinaEntryFragment) FragmentControl.getInstance().getFragment("SinaEntryFragment");
									if (fragment == null) {
										fragment = new SinaEntryFragment();
									}
									fragment.msgInfo = new ShareMsgInfo(url, content, shareUrl, iconUrl);
									fragment.msgInfo.setWeiboContent(imgUrl);
									FragmentControl.getInstance().showMainFragAnimation(fragment, "SinaEntryFragment", R.anim.slide_bottom_in);
									return;
								case 5:
									TencentQzoneEntry tencentQzone = new TencentQzoneEntry(defauContent, shareUrl, iconUrl, true);
									tencentQzone.preparToShare();
									return;
								case 6:
									// The QQ share type is 1 for webpage content (websiteType 1)
									// and 2 for anything else.
									int shareType = 2;
									if (websiteType == 1) {
										shareType = 1;
									}
									new TencentFriendEntry(url, content, shareUrl, musicUrl, iconUrl, shareType, true).preShareToQq();
									return;
								default:
									return;
								}
							}
							ToastUtils2.show("网络连接不可用");
						}
					});
				}
			}
		});
	}

	/**
	 * Called from a worker thread in share(). The media object follows webSiteType: 2 is music, 3
	 * is video, 1 is a webpage, matching TYPE_*. Any other value leaves the media object null. If
	 * the WeChat check fails, a dialog asks the user to update WeChat when it is installed, or to
	 * install it otherwise.
	 */
	static void shareInWX(Context context, String webUrl, String mediaDataUrl, String title, String description, String imgUrl, int webSiteType, boolean isOpenCycle) {
		IWXAPI api = initWXShare(context);
		boolean flag;
		if (isOpenCycle) {
			flag = canShareInCycle(api);
		} else {
			flag = canShareInFriend(api);
		}
		if (flag) {
			WXMediaMessage.IMediaObject media = null;
			if (webSiteType == 2) {
				media = new WXMusicObject();
				WXMusicObject music = (WXMusicObject) media;
				music.musicUrl = webUrl;
				music.musicDataUrl = mediaDataUrl;
			} else if (webSiteType == 3) {
				media = new WXVideoObject();
				((WXVideoObject) media).videoUrl = webUrl;
			} else if (webSiteType == 1) {
				media = new WXWebpageObject();
				((WXWebpageObject) media).webpageUrl = webUrl;
			}
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = media;
			msg.title = title;
			msg.description = description;
			// The thumbnail is optional. A missing URL, a failed download or an image that cannot
			// be decoded sends the message without thumbData.
			if (!TextUtils.isEmpty(imgUrl)) {
				byte[] picByte = getHtmlByteArray(imgUrl);
				if (!(picByte == null || picByte.length == 0)) {
					Bitmap bmp = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
					if (bmp != null) {
						msg.thumbData = resize(bmp);
					}
					// resize recycles only its scaled copy, so the decoded bitmap is recycled here
					// unless that already happened.
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id uses the "music" prefix whatever the media type.
			req.transaction = buildTransaction("music");
			req.message = msg;
			// Scene 1 posts to the timeline; scene 0 sends to a chat.
			req.scene = isOpenCycle ? 1 : 0;
			api.sendReq(req);
		} else if (api.isWXAppInstalled()) {
			UIUtils.showWechatDialog(context, "update");
		} else {
			UIUtils.showWechatDialog(context, "install");
		}
	}
}

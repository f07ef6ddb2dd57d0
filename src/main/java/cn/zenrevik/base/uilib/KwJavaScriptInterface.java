/*
 * Connects a WebView page to native ring preview, voice recording, playback and upload. Pages call
 * the @JavascriptInterface methods to read device and account data, toggle a ring preview, set the
 * title or pass commands to the owning WebWindow. Native code answers through
 * nativeCallJavascript, which builds a "javascript:" URL and loads it into that window's WebView.
 * Ring preview state lives in the flags mIsNew, replay and repase plus the static RingId, and each
 * state change reaches the page as a ReSetPlayer call. Recording follows StartRecorder,
 * StopRecorder, then StartMediaPlayer or uploadFile, which share the file paths set when a
 * recording session begins.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.AudioRecorder;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.base.utils.ScreenUtils;

import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy.Status;
import cn.zenrevik.service.remote.kwplayer.core.BaseAudioPlayer;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;
import cn.zenrevik.ui.ring.IRingPlayControl;
import cn.zenrevik.ui.ring.RingPlayControlImpl;
import cn.zenrevik.ui.ring.RingPlayer;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class KwJavaScriptInterface {

	private static final String TAG = "KwJavaScriptInterface";
	private WebWindow webWindow = null;
	public IRingPlayControl mplayer;
	public RingPlayer ringPlayer;
	public boolean resetplay = false;
	public boolean resorce = true;
	public String key = "";
	public boolean mIsNew = true;
	public int state = 0;
	/**
	 * Static, so the value is shared by every instance and is read by sendmessage.
	 */
	public static String fromsource = "";
	public boolean replay = false;
	public boolean repase = true;
	public String ringplaystate = "";
	public String ringwebplayerid = "";
	public static String RingId = "";
	public static boolean dralogishow = true;
	static String provider = "";
	/**
	 * Passes the text of the page's first h1 element to webSource. The try/catch keeps pages with
	 * no h1 from raising a script error.
	 */
	public static final String httpStatusCodeJS="javascript:try{"
			+ "window.KuwoInterface.webSource(document.getElementsByTagName('h1')[0].innerHTML);"
			+ "}catch(e){}";

	public KwJavaScriptInterface() {
	}

	public KwJavaScriptInterface(WebWindow webWindow) {
		this.webWindow = webWindow;
	}

	/**
	 * Any value of from other than "0" logs provider and fromsource under LFS. "0" logs them under
	 * FS and adds the current static RingId under RD, for example "PVD:p|FS:s|RD:" followed by
	 * that id.
	 */
	public static void sendmessage(String from) {
		StringBuilder sb = new StringBuilder(128);
		if (!"0".equals(from)) {
			sb.append("PVD:").append(provider).append("|LFS:")
					.append(KwJavaScriptInterface.fromsource);
		} else {
			sb.append("PVD:").append(provider).append("|FS:")
					.append(KwJavaScriptInterface.fromsource).append("|RD:")
					.append(KwJavaScriptInterface.RingId);
		}
		StatLogger.logEventWithLevel(LogEvent.CaiLing_ring.name(), sb.toString(), 0);
	}

	

	/**
	 * Must run on the main thread. Choice 0 turns the wifi-only audition setting off and then
	 * connects; choice 1 opens the user's own page; any other choice does nothing.
	 */
	public static void showWifiOnlyDialog(Context context,
			final OnClickConnectListener listener) {
		KwDebug.mustMainThread();
		UIUtils.showWifiLimitDialog(context,
				new WifiLimitDialogListener() {
					@Override
					public void WifiLimitDialogListener_OnClick(int which) {

						switch (which) {
						case 0:
							ConfigManager.setBoolValue("",
									"audition_use_only_wifi_enable",
									false, false);
							if (listener != null) {
								listener.onClickConnect();
								// The setting is written again with the last argument true, but
								// only when a listener exists, after its connect callback has run.
								ConfigManager.setBoolValue("",
										"audition_use_only_wifi_enable",
										false, true);
							}
							break;
						case 1:
							JumperUtils.JumpToMine();
							break;
						default:
							break;
						}
					}
				});
					}

	/**
	 * The page sees "1" once a ring has been prepared or resumed, and "2" after completion, pause,
	 * release or a failed network check.
	 */
	public void ChangeWebplayer(String i) {
		this.ringplaystate = i;

		ReSetRingplayer();
	}

	public void ReSetRingplayer() {

		// Sends the static RingId, while ReSetwebplayer sends ringwebplayerid. The key is spelled
		// "rindid" in both, and the page reads it under that name.
		String getRingplaystate = getRingplaystate();
		try {
			nativeCallJavascript("ReSetPlayer", getRingplaystate);
		} catch(Exception e) {
			AppLogger.logException(e);
		}

	}

	public void ReSetwebplayer() {
		HashMap<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("rindid", ringwebplayerid);
		jsonMap.put("ringplaystate", ringplaystate);
		String logStr = "{}";
		try {
			// If building the JSON fails, the page receives "{}".
			JSONObject json = new JSONObject(jsonMap);
			logStr = json.toString();
		} catch (Exception e) {
		}
		try {
			nativeCallJavascript("ReSetPlayer", logStr);
		} catch(Exception e) {
			AppLogger.logException(e);
		}

	}

	/**
	 * Resetting mIsNew sends the next StartRingplayer call back through full setup. That setup
	 * sets mplayer and ringPlayer together, so checking one covers both. The shared
	 * UserManager.ringPlayControl is cleared as well.
	 */
	public void Releace() {
		mIsNew = true;
		resetplay = true;
		repase = true;
		if (mplayer != null) {
			ringPlayer.release();
			mplayer = null;
			ringPlayer = null;
			UserManager.ringPlayControl = null;

		}
	}
	/**
	 * Keeps the player and its listeners and only resets them. The next StartRingplayer call
	 * reuses them because mIsNew is true again.
	 */
	public void ReleacePlayer() {
		mIsNew = true;
		resetplay = true;
		repase = true;
		if (ringPlayer != null) {
			
			ringPlayer.reset();

			

		}
	}

	/**
	 * Plays back the recorded mp3. It is null whenever no playback is active, because the error
	 * and completion listeners release it and null it.
	 */
	MediaPlayer myPlayer;

	public void StartMediaPlayer() {
		// Does nothing until a recording path exists, and ignores calls while playback is already
		// running.
		if (TextUtils.isEmpty(mPathMp3)) {
			return;
		} else if (myPlayer != null) {
			if (myPlayer.isPlaying()) {
				return;
			}
		}
		if (myPlayer == null) {
			myPlayer = new MediaPlayer();
		}
		try {
			// reset() returns a reused instance to its idle state, which setDataSource requires.
			myPlayer.reset();
			myPlayer.setDataSource(mPathMp3);
			
			// 监听播放中的异常
			myPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mp.stop();
					mp.release();
					myPlayer = null;
					try {
						JSONObject jsonObj = new JSONObject();
						// Playback status codes sent to the page: "-1" on error, "0" once
						// prepared, "1" on completion.
						jsonObj.put("action", "playStatus");
						jsonObj.put("status", "-1");
						jsonObj.put("platform", "android");
						nativeCallJavascript("feedback_h5_record",
								jsonObj.toString());
					} catch (Exception e) {
						LogMgr.printStackTrace(e);
					}

					return false;
				}
			});
			// 监听初始化成功
			myPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("action", "playStatus");
						jsonObj.put("status", "0");
						jsonObj.put("platform", "android");
						nativeCallJavascript("feedback_h5_record",
								jsonObj.toString());
					} catch (Exception e) {
						LogMgr.printStackTrace(e);
					}

					// Playback starts only after the page has been told status "0".
					myPlayer.start();
				}
			});

			// 监听播放完成
			myPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					myPlayer.stop();
					myPlayer.release();
					myPlayer = null;
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("action", "playStatus");
						jsonObj.put("status", "1");
						jsonObj.put("platform", "android");
						nativeCallJavascript("feedback_h5_record",
								jsonObj.toString());
					} catch (Exception e) {
						LogMgr.printStackTrace(e);
					}
				}
			});

			// prepare() is synchronous, so it blocks the calling thread while the file loads.
			myPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts as a toggle. Without a network it shows a toast and sets state "2". The first call, or
	 * the first after a completion, creates the player once and plays str from position 0. Any
	 * later call pauses the player when its play state is 2 and resumes it when it is 1; other
	 * states do nothing.
	 */
	@JavascriptInterface
	public void StartRingplayer(final String str) {

		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show("亲，网络不通哦！不能试听哦！");
						ChangeWebplayer("2");
						return;
		}
		if (mIsNew || replay) {
			if (mplayer == null) {
				mplayer = UserManager.getRingPlayControl();
				// The cast needs the control from UserManager to be a RingPlayControlImpl whose
				// player is a RingPlayer; any other type throws ClassCastException.
				ringPlayer = (RingPlayer) ((RingPlayControlImpl) mplayer)
						.getPlayer();

				ringPlayer
						.setOnCompletionListener(new BaseAudioPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(BaseAudioPlayer mp) {
								ChangeWebplayer("2");
								// Makes the next call start playRing again instead of resuming.
								replay = true;

							}
						});

				ringPlayer.setOnPaseRingListener(new BaseAudioPlayer.OnPaseRingListener() {
					@Override
					public void OnPaseRing(BaseAudioPlayer mp) {
						ChangeWebplayer("2");
					}
				});
				ringPlayer.setOnPreparedListener(new BaseAudioPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(BaseAudioPlayer mp) {
						// While repase is true, a running main player wins: the preview is
						// released and shown as "2". Otherwise the page shows "1". Once repase is
						// false (set just before a pause), the next prepare resets the player
						// instead.
						if (repase) {
							Status status = UserManager.getPlayControl()
									.getStatus();
							if (status == Status.PLAYING) {
								Releace();
								ChangeWebplayer("2");
							} else {
								ChangeWebplayer("1");
							}
						} else {
							ReleacePlayer();
						}
					}
				});
			}
			mplayer.playRing(str, 0);
			mIsNew = false;
			replay = false;

		} else {

			if (ringPlayer.getPlayState() == 2) {
				// Cleared before pausing so that a later onPrepared resets the ring player instead
				// of reporting play.
				repase = false;
				mplayer.pauseRing();
			} else if (ringPlayer.getPlayState() == 1) {
				mplayer.resumeRing();
				ChangeWebplayer("1");
			}
		}

	}

	/**
	 * Non-null while a recording session is open. StopRecorder and onDestroy release it and set it
	 * to null.
	 */
	private AudioRecorder mAudioUtil;

	private String mPathDirectory; // 保存的文件夹路径
	private String mPathFileName; // 保存的文件名称
	private String mPathRaw; // 保存录音数据的文件
	/**
	 * Set by StartRecorder and read by StartMediaPlayer and uploadFile; stopping the recorder
	 * keeps it.
	 */
	private String mPathMp3; // 保存录音数据的文件

	public void StartRecorder() {

		// The directory is chosen once: external storage when it is mounted, otherwise the app
		// files directory from MainActivity, which must exist.
		if (TextUtils.isEmpty(mPathDirectory)) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						// 优先使用外部存储
						mPathDirectory = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/KWRECORDERS";
					} else {
						mPathDirectory = MainActivity.getInstance()
								.getFilesDir().getAbsolutePath()
								+ "/KWRECORDERS";
					}

				}

				File outFile = new File(mPathDirectory);
				if (!outFile.exists()) {
					outFile.mkdirs();
				}

				// Each new session first deletes the files left in the directory, keeping the
				// directory itself. It then names both files after a 14-digit timestamp. If a
				// session is already open, start() runs again with the same paths.
				if (null == mAudioUtil) {
					deleteFolderFile(mPathDirectory, false);
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss", Locale.CHINA);
					mPathFileName = sDateFormat.format(System
							.currentTimeMillis());
					mPathRaw = mPathDirectory + File.separator + mPathFileName
							+ ".raw";
					mPathMp3 = mPathDirectory + File.separator + mPathFileName
							+ ".mp3";
					mAudioUtil = new AudioRecorder(
							MainActivity.getInstance(), mPathRaw,
							mPathMp3);
				}
				mAudioUtil.start();

	}
	/**
	 * Ends the session but keeps mPathMp3, so the recording can still be played or uploaded.
	 */
	public void StopRecorder(){
		if (null != mAudioUtil) {
			mAudioUtil.finish();
			mAudioUtil.stop(1);
			mAudioUtil.release();
			mAudioUtil = null;
		}
	}

	
	/**
	 * Recursion always passes true for children, yet only non-directories get deleted. For
	 * dir/a.raw and dir/sub/b.mp3, both files go while dir and sub remain. A null listing is
	 * logged and skipped.
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.isDirectory()) {// 处理目录
					File files[] = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							deleteFolderFile(files[i].getAbsolutePath(), true);
						}
					} else {
						AppLogger.logFatal("KwJavaScriptInterface", "deleteFolderFile--->" + filePath);
					}
				}
				if (deleteThisPath) {
					if (!file.isDirectory()) {// 如果是文件，删除
						file.delete();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	/**
	 * Returns "{}" if building the JSON fails.
	 */
	public String getRingplaystate() {
		HashMap<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("rindid", RingId);
		jsonMap.put("ringplaystate", ringplaystate);
		String logStr = "{}";
		try {
			JSONObject json = new JSONObject(jsonMap);
			logStr = json.toString();
		} catch (Exception e) {
		}
		return logStr;
	}


	public WebWindow getWebWindow() {
		return webWindow;
	}


	@JavascriptInterface
	public String get_dev_info() {
		HashMap<String, String> jsonMap = new HashMap<String, String>();
		jsonMap.put("bg", "1");
		jsonMap.put("dev_id", ScreenUtils.channelId);
		jsonMap.put("version", AppEnvironment.appVersion);
		jsonMap.put("version_name", AppEnvironment.baseName);
		jsonMap.put("source", AppEnvironment.apkFileName);
		jsonMap.put("dev_name", Build.MODEL);

		// new_ring is "1" only for the UNICOM or MOBILE operator.
		if (SimOperator.UNICOM.equals(FlowUtils.getSimOperator())
				|| SimOperator.MOBILE.equals(FlowUtils.getSimOperator())) {
			jsonMap.put("new_ring", "1");
		} else {
			jsonMap.put("new_ring", "0");
		}

		jsonMap.put("sys_version", String.valueOf(Build.VERSION.SDK_INT));
		jsonMap.put("device_uid", AppEnvironment.getUid());
		jsonMap.put("total_mem", ScreenUtils.totalMemory + "");

		boolean isSubscription = ConfigManager.getBooleanValue(
				"quku", "quku_subscribe_on", false);
		jsonMap.put("unicom_phone_number", FlowManager.getInstance()
				.getUnicomPhoneNumber());
		jsonMap.put("subscribe_enabled", Boolean.toString(isSubscription));
		jsonMap.put("cache_enabled", Boolean.toString(false));

		// getUserInfo() must return non-null, because its fields are read without a check.
		UserInfo userInfo = UserManager.getUserManager().getUserInfo();
		String uname = userInfo.getUserName();
		// The name is sent only while logged in; otherwise it is an empty string.
		if (TextUtils.isEmpty(uname)
				|| UserManager.getUserManager().getLoginStatus() != UserInfo.LOGGED_IN) {
			uname = "";
		}
		jsonMap.put("uname", uname);
		jsonMap.put("uid", userInfo.getUserId() + "");
		jsonMap.put("sid", userInfo.getSessionId());
		String logintype = "0";
		// logintype: "0" when unset, "1" for phone login, "3" for any other type.
		if (userInfo.getLoginType() != null) {
			logintype = userInfo.getLoginType()
					.equals(UserInfo.LOGIN_TYPE_PHONE) ? "1" : "3";
		}
		jsonMap.put("logintype", logintype);

		jsonMap.put("channel", AppEnvironment.channelSrc);
		// netstatus: "0" with no network, "1" on a non-wifi connection, "2" on wifi.
		String netstatus = "0";
		if (NetworkStateUtil.isAvailable()) {
			if (NetworkStateUtil.isWifi()) {
				netstatus = "2";
			} else {
				netstatus = "1";
			}
		}
		jsonMap.put("netstatus", netstatus);

		String logStr = "{}";
		try {
			JSONObject json = new JSONObject(jsonMap);
			logStr = json.toString();
		} catch (NullPointerException e) {
		}

		return logStr;
	}

	/**
	 * Ten seconds in milliseconds, used for both the connect and the read timeout of uploadFile.
	 */
	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "utf-8";

	private boolean isVipPayFinished = false;

	public boolean isVipPayFinished() {
		return isVipPayFinished;
	}

	@JavascriptInterface
	public void jsCallNative(String arg) {
		Log.d(TAG, "jsCallNative: " + arg);
	}

	/**
	 * Builds name('arg'). A null arg gives name(), and an empty one gives name(''). Otherwise
	 * backslash, newline and carriage return are escaped and single quotes become &#39;, so the
	 * literal stays closed. For example a'b plus a newline becomes name('a&#39;b\n'), and the page
	 * sees the entity text. methodName is inserted unescaped. Nothing is loaded without a
	 * WebWindow and its WebView.
	 */
	public void nativeCallJavascript(String methodName, String arg) {
		if (TextUtils.isEmpty(methodName)) {
			return;
		}

		try {
			StringBuilder javascriptstr = new StringBuilder();
			javascriptstr.append("javascript:").append(methodName);
			if (arg == null) {
				javascriptstr.append("()");
			} else if ("".endsWith(arg)) {
				javascriptstr.append("('')");
			} else {
				arg = arg.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
				arg = arg.replaceAll("\'", "&#39;");
				javascriptstr.append("('").append(arg).append("')");
			}

			if (webWindow != null && webWindow.getWebView_WebWindow() != null) {
				webWindow.getWebView_WebWindow().loadUrl(javascriptstr.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Frees the recording playback and the recorder. The ring preview player is not released here.
	 */
	protected void onDestroy() {
		
		if (myPlayer != null) {
			if (myPlayer.isPlaying()) {
				myPlayer.stop();
			}

			myPlayer.release();
			myPlayer = null;
		}

		if (null != mAudioUtil) {
			mAudioUtil.finish();
			mAudioUtil.stop(3);
			mAudioUtil.release();
			mAudioUtil = null;
		}
		
	}

	/**
	 * Takes the ring id that matches the SIM operator, but only when that id is non-empty.
	 * Otherwise the static RingId keeps its earlier value. music is read only when the operator
	 * matches.
	 */
	public void setMusic(Music music) {
		

		if (SimOperator.UNICOM.equals(FlowUtils.getSimOperator())) {
			if (music.unicomRingId != null && !"".equals(music.unicomRingId)) {
				RingId = music.unicomRingId;
			}
		}

		if (SimOperator.MOBILE.equals(FlowUtils.getSimOperator())) {
			if (music.mobileRingId != null && !"".equals(music.mobileRingId)) {
				RingId = music.mobileRingId;
			}
		}
		
	}

	public void setVipPayFinished(boolean isVipPayFinished) {
		this.isVipPayFinished = isVipPayFinished;
	}

	public void setWebWindow(WebWindow webWindow) {
		this.webWindow = webWindow;
	}

	@JavascriptInterface
	public void set_resume_reload() {
		Log.d(TAG, "set_resume_reload: ");
		if (this.webWindow != null) {
			webWindow.setResume_Reload(true);
		}
	}

	@JavascriptInterface
	public void set_title(String title) {
		Log.d(TAG, "set_title: "+title);
		if (this.webWindow != null) {
			webWindow.setTitle_WebWindow(title);
		}
	}

	/**
	 * Sends the recorded mp3 as one multipart/form-data POST on the calling thread. It returns the
	 * response body on HTTP 200 and null otherwise. On success it also reports an uploadStatus
	 * message to the page.
	 */
	public String uploadFile() {

		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINE_END = "\r\n";
		String CONTENT_TYPE = "multipart/form-data";

		String RequestURL = "http://sale.example/sale/RecorderServlet"; // web服务地址
		String result = null;

		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		InputStream is = null;
		try {
			URL url = new URL(RequestURL);
			// 获得连接
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(TIME_OUT); // 设置读取超时为10秒
			conn.setConnectTimeout(TIME_OUT); // 设置连接超时为10秒
			conn.setDoInput(true); // 设置是否从httpUrlConnection读入，默认情况下是true;
			conn.setDoOutput(true); // 设置是否向httpURLConnection输出
			conn.setUseCaches(false); // 设置缓存为false
			conn.setRequestMethod("POST"); // 设置请求方式为post
			conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Content-Type", CONTENT_TYPE
					+ ";boundary=" + BOUNDARY);

			// Returns before any output stream is opened; the finally block still disconnects.
			if (mPathMp3 == null) {
				return null;
			}

			dos = new DataOutputStream(conn.getOutputStream());

			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			// The part name is the timestamp file name, and the filename is the full local path.
			sb.append("Content-Disposition: form-data; name=\"" + mPathFileName
					+ "\"; filename=\"" + mPathMp3 + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset="
					+ CHARSET + LINE_END);
			sb.append(LINE_END);
			dos.write(sb.toString().getBytes());

			is = new FileInputStream(new File(mPathMp3));
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}

			is.close();
			dos.write(LINE_END.getBytes());
			// The closing delimiter is "--", then the boundary, then "--" and CRLF.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();

			/**
			 * 获取响应码 200=成功 当响应成功，获取响应的流
			 */
			int res = conn.getResponseCode();

			if (res == 200) {
				result = IoUtils.readString(conn.getInputStream());
			} else {
				// A non-200 response returns null and sends nothing to the page.
				return null;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("action", "uploadStatus");
			// The body must parse as JSON. If it does not, the exception is logged, the page gets
			// no message, and the body is still returned.
			jsonObj.put("callBackData", new JSONObject(result));
			jsonObj.put("platform", "android");
			nativeCallJavascript("feedback_h5_record", jsonObj.toString());
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return result;
	}

	@JavascriptInterface
	public void webSource(String source) {
		Log.d(TAG, "webSource: "+source);
		if (!TextUtils.isEmpty(source)) {
			try {
				// matches() needs the whole string to fit. "HTTP Status 404 - /x" matches, and the
				// second branch matches only the exact phrase.
				if (source.matches("HTTP Status \\d+ -[\\s\\S]*")) {//匹配网页加载出错
					if (webWindow != null) {
						webWindow.onWebError_WebWindow();
					}
				}else if (source.matches("Service Temporarily Unavailable")) {
					if (webWindow != null) {
						webWindow.onWebError_WebWindow();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@JavascriptInterface
	public void web_command(String arg) {
		Log.d(TAG, "web_command:"+arg);
		// The argument is passed to the WebWindow unchanged.
		if (webWindow != null) {
			webWindow.webCommand_WebWindow(arg);
		}
	}
}

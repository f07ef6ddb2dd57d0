/*
 * Runs a push-notification client on the thread of the Looper it is given, with control entering
 * only through handleMessage. START_TIMER schedules a once-a-minute SEND_HEART, which sends a
 * binary heartbeat over UDP or TCP and parses any returned message. Messages are kept in an
 * in-memory map mirrored by serialized files, and the one whose time window covers the server time
 * is shown as a status-bar notification. Optional pictures are downloaded on a network thread and
 * handed back as REC_PIC_SUCCESS. Settings live in a content-provider key/value table with a file
 * fallback, and log records are built as delimited strings, Base64-encoded and posted from
 * background tasks.
 */
package cn.zenrevik.mod.push;

import cn.zenrevik.base.utils.crypt.Base64Coder;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.bean.quku.SubscribeInfo;
import cn.zenrevik.base.cache.CacheManager;
import cn.zenrevik.base.config.ConfigKeys;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.FileUtils;
import cn.zenrevik.base.utils.IoUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.mod.push.PushProviderMetaData.NoteTableMetaData;
import cn.zenrevik.mod.quku.QukuRequestProcess;
import cn.zenrevik.mod.quku.QukuThread;
import cn.zenrevik.mod.quku.SubscribeResultHandler;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.EntryActivity;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx.SubscribeCallback;
import cn.zenrevik.ui.utils.NotificationUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages are handled one at a time on the looper thread. The timers and network runnables never
 * touch mPushMsgs themselves; they only post messages back to this handler, so the map is read and
 * changed only from handleMessage.
 */
public class PushHandler extends Handler {
	private static final String TAG = "Pushhandler";
	private static final String CONTENT_FEEDBACK_CACHE_CATEGORY = "CONTENT_FEEDBACK_CACHE";
	/**
	 * Values of Message.what that handleMessage dispatches on. CONTENT_FEEDBACK is also used as
	 * the notification type extra for subscription updates.
	 */
	public static final int HANDLE_INIT = 1;
	public static final int START_TIMER = 2;
	public static final int SEND_HEART = 3;
	public static final int REC_PIC_SUCCESS = 4;
	public static final int CONTENT_START_TIMER = 5;
	public static final int CONTENT_FEEDBACK = 6;
	/**
	 * Read once when the class is loaded; the two log senders post every record to this URL.
	 */
	static final String LOGURL = ConfigKeys.LOGURL.getValue();
	public static final String SUBSCRUBE_SHOW = "subcribe_show";
	public static final String SUBSCRIBE_CLICK = "subscribe_click";
	/** 推送日志类型 */
	public static final String PUSH_LOG_SHOW = "show";
	/**
	 * LTYPE values for log records. "click" and SUBSCRIBE_CLICK also switch the log builders to
	 * identity values taken from the app environment.
	 */
	public static final String PUSH_LOG_RECV = "recv";
	public static final String PUSH_LOG_CLICK = "click";
	public static final String PUSH_LOG_GAP = "gap";
	public static final String PUSH_LOG_EXCP = "excp";
	/**
	 * Upper bound on exception stack traces reported per handler instance; push_log_excep_count
	 * counts toward it.
	 */
	private static final int PUSH_LOG_EXCP_MAXCOUNT = 10;

	/**
	 * LTYPE values for change-push log records, sent through sendChangePushLog with act 3.
	 */
	public static final String CHANGE_PUSH_LOG_START = "change_start";
	public static final String CHANGE_PUSH_INVALID_LOG_START = "change_instart";
	public static final String CHANGE_PUSH_LOG_RESTART = "change_restart";
	public static final String CHANGE_PUSH_LOG_SHOW = "change_show";
	public static final String CHANGE_PUSH_LOG_CLICK = "change_click";
	public static final String CHANGE_PUSH_ENABLE = "change_push_enable";
	/** 对端日志类型 */
	public static final String CHANGE_PUSH_LOG_START_OTHERS = "start_others";
	/** 唤起app */
	public static final int CHANGE_PUSH_TYPE = 3;

	public static final String PUSH_SERVER = "pushmsg.example";
	public static final int PUSH_SERVER_PORT = 7788;
	/**
	 * In milliseconds; it starts at one minute and is replaced by the response's getmUdpcle value
	 * after each pull that passes the magic check.
	 */
	public static long retryTime = 1 * 60 * 1000;
	/**
	 * Server clock in milliseconds. It starts from the device clock and is replaced after each
	 * valid pull. Deciding which stored message is due, and which have expired, uses this value
	 * rather than the device clock.
	 */
	public static long serverTime = System.currentTimeMillis();
	/**
	 * Set outside this class. It turns on the change-push path in needGetChangePush and the
	 * once-a-day start log in HANDLE_INIT.
	 */
	public static boolean isStartBy3th = false;
	public static String startByPackage = null;
	/**
	 * Static, so once a change push has been shown, SEND_HEART stops fetching change pushes for
	 * the rest of the process.
	 */
	private static boolean pushedByChange = false;

	/**
	 * Starts at class-load time, so the first uid refresh in checkTimeOverDueForPidAndCip happens
	 * 24 hours later.
	 */
	private static long lastCheckTime = System.currentTimeMillis();

	/**
	 * Gate and reusable date holders for sendABPushLog; curDate is created once and then reset to
	 * the current time on each call.
	 */
	private static boolean isSendABLog = false;
	private static DateTime toDate = null;
	private static DateTime curDate = null;

	/**
	 * True while SEND_HEART is being handled. It is volatile because the timer thread reads it to
	 * skip posting a new tick while a pull is still running.
	 */
	volatile boolean isWorking = false;
	/**
	 * Makes sure CONTENT_START_TIMER creates and schedules the content timer only once.
	 */
	private volatile boolean isPolling = false;
	private int push_log_excep_count = 0;
	private PushServiceUtils pushServiceUtils = null;

	@SuppressLint("UseSparseArrays")
	private HashMap mPushMsgs;
	private Timer mTimer = null;
	private Timer mContentTimer = null;
	/**
	 * Runs on the Timer's own thread and only posts SEND_HEART, so the pull itself runs on the
	 * looper thread. While isWorking is true, ticks are dropped so they do not queue up behind a
	 * slow pull.
	 */
	private TimerTask mTimerTask = new TimerTask() {
		@Override
		public void run() {
			if (isWorking == false) {
				Message msg = obtainMessage();
				msg.what = SEND_HEART;
				sendMessage(msg);
			}
		}
	};

	/**
	 * Posts CONTENT_FEEDBACK on every tick, so the sync runs on the looper thread.
	 */
	private TimerTask mContentFeedbackTask = new TimerTask() {
		@Override
		public void run() {
			Message msg = obtainMessage();
			msg.what = CONTENT_FEEDBACK;
			sendMessage(msg);
		}
	};

	/**
	 * Reused after each valid pull only to format the server time for the log line.
	 */
	private DateTime pullDate = new DateTime();
	private HttpClient2 qukuSession;// 曲库请求会话
	private boolean mIsUDPReq = true;// 本次是否用UDP请求，失败后与TCP交替
	/**
	 * Shared header object whose fields are set again on every heartbeat build.
	 */
	PushHeaderData headerData = new PushHeaderData();

	/**
	 * The looper decides which thread runs handleMessage. The map starts empty and is filled by
	 * HANDLE_INIT from files, then by pulls.
	 */
	public PushHandler(Looper looper) {
		super(looper);
		mPushMsgs = new HashMap();
		pushServiceUtils = PushManager.getPushServiceUtils();
	}

	/**
	 * If the id is already present, the first stored body is kept and the new one is ignored.
	 */
	private void addPushMsg(PushMsgBody pmb) {
		if (!mPushMsgs.containsKey(pmb.getmMsgID()))
			mPushMsgs.put(pmb.getmMsgID(), pmb);
	}

	/**
	 * Builds the heartbeat bytes. It returns null when the last message id can be read neither
	 * from the provider nor from its fallback file, and handlePullMsg treats null as a quiet
	 * success with nothing sent.
	 */
	private byte[] buildHeartDataPack(int packId) throws IOException {
		PushHeartData hsd = new PushHeartData();

		headerData.setmMagic((short) 17305);
		headerData.setmType((short) 0);
		headerData.setmVer((short) 1);
		headerData.setmMlen(PushHeartData.getLength());

		hsd.setmHeader(headerData);
		hsd.setmMid(packId);
		Config.personal_id = getUID();
		// Uid strings of one character or less send 0, and longer numeric strings are parsed. For
		// example, the "11" that getUID returns when uid.text is missing is sent as 11, and a
		// non-numeric value such as "ab" is sent as 1.
		if (Config.personal_id.length() > 1) {
			try {
				hsd.setmUid(Integer.valueOf(Config.personal_id));
			} catch (NumberFormatException e) {
				hsd.setmUid(1);
			}
		} else {
			hsd.setmUid(0);
		}

		hsd.setmReply((short) 1);
		hsd.setmCtype((short) 2);
		hsd.setmCstat((short) 0);
		hsd.setmSofts((short) 0);

		try {
			// getInt throws only when the provider query fails. The fallback reads
			// push_lastMsgId.text, the same file saveInt writes when its provider insert fails.
			Config.push_lastMsgId = getInt("push_lastMsgId");
		} catch (Exception e) {
			// 读取文件
			String dir = PathUtils.getDir(12);
			String path = dir + File.separator + "push_lastMsgId.text";
			String msgId = FileUtils.readText(path);
			if (TextUtils.isEmpty(msgId)) {
				return null;
			} else {
				try {
					Config.push_lastMsgId = Integer.parseInt(msgId);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
					return null;
				}
			}
		}
		hsd.setmLastMsg(Config.push_lastMsgId);
		hsd.setmVersion(PushInit.VERSION_CODE.getBytes());
		// Keeps only the text after the last underscore. For example, "x_y_hw.apk" gives "hw.apk";
		// with no underscore, lastIndexOf returns -1, so the +1 makes the whole string the source.
		String source = PushInit.INSTALL_SOURCE.substring(PushInit.INSTALL_SOURCE
				.lastIndexOf("_") + 1);
		hsd.setmSource(source.getBytes());

		hsd.setmPlatform("kwplayer_ar".getBytes());
		hsd.setmMachine(Build.MODEL.getBytes());

		String Logtext = "send userID:" + Config.personal_id + " LastmsgID:" + hsd.getmLastMsg()
				+ " msgLen:" + (int) PushHeartData.getLength() + "VersionCode:" + PushInit.VERSION_CODE
				+ "Install Source:" + PushInit.INSTALL_SOURCE;

		PushLog.iPrint(TAG, Logtext);
		return hsd.toBytes();
	}

	/**
	 * Runs at most one subscription query per day, and only after 18:30 local time while push is
	 * switched on. The day is marked done only when a query answers successfully, so a failed
	 * query is tried again on a later call.
	 */
	private void checkSubscribe() {
		boolean bOpen = isPushOpen();
		if (bOpen) {
			int dateLast = 0;
			try {
				dateLast = getInt("push_last_subscribe_time");
			} catch (Exception e) {
				return;
			}
			// The yyyyMMdd text parsed as an int gives a number that grows with each day, so
			// dateLast < iDay means no successful query has been recorded yet today.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
			String date = sDateFormat.format(new Date());
			final int iDay = Integer.parseInt(date);
			Date bgtim = getNewTime("18:30");
			PushLog.iPrint(TAG, "subscribe:dateLast=" + dateLast);
			if (dateLast < iDay) {
				Date now = new Date();
				if (now.after(bgtim)) {
					subscribe("query", null, null,
							new SubscribeCallback() {
						@Override
						public void onSubscribeReturn(boolean eqsem, String message,
								List infos) {
							// Keeps only the entries flagged as updated and joins their names with
							// "、" to build the multi-item text.
							if (eqsem && infos != null) {
								List<SubscribeInfo> update = new ArrayList<SubscribeInfo>();
								StringBuilder buildshow = new StringBuilder();
								for (SubscribeInfo info : (List<SubscribeInfo>) infos) {
									if (info.isUpdated()) {
										update.add(info);
										buildshow.append(info.getName()).append("、");
									}
								}
								Context context = PushManager.getPushManager()
										.getPushContext();
								// When nothing was updated, no notification is shown, but today is
								// still recorded below.
								if (update.size() != 0) {
									Intent subscribeIntent = new Intent(
											context,
											EntryActivity.class);
									PushMsgBody pmb = new PushMsgBody();
									// Both branches put the first updated item's name and content
									// into the intent. They differ only in the notification text:
									// one item uses its own update description, several use the
									// joined names.
									if (update.size() == 1) {
										subscribeIntent.putExtra(
												"cn.zenrevik.player.PushHandler", true);
										subscribeIntent.putExtra("PushHandler.pushid", "");
										subscribeIntent.putExtra(
												"PushHandler.type",
												CONTENT_FEEDBACK);
										subscribeIntent.putExtra("PushHandler.title",
												update.get(0).getName());
										subscribeIntent.putExtra("PushHandler.text",
												"");
										subscribeIntent.putExtra("PushHandler.content",
												update.get(0).getContent());
										PushLog.iPrint(TAG, "subscribe:text="
												+ update.get(0).getUpdateDesc());
										pmb.setmText(update.get(0).getUpdateDesc());
									} else {
										subscribeIntent.putExtra(
												"cn.zenrevik.player.PushHandler", true);
										subscribeIntent.putExtra("PushHandler.pushid", "");
										subscribeIntent.putExtra(
												"PushHandler.type",
												CONTENT_FEEDBACK);
										subscribeIntent.putExtra("PushHandler.title",
												update.get(0).getName());
										subscribeIntent.putExtra("PushHandler.text",
												"");
										subscribeIntent.putExtra("PushHandler.content",
												update.get(0).getContent());
										// Drops the trailing "、" left by the loop; update is
										// non-empty here, so buildshow holds at least one name.
										buildshow.deleteCharAt(buildshow.length() - 1);
										PushLog.iPrint(TAG, "subscribe:text=您订阅的"
												+ buildshow.toString() + "有更新了");
										pmb.setmText("您订阅的"
												+ buildshow.toString() + "有更新了");
									}
									// sendNotification uses the same request code and target
									// activity. With FLAG_UPDATE_CURRENT, the newer notification's
									// extras replace those of any pending intent still
									// outstanding.
									PendingIntent spendingIntent = PendingIntent.getActivity(
											context, 67337, subscribeIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
									boolean isOnlyVibrate = isOnlyVibrate(context);
									NotificationUtils.sendNotifyNoPic(context,
											spendingIntent, pmb.getmText(),
											pmb.getmNtitle(), isOnlyVibrate);
									// 送显示给server端的推送消息
									sendPushLog(SUBSCRUBE_SHOW, 2, 0,
											null);
								}
								PushLog.iPrint(TAG, "subscribe:save push_last_subscribe_time="
										+ iDay);
								saveInt("push_last_subscribe_time", iDay);
							}
						}
					}
							);
				}
			}
		}
	}

	private void checkTimeOverDueForPidAndCip() {
		// Refreshes the cached uid at most once every 24 hours (86,400,000 ms). The timestamp is
		// updated before the read, so a failing read is not retried until the next day.
		if (System.currentTimeMillis() - lastCheckTime >= 24 * 60 * 60 * 1000) {
			try {
				lastCheckTime = System.currentTimeMillis();
				Config.personal_id = getUID();
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}

	}

	private String createChangePushUrl() {
		return null;
	}

	/**
	 * Deletes every row with this key and returns how many were removed, or 0 when the provider
	 * throws.
	 */
	private int deleteByKey(String key) {
		Context context = PushManager.getPushManager().getPushContext();
		ContentResolver cr = context.getContentResolver();
		try {
			return cr.delete(NoteTableMetaData.CONTENT_URI, "key= ?",
					new String[] { key });
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}
		return 0;
	}

	/**
	 * Reloads stored messages into mPushMsgs during HANDLE_INIT. Without the SD card, the push
	 * service is stopped instead.
	 */
	private void getAllPushMsgFromFiles() {
		if (!pushServiceUtils.isSDCardAvailable()) {
			PushService service = (PushService) PushManager.getPushManager()
					.getPushContext();
			if (service != null) {
				service.stopPushService();
			}
			return;
		}
		String dir = PushServiceUtils.getPushDir();
		File pf = new File(dir);
		if (!pf.exists())
			return;
		File[] files = pf.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				// Matches names ending in "push", which covers the "<id>.push" files written by
				// makePushFile.
				return pathname.getAbsolutePath().endsWith("push");
			}
		});
		if (files == null)
			return;
		// 读取失败的文件直接删除
		for (int i = 0; i < files.length; i++) {
			boolean bInitSucc = true;
			try {
				PushResponseData prd = PushResponseData.deserialize(files[i].getAbsolutePath());
				addPushMsg(parserData(prd));
			} catch (IOException e) {
				bInitSucc = false;
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				bInitSucc = false;
				e.printStackTrace();
			} catch (DataFormatException e) {
				bInitSucc = false;
				e.printStackTrace();
			} catch (JSONException e) {
				bInitSucc = false;
				e.printStackTrace();
			} catch (ParseException e) {
				bInitSucc = false;
				e.printStackTrace();
			} catch (Exception e) {
				bInitSucc = false;
				e.printStackTrace();
			}

			// A file that cannot be deserialized or parsed is deleted, so it is not retried on
			// every init.
			if (!bInitSucc) {
				files[i].delete();
			}
		}

	}

	/**
	 * Collects every stored message whose time window overlaps pmb's, using isTimeOuverlap; an
	 * empty result means pmb can be stored without clashing.
	 */
	private ArrayList getAllTimeOverlapMsgBody(PushMsgBody pmb) {
		Iterator iterator = mPushMsgs.values().iterator();
		ArrayList overlap = new ArrayList();
		while (iterator.hasNext()) {
			PushMsgBody pushMsgBody = (PushMsgBody) iterator.next();
			if (isTimeOuverlap(pushMsgBody, pmb)) {
				overlap.add(pushMsgBody);
			}
		}
		return overlap;
	}

	/**
	 * Builds a change-push log record in the same format as getCommPushLogStr, with an extra
	 * PUSHSRC field and act 3 mapped to "CHANGEPUSH". Click-type records take their identity
	 * values from AppEnvironment, ScreenUtils and the application-context provider; all others use
	 * PushInit.
	 */
	static String getCommChangePushLogStr(String logtype, int act, long pushid, String des,
			String pushsrc) {
		String ct = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z").format(
				new Date(System.currentTimeMillis()));
		String device_id;
		String source_ver;
		String total_source;
		String version_name;
		String mac;
		String udid = "";
		String sErr = "PUSH";
		String sSubErr = act + "";
		String ui = 999 + "";

		String uuid = "";
		String platform = "ar";
		String bd = "1";
		String pid = android.os.Process.myPid() + "";

		String pid_user;
		if (!logtype.equals("click") && !logtype.equals(SUBSCRIBE_CLICK)
				&& !logtype.equals(CHANGE_PUSH_LOG_CLICK)
				&& !logtype.equals(CHANGE_PUSH_LOG_START_OTHERS)) {
			pid_user = getUID();
			source_ver = PushInit.VERSION_CODE;
			total_source = PushInit.INSTALL_SOURCE;
			device_id = PushInit.DEVICE_ID;
			mac = PushInit.MAC_ADDR;
			version_name = PushInit.VERSION_NAME;
		} else {
			pid_user = getStringForMainThread("appconfig@kuwo@appuid");
			source_ver = AppEnvironment.appVersion;
			total_source = AppEnvironment.apkFileName;
			device_id = ScreenUtils.channelId;
			mac = ScreenUtils.macAddress;
			version_name = AppEnvironment.baseName;
		}
		// Side effect: the shared Config.personal_id is overwritten with whichever uid was chosen
		// above.
		Config.personal_id = pid_user;
		String imei = device_id;
		StringBuilder sb = new StringBuilder(2048);

		// The initial value is always replaced: act 0 gives PUSH, 2 SUBSCRIBE, 3 CHANGEPUSH, and
		// anything else, such as the act 1 used for exception reports, gives ERROR_LOG.
		String recordType = PUSH_LOG_RECV;
		if (act == 0) {
			recordType = "PUSH";
		} else if (act == 2) {
			recordType = "SUBSCRIBE";
		} else if (act == 3) {
			recordType = "CHANGEPUSH";
		} else {
			recordType = "ERROR_LOG";
		}

		String appIdent = "kwplayer";
		// Record layout is "2<", then KEY:value fields separated by "|", closed by ">". Field
		// values are appended exactly as they are.
		sb.append("2").append("<");
		sb.append("SRC").append(":").append(version_name).append("|");
		sb.append("ACT").append(":").append(recordType).append("|");
		sb.append("PROD").append(":").append(appIdent).append("|");
		sb.append("VER").append(":").append(source_ver).append("|");
		sb.append("PLAT").append(":").append(platform).append("|");
		sb.append("FROM").append(":").append(total_source).append("|");
		// A bare field with no key, holding the full install source in braces.
		sb.append("{").append(total_source).append("}").append("|");
		sb.append("ERR").append(":").append(sErr).append("|"); // PUSH
		sb.append("SUBERR").append(":").append(sSubErr).append("|"); // 0 1 2
		sb.append("UI").append(":").append(ui).append("|");
		sb.append("UDID").append(":").append(udid).append("|");
		sb.append("DEVID").append(":").append(device_id).append("|");
		sb.append("U").append(":").append(pid_user).append("|");
		sb.append("IMEI").append(":").append(imei).append("|");
		sb.append("MACADDR").append(":").append(mac).append("|");
		sb.append("UUID").append(":").append(uuid).append("|");
		sb.append("DEV").append(":").append(Build.MANUFACTURER).append(" ")
				.append(Build.MODEL).append(" ").append(Build.DEVICE).append("|");
		sb.append("OSV").append(":").append(Build.VERSION.RELEASE).append("|");
		sb.append("NE").append(":").append(NetworkStateUtil.getNetworkTypeName()).append("|");
		sb.append("NE_TYPE").append(":").append(NetworkStateUtil.getNetworkTypeName()).append("|");
		sb.append("CT").append(":").append(ct).append("|");
		sb.append("PUSHID").append(":").append(pushid).append("|");
		sb.append("LTYPE").append(":").append(logtype).append("|");
		sb.append("PUSHSRC").append(":").append(pushsrc).append("|");
		sb.append("BD").append(":").append(bd).append("|");
		sb.append("PU").append(":").append(pid_user).append("|");
		sb.append("PID").append(":").append(pid).append("|");
		sb.append("DES").append(":").append(des != null ? des : "").append(">");

		return sb.toString();
	}

	// 组装log字符串
	static String getCommPushLogStr(String logtype, int act, long pushid, String des) {
		String ct = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z").format(
				new Date(System.currentTimeMillis()));
		String device_id;
		String source_ver;
		String total_source;
		String version_name;
		String mac;
		String udid = "";
		String sErr = "PUSH";
		String sSubErr = act + "";
		String ui = 999 + "";

		String uuid = "";
		String platform = "ar";
		String bd = "1";
		String pid = android.os.Process.myPid() + "";

		String pid_user;
		if (!logtype.equals("click") && !logtype.equals(SUBSCRIBE_CLICK)) {
			pid_user = getUID();
			source_ver = PushInit.VERSION_CODE;
			total_source = PushInit.INSTALL_SOURCE;
			device_id = PushInit.DEVICE_ID;
			mac = PushInit.MAC_ADDR;
			version_name = PushInit.VERSION_NAME;
		} else {
			pid_user = getStringForMainThread("appconfig@kuwo@appuid");
			source_ver = AppEnvironment.appVersion;
			total_source = AppEnvironment.apkFileName;
			device_id = ScreenUtils.channelId;
			mac = ScreenUtils.macAddress;
			version_name = AppEnvironment.baseName;
		}
		Config.personal_id = pid_user;
		String imei = device_id;
		StringBuilder sb = new StringBuilder(2048);

		String recordType = PUSH_LOG_RECV;
		if (act == 0) {
			recordType = "PUSH";
		} else if (act == 2) {
			recordType = "SUBSCRIBE";
		} else {
			recordType = "ERROR_LOG";
		}

		String appIdent = "kwplayer";
		sb.append("2").append("<");
		sb.append("SRC").append(":").append(version_name).append("|");
		sb.append("ACT").append(":").append(recordType).append("|");
		sb.append("PROD").append(":").append(appIdent).append("|");
		sb.append("VER").append(":").append(source_ver).append("|");
		sb.append("PLAT").append(":").append(platform).append("|");
		sb.append("FROM").append(":").append(total_source).append("|");
		sb.append("{").append(total_source).append("}").append("|");
		sb.append("ERR").append(":").append(sErr).append("|"); // PUSH
		sb.append("SUBERR").append(":").append(sSubErr).append("|"); // 0 1 2
		sb.append("UI").append(":").append(ui).append("|");
		sb.append("UDID").append(":").append(udid).append("|");
		sb.append("DEVID").append(":").append(device_id).append("|");
		sb.append("U").append(":").append(pid_user).append("|");
		sb.append("IMEI").append(":").append(imei).append("|");
		sb.append("MACADDR").append(":").append(mac).append("|");
		sb.append("UUID").append(":").append(uuid).append("|");
		sb.append("DEV").append(":").append(Build.MANUFACTURER).append(" ")
				.append(Build.MODEL).append(" ").append(Build.DEVICE).append("|");
		sb.append("OSV").append(":").append(Build.VERSION.RELEASE).append("|");
		sb.append("NE").append(":").append(NetworkStateUtil.getNetworkTypeName()).append("|");
		sb.append("NE_TYPE").append(":").append(NetworkStateUtil.getNetworkTypeName()).append("|");
		sb.append("CT").append(":").append(ct).append("|");
		sb.append("PUSHID").append(":").append(pushid).append("|");
		sb.append("LTYPE").append(":").append(logtype).append("|");
		sb.append("BD").append(":").append(bd).append("|");
		sb.append("PU").append(":").append(pid_user).append("|");
		sb.append("PID").append(":").append(pid).append("|");
		sb.append("DES").append(":").append(des != null ? des : "").append(">");

		return sb.toString();
	}

	/**
	 * Scans the whole table and returns the intvalue of the matching row with the highest _ID, or
	 * 0 when no row matches. A query exception is logged and rethrown so callers can fall back; a
	 * null cursor returns 1.
	 */
	private int getInt(String key) {
		int num = 0;
		Context context = PushManager.getPushManager().getPushContext();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					NoteTableMetaData.CONTENT_URI, null, null, null,
					null);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler",
					e.toString());
			throw e;
		}
		if (cursor == null)
			return 1;
		int iSelectedRowId = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String keyString = cursor.getString(cursor
					.getColumnIndex("key"));
			int val = cursor.getInt(cursor
					.getColumnIndex("intvalue"));
			int rowid = cursor
					.getInt(cursor
							.getColumnIndex(android.provider.BaseColumns._ID));
			if (keyString.equals(key)) {
				// saveInt deletes before it inserts, so one row per key is expected. When
				// duplicates exist, the newest row wins.
				if (rowid > iSelectedRowId) {
					iSelectedRowId = rowid;
					num = val;
				}

			}
			cursor.moveToNext();
		}
		cursor.close();
		return num;
	}

	/**
	 * Returns 0 for an empty map, so a new message with priority 1 or more counts as higher than
	 * anything stored.
	 */
	private int getMaxPriorityFromPushMsgs() {
		int max = 0;
		Iterator iterator = mPushMsgs.values().iterator();
		while (iterator.hasNext()) {
			PushMsgBody next = (PushMsgBody) iterator.next();
			int priority = next.getmPriority();
			if (priority > max) {
				max = priority;
			}
		}
		return max;
	}

	/**
	 * Returns the first message whose window contains serverTime, with both ends inclusive. When
	 * several match, the choice follows HashMap iteration order.
	 */
	private PushMsgBody getNeedToPushMsg() {
		PushMsgBody pmb = null;
		Iterator iterator = mPushMsgs.values().iterator();
		while (iterator.hasNext()) {
			pmb = (PushMsgBody) iterator.next();
			if (serverTime >= pmb.getmPushTime().getTime()
					&& serverTime <= pmb.getmEndTime().getTime())
				return pmb;
		}
		pmb = null;
		return null;
	}

	/**
	 * 根据时间（时分），得到完整的时间，yyyy-MM-dd HH:mm
	 * 
	 * @param hm 时分，格式如：12:14
	 */
	@SuppressLint("SimpleDateFormat")
	private Date getNewTime(String hm) {
		if (!TextUtils.isEmpty(hm)) {
			try {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				String millisecond = sdf1.format(new Date());
				String substring = millisecond.replaceFirst("\\d{1,2}:\\d{1,2}", hm);
				return sdf1.parse(substring);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns "" for null; otherwise the full printed stack trace, which is used as the log
	 * description.
	 */
	private String getStackTraceString(Throwable t) {
		String string = "";
		if (t != null) {
			StringWriter out = new StringWriter();
			PrintWriter pw = new PrintWriter(out);
			t.printStackTrace(pw);
			string = out.toString();
		}
		return string;
	}

	/**
	 * Same newest-row scan as getInt, but on stringvalue, and query errors are swallowed. An empty
	 * result falls back to CfgStore with the same key, and "" when both are empty.
	 */
	public static String getString(String key) {
		String valString = "";
		Context context = PushManager.getPushManager().getPushContext();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					NoteTableMetaData.CONTENT_URI,
					null, null, null, null);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}
		if (cursor == null)
			return valString;
		int iSelectedRowId = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String keyString = cursor.getString(cursor
					.getColumnIndex("key"));
			String val = cursor.getString(cursor
					.getColumnIndex("stringvalue"));
			int rowid = cursor
					.getInt(cursor
							.getColumnIndex(android.provider.BaseColumns._ID));
			if (keyString.equals(key)) {
				if (rowid > iSelectedRowId) {
					iSelectedRowId = rowid;
					valString = val;
				}

			}
			cursor.moveToNext();
		}
		cursor.close();
		if (TextUtils.isEmpty(valString)) {
			valString = CfgStore.getString(context, key, "");
		}

		PushLog.iPrint(TAG, "get" + key + "=" + valString);
		return valString;
	}

	/**
	 * Same as getString, but it resolves through the application context from App instead of the
	 * push context, so it does not need PushManager to have a context.
	 */
	public static String getStringForMainThread(String key) {
		String identity = "";
		Context context = App.getInstance().getApplicationContext();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					NoteTableMetaData.CONTENT_URI,
					null, null, null, null);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
		}
		if (cursor == null)
			return identity;
		int iSelectedRowId = 0;
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String keyString = cursor.getString(cursor
					.getColumnIndex("key"));
			String val = cursor.getString(cursor
					.getColumnIndex("stringvalue"));
			int rowid = cursor
					.getInt(cursor
							.getColumnIndex(android.provider.BaseColumns._ID));
			if (keyString.equals(key)) {
				if (rowid > iSelectedRowId) {
					iSelectedRowId = rowid;
					identity = val;
				}

			}
			cursor.moveToNext();
		}
		cursor.close();
		if (TextUtils.isEmpty(identity)) {
			identity = CfgStore.getString(context, key, "");
		}
		PushLog.iPrint(TAG, "get" + key + "=" + identity);
		return identity;
	}

	/**
	 * For "query", the parameter string starts with "&op=" and content is added only when both
	 * type and id are non-empty. "add" and "del" start with "op=" and always carry content. Any
	 * other op yields the bare base URL.
	 */
	public static String getSubscribeRequest(String op, String type, String id, String uid) {

		StringBuffer sb = new StringBuffer();
		if (op.equals("query")) {
			sb.append("&op=").append(op);
			sb.append("&client=").append("kwplayer_ar");
			sb.append("&version=").append(PushInit.VERSION_CODE);
			sb.append("&encoding=utf-8&compress=no");
			sb.append("&uid=").append(uid);
			if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
				sb.append("&content=");
				sb.append("(type:").append(type).append(",id:").append(id).append(")");
			}
		} else if (op.equals("add") || op.equals("del")) {
			sb.append("op=").append(op);
			sb.append("&uid=").append(uid);
			sb.append("&client=").append("kwplayer_ar");
			sb.append("&version=").append(PushInit.VERSION_CODE);
			sb.append("&content=");
			sb.append("(type:").append(type).append(",id:").append(id).append(")");
		}
		String sendurl = UrlManagerUtils2.getSubscribeBaseUrl() + sb.toString();
		PushLog.iPrint(TAG, "url: " + sendurl);
		return sendurl;
	}

	/**
	 * Reads the uid from uid.text. A missing or unreadable file (null) gives "11", and an empty
	 * file gives "10".
	 */
	public static String getUID() {
		// 读取文件
		String dir = PathUtils.getDir(12);
		String path = dir + File.separator + "uid.text";
		String msgId = FileUtils.readText(path);
		if (msgId == null) {
			msgId = "11";
		} else if (msgId.equals("")) {
			msgId = "10";
		}
		PushLog.iPrint(TAG, "get uid = " + msgId);
		return msgId;

	}

	/**
	 * Returns false only when the response is missing, has the wrong magic value, or something
	 * throws; the caller switches transport on false. Duplicate, cancelled and empty responses all
	 * count as success.
	 */
	private boolean handlePullMsg(boolean isUDP) {
		boolean isSucc = true;
		Throwable th = null;
		try {
			byte[] datapack = buildHeartDataPack(0);
			if (datapack == null)
				return true;
			PushResponseData respData;
			if (isUDP) {
				respData = PushUDPClient.sendUDPPack(datapack, Config.getPushServer(),
						Config.getPushServerPort());
			} else {
				respData = PushTCPClient.SnedTCPPack(datapack, Config.getPushServer(),
						Config.getPushServerPort());
			}
			// The reply must carry the same magic value the heartbeat header was built with;
			// anything else is discarded.
			if (respData == null
					|| respData.getmHeader().getmMagic() != 17305) {
				isSucc = false;

				PushLog.iPrint(TAG, "收到非法数据");
				return false;
			} else {
				retryTime = respData.getmUdpcle();
				// The server sends seconds and this converts them to milliseconds. For example,
				// 1,700,000,000 s becomes 1,700,000,000,000 ms.
				serverTime = respData.getmStime() * 1000L;
				pullDate.setTime(serverTime);

				PushLog.iPrint(TAG, "recve msgid:" + respData.getmMsgid() + " hasMsg:"
						+ respData.getmHasMsg() + " msgLen:" + respData.getmHeader().getmMlen()
						+ " servTime:" + pullDate.toDateTimeString());
			}

			if (respData.getmHasMsg() == 0) {
				// 没有消息体，只更新MsgId
				if (respData.getmMsgid() != 0) {
					Config.push_lastMsgId = respData.getmMsgid();
					saveInt("push_lastMsgId", Config.push_lastMsgId);
				}
			} else {
				// The id is saved before parsing, so it moves forward even when parserData throws
				// below.
				Config.push_lastMsgId = respData.getmMsgid();
				saveInt("push_lastMsgId", Config.push_lastMsgId);
				PushMsgBody pmb = parserData(respData);

				if (pmb.getmType() == -1) {
					// 请求返回 取消推送
					removePushbyMsgID(pmb.getCancelId(), true);
					return true;
				}

				// 消息ID重复，已收到过该推送
				if (isPushMsgsContains(pmb.getmMsgID())) {
					return true;
				}

				sendPushLog(PUSH_LOG_RECV, 0, pmb.getmMsgID(), null);
				sendABPushLog(PUSH_LOG_RECV, pmb.getmMsgID());

				// A higher priority first removes every stored message of lower priority. In all
				// three branches the new message is stored only if no remaining message overlaps
				// it. For example, with stored priorities {1, 2}, a new priority 3 clears both, so
				// it is always stored.
				if (pmb.getmPriority() > getMaxPriorityFromPushMsgs()) {
					removeLessPriorityPush(pmb.getmPriority());
					if (getAllTimeOverlapMsgBody(pmb).size() == 0) {
						// The file is written before the map insert; if serialize throws, the
						// message is not added and the pull counts as a failure.
						saveRespDataToFile(respData,
								makePushFile(pmb.getmMsgID()).getAbsolutePath());
						addPushMsg(pmb);
					}
				} else if (pmb.getmPriority() == getMaxPriorityFromPushMsgs()) {
					if (getAllTimeOverlapMsgBody(pmb).size() == 0) {
						saveRespDataToFile(respData,
								makePushFile(pmb.getmMsgID()).getAbsolutePath());
						addPushMsg(pmb);
					}
				} else {
					if (getAllTimeOverlapMsgBody(pmb).size() == 0) {
						saveRespDataToFile(respData,
								makePushFile(pmb.getmMsgID()).getAbsolutePath());
						addPushMsg(pmb);
					}
				}
			}
		} catch (IOException e) {
			isSucc = false;
			th = e;
			e.printStackTrace();

		} catch (Exception e) {
			isSucc = false;
			th = e;
			e.printStackTrace();

		} catch (Throwable e) {
			isSucc = false;
			th = e;
			e.printStackTrace();
		}
		if (th != null) {
			// Stack traces are reported at most 10 times per handler, and only when the install
			// source ends with "_hw.apk".
			if (push_log_excep_count < PUSH_LOG_EXCP_MAXCOUNT
					&& PushInit.INSTALL_SOURCE.endsWith("_hw.apk")) {
				push_log_excep_count++;

				String stackTraceStr = getStackTraceString(th);
				sendPushLog(PUSH_LOG_EXCP, 1, 0, stackTraceStr);
			}
		}

		return isSucc;
	}

	/**
	 * Drops expired messages, then shows at most one due message. Today's date is saved under
	 * last_notice_time, which needGetChangePush checks so that a change push is not also shown
	 * that day.
	 */
	private void handlePushFile() {
		try {
			removePushMsgsWhereCurrentTimeBeyond();
			PushMsgBody pmb = getNeedToPushMsg();
			if (pmb != null) {
				DateTime dateTime = new DateTime();
				String nowdata = dateTime.toDateString();
				saveString("last_notice_time", nowdata);
				startNotify(pmb, true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	final boolean isOnlyVibrate(Context context) {// 通知处理
		if (context == null) {
			return false;
		}

		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				return true;
			}
		}

		boolean isOnly = false;
		Date beginDate = getNewTime("08:30");
		Date endDate = getNewTime("22:30");
		Date nowDate = new Date();
		// getNewTime returns null on a parse failure; then the quiet-hours test is skipped and the
		// result is false.
		if (beginDate != null && endDate != null && nowDate != null) {
			if (nowDate.before(beginDate) || nowDate.after(endDate)) {
				isOnly = true;
			}
		}
		return isOnly;
	}

	private boolean isPushMsgsContains(long msgid) {
		return mPushMsgs.containsKey(msgid);
	}

	/**
	 * Push counts as open only when need_push_msg reads 0, which includes the case where the key
	 * was never saved. A query exception counts as closed.
	 */
	private boolean isPushOpen() {
		boolean bOpen = false;
		int iPushRet = 0;
		try {
			iPushRet = getInt("need_push_msg");
		} catch (Exception e) {
			return bOpen;
		}

		PushLog.iPrint(TAG, "NeedPushMsg:" + iPushRet);
		if (iPushRet == 0) {
			bOpen = true;
		}
		return bOpen;
	}

	/**
	 * Requires push to be open and the current local time to fall inside the saved start/end
	 * window, with both ends inclusive. An empty saved value falls back to 08:30 or 22:30.
	 */
	private boolean isSendNotification(PushMsgBody pmb) {
		boolean isSendNotification = false;
		int iPushRet = 0;
		try {
			iPushRet = getInt("need_push_msg");
		} catch (Exception e) {
			return isSendNotification;
		}

		PushLog.iPrint(TAG, "NeedPushMsg:" + iPushRet);
		if (iPushRet == 0) {
			String startTime = getString("push_msg_start_time");
			String endTime = getString("push_msg_end_time ");
			PushLog.iPrint(TAG, "StartTime:" + startTime + "& EndTime:" + endTime);
			if (TextUtils.isEmpty(startTime))
				startTime = "08:30";
			if (TextUtils.isEmpty(endTime))
				endTime = "22:30";
			Date beginDate = getNewTime(startTime);
			Date endDate = getNewTime(endTime);
			Date nowDate = new Date();
			if (beginDate != null && endDate != null && nowDate != null) {
				if (!nowDate.before(beginDate) && !nowDate.after(endDate)) {
					isSendNotification = true;
				}
			}
		}
		return isSendNotification;
	}

	/**
	 * Treats windows as half-open, so windows that only touch do not overlap. For example,
	 * 10:00–11:00 and 11:00–12:00: 11:00 > 11:00 fails the first test, and 10:00 > 11:00 fails the
	 * second.
	 */
	private boolean isTimeOuverlap(PushMsgBody pb1, PushMsgBody pb2) {
		if (pb1.getmPushTime().getTime() <= pb2.getmPushTime().getTime()
				&& pb1.getmEndTime().getTime() > pb2.getmPushTime().getTime())
			return true;
		if (pb1.getmPushTime().getTime() > pb2.getmPushTime().getTime()
				&& pb1.getmPushTime().getTime() < pb2.getmEndTime().getTime())
			return true;

		return false;
	}

	/**
	 * Creates the push directory if needed and returns "<dir>/<msgID>.push", the single naming
	 * rule used for saving, expiring and cancelling.
	 */
	private File makePushFile(long msgID) {
		String dir = PushServiceUtils.getPushDir();
		File pf = new File(dir);
		if (pf.exists() == false)
			pf.mkdirs();

		return new File(pf.getAbsolutePath() + File.separator + msgID + ".push");
	}

	/**
	 * 是否需要获取变更推送
	 * 
	 * @return 如果需要获取变更推送，则返回true,否则false
	 */
	private boolean needGetChangePush() {
		boolean changePush = false;
		if (isStartBy3th == true) {
			DateTime dateTime = new DateTime();
			String nowdata = dateTime.toDateString();
			if (!nowdata.equals(getString("last_notice_time"))
					&& !nowdata.equals(getString("change_notice_suc"))) {
				changePush = true;
			}
		}
		return changePush;
	}

	/**
	 * Reads the same JSON fields as parserData, without priority or time window. Type -1 carries
	 * cancelId, types 1–4 carry url, and any other type becomes 5 with empty content. It throws
	 * instead of returning null on bad JSON.
	 */
	private PushMsgBody parserChangeResult(String result) throws JSONException {
		PushMsgBody bd = null;
		JSONObject jsobj = new JSONObject(result);
		long msgID = jsobj.optLong("id");
		int type = jsobj.optInt("type");
		String title = jsobj.optString("title");
		String text = jsobj.optString("text");
		String content = "";
		String pic = "";
		String ntitle = "";
		if (jsobj.has("ntitle")) {
			ntitle = jsobj.optString("ntitle");
		}
		if (jsobj.has("pic")) {
			pic = jsobj.optString("pic");
		}

		switch (type) {
			case -1:
				content = jsobj.optString("cancelId");
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				content = jsobj.optString("url");
				break;
			default:
				type = 5;
		}
		bd = new PushMsgBody();
		bd.setmMsgID(msgID);
		bd.setmType(type);
		bd.setmTitle(title);
		bd.setmText(text);
		bd.setmContent(content);
		bd.setmPic(pic);
		bd.setmNtitle(ntitle);
		return bd;
	}

	/**
	 * Turns a response body into a message. Zipped bodies are inflated into a buffer 12 times the
	 * compressed size, so 100 compressed bytes can yield at most 1,200 characters' worth of bytes.
	 * The bytes are decoded with the platform default charset.
	 */
	private PushMsgBody parserData(PushResponseData respData) throws ParseException,
			DataFormatException,
			JSONException {
		String dataObject = "";
		if (respData.getmZipeed() == 1) {
			Inflater decompresser = new Inflater();
			decompresser.setInput(respData.getmMsgBody());// 设置值
			byte[] result = new byte[respData.getmMsgBody().length * 12]; // 这里我开辟一个足够长的byte数组保存解压缩后的数据
			int resultLength = decompresser.inflate(result);// 这步完成了解压缩
			decompresser.end();
			dataObject = new String(result, 0, resultLength);
		} else {
			byte[] dtm = respData.getmMsgBody();
			dataObject = new String(dtm, 0, dtm.length);
		}

		PushLog.iPrint(TAG, dataObject);

		JSONObject jsobj = new JSONObject(dataObject);
		long msgID = jsobj.optLong("id");
		int type = jsobj.optInt("type");
		String title = jsobj.optString("title");
		String text = jsobj.optString("text");
		String content = "";
		String pic = "";
		String ntitle = "";
		if (jsobj.has("ntitle")) {
			ntitle = jsobj.optString("ntitle");
		}
		if (jsobj.has("pic")) {
			pic = jsobj.optString("pic");
		}

		// Unknown types are normalised to 5; -1 keeps cancelId in content, and 1–4 keep the url.
		switch (type) {
			case -1:
				content = jsobj.optString("cancelId");
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				content = jsobj.optString("url");
				break;
			default:
				type = 5;
		}
		int iPriority = jsobj.optInt("p");
		String timeS = jsobj.optString("t");
		String timeE = jsobj.optString("e");

		PushMsgBody pmb = new PushMsgBody();
		pmb.setmMsgID(msgID);
		pmb.setmType(type);
		pmb.setmTitle(title);
		pmb.setmText(text);
		pmb.setmContent(content);
		pmb.setmPriority(iPriority);
		pmb.setmPic(pic);
		pmb.setmNtitle(ntitle);

		// "t" and "e" are local times in yyyyMMddHHmmss. An empty value leaves that time as
		// PushMsgBody sets it, and a malformed one throws ParseException.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		if (timeS.length() > 0) {
			Date st = df.parse(timeS);
			pmb.setmPushTime(st);
		}

		if (timeE.length() > 0) {
			Date et = df.parse(timeE);
			pmb.setmEndTime(et);
		}

		return pmb;
	}

	/**
	 * 以GET方式上报日志，失败时重试一次
	 * 
	 * @param packageName 上报类型
	 * @param msg 描述
	 * @param logtype 日志类型
	 */
	static void postMsgByGet(String packageName, String msg, String logtype) {
		try {
			String desc;
			String Src = null;
			String user = null;
			String inver = null;
			String version = null;
			if (logtype.equals("click")) {
				Src = AppEnvironment.apkFileName;
				user = ScreenUtils.channelId;
				inver = String.valueOf(AppEnvironment.internalVersion);
				version = AppEnvironment.baseName;
			} else {
				Src = PushInit.INSTALL_SOURCE;
				user = PushInit.DEVICE_ID;
				inver = String.valueOf(PushInit.INTERNAL_VERSION);
				version = PushInit.VERSION_NAME;
			}
			StringBuilder builder = new StringBuilder(
					"http://203.0.113.13:808/uplog.lct?version=");
			builder.append(version);
			builder.append("&user=").append(user);
			builder.append("&src=").append(Src);
			builder.append("&inver=").append(inver);
			builder.append("&type=").append(packageName);
			if (!TextUtils.isEmpty(msg)) {
				desc = Base64Coder.encodeString(msg.toString(), "utf-8", null);
				builder.append("&desc=").append(Uri.encode(desc));
			}
			HttpClient2 httpClient = new HttpClient2();
			HttpResponse2 response = httpClient.get(builder.toString());
			if (!response.isOk() || response.data == null
					|| !new String(response.data).startsWith("ok")) {
				new HttpClient2().get(builder.toString());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the cached feedback id list; a missing cache entry parses as "", which gives an empty
	 * list.
	 */
	private ArrayList readFromLocalCache() {
		String jsonStr = CacheManager.getInstance().read(CONTENT_FEEDBACK_CACHE_CATEGORY,
				"contentfeedbackids");
		if (jsonStr == null) {
			jsonStr = "";
		}
		ArrayList localList = new ArrayList();
		StringUtils2.parseList(jsonStr, localList);
		return localList;
	}

	/**
	 * Removes only strictly lower priorities, deleting each file as well. iterator.remove keeps
	 * the removal valid during iteration.
	 */
	private void removeLessPriorityPush(int priority) {
		Iterator iterator = mPushMsgs.values().iterator();
		while (iterator.hasNext()) {
			PushMsgBody pushMsgBody = (PushMsgBody) iterator.next();
			if (pushMsgBody.getmPriority() < priority) {
				makePushFile(pushMsgBody.getmMsgID()).delete();
				iterator.remove();
			}
		}
	}

	/**
	 * A message expires only once serverTime is strictly past its end time, matching the inclusive
	 * end used in getNeedToPushMsg.
	 */
	private void removePushMsgsWhereCurrentTimeBeyond() {
		Iterator iterator = mPushMsgs.values().iterator();
		while (iterator.hasNext()) {
			PushMsgBody pushMsgBody = (PushMsgBody) iterator.next();
			// 如果当前时间超过了推送截止时间，则删除该push
			if (serverTime > pushMsgBody.getmEndTime().getTime()) {
				makePushFile(pushMsgBody.getmMsgID()).delete();
				iterator.remove();
			}
		}
	}

	/**
	 * isDelete controls only whether the file is deleted; the map entry is removed either way.
	 */
	private void removePushbyMsgID(long msgID, boolean isDelete) {
		if (mPushMsgs.containsKey(msgID)) {
			mPushMsgs.remove(msgID);
		}
		if (isDelete)
			makePushFile(msgID).delete();
	}

	/**
	 * Delete-then-insert keeps one row per key. If the insert throws, the value goes to
	 * "<key>.text" instead, and no provider row remains for that key.
	 */
	final void saveInt(String key, int iNum) {
		deleteByKey(key);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("intvalue", iNum);

		Context context = PushManager.getPushManager().getPushContext();
		try {
			context.getContentResolver().insert(NoteTableMetaData.CONTENT_URI, values);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
			// 写到文件里面
			FileUtils.writeString(
					PathUtils.getDir(12) + File.separator + key + ".text",
					String.valueOf(iNum));
		}
		PushLog.iPrint(TAG, "Save " + key + " value =" + iNum);
	}

	private void saveRespDataToFile(PushResponseData prd, String fileName) throws IOException {
		prd.serialize(fileName);
	}

	/**
	 * Same delete-then-insert scheme as saveInt, using the stringvalue column and the same
	 * "<key>.text" fallback.
	 */
	private void saveString(String key, String str) {
		deleteByKey(key);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("stringvalue", str);
		Context context = PushManager.getPushManager().getPushContext();
		try {
			context.getContentResolver().insert(NoteTableMetaData.CONTENT_URI, values);
		} catch (Exception e) {
			PushLog.ePrint("PushHandler", e.toString());
			// 写到文件里面
			FileUtils.writeString(
					PathUtils.getDir(12) + File.separator + key + ".text",
					String.valueOf(str));
		}
		PushLog.iPrint(TAG, "Save " + key + " value =" + str);
	}

	/**
	 * Uses "a" as the description.
	 */
	public static void sendABPushLog(final String type, final long pushId) {
		sendABPushLog(type, pushId, "a");
	}

	/**
	 * Does nothing unless isSendABLog is true and the current time is before the fixed cutoff in
	 * toDate. The upload runs on the NET executor, with type "PUSH_<ltype>_<pushId>" and "null"
	 * text for a null msg.
	 */
	public static void sendABPushLog(final String ltype, final long pushId, final String msg) {
		if (isSendABLog) {
			try {
				if (curDate == null) {
					curDate = new DateTime();
				} else {
					curDate.setTime(System.currentTimeMillis());
				}
				if (toDate == null) {
					toDate = new DateTime("2014-12-31");
				}
				if (curDate.before(toDate)) {
					TaskExecutor.runAsync(ThreadType.NET, new Runnable() {
						@Override
						public void run() {
							try {
								String logtype = "PUSH_" + ltype + "_" + pushId;
								String des = msg == null ? "null" : msg;
								postMsgByGet(logtype, des, ltype);
							} catch (Throwable e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Builds, Base64-encodes and POSTs one change-push record on the NET executor. Newlines are
	 * replaced first so a stack trace stays on one record line. Success is only logged; there is
	 * no retry.
	 */
	public static void sendChangePushLog(final String logType, final int act,
			final long pushid, final String des, final String pushsrc) {
		TaskExecutor.runAsync(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				try {
					String strLog = getCommChangePushLogStr(logType, act, pushid, des,
							pushsrc);
					strLog = strLog.replace("\n", " ");
					PushLog.iPrint(TAG, strLog);
					String strLog2 = Base64Coder.encodeString(strLog,
							"utf-8", null);
					if (new HttpClient2().post(LOGURL, strLog2
							.getBytes("utf-8")).isOk()) {
						PushLog.iPrint(TAG, "推送日志发送成功");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送通知到状态栏
	 * 
	 * @param pmb
	 * @param bm
	 */
	private void sendNotification(PushMsgBody pmb, Bitmap bm, boolean isPush) {
		// 通知处理
		if (isSendNotification(pmb)) {
			Context context = PushManager.getPushManager().getPushContext();
			Intent notificationIntent = new Intent(context, EntryActivity.class);
			// 属于推送消息
			notificationIntent.putExtra("cn.zenrevik.player.PushHandler", true);
			// The extras carry everything the entry activity needs to act on the tap; ispush
			// separates regular pushes from change pushes.
			notificationIntent.putExtra("PushHandler.pushid", pmb.getmMsgID());
			notificationIntent.putExtra("PushHandler.ispush", isPush);
			notificationIntent.putExtra("PushHandler.type", pmb.getmType());
			notificationIntent.putExtra("PushHandler.title", pmb.getmTitle());
			notificationIntent.putExtra("PushHandler.text", pmb.getmText());
			notificationIntent.putExtra("PushHandler.content", pmb.getmContent());
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					67337, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			boolean isOnlyVibrate = isOnlyVibrate(context);
			NotificationUtils.notifyPushMsg(context, contentIntent, pmb,
					isOnlyVibrate, bm);
			if (isPush) {
				// 发送显示给server端的推送消息
				sendPushLog(PUSH_LOG_SHOW, 0, pmb.getmMsgID(), null);
				sendABPushLog(PUSH_LOG_SHOW, pmb.getmMsgID());

			} else {
				sendChangePushLog(CHANGE_PUSH_LOG_SHOW, 3, pmb.getmMsgID(), null,
						startByPackage);
			}
			removePushbyMsgID(pmb.getmMsgID(), true);
		}
	}

	/**
	 * May be called from a network thread. Posting REC_PIC_SUCCESS moves the notification work
	 * back to the looper thread.
	 */
	final void sendPicMessage(PushMsgBody pmb, Bitmap picBmp, boolean isPush) {
		PicMessage picMessage = new PicMessage(this);
		picMessage.picBmp = picBmp;
		picMessage.pushMsg = pmb;
		picMessage.isPush = isPush;

		Message msg = new Message();
		msg.what = REC_PIC_SUCCESS;
		msg.obj = picMessage;
		sendMessage(msg);
	}

	/**
	 * Same pipeline as sendChangePushLog, but it uses getCommPushLogStr, so there is no PUSHSRC
	 * field.
	 */
	public static void sendPushLog(final String logtype, final int act,
			final long pushid, final String des) {
		TaskExecutor.runAsync(ThreadType.NET, new Runnable() {
			@Override
			public void run() {
				try {
					String strLog = getCommPushLogStr(logtype, act,
							pushid, des);
					strLog = strLog.replace("\n", " ");
					PushLog.iPrint(TAG, strLog);
					String strLog2 = Base64Coder.encodeString(strLog, "utf-8", null);
					if (new HttpClient2().post(LOGURL, strLog2.getBytes("utf-8")).isOk()) {
						PushLog.iPrint(TAG, "推送日志发送成功");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 订阅、取消订阅或查询
	 * 
	 * @param op 订阅，取消订阅还是查询
	 * @param type 专辑，歌单还是专题
	 * @param id 内容的id
	 * @param callback 结果回调
	 */
	private boolean subscribe(String op, String type, String id, SubscribeCallback callback) {

		if (op == null || !(op.equals("add") || op.equals("del") || op.equals("query"))) {
			return false;
		}

		// 非查询则进行参数校验
		if (op.equals("add") || op.equals("del")) {
			if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type)
					|| !(type.equals("album") || type.equals("playlist") || type.equals("zhuanti"))) {
				return false;
			}
		}
		String uid = getUID();
		String url = getSubscribeRequest(op, type, id, uid);
		PushLog.iPrint(TAG, "subscribe:url=" + url);
		QukuRequestProcess qukuRequestProcess = new QukuRequestProcess();
		SubscribeResultHandler handler = new SubscribeResultHandler(op, type, id,
				callback,
				qukuRequestProcess);
		QukuThread qukuThread = new QukuThread(qukuSession, url, handler);
		TaskExecutor.runAsync(ThreadType.NET, qukuThread);
		return true;
	}

	/**
	 * Runs synchronously on the calling thread, which from SEND_HEART is the looper thread.
	 * needGetChangePush is checked again after the fetch. On success the day is recorded and
	 * pushedByChange is set before notifying, so later ticks skip this fetch.
	 */
	public void getChangePush() {
		String url = UrlManagerUtils2.getXhChangeNotUrl();
		HttpClient2 http = new HttpClient2();
		http.setRawData(true);
		HttpResponse2 response = http.get(url);
		String changeResult = null;
		changeResult = parseQukuData(response);
		if (changeResult != null) {
			try {
				PushMsgBody bd = parserChangeResult(changeResult);
				if (bd != null && needGetChangePush()) {
					DateTime dt = new DateTime();
					String nowdata = dt.toDateString();
					saveString("change_notice_suc", nowdata);
					pushedByChange = true;
					startNotify(bd, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg == null)
			return;
		try {
			switch (msg.what) {
				case HANDLE_INIT:
					// If the provider query throws here, the rest of init is skipped and the error
					// lands in the catch below, leaving the map without restored files.
					Config.push_lastMsgId = getInt("push_lastMsgId");
					PushLog.iPrint(TAG, "Init LastMsgID:" + Config.push_lastMsgId);
					getAllPushMsgFromFiles();

					Config.personal_id = getUID();

					// Sends the change-start log at most once per calendar day, keyed by
					// change_start_time.
					if (isStartBy3th) {
						DateTime dt = new DateTime();
						String nowdata = dt.toDateString();
						String savedData = getString("change_start_time");
						if (!nowdata.equals(savedData)) {
							sendChangePushLog(CHANGE_PUSH_LOG_START, 3, -1, null,
									startByPackage);
							saveString("change_start_time", nowdata);
						}
					}
					break;

				case START_TIMER:
					mTimer = new Timer();
					// 每分钟发一次心跳包
					mTimer.schedule(mTimerTask, 1 * 60 * 1000, 1 * 60 * 1000);
					break;

				case SEND_HEART:
					checkTimeOverDueForPidAndCip();
					isWorking = true;
					boolean isSucc = handlePullMsg(mIsUDPReq);
					// 如果是第三方唤醒且当天都没有获取变更推送，则进行变更推送获取
					if (!pushedByChange && needGetChangePush()) {
						getChangePush();
					}
					// Success always returns to UDP; a failure switches transport. For example,
					// UDP fails → TCP next; TCP fails → UDP again.
					if (isSucc) {
						mIsUDPReq = true;
					} else {
						mIsUDPReq = !mIsUDPReq;
					}
					// Stored messages are not shown on a day a change notice was already shown.
					String lastdata2 = getString("change_notice_suc");
					if (mPushMsgs.size() > 0) {
						DateTime dateTime = new DateTime();
						String nowdata = dateTime.toDateString();
						if (!nowdata.equals(lastdata2)) {
							handlePushFile();
						}
					}
					isWorking = false;
					break;
				case REC_PIC_SUCCESS:
					if (msg.obj != null && msg.obj instanceof PicMessage) {
						PicMessage picms = (PicMessage) msg.obj;
						sendNotification(picms.pushMsg, picms.picBmp, picms.isPush);
					}
					break;
				case CONTENT_START_TIMER:
					if (!isPolling) {
						isPolling = true;
						mContentTimer = new Timer();
						// 10秒后开始，每30分钟同步一次内容反馈
						mContentTimer.schedule(mContentFeedbackTask, 10 * 1000, 30 * 60 * 1000);
					}
					break;
				case CONTENT_FEEDBACK:
					Context context = PushManager.getPushManager().getPushContext();
					// Returning here has the same effect as break; nothing follows the switch.
					if (context == null)
						return;
					ArrayList localIDs = readFromLocalCache();
					if (localIDs.size() == 0) {
						return;
					} else {
						ContentFeedbackController.getInstance().synFeedBackResult(localIDs,
								context);
					}
					break;

				default:
					break;
			}
		} catch (Throwable t) {
			String stackTraceStr = getStackTraceString(t);
			PushLog.ePrint(TAG, stackTraceStr);
		}
	}

	/**
	 * Expects a first line "sig=…" ending in CRLF. After it come a 4-byte compressed length, a
	 * 4-byte inflated length, and then the compressed bytes. Without a sig line, or on any bounds
	 * or inflate problem, it returns null.
	 */
	public String parseQukuData(HttpResponse2 hr) {
		if (hr != null && hr.isOk() && hr.dataToString() != null) {
			byte[] data = hr.data;

			if (data == null || data.length <= 6) {
				return null;
			}
			String check = hr.dataToString();
			String[] checks = check.split("\r\n");
			String line1 = checks[0].trim();
			String sig = null;
			// sig在第一行
			if (line1.startsWith("sig=")) {
				sig = line1.substring(4).trim();
				// For example, a first line "sig=ab" is 6 bytes plus 2 for CRLF, so sigLenTotal is
				// 8. The lengths sit at bytes 8–11 and 12–15, and the compressed data starts at
				// byte 16.
				int sigLenTotal = line1.getBytes().length + "\r\n".getBytes().length;

				byte[] byteOri = data;
				if (byteOri.length < 8 + sigLenTotal) {
					return null;
				}
				byte[] byteLen = new byte[4];

				byteLen[0] = byteOri[0 + sigLenTotal];
				byteLen[1] = byteOri[1 + sigLenTotal];
				byteLen[2] = byteOri[2 + sigLenTotal];
				byteLen[3] = byteOri[3 + sigLenTotal];

				int oriLen = IoUtils.bytesToInt(byteLen, false);

				// The compressed length must fit between the 8 header bytes and the end of the
				// data, or the input range below would run past the array.
				if (oriLen < 0 || oriLen > (byteOri.length - sigLenTotal - 8)) {
					return null;
				}

				byteLen[0] = byteOri[4 + sigLenTotal];
				byteLen[1] = byteOri[5 + sigLenTotal];
				byteLen[2] = byteOri[6 + sigLenTotal];
				byteLen[3] = byteOri[7 + sigLenTotal];

				int retLen = IoUtils.bytesToInt(byteLen, false);
				if (retLen < 0) {
					return null;
				}

				Inflater decompresser = new Inflater();
				decompresser.setInput(byteOri, 8 + sigLenTotal, oriLen); // 设置值
				byte[] result = null;
				try {
					result = new byte[retLen]; // 这里我开辟一个足够长的byte数组保存解压缩后的数据
				} catch (OutOfMemoryError e) {
					// 分配失败时result为null，下面解压失败返回null
				}
				try {
					decompresser.inflate(result); // 这步完成了解压缩
				} catch (Exception e) {
					return null;
				} finally {
					decompresser.end();
				}

				try {
					// Decoded with the platform default charset over the whole buffer of retLen
					// bytes.
					return new String(result);
				} catch (OutOfMemoryError e) {
				}
			}

		}
		return null;
	}

	public void startNotify(final PushMsgBody pmb, final boolean isPush) {
		if (pmb != null) {
			try {
				final String picUrl = pmb.getmPic();
				if (!TextUtils.isEmpty(picUrl) && picUrl.toLowerCase().startsWith("http://")
						&& Build.VERSION.SDK_INT >= 16) {
					Runnable run = new Runnable() {
						@Override
						public void run() {
							Bitmap picBmp = null;
							try {
								byte[] bs = new HttpClient2().fetchBytes(picUrl);
								if (bs != null && bs.length > 0) {
									picBmp = BitmapFactory.decodeByteArray(bs, 0,
											bs.length);
								}

							} catch (Throwable t) {
								t.printStackTrace();
							}
							sendPicMessage(pmb, picBmp, isPush);
						}
					};
					TaskExecutor.runAsync(ThreadType.NET, run);
				} else {
					sendPicMessage(pmb, null, isPush);
				}
			} catch (Throwable t) {
				sendPicMessage(pmb, null, isPush);
			}
		}
	}

	/**
	 * Cancels the content timer; isPolling stays true, so a later CONTENT_START_TIMER will not
	 * schedule it again.
	 */
	public void stopContentTimer() {
		if (mContentTimer != null) {
			mContentTimer.cancel();
		}
	}

	/**
	 * Cancels the heartbeat timer; messages already posted to this handler are still handled.
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * Carries a finished picture download from the network thread to REC_PIC_SUCCESS handling;
	 * picBmp is null when there is no picture or the download failed.
	 */
	static class PicMessage {
		final PushHandler outer;

		PicMessage(PushHandler handler) {
			outer = handler;
		}

		public boolean isPush;
		public Bitmap picBmp;
		public PushMsgBody pushMsg;
	}
}

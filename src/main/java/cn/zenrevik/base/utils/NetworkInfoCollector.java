/*
 * Builds a plain-text diagnostic report and posts it over HTTP, then runs a speed test. The report
 * holds app and device fields, DNS lookup times for a fixed host list, and the logger's history.
 * scheduleCollect queues InfoCollectTask on the NET thread, and that task calls uploadInfo. The
 * uploaded flag stops a second task from being queued until the running one finishes and clears
 * it. All of uploadInfo blocks, including each DNS lookup and a ten-second wait before the single
 * retry.
 */
package cn.zenrevik.base.utils;

import android.os.Build;

import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log.LogMgrImpl.LogHistory;
import cn.zenrevik.mod.tools.SpeedTest;

import java.net.InetAddress;
import java.util.List;

public class NetworkInfoCollector {

	private static String TAG = "InfoCollector";

	private static String[] dnsHosts = { "ra01.cdn.example", "rb01.cdn.example", "rc01.cdn.example", "rd01.cdn.example", "re01.cdn.example",
			"ra03.cdn.example", "rb03.cdn.example", "rc03.cdn.example", "rd03.cdn.example", "re03.cdn.example",
			"ra05.cdn.example", "rb05.cdn.example", "rc05.cdn.example", "rd05.cdn.example", "re05.cdn.example",

			"speechsvr.example", "mobi.example", "artistpicserver.example", "artistpic.example",
			"gxh2.example", "antiserver.example", "www.baidu.com" };

	/**
	 * scheduleCollect sets this before queuing, and InfoCollectTask clears it after uploadInfo
	 * returns or throws.
	 */
	static boolean uploaded = false;
	/**
	 * Starts false, and scheduleCollect does nothing while it stays false.
	 */
	private static boolean enabled = false;

	public static String getDiagnosticReport() {
		StringBuilder info = new StringBuilder();

		info.append("DNS:|");
		for (String host : dnsHosts) {
			info.append(host);
			long start = System.currentTimeMillis();
			// The timing covers the whole lookup, failures included. A failed lookup records
			// "unkown" along with how long it took to fail.
			String ip = resolveHost(host);
			long time = System.currentTimeMillis() - start;
			info.append(":").append(ip).append(":").append(time).append("|");
		}

		// In the layout, DNS entries appear as host:ip:ms separated by |. A CRLF follows, then log
		// entries as time:level:tag:message.
		info.append("\r\n").append("LOGHISTORY:|");
		List<LogHistory> logs = AppLogger.getLogFiles();
		if (logs != null) {
			for (LogHistory log : logs) {
				info.append(log.time).append(":").append(log.level).append(":").append(log.tag).append(":").append(log.message).append("|");
			}
		}

		return info.toString();
	}

	private static String resolveHost(String host) {
		try {
			InetAddress address = null;
			address = InetAddress.getByName(host);
			if (address != null) return address.getHostAddress();
		} catch (Exception e) {
			AppLogger.logException(e);
		}
		return "unkown";
	}

	public static final void scheduleCollect() {
		// The flag is set before the task is queued, so a second call made while the task is
		// pending or running queues nothing.
		if (enabled && !uploaded) {
			uploaded = true;
			TaskExecutor.execute(ThreadType.NET, new InfoCollectTask());
		}
	}

	public static final void uploadInfo() {
		AppLogger.logDebugToFile(TAG, "collect info");

		// The query carries version, channel, APK name and internal version. The report itself
		// goes in the request body.
		StringBuilder sb = new StringBuilder("http://203.0.113.13:808/upfile.lct?");
		sb.append("version=").append(AppEnvironment.appVersion);
		sb.append("&user=").append(ScreenUtils.channelId);
		sb.append("&src=").append(AppEnvironment.apkFileName);
		sb.append("&type=").append(AppEnvironment.internalVersion);
		AppLogger.logDebugToFile(TAG, sb.toString());

		StringBuilder info = new StringBuilder();
		info.append("SEND_TIME:").append(new DateTime().toDateTimeString());
		info.append("\r\n").append("SRC:").append(AppEnvironment.apkFileName);

		info.append("\r\n").append("APPUID:").append(AppEnvironment.getUid());
		info.append("\r\n").append("CIP:").append(AppEnvironment.clientIp);
		info.append("\r\n").append("CAREA:").append(AppEnvironment.clientArea);
		info.append("\r\n").append("SVN_INFO:").append(AppEnvironment.svnInfo);
		// Milliseconds since checkTime, divided down to whole seconds: 125400 ms gives 125.
		info.append("\r\n").append("RUN_TIME(s):").append((System.currentTimeMillis() - AppEnvironment.checkTime) / 1000L);
		info.append("\r\n").append("START_TIMES:").append(AppEnvironment.launchCount);
		info.append("\r\n").append("COVER_INSTALL:").append(AppEnvironment.isVersionChanged);

		info.append("\r\n").append("MODEL:").append(Build.MODEL);
		info.append("\r\n").append("PRODUCT:").append(Build.PRODUCT);
		info.append("\r\n").append("SDK:").append(Build.VERSION.SDK);
		info.append("\r\n").append("CPU:").append(Build.CPU_ABI);
		info.append("\r\n").append("MEM:").append(ScreenUtils.totalMemory);

		info.append("\r\n").append("FORGROUND:").append(AppEnvironment.isAppForeground);

		String report = NetworkInfoCollector.getDiagnosticReport();
		info.append("\r\n").append(report);

		AppLogger.logDebugToFile(TAG, info.toString());

		// The body is the report encoded in the platform's default charset. Only a failed first
		// post leads to the retry.
		boolean result = new HttpClient2().post(sb.toString(), info.toString().getBytes()).isOk();
		if (!result) {
			try {
				// Blocks the NET thread for ten seconds before the second attempt, whose result is
				// not checked.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			new HttpClient2().post(sb.toString(), info.toString().getBytes());
		}
		AppLogger.logDebugToFile(TAG, "send finish");

		// Runs after the upload whether or not either post succeeded.
		new SpeedTest().test();
	}
}

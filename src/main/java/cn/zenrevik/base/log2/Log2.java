/*
 * Sends development-build diagnostics to a fixed HTTP endpoint. uploadText and uploadFile queue
 * FeedbackSendTask or SendDataTask onto one shared MessageThread. Those tasks call back into
 * buildUploadUrl, then into postText or postFile, on that thread. Both entry points test the same
 * package flags as the static initializer, so the thread exists whenever they use it; in formal or
 * debug packages they do nothing.
 */
package cn.zenrevik.base.log2;

import cn.zenrevik.base.utils.crypt.Base64Coder;

import android.net.Uri;
import android.text.TextUtils;

import cn.zenrevik.observer.MessageThread;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Uploads text and file logs to the log server
public final class Log2 {
	/**
	 * Created only in the static block and left null in formal or debug packages.
	 */
	private static MessageThread sender = null;
	static {
		if (!AppEnvironment.isFormalPackage && !AppEnvironment.isDebug) //only for develop package
			sender = new MessageThread();//create  send text thread
	}
	
	/**
	 * send text log to server.
	 * @param text  log content
	 * @param type  log type
	 */
	public static void uploadText(String text, String type) {
		if (!AppEnvironment.isFormalPackage && !AppEnvironment.isDebug) { //only for develop package
			ObserverManager.getInstance().runOn(sender.getHandler(),
			        new FeedbackSendTask(type, text));
			return;
		}
	}
	
	
	/**
	 * send file log to server.
	 * @param filePath  file content path
	 * @param type  log type
	 * @param fileName  file name
	 */
	public static void uploadFile(String filePath, String type, String fileName) {
		if (!AppEnvironment.isFormalPackage && !AppEnvironment.isDebug) //only for develop package
			ObserverManager.getInstance().runOn(sender.getHandler(),
			        new SendDataTask(type, fileName, filePath));
	}

	/**
	 * The query carries build name, channel, apk file name, internal version and type. desc is
	 * added only for a non-empty file name, so text uploads, which pass null, get none.
	 */
	static String buildUploadUrl(String type, String fileName) {
		StringBuilder urlBuilder = new StringBuilder(1024);

		urlBuilder.append("http://203.0.113.10:808/"+"upfile")
		        .append(".lct?version=")
		        .append(AppEnvironment.baseName)
		        .append("&user=")
		        .append(ScreenUtils.channelId)
		        .append("&src=")
		        .append(AppEnvironment.apkFileName)
		        .append("&inver=")
		        .append(AppEnvironment.internalVersion)
		        .append("&type=").append(type);

		if (!TextUtils.isEmpty(fileName)) {
			// The name goes through Base64Coder.encodeString and then Uri.encode, so the value in the
			// query is encoded twice.
			fileName = Base64Coder.encodeString(fileName.toString(), "utf-8", null);

			urlBuilder.append("&desc=");
			urlBuilder.append(Uri.encode(fileName));
		}

		return urlBuilder.toString();
	}
	
	/**
	 * Posts the platform-default bytes of the text. A failed status, a null body or a body not
	 * starting with "ok" triggers exactly one more post, whose result is not checked.
	 */
	static void postText(String uploadUrl, String text) {
		byte[] data = text.getBytes();
		HttpResponse2 rs = new HttpClient2().post(uploadUrl, data);
		if (!rs.isOk() || rs.data == null
		        || !(new String(rs.data).startsWith("ok"))) {
			rs = new HttpClient2().post(uploadUrl, data);
		}
	}

	/**
	 * Returns the HTTP status on success. Returns -1 if the connection cannot be opened, -2 if
	 * request setup throws, and -3 if the file cannot be opened or any read, write or response
	 * step throws.
	 */
	static int postFile(String postURL, String filename) {
		File logFile = new File(filename);
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) (new URL(postURL)).openConnection();

		} catch (IOException e) {
			return -1;
		}
		try {
			conn.setDoOutput(true);
			conn.setDoInput(false);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
			        "application/octet-stream");
			conn.setChunkedStreamingMode(4096);
			conn.setConnectTimeout(30 * 1000);

		}
		catch (Exception e3) {
			return -2;

		}

		FileInputStream in;
		int responseCode = -1;
		try {
			in = new FileInputStream(logFile);
		}
		catch (Throwable e) {
			return -3;
		}
		try {
			try {
				// The length is whatever available() reports before any byte is read.
				conn.setRequestProperty("Content-length", in.available() + "");

				OutputStream out = conn.getOutputStream();
				try {
					byte[] buf = new byte[4096];
					int len;

					while (in.available() > 0) {
						try {
							len = in.read(buf);
						}
						catch (Exception e1) {
							// A read failure writes its own text into the request body, then
							// rethrows so the outer handler returns -3.
							out.write(e1.toString().getBytes());
							throw e1;
						}
						if (len > 0)
							out.write(buf, 0, len);
					}
				}
				finally {
					// Closing in finally releases the output stream even when a write throws; the
					// file stream is closed the same way below.
					out.close();
				}
				responseCode = conn.getResponseCode();
			}
			finally {
				in.close();
			}
		}
		catch (Throwable e) {
			return -3;
		}

		return responseCode;
	}
}

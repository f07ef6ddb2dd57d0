/*
 * Uploads the composed recording in the background, as the only publish step or after the cover.
 * The URL is tagged with a cover id. On status 200 it deletes the local database record and the
 * work file, then tells the uploader's callback. Empty replies, bad statuses and bad JSON show a
 * toast, and the first two are also logged. The progress dialog is closed before the reply is
 * read.
 */
package cn.zenrevik.sing.ui.media;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.database.KSingDao;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.upload.HttpUploadProvider;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.ui.sort.KSingUrls;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkUploadTask extends AsyncTask {
	public File workFile;
	public KSingLocalRecord record;
	/**
	 * Server id of the uploaded cover, or "0" when no cover was sent.
	 */
	public String coverId;
	/**
	 * Cover bytes already counted in the dialog's total, so the listener's percentage starts
	 * there.
	 */
	public int uploadedOffset;
	final WorkUploader owner;

	public WorkUploadTask(WorkUploader uploader) {
		owner = uploader;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestUpload((String[]) params);
	}

	protected String requestUpload(String... params) {
		String url;
		try {
			String uid = ConfigManager.getString("", "login_uid", "0");
			String sid = ConfigManager.getString("", "login_sid", "");
			// Upload type 2 marks the recording, and coverId goes into the URL. Building the URL
			// can throw, which returns null.
			url = KSingUrls.buildUploadWorkUrl(2, this.workFile.length(),
					this.owner.location, this.owner.latitude,
					this.owner.longitude, String.valueOf(this.owner.uid), "",
					this.coverId, this.record, uid, sid, this.owner.area);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		HttpUploadProvider uploader = new HttpUploadProvider();
		uploader.setChunkListener(new WorkUploadListener(this));
		return uploader.uploadWithRetry(url, this.workFile, 3);
	}

	@Override
	protected void onPostExecute(Object result) {
		onUploadResult((String) result);
	}

	protected void onUploadResult(String result) {
		int returnCode = 0;
		// Closed first, so every outcome below leaves the dialog dismissed.
		this.owner.dismissProgress();
		if (TextUtils.isEmpty(result)) {
			FeatureLogger.logRequest(LogEvent.K_PUBLISH.toString());
			ToastUtils2.show("上传失败！");
			return;
		}
		String msg = "上传失败！";
		try {
			JSONObject jSONObject = this.owner.parseJson(result);
			returnCode = jSONObject.optInt("status", 0);
			msg = jSONObject.optString("msg", msg);
			if (returnCode == 200) {
				// The record and file are removed only after the server confirms, so a failed
				// upload can be tried again from the same local data.
				KSingDao.deleteRecord(this.record.getRid(),
						this.record.getCompoundTime());
				if (this.workFile != null && this.workFile.exists()) {
					this.workFile.delete();
				}
				if (this.owner.callback != null) {
					this.owner.callback.onUploadSuccess(this.record);
				}
			} else {
				StringBuffer logmsg = new StringBuffer();
				// For example "|KPUBMUC:403", tagged under the publish event.
				logmsg.append("|KPUBMUC:").append(returnCode);
				FeatureLogger.logRequest(LogEvent.K_PUBLISH.toString(),
						logmsg.toString());
				ToastUtils2.show(msg);
			}
			super.onPostExecute(result);
		} catch (JSONException e2) {
			e2.printStackTrace();
			ToastUtils2.show(msg);
		}
	}
}

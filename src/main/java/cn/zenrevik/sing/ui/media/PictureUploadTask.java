/*
 * First step of a two-step publish: uploads the cover picture in the background. On success it
 * chains a WorkUploadTask for the recording, passing the server's msg value as the cover id and
 * the picture size as an offset, so progress continues from where the cover stopped. An empty
 * reply, a non-200 status or bad JSON dismisses the progress dialog and shows a toast. Empty
 * replies and bad statuses are also logged under the publish event.
 */
package cn.zenrevik.sing.ui.media;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.upload.HttpUploadProvider;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.ui.sort.KSingUrls;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureUploadTask extends AsyncTask {
	public File workFile;
	public KSingLocalRecord record;
	public File pictureFile;
	final WorkUploader owner;

	public PictureUploadTask(WorkUploader uploader) {
		owner = uploader;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return requestUpload((String[])params);
	}

	protected String requestUpload(String... params) {
		String url;
		try {
			String uid = ConfigManager.getString("", "login_uid", "0");
			String sid = ConfigManager.getString("", "login_sid", "");
			// Upload type 1 is used for the picture and 2 for the recording. The picture size goes
			// into the URL. Any exception while building it returns null, which onUploadResult
			// treats as failure.
			url = KSingUrls.buildUploadWorkUrl(1, this.pictureFile.length(),
					this.owner.location, this.owner.latitude,
					this.owner.longitude, String.valueOf(this.owner.uid), "",
					"", this.record, uid, sid, this.owner.area);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		HttpUploadProvider uploader = new HttpUploadProvider();
		uploader.setChunkListener(new PictureUploadListener(this));
		// 3 is passed as the retry argument. The reply string, or null, becomes the task result.
		return uploader.uploadWithRetry(url, this.pictureFile, 3);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread with the reply string or null from doInBackground.
		onUploadResult((String) result);
	}

	protected void onUploadResult(String result) {
		int returnCode = 0;
		if (TextUtils.isEmpty(result)) {
			this.owner.dismissProgress();
			ToastUtils2.show("上传失败！");
			FeatureLogger.logRequest(LogEvent.K_PUBLISH.toString());
			return;
		}
		String msg = "上传失败！";
		try {
			// parseJson decrypts the reply before it is read as JSON.
			JSONObject jSONObject = this.owner.parseJson(result);
			returnCode = jSONObject.optInt("status", 0);
			msg = jSONObject.optString("msg", msg);
			// With status 200, msg carries the server's id for the uploaded cover, and that id is
			// handed on as coverId.
			if (returnCode == 200 && msg != null) {
				// size must be read before the file is deleted
				int pictureSize = (int) this.pictureFile.length();
				// The local picture zip is removed once the server holds it.
				if (this.pictureFile != null && this.pictureFile.exists()) {
					this.pictureFile.delete();
				}
				WorkUploadTask workUploadTask = new WorkUploadTask(this.owner);
				workUploadTask.workFile = this.workFile;
				workUploadTask.record = this.record;
				workUploadTask.coverId = msg;
				workUploadTask.uploadedOffset = pictureSize;
				workUploadTask.execute(new String[0]);
				return;
			}
			this.owner.dismissProgress();
			ToastUtils2.show(msg);
			StringBuffer logmsg = new StringBuffer();
			// Log text carries the status code, for example "|KPUBPIC:500".
			logmsg.append("|KPUBPIC:").append(returnCode);
			FeatureLogger.logRequest(LogEvent.K_PUBLISH.toString(),
					logmsg.toString());
		} catch (JSONException e2) {
			e2.printStackTrace();
			this.owner.dismissProgress();
			ToastUtils2.show(msg);
		}
	}
}

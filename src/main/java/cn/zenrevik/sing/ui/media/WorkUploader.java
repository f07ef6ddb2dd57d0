/*
 * Publishes a recorded work. It checks the network and the record, reads the saved location, opens
 * a progress dialog and starts the upload chain. When a cover zip exists, PictureUploadTask runs
 * first and then starts WorkUploadTask; otherwise WorkUploadTask runs alone with cover id "0" and
 * offset 0. Both tasks read this object's uid, location, coordinates, area, dialog and callback to
 * build URLs, show progress and report success. upload must therefore run on the activity's main
 * thread and set these fields before the tasks start.
 */
package cn.zenrevik.sing.ui.media;

import android.app.Activity;
import android.app.AlertDialog;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.d.player.AudioFiles;
import cn.zenrevik.sing.ui.widget.CompoundDialog;
import cn.zenrevik.sing.util.SingUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkUploader {
	private Activity activity;
	public String location;
	long uid;
	double latitude;
	double longitude;
	String area;
	CompoundDialog progressDialog;
	UploadCallback callback;

	public WorkUploader(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Skips dismissing when the activity is finishing or the dialog is absent or already hidden.
	 */
	final void dismissProgress() {
		if (this.activity != null && !this.activity.isFinishing() && this.progressDialog != null
				&& this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	private void showAlert(String msg) {
		AlertDialog.Builder b = new AlertDialog.Builder(this.activity);
		b.setTitle("提示");
		b.setMessage(msg);
		b.setPositiveButton("确定", new DismissListener(this));
		b.create();
		b.show();
	}

	/**
	 * Replies are decrypted with SingUtils' default key before parsing; malformed text throws
	 * JSONException to the caller.
	 */
	final JSONObject parseJson(String json) throws JSONException {
		String result = SingUtils.decryptWithDefaultKey(json);
		return new JSONObject(result);
	}

	public void setUid(long val) {
		this.uid = val;
	}

	/**
	 * Returns true only when an upload task was started. It returns false after showing a toast or
	 * an alert.
	 */
	public boolean upload(KSingLocalRecord composedRecord, UploadCallback callback) {
		boolean ret = false;
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show("没有网络，请稍后再试");
			return ret;
		}
		AudioFiles storage = new AudioFiles();
		if (composedRecord == null) {
			showAlert("上传作品错误");
			return ret;
		}
		File workFile = storage.composeFile(String.valueOf(composedRecord.getRid()),
				composedRecord.getCompoundTime());
		File pictureFile = storage.recordPicZip(composedRecord.getCompoundTime());
		// Works shorter than 60,000 ms are rejected before the file is checked.
		if (composedRecord.getDuration() < 60000) {
			showAlert("作品不足60秒不能上传");
			return ret;
		} else if (workFile == null || !workFile.exists()) {
			showAlert("上传作品文件不存在");
			return ret;
		} else {
			LocationInfo info = LocationUtils.getSavedLocation(this.activity);
			if (info != null) {
				this.latitude = info.latitude;
				this.longitude = info.longitude;
				this.area = info.area;
			}
			this.area = ConfigManager.getString("ksing", "ksing_area", "全国");
			if (this.location == null) {
				this.location = "";
			}
			this.callback = callback;
			this.progressDialog = new CompoundDialog(this.activity);
			this.progressDialog.setProgress("正在上传中 0%...");
			this.progressDialog.show();
			if (pictureFile == null || !pictureFile.exists()) {
				// The total covers only the work file here, or picture plus work below, matching
				// the bytes the two listeners count.
				this.progressDialog.setTotalSize(workFile.length());
				WorkUploadTask uploadTask = new WorkUploadTask(this);
				uploadTask.workFile = workFile;
				uploadTask.record = composedRecord;
				uploadTask.coverId = "0";
				uploadTask.uploadedOffset = 0;
				uploadTask.execute(new String[0]);
				return true;
			}
			long totalSize = pictureFile.length() + workFile.length();
			this.progressDialog.setTotalSize(totalSize);
			PictureUploadTask picUploadTask = new PictureUploadTask(this);
			picUploadTask.workFile = workFile;
			picUploadTask.record = composedRecord;
			picUploadTask.pictureFile = pictureFile;
			picUploadTask.execute(new String[0]);
			return true;
		}
	}
}

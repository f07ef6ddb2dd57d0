package cn.zenrevik.sing.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingLocalRecord;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.ui.media.UploadCallback;
import cn.zenrevik.sing.ui.media.WorkUploader;

/**
 * 上传作品: publishes one saved recording. It is opened through KSingNavigator.openUploadActivity
 * with the record ("KSingLocalRecord"), the uploader ("KSingUploaderInfo") and the accompaniment
 * ("music"). Submit uploads through WorkUploader; a finished upload tells the karaoke pages that
 * the user's work count changed and closes the page. Close goes back to the local recordings.
 */
public class KSingUploadActivity extends KwFragmentActivity {

	KSingAccompany accompany;
	KSingUploaderInfo uploaderInfo;
	/** The record to publish. */
	KSingLocalRecord uploadParams;
	RecordUploader uploader;
	TextView stateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uploader = new RecordUploader(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// The page's title band: the work's title, or the upload's state.
		stateText = new TextView(this);
		stateText.setGravity(Gravity.CENTER);
		stateText.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		stateText.setBackgroundColor(0xffff5a5a);
		stateText.setTextColor(Color.WHITE);
		stateText.setTextSize(18);
		root.addView(stateText);
		Button submit = new Button(this);
		submit.setText("发布");
		submit.setOnClickListener(new SubmitClickListener(this));
		root.addView(submit);
		Button retry = new Button(this);
		retry.setText("重试");
		retry.setOnClickListener(new RetryClickListener(this));
		root.addView(retry);
		Button close = new Button(this);
		close.setText("关闭");
		close.setOnClickListener(new CloseClickListener(this));
		root.addView(close);
		setContentView(root);
	}

	@Override
	public boolean onNavigate(NaviRequest r, NaviTarget target, NaviArgs args) {
		if (target == NaviTarget.NAVI_KSING_UPLOAD && args != null) {
			accompany = (KSingAccompany) args.get("music");
			uploadParams = (KSingLocalRecord) args.get("KSingLocalRecord");
			uploaderInfo = (KSingUploaderInfo) args.get("KSingUploaderInfo");
			if (uploaderInfo != null) {
				uploader.setUid(uploaderInfo.getUid());
			}
			if (stateText != null && uploadParams != null) {
				stateText.setText(uploadParams.getTitle());
			}
		}
		return false;
	}

	/**
	 * Shows that an upload is under way.
	 */
	void showUploading() {
		if (stateText != null) {
			stateText.setText("正在上传...");
		}
	}

	/**
	 * Uploads the record; ConnectClickListener calls it once the user confirms the network
	 * dialog.
	 */
	void startUpload() {
		showUploading();
		uploader.upload(uploadParams);
	}

	/**
	 * Called once the work is published.
	 */
	final void onUploaded() {
		ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_KSINGUSERINFO,
				new ProductCountCallback(this));
		finish();
	}

	/**
	 * Runs uploads of the page's record through WorkUploader and remembers the last one, so a
	 * failed upload can be tried again.
	 */
	static final class RecordUploader implements UploadCallback {
		final KSingUploadActivity activity;
		final WorkUploader workUploader;
		private KSingLocalRecord last;

		RecordUploader(KSingUploadActivity activity) {
			this.activity = activity;
			this.workUploader = new WorkUploader(activity);
		}

		void setUid(long uid) {
			workUploader.setUid(uid);
		}

		boolean upload(KSingLocalRecord record) {
			if (record == null) {
				return false;
			}
			last = record;
			boolean started = workUploader.upload(record, this);
			// Refused before anything was sent: the page no longer says it is uploading.
			if (!started && activity.stateText != null) {
				activity.stateText.setText(record.getTitle());
			}
			return started;
		}

		boolean retry() {
			return upload(last);
		}

		@Override
		public void onUploadSuccess(KSingLocalRecord record) {
			activity.onUploaded();
		}
	}
}

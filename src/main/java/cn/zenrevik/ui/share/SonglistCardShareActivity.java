/*
 * Shows a songlist card built from the name, description and picture URL in the starting intent's
 * extras, and lets the user save or share it as an image. Both actions draw mShareLayout into an
 * RGB_565 bitmap of its current size. Saving writes the bitmap through DensityUtils.saveBitmap and
 * closes the activity. Sharing wraps the title and description in a ShareMsgInfo and passes it
 * with the bitmap to ShareUtils. The most recently created instance is kept in a static field for
 * getInstance() and cleared in onDestroy.
 */
package cn.zenrevik.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.ShareMsgInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.guide.GuidePopup;

public class SonglistCardShareActivity extends Activity implements View.OnClickListener {
	/**
	 * Set in onCreate. onDestroy clears it only while it still points to this activity, so a newer
	 * instance is not dropped.
	 */
	private static SonglistCardShareActivity instance;
	private String mBigPicUrl;
	/**
	 * Holds the bitmap passed to ShareUtils after a share tap; the save path sets it back to null.
	 */
	private Bitmap mBitmap;
	private String mDescStr;
	LinearLayout mShareLayout;
	private String mTitleStr;

	public static SonglistCardShareActivity getInstance() {
		return instance;
	}

	/**
	 * Has to run after setContentView and after the extras are read, because it looks up views and
	 * fills them from the fields.
	 */
	private void initView() {
		((LinearLayout) findViewById(R.id.share_songlist_card)).setOnClickListener(this);
		this.mShareLayout = (LinearLayout) findViewById(R.id.share_layout);
		this.mShareLayout.setOnClickListener(this);
		KwImageView mBigPicImag = (KwImageView) findViewById(R.id.big_pic);
		TextView mTitleText = (TextView) findViewById(R.id.tv_songlist_name);
		TextView mDescText = (TextView) findViewById(R.id.tv_songlist_desc);
		mTitleText.setText(this.mTitleStr);
		mDescText.setText(this.mDescStr);
		((TextView) findViewById(R.id.tv_share_card)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_save_card)).setOnClickListener(this);
		try {
			// An empty or null URL skips the load. An out-of-memory error during loading is
			// swallowed, leaving the picture unset.
			if (!TextUtils.isEmpty(this.mBigPicUrl)) {
				ImageLoader.getLoader(this).displayImage(this.mBigPicUrl, mBigPicImag);
			}
		} catch (OutOfMemoryError e) {
		}
		showGuide();
	}

	/**
	 * Shows the save-card guide only on the first visit. The flag is written before posting, and
	 * the post waits until mShareLayout has been laid out so the popup can anchor to it.
	 */
	private void showGuide() {
		if (!ConfigManager.getBooleanValue("quku", "share", false)) {
			ConfigManager.setBooleanValue("quku", "share", true, false);
			this.mShareLayout.post(new Runnable() {
				public void run() {
					GuidePopup.getInstance().showMenuAtLocation(SonglistCardShareActivity.this, true, R.drawable.guide_card_save, SonglistCardShareActivity.this.mShareLayout, 0, DensityUtils.dip2px(160.0f), 1);
				}
			});
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer card area closes the activity.
		case R.id.share_songlist_card:
			finish();
			return;
		case R.id.tv_save_card:
			// Uses the layout's current width and height. Both must be non-zero, which holds once
			// the layout has been measured.
			Bitmap bitmap = Bitmap.createBitmap(this.mShareLayout.getWidth(), this.mShareLayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			this.mShareLayout.draw(canvas);
			DensityUtils.saveBitmap(this, bitmap);
			ToastUtils2.show("保存成功");
			this.mBitmap = null;
			finish();
			return;
		case R.id.tv_share_card:
			this.mBitmap = Bitmap.createBitmap(this.mShareLayout.getWidth(), this.mShareLayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas mCanvas = new Canvas(this.mBitmap);
			this.mShareLayout.draw(mCanvas);
			Resources resources = App.getInstance().getResources();
			String defauShareContent = resources.getString(R.string.songlist_card_share_default);
			String weiboContent = resources.getString(R.string.songlist_card_share_weibo, new Object[] { this.mTitleStr });
			ShareMsgInfo shareMsg = new ShareMsgInfo(this.mTitleStr, this.mDescStr, null, null);
			shareMsg.setWeiboContent(weiboContent);
			shareMsg.setDefaultContent(defauShareContent);
			shareMsg.setDescription(this.mDescStr);
			StatLogger.logEventWithLevel(LogEvent.CARD_SHARE.name(), this.mTitleStr, 0);
			// The bitmap and this activity go to ShareUtils, and the activity stays open while the
			// share proceeds.
			ShareUtils.getInstance().shareImg(this.mBitmap, false, this, shareMsg);
			return;
		default:
			return;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(67108864);
		}
		setContentView(R.layout.songlist_share_layout);
		instance = this;
		Intent intent = getIntent();
		// The extras bundle is used directly, so the starting intent must carry one. Missing keys
		// give null strings.
		Bundle bundle = intent.getExtras();
		this.mTitleStr = bundle.getString("name");
		this.mDescStr = bundle.getString("desc");
		this.mBigPicUrl = bundle.getString("big_pic_url");
		initView();
	}

	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}

/*
 * Shows a full-screen progress dialog that cannot be cancelled. While it is shown it plays a
 * rotating loading animation and displays progress text that any thread can set. Showing it
 * decodes five frames and starts the RotateView. Dismissing it stops the view and recycles those
 * frames, so the bitmaps exist only between show and dismiss. Callers store a total byte size in
 * it for their own percent calculations.
 */
package cn.zenrevik.sing.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.live0.player.R;

import java.util.ArrayList;

public class CompoundDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
	TextView mProgress;
	private ArrayList mBitmapList;
	private RotateView mRotateView;
	/**
	 * The dialog never reads this itself. Upload code sets it and divides by it.
	 */
	private long mTotalSize;
	
	public CompoundDialog(Context context) {
		this(context, R.style.kuwo_alert_dialog_fullscreen_with_animation_theme);
	}
	
	public CompoundDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.ksing_compound_dialog);
		
		// Back and outside touches cannot close it. Only dismiss() closes it, and that triggers
		// the bitmap cleanup.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	
		initView();
		
		setOnShowListener(this);
		setOnDismissListener(this);
	}
	
	private void finishCompound() {
		mRotateView.destory();
		recycleBitmap();
	}
	
	private void initView() {
		mProgress = (TextView) findViewById(R.id.tv_progress);
		mRotateView = (RotateView) findViewById(R.id.rotate_loading_view);
	}

	/**
	 * Called from onDismiss after onShow has filled the list. The frames are recycled and the list
	 * is dropped, so the next show decodes new ones.
	 */
	private void recycleBitmap() {
		Bitmap bitmap = null;
		for (int i = 0; i < mBitmapList.size(); ++i) {
			bitmap = (Bitmap)mBitmapList.get(i);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		mBitmapList.clear();
		mBitmapList = null ;
	}

	private void startCompound() {
		mBitmapList = new ArrayList();

		mBitmapList.add(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_01));
		mBitmapList.add(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_02));
		mBitmapList.add(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_03));
		mBitmapList.add(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_04));
		mBitmapList.add(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_05));
		
		mRotateView.setData(mBitmapList);
		mRotateView.start();
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finishCompound();
	}

	@Override
	public void onShow(DialogInterface dialog) {
		startCompound();
	}

	public void setProgress(String text) {
		// The text is copied into a final local so the callback sees this call's value when it
		// runs later on the main thread. Upload worker threads can therefore call this method.
		final String t = text;
		// 在主线程更新进度文字
        ObserverManager.getInstance().runOnMainThread(new VersionedMessage() {
			@Override
			public void call() {
				mProgress.setText(t);
			}
        });
	}

	public void setTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}
}

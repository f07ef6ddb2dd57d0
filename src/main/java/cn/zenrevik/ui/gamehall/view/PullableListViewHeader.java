/*
 * Provides the header of a pull-to-refresh list. It inflates a container holding an arrow, a small
 * progress spinner created in code, and a hint text. setState moves the header between normal,
 * ready and refreshing: it swaps the arrow and the spinner, plays the arrow flip animations and
 * changes the hint. setVisiableHeight and getVisiableHeight expose the container's height, which
 * is driven by changing its layout params.
 */
package cn.zenrevik.ui.gamehall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;

public class PullableListViewHeader extends LinearLayout {
	
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	/**
	 * Duration in milliseconds of each arrow flip.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	
	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;	
	/**
	 * Previous state. setState compares the new state against it to skip repeated calls, and uses
	 * it to decide whether the arrow must rotate back.
	 */
	private int mState = STATE_NORMAL;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	
	public PullableListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public PullableListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private  void initView(Context context) {
		LayoutParams lp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		// Inflated without a parent, so the params passed to addView below decide its size.
		mContainer = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.game_list_refresh_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView)findViewById(R.id.head_arrowImageView);
		mHintTextView = (TextView)findViewById(R.id.head_tipsTextView);
		
		FrameLayout layout = (FrameLayout)findViewById(R.id.head_icons);
		// The spinner is built in code inside the icons frame. An OutOfMemoryError here is
		// swallowed, so mProgressBar may stay null, and setState checks for that.
		try{
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			mProgressBar.setVisibility(View.GONE);
			layout.addView(mProgressBar);
			mProgressBar.setLayoutParams(param);
			mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.game_pull_list_iamge_progress));
		}catch(OutOfMemoryError e){	
		}

		// The up animation turns the arrow from 0 to -180 degrees around its centre, and the down
		// animation turns it back. setFillAfter keeps the final angle once each animation ends.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}
	
	/**
	 * Returns the container's laid-out height, not the height last requested through
	 * setVisiableHeight. Each call also writes a debug line to the log file.
	 */
	public int getVisiableHeight() {
		AppLogger.logDebugToFile("listview", "get height");
		return mContainer.getHeight(); 
	}
	
	/**
	 * Example: NORMAL to READY shows the arrow, flips it up and shows the ready hint. READY to
	 * NORMAL flips it down. Any state to REFRESHING hides the arrow and shows the spinner with the
	 * loading hint.
	 */
	public void setState(int state) {
		boolean change = false;
		if (state == this.mState)
		{
			change = false;
		}
		else 
		{
			change = true;
		}
		
		// Nothing to update when the state stays the same
		if (!change) {
			return;
		}
		
		if (state == STATE_REFRESHING) {
			// The animation is cleared first because fillAfter would otherwise keep the arrow
			// rotated the next time it is shown.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		}
		
		switch (state) {
		case STATE_NORMAL:
			// From READY the arrow is rotated back. From REFRESHING the retained rotation is
			// cleared instead.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			// change is always true here, since an unchanged state has already returned.
			if (change) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
		    }
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}
		
		mState = state;
	}
	
	/**
	 * Negative heights are clamped, for example -15 becomes 0. The cast works because the
	 * container was added with LinearLayout params.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams)mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
}

/*
 * Builds the pull-to-refresh header from a layout found by resource name and moves its arrow, hint
 * text and spinner through normal, ready and refreshing states. setState first picks arrow or
 * spinner by whether the new state is refreshing. It then sets the hint and arrow rotation from
 * the previous value of mState. setVisiableHeight changes the inflated container's height while
 * the header pins it to its bottom edge, and getVisiableHeight reads back the laid-out height. The
 * spinner is built in code and stays null if it runs out of memory, so each use of it is guarded.
 */
package com.melretix.icon.ui.view;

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

import com.melretix.icon.util.ResInfoUtil;

/**
 *
 * Header view of the pullable list, inflated from desk_icon_game_list_refresh_header.
 *
 */
public class PullableListViewHeader extends LinearLayout {
	private ImageView mArrowImageView;
	private TextView mHintTextView;
	private LinearLayout mContainer;
	private ProgressBar mProgressBar;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private final int ROTATE_ANIM_DURATION = 180;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private int mState = STATE_NORMAL;

	public PullableListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public PullableListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(ResInfoUtil.getResIdByName(context, "layout", "desk_icon_game_list_refresh_header"), null);
		addView(mContainer, lp);
		// Places the container at the bottom of this view.
		setGravity(Gravity.BOTTOM); 
		mArrowImageView = (ImageView)findViewById(ResInfoUtil.getResIdByName(getContext(), "id", "head_arrowImageView"));
		mHintTextView = (TextView)findViewById(ResInfoUtil.getResIdByName(getContext(), "id", "head_tipsTextView"));
		FrameLayout iconlayout = (FrameLayout) findViewById(ResInfoUtil.getResIdByName(getContext(), "id", "head_icons"));
		// An OutOfMemoryError while building the spinner is swallowed; mProgressBar then stays
		// null or lacks its custom drawable.
		try{
			mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleSmall);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			mProgressBar.setVisibility(View.GONE);
			iconlayout.addView(mProgressBar);
			mProgressBar.setLayoutParams(params);
			mProgressBar.setIndeterminateDrawable(getResources().getDrawable(ResInfoUtil.getResIdByName(getContext(), "drawable", "desk_icon_game_pull_list_iamge_progress")));

		} catch(OutOfMemoryError e) {
		}

		// Rotations pivot on the arrow's centre, and fillAfter holds the end angle: up leaves the
		// arrow at -180 and down returns it to 0.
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
	 * Equal states return at once, so repeated calls during a drag do not restart animations.
	 */
	public void setState(int state) {
		if (state == mState) return ;
		if(state != STATE_REFRESHING){
			mArrowImageView.setVisibility(View.VISIBLE);
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		}else{
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.VISIBLE);
			}
		}
		// The switch reads mState before it is overwritten at the end, so the rotation depends on
		// where the header came from.
		switch(state){
			case STATE_NORMAL:
				if(mState == STATE_READY){
					mArrowImageView.startAnimation(mRotateDownAnim);
				}
				if(mState == STATE_REFRESHING){
					mArrowImageView.clearAnimation();
				}
				mHintTextView.setText(ResInfoUtil.getResIdByName(getContext(), "string", "desk_icon_xlistview_header_hint_normal"));
				break;
			case STATE_READY:
				if(mState != STATE_READY){
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
					mHintTextView.setText(ResInfoUtil.getResIdByName(getContext(), "string", "desk_icon_xlistview_header_hint_ready"));
				}
				break;
			case STATE_REFRESHING:
				mHintTextView.setText(ResInfoUtil.getResIdByName(getContext(), "string", "desk_icon_xlistview_header_hint_loading"));
				break;
			// Any other value changes only the visibility above, keeps the current hint and is
			// still stored.
			default:
		}
		mState = state;
	}

	/**
	 * Negative heights are clamped to zero rather than ignored, so -15 collapses the container to
	 * 0.
	 */
	public void setVisiableHeight(int height) {
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the height from the last layout pass, so just after setVisiableHeight it can still
	 * show the old value until the view is laid out again.
	 */
	public int getVisiableHeight() {
		return mContainer.getHeight();
	}
}

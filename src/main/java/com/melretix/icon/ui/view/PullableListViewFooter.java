/*
 * Builds a list footer from a layout found by resource name and moves its arrow, hint text and
 * spinner through normal, ready and loading states. setState decides what is shown and which arrow
 * rotation runs, based on the new and previous values of mState. setBottomMargin, getBottomMargin,
 * hide and show resize only the inner content view. normal and loading switch between hint and
 * spinner without touching mState. The spinner is built in code and stays null if its construction
 * runs out of memory, so every use of it checks for null first.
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
 * Footer view of the pullable list, inflated from desk_icon_list_load_footer.
 *
 */
public class PullableListViewFooter extends LinearLayout{
	private Context mContext;
	private View mContentView;
	private View mProgressBar;
	private ImageView mArrowImageView;
	private TextView mHintView;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	/**
	 * Length in milliseconds of each half-turn of the arrow, passed to both rotations.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;


	/**
	 * Last value passed to setState; it starts at normal, so a first call of
	 * setState(STATE_NORMAL) does nothing.
	 */
	private int mState = STATE_NORMAL;

	public PullableListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public PullableListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	/**
	 * Any value other than ready or loading takes the normal branch but is still stored in mState.
	 */
	public void setState(int state) {
		if (state == mState)
			return;

		// Hide the spinner and hint first, so each branch below only turns on what it needs.
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		mHintView.setVisibility(View.INVISIBLE);

		if (state == STATE_READY) {
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
			}
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(ResInfoUtil.getResIdByName(mContext, "string", "desk_icon_xlistview_footer_hint_ready"));
		} else if (state == STATE_LOADING) {
			// Drops the rotation held by fillAfter so the arrow is not left flipped while it is
			// hidden.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.VISIBLE);
			}
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(ResInfoUtil.getResIdByName(mContext, "string", "desk_icon_xlistview_footer_hint_loading"));
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			if(mProgressBar != null){
				mProgressBar.setVisibility(View.INVISIBLE);
			}

			// Coming back from ready, the arrow is still held at -180 degrees, so turn it back;
			// coming from loading, just clear the held rotation.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_LOADING) {
				mArrowImageView.clearAnimation();
			}
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(ResInfoUtil.getResIdByName(mContext, "string", "desk_icon_xlistview_footer_hint_normal"));
		}
		mState = state;
	}

	/**
	 * Negative values are ignored and the margin stays as it was. The cast requires the content
	 * view's layout params to be LinearLayout params.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * Returns the margin last stored in the layout params, not a measured value.
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal and loading only change visibility; mState and the arrow stay as they are, so a later
	 * setState still compares against the old state.
	 */
	public void normal(){
		mHintView.setVisibility(View.VISIBLE);
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.GONE);
		}
	}

	public void loading(){
		mHintView.setVisibility(View.GONE);
		if(mProgressBar != null){
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The next setState call replaces this text.
	 */
	public void setHitText(String txt){
		mHintView.setText(txt);
	}

	/**
	 * Collapses only the inner content view to zero height; show restores wrap-content.
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		mContext = context;
		// Inflated with a null root, so the XML root's layout params are lost; they are set again
		// just after addView.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(ResInfoUtil.getResIdByName(context, "layout", "desk_icon_list_load_footer"), null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		FrameLayout iconlayout = (FrameLayout) moreView.findViewById(ResInfoUtil.getResIdByName(context, "id", "foot_icons"));

		try{
			// Small-style spinner created in code and centred in the foot_icons frame. An
			// OutOfMemoryError here is swallowed, leaving mProgressBar null or partly set up.
			mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyleSmall);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			mProgressBar.setVisibility(View.GONE);
			iconlayout.addView(mProgressBar);
			mProgressBar.setLayoutParams(params);
			((ProgressBar)mProgressBar).setIndeterminateDrawable(getResources().getDrawable(ResInfoUtil.getResIdByName(context, "drawable", "desk_icon_game_pull_list_iamge_progress")));
		} catch(OutOfMemoryError e) {
		}

		mContentView = moreView
				.findViewById(ResInfoUtil.getResIdByName(context, "id", "foot_contentLayout"));
		mHintView = (TextView) moreView
				.findViewById(ResInfoUtil.getResIdByName(context, "id", "foot_tipsTextView"));
		// Looked up from this view rather than from moreView, which still finds it because
		// moreView is a child of this view.
		mArrowImageView = (ImageView) findViewById(ResInfoUtil.getResIdByName(context, "id", "foot_arrowImageView"));

		// Both rotations pivot on the arrow's centre: up turns 0 to -180 and down turns -180 to 0.
		// fillAfter keeps the final angle, and setState relies on that.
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
}

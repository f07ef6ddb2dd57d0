/*
 * Inflates a layout holding two alternative views, one for the unfollowed state and one for the
 * followed state, into this frame. The two show methods switch which one is visible, so after
 * either call exactly one of them shows. Until then, visibility is whatever the layout sets.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

public class FollowButton extends FrameLayout {

	private RelativeLayout mUnFollowedBtn;
	private TextView mFollowedBtn;

	/**
	 * Goes through the two-argument constructor with null attributes, which passes defStyle 0 to
	 * the three-argument one.
	 */
	public FollowButton(Context context) {
		this(context, null);
	}

	/**
	 * Every constructor comes here: it inflates the layout and finds the two views that the show
	 * methods use.
	 */
	public FollowButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(
				R.layout.ksing_follow_btn, this, true);
		mUnFollowedBtn = (RelativeLayout) findViewById(R.id.un_followed);
		mFollowedBtn = (TextView) findViewById(R.id.followed);
	}

	public FollowButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Uses GONE rather than INVISIBLE so the hidden view takes no space in the frame.
	 */
	public void showFollowed() {
		mUnFollowedBtn.setVisibility(GONE);
		mFollowedBtn.setVisibility(VISIBLE);
	}
	
	public void showUnFollowed() {
		mUnFollowedBtn.setVisibility(VISIBLE);
		mFollowedBtn.setVisibility(GONE);
	}

}

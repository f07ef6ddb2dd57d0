/*
 * A single image page of the normal guide. onCreate reads the last-page flag and the image id from
 * the arguments. Pages other than the last show an above view with a bouncing pointer, whose click
 * goes to the listener set through setPointerOnClick. The last page shows a bottom button instead.
 * That button flags JUMP_K_SING on the activity's intent and jumps to the main activity.
 */
package cn.zenrevik.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;

public class GuideFragment extends BaseGuideFragment implements View.OnClickListener {
	/**
	 * Stored by newInstance. onClick uses the activity's own intent instead.
	 */
	protected Intent mIntent;
	protected boolean mLast;
	protected int mImageResId;
	private boolean mDisplaySkipButton = true;
    private View.OnClickListener listener;
	public static final String JUMP_K_SING = "JUMP_K_SING";
	public static final String WIDGET_JUMP_SHOW = "cn.zenrevik.player.JUMP_SHOW";
	public static final String TEMPLATE_AREA_ID = "TEMPLATE_AREA_ID";
	public static final String TEMPLATE_AREA_NAME = "TEMPLATE_AREA_NAME";

	/**
	 * isLast and res travel in the arguments Bundle and are read back in onCreate. The intent is
	 * kept only in a field.
	 */
	public static GuideFragment newInstance(boolean isLast, int res, Intent intent) {
        GuideFragment f = new GuideFragment();
		f.mIntent = intent;
		Bundle args = new Bundle();
		args.putBoolean(IS_LAST, isLast);
		args.putInt(IMAGE_RES_ID, res);

		f.setArguments(args);
		return f;
	}

	@Override
	public int getImageResId() {
		return mImageResId;
	}

	@Override
	public ViewGroup onAboveCreateView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup topView = null;
        // mDisplaySkipButton is never changed from true, so only mLast decides whether the above
        // view exists.
        if (!mLast && mDisplaySkipButton) {
            topView = (ViewGroup) inflater.inflate(R.layout.guide_normal_above, container, false);

            // The translation uses the pivot as its offset. For a pivot of (50,30), the pointer
            // moves between offsets (50,30) and (50,50) over 600 ms, then reverses, endlessly.
            if (Build.VERSION.SDK_INT > 11) {
                RelativeLayout lv = (RelativeLayout) topView.findViewById(R.id.rl_guide_pointer);
                float x = lv.getPivotX();
                float y = lv.getPivotY();
                Animation animation = new TranslateAnimation(x, x, y, y + 20);
                animation.setDuration(600);// 设置动画持续时间
                animation.setRepeatCount(Animation.INFINITE);
                animation.setRepeatMode(Animation.REVERSE);

                if (lv != null) {
                    lv.startAnimation(animation);
                }
            }
            // The listener may be null if setPointerOnClick was not called before the view was
            // created.
            topView.setOnClickListener(listener);
        }
        return topView;
	}

	@Override
	public ViewGroup onBottomCreateView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup bottomView = null;
        if (mLast) {
            bottomView = (ViewGroup) inflater.inflate(R.layout.guide_normal_bottom, container, false);
            bottomView.findViewById(R.id.guide_normal_bottom_btn).setOnClickListener(this);
        }
		return bottomView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_normal_bottom_btn:
			Activity activity = getActivity();
			// The extra is put on the activity's current intent before the jump.
			Intent it = activity.getIntent();
			it.putExtra(JUMP_K_SING, true);
            GuideUtils.jump2MainActivity(activity);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, an assertion fires, and mLast stays false and mImageResId stays 0.
		Bundle args = getArguments();
		if (args == null) {
			KwDebug.classicAssert(false, "use GuideFragment.newInstance() replace new GuideFragment()");
		} else {
			mLast = args.getBoolean(IS_LAST);
			mImageResId = args.getInt(IMAGE_RES_ID);
		}
	}

	/**
	 * 设置指示箭头点击监听事件
	 *
	 * @param listener
	 */
	public void setPointerOnClick(View.OnClickListener listener) {
		this.listener = listener;
	}
}

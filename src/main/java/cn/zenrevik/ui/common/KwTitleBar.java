package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;

/**
 * The title bar at the top of a page: a back button on the left, the main title (and an optional
 * subtitle) in the middle, and on the right an optional text button or icon. The setters return
 * the bar, so calls can be chained.
 */
public class KwTitleBar extends RelativeLayout {

	/** Back pressed on the bar. */
	public interface OnBackClickListener {
		void onBackStack();
	}

	/** The right button or icon pressed. */
	public interface OnRightClickListener {
		void onRightClick();
	}

	private ImageView backView;
	private LinearLayout titlePanel;
	private TextView mainTitleView;
	private TextView subTitleView;
	private LinearLayout rightPanel;
	private TextView rightTextView;
	private ImageView rightIconView;
	private LinearLayout extendPanel;
	private ImageView extendButton;

	private OnBackClickListener backListener;
	private OnRightClickListener rightListener;

	public KwTitleBar(Context context) {
		super(context);
		init(context);
	}

	public KwTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/** The bar keeps its own height (at least 48dp) unless the layout gives it an exact one. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void init(Context context) {
		int pad = DensityUtils.dip2px(10.0F);
		setMinimumHeight(DensityUtils.dip2px(48.0F));

		backView = new ImageView(context);
		backView.setImageResource(android.R.drawable.ic_media_previous);
		backView.setPadding(pad, pad, pad, pad);
		backView.setContentDescription("back");
		LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backLp.addRule(ALIGN_PARENT_LEFT);
		backLp.addRule(CENTER_VERTICAL);
		addView(backView, backLp);
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backListener != null) {
					backListener.onBackStack();
				}
			}
		});

		rightPanel = new LinearLayout(context);
		rightPanel.setOrientation(LinearLayout.HORIZONTAL);
		rightPanel.setGravity(Gravity.CENTER_VERTICAL);
		rightPanel.setPadding(pad, 0, pad, 0);
		LayoutParams rightLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightLp.addRule(ALIGN_PARENT_RIGHT);
		rightLp.addRule(CENTER_VERTICAL);
		addView(rightPanel, rightLp);

		rightTextView = new TextView(context);
		rightTextView.setTextColor(Color.WHITE);
		rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		rightTextView.setVisibility(GONE);
		rightPanel.addView(rightTextView);

		rightIconView = new ImageView(context);
		rightIconView.setVisibility(GONE);
		rightPanel.addView(rightIconView);

		extendPanel = new LinearLayout(context);
		extendPanel.setOrientation(LinearLayout.HORIZONTAL);
		extendPanel.setGravity(Gravity.CENTER_VERTICAL);
		rightPanel.addView(extendPanel);
		extendButton = new ImageView(context);
		extendButton.setImageResource(android.R.drawable.ic_menu_more);
		extendButton.setVisibility(GONE);
		extendPanel.addView(extendButton);

		OnClickListener rightClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.onRightClick();
				}
			}
		};
		rightTextView.setOnClickListener(rightClick);
		rightIconView.setOnClickListener(rightClick);

		titlePanel = new LinearLayout(context);
		titlePanel.setOrientation(LinearLayout.VERTICAL);
		titlePanel.setGravity(Gravity.CENTER);
		LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleLp.addRule(CENTER_IN_PARENT);
		addView(titlePanel, titleLp);

		mainTitleView = new TextView(context);
		mainTitleView.setTextColor(Color.WHITE);
		mainTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mainTitleView.setSingleLine(true);
		mainTitleView.setEllipsize(TextUtils.TruncateAt.END);
		titlePanel.addView(mainTitleView);

		subTitleView = new TextView(context);
		subTitleView.setTextColor(Color.LTGRAY);
		subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subTitleView.setSingleLine(true);
		subTitleView.setVisibility(GONE);
		titlePanel.addView(subTitleView);
	}

	public KwTitleBar setMainTitle(String title) {
		mainTitleView.setText(title);
		return this;
	}

	public KwTitleBar setMainTitle(int resId) {
		mainTitleView.setText(resId);
		return this;
	}

	public String getMainTitle() {
		return mainTitleView.getText().toString();
	}

	/** The subtitle under the main title; empty hides it. */
	public KwTitleBar setSubTitle(String subTitle) {
		subTitleView.setText(subTitle);
		subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
		return this;
	}

	public KwTitleBar setBackListener(OnBackClickListener listener) {
		backListener = listener;
		return this;
	}

	/**
	 * A page that names no right text or icon still gets a right button to tap: the text button
	 * with a placeholder picture (shown and hidden with setRightStrVisible like a text).
	 */
	public KwTitleBar setRightListener(OnRightClickListener listener) {
		rightListener = listener;
		if (rightTextView.getVisibility() != VISIBLE && rightIconView.getVisibility() != VISIBLE) {
			rightTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kw_title_right_default, 0, 0, 0);
			rightTextView.setVisibility(VISIBLE);
		}
		return this;
	}

	/** Shows the right text button with this text (in place of the placeholder picture). */
	public KwTitleBar setRightTextBtn(String text) {
		rightTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rightTextView.setText(text);
		rightTextView.setVisibility(VISIBLE);
		return this;
	}

	public KwTitleBar setRightStrVisible(int visibility) {
		rightTextView.setVisibility(visibility);
		return this;
	}

	public KwTitleBar setRightColor(int color) {
		rightTextView.setTextColor(color);
		return this;
	}

	/** Shows the right icon with this image. */
	public KwTitleBar setRightIcon(int resId) {
		rightIconView.setImageResource(resId);
		rightIconView.setVisibility(VISIBLE);
		return this;
	}

	public KwTitleBar setRightPanelVisibility(int visibility) {
		rightPanel.setVisibility(visibility);
		return this;
	}

	/** Shows the extend button of the right panel, with this listener. */
	public KwTitleBar setExtendBtnListener(OnClickListener listener) {
		extendButton.setOnClickListener(listener);
		extendButton.setVisibility(VISIBLE);
		return this;
	}

	public KwTitleBar setExtendPanelVisibility(int visibility) {
		extendPanel.setVisibility(visibility);
		return this;
	}
}

/*
 * Builds a centred vertical column in code: an image, two texts and four buttons. Every part
 * except the image starts hidden. The showTip and showNewTip methods fill the parts from resource
 * ids, hide any part given -1, and then show the whole view. Clicks on the top and bottom buttons
 * go to one OnButtonClickListener, and clicks on the jump button go to an
 * OnTipButtonClickListener. The delete button takes its listener directly. Visibility works at two
 * levels: hideTip and showTip() switch the view itself, while goneAllView hides only its children.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;

/**
 * The tip shown in place of a page's content when it is empty or can't load: an image, a top and
 * a bottom text, a top and a bottom button, and in the newer form a jump button. A part given -1
 * is hidden.
 */
public class KwTipView extends LinearLayout {

	/** The standard tips. */
	public enum TipType {
		/**
		 * showTip(TipType) maps NO_NET, NO_WIFI and NO_CONNECT to preset tips; HIDE goes through
		 * the default branch to hideTip.
		 */
		HIDE, NO_NET, NO_WIFI, NO_CONNECT
	}

	/**
	 * The one listener serves both the top and bottom buttons; setting another replaces it.
	 */
	public interface OnButtonClickListener {
		void onTopButtonClick(View view);

		void onBottomButtonClick(View view);
	}

	/** Clicks on the jump button of showNewTip (id R.id.jump_button). */
	public interface OnTipButtonClickListener {
		void onClick(View view);
	}

	/**
	 * Created once in init and kept for the view's life; the setters only change their text, image
	 * and visibility.
	 */
	private ImageView tipImage;
	private TextView topText;
	private TextView bottomText;
	private Button topButton;
	private Button bottomButton;
	private Button jumpButton;
	private Button deleteButton;

	/**
	 * Read at click time, so a listener set after init or after showTip still takes effect; while
	 * null, clicks are ignored.
	 */
	private OnButtonClickListener buttonListener;
	private OnTipButtonClickListener tipButtonListener;

	public KwTipView(Context context) {
		super(context);
		init(context);
	}

	public KwTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The order of the addView calls here fixes the order in the column: image, top text, bottom
	 * text, top button, bottom button, jump button, delete button.
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// The 10dp gap becomes the top margin of every text and button, but not of the image.
		int gap = DensityUtils.dip2px(10.0F);

		// Unlike the other parts, the image starts visible and stays so until setTipImage(-1) or
		// goneAllView.
		tipImage = new ImageView(context);
		addView(tipImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Grey reads on the dark pages and on the karaoke area's light ones.
		topText = newText(context, 15, 0xff999999, gap);
		// The bottom text is 13sp against the top text's 15sp.
		bottomText = newText(context, 13, Color.LTGRAY, gap);

		topButton = newButton(context, gap);
		topButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onTopButtonClick(v);
				}
			}
		});
		bottomButton = newButton(context, gap);
		bottomButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttonListener != null) {
					buttonListener.onBottomButtonClick(v);
				}
			}
		});
		jumpButton = newButton(context, gap);
		// The fixed id lets other code find the jump button through findViewById.
		jumpButton.setId(R.id.jump_button);
		jumpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipButtonListener != null) {
					tipButtonListener.onClick(v);
				}
			}
		});
		// Until setOnDeleteListener runs, the delete button has no click listener; only
		// setDeleteButton shows it, and only goneAllView hides it again.
		deleteButton = newButton(context, gap);
		deleteButton.setText("删除");
	}

	/**
	 * Adding the view to this layout is a side effect, so the order of calls decides position.
	 */
	private TextView newText(Context context, int sp, int color, int gap) {
		TextView tv = new TextView(context);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = gap;
		addView(tv, lp);
		return tv;
	}

	private Button newButton(Context context, int gap) {
		Button b = new Button(context);
		b.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = gap;
		addView(b, lp);
		return b;
	}

	/**
	 * Buttons also use this helper, as Button extends TextView. With -1 the old text stays but is
	 * hidden.
	 */
	private static void setText(TextView view, int resId) {
		if (resId == -1) {
			view.setVisibility(GONE);
		} else {
			view.setText(resId);
			view.setVisibility(VISIBLE);
		}
	}

	public void setTipImage(int resId) {
		if (resId == -1) {
			tipImage.setVisibility(GONE);
		} else {
			tipImage.setImageResource(resId);
			tipImage.setVisibility(VISIBLE);
		}
	}

	public void setTopTextTip(int resId) {
		setText(topText, resId);
	}

	/**
	 * This overload always shows the text, whatever string it is given.
	 */
	public void setTopTextTip(String text) {
		topText.setText(text);
		topText.setVisibility(VISIBLE);
	}

	public void setBottomTextTip(int resId) {
		setText(bottomText, resId);
	}

	public void setTopButtonText(int resId) {
		setText(topButton, resId);
	}

	public void setBottomButtonText(int resId) {
		setText(bottomButton, resId);
	}

	/** Shows the delete button; its clicks go to setOnDeleteListener's listener. */
	public void setDeleteButton() {
		deleteButton.setVisibility(VISIBLE);
	}

	public void setOnDeleteListener(OnClickListener listener) {
		deleteButton.setOnClickListener(listener);
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		buttonListener = listener;
	}

	public void setOnTipButtonClickListener(OnTipButtonClickListener listener) {
		tipButtonListener = listener;
	}

	public void showTip() {
		setVisibility(VISIBLE);
	}

	/**
	 * Sets or hides each of the five parts and always hides the jump button, so a plain tip never
	 * keeps one from an earlier showNewTip. For example, showTip(img, topStr, -1, btnStr, -1)
	 * shows the image, top text and top button. The delete button is left untouched.
	 */
	public void showTip(int imageRes, int topTextRes, int bottomTextRes, int topButtonRes, int bottomButtonRes) {
		setTipImage(imageRes);
		setTopTextTip(topTextRes);
		setBottomTextTip(bottomTextRes);
		setTopButtonText(topButtonRes);
		setBottomButtonText(bottomButtonRes);
		setText(jumpButton, -1);
		showTip();
	}

	/** showTip with a jump button as well, whose clicks go to the OnTipButtonClickListener. */
	public void showNewTip(int imageRes, int topTextRes, int bottomTextRes, int topButtonRes, int bottomButtonRes,
			int jumpButtonRes) {
		// This must run first. showTip hides the jump button, so in the reverse order the jump
		// button would end hidden.
		showTip(imageRes, topTextRes, bottomTextRes, topButtonRes, bottomButtonRes);
		setText(jumpButton, jumpButtonRes);
	}

	public void showTip(TipType type) {
		switch (type) {
		case NO_NET:
			// Gives the image, the top text and a top button; the bottom text and bottom button
			// are hidden.
			showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1, R.string.set_net_connection, -1);
			break;
		case NO_WIFI:
			showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
			break;
		case NO_CONNECT:
			showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
			break;
		default:
			// Reached by HIDE.
			hideTip();
			break;
		}
	}

	/**
	 * The children keep their state, so a later showTip() brings back the last tip unchanged.
	 */
	public void hideTip() {
		setVisibility(GONE);
	}

	/** Hides every part of the tip, leaving the view itself as it is. */
	public void goneAllView() {
		// Covers the image and the delete button too. A later showTip(...) shows again the parts
		// it gets ids for, but not the delete button.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}
	}
}

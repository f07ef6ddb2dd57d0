package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A round sound-effect button: its picture, covered by a dark circle while the effect is not the
 * chosen one. A label driven by it is marked selected while the button is uncovered.
 */
public class CircleImageCoverView extends ImageView {

	private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean covered = true;
	private TextView drivenText;

	public CircleImageCoverView(Context context) {
		super(context);
		init();
	}

	public CircleImageCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		coverPaint.setColor(Color.argb(128, 0, 0, 0));
	}

	/**
	 * Covers the button (not chosen) or uncovers it (chosen).
	 */
	public void enableCover(boolean cover) {
		covered = cover;
		if (drivenText != null) {
			drivenText.setSelected(!cover);
		}
		invalidate();
	}

	/**
	 * The label under the button; it follows the button's state from now on.
	 */
	public void driveTextView(TextView textView) {
		drivenText = textView;
		if (drivenText != null) {
			drivenText.setSelected(!covered);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (covered) {
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, coverPaint);
		}
	}
}

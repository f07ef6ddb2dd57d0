/*
 * Draws a single line of text in a custom view, optionally scrolled horizontally and surrounded by
 * a coloured glow. Each text change goes through updateScroller, which makes a ScrollerController.
 * That controller is a Handler: it picks a Scroller strategy and, for the two-way type, calls
 * scroll() every 200 ms. Each tick shifts the strategy's offset and posts an invalidate. onDraw
 * then hands the canvas to the current strategy, which paints the outer glow, the inner glow and
 * the text at that offset. When a scroll finishes, the controller swaps in a static NoScroller.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class KuwoTextView extends TextView {
	/**
	 * Loops the text leftwards by drawing a second "ghost" copy to its right, so the copy shows
	 * while the first one leaves.
	 */
	class DirectionLeftScroller implements KuwoTextView.Scroller {
		private int mLeft;
		private int speed;
		private int mGhostTextLeft;
		private String mText;
		private KuwoTextView mTextView;

		public DirectionLeftScroller(KuwoTextView kwTextView) {
			this.speed = 5;
			this.mGhostTextLeft = -1;
			this.mText = kwTextView.getText().toString();
			// The ghost starts half a view width past the end of the text, leaving a gap between
			// the two copies.
			this.mGhostTextLeft = (int) KuwoTextView.this.getPaint()
					.measureText(this.mText) + (kwTextView.getWidth() >> 1);
			this.mTextView = kwTextView;
		}

		public void draw(Canvas canvas) {
			canvas.save();
			// Baseline at half the view height plus half of fontHeight, which puts the glyphs
			// roughly in the vertical middle; getYPostition adds an extra shift.
			canvas.translate(this.mLeft, (KuwoTextView.this.fontHeight >> 1)
					+ (this.mTextView.getHeight() >> 1)
					+ this.mTextView.getYPostition());
			Paint paint;
			if (this.mTextView.getOuterGlowColor() != -1) {
				paint = KuwoTextView.this.drawOuterGlow(canvas, mText,
						this.mTextView.getOuterGlowColor());
				// The ghost copy reuses the Paint returned by each glow or text call, so it gets
				// the same style as the first copy.
				if (this.mGhostTextLeft > 0) {
					canvas.drawText(mText, this.mGhostTextLeft, 0.0F,
							paint);
				}
				paint = KuwoTextView.this.drawInnerGlow(canvas, mText,
						this.mTextView.getOuterGlowColor());
				if (this.mGhostTextLeft > 0) {
					canvas.drawText(mText, this.mGhostTextLeft, 0.0F,
							paint);
				}
			}
			paint = KuwoTextView.this.drawText(canvas, mText,
					this.mTextView.getTextColor());
			if (this.mGhostTextLeft > 0) {
				canvas.drawText(mText, this.mGhostTextLeft, 0.0F, paint);
			}
			canvas.restore();
		}

		public boolean scroll() {
			String str = this.mTextView.getText().toString();
			int w = this.mTextView.getWidth();
			this.mLeft -= this.speed;
			// When the ghost copy's origin (mLeft + textWidth + w/2) passes the left edge, the
			// offset snaps back to 0 and the first copy takes its place. For example, textWidth
			// 300 and w 200 give a reset once mLeft drops below -400.
			if (this.mTextView.getPaint().measureText(str) + this.mLeft
					+ (w >> 1) < 0) {
				this.mLeft = 0;
			}
			this.mTextView.postInvalidate();
			return true;
		}
	}

	/**
	 * Slides the text left by 10 px per tick until its end reaches the view's middle, then flips
	 * direction.
	 */
	class DoubleDirectionScroller implements KuwoTextView.Scroller {
		private int speed = 10;
		private int mLeft = 0;
		/**
		 * With maxScrolltime at 1, the first reversal ends the run. The next tick resets the
		 * offset and returns false, so in practice the text makes one pass and jumps back.
		 */
		private int maxScrolltime = 1;
		private int curScrolltime = 0;
		private KuwoTextView mTextView;
		private String mText;

		public DoubleDirectionScroller(KuwoTextView kwTextView) {
			mTextView = kwTextView;
			mText = kwTextView.getText().toString();
			curScrolltime = 0;
		}

		public void draw(Canvas canvas) {
			canvas.save();
			canvas.translate(this.mLeft, (KuwoTextView.this.fontHeight >> 1)
					+ (this.mTextView.getHeight() >> 1));
			if (this.mTextView.getOuterGlowColor() != -1) {
				KuwoTextView.this.drawOuterGlow(canvas, mText,
						this.mTextView.getOuterGlowColor());
				KuwoTextView.this.drawInnerGlow(canvas, mText,
						this.mTextView.getOuterGlowColor());
			}
			KuwoTextView.this.drawText(canvas, mText,
					this.mTextView.getTextColor());
			canvas.restore();
		}

		public boolean scroll() {
			if (curScrolltime >= maxScrolltime) {
				this.mLeft = 0;
				this.mTextView.postInvalidate();
				return false;
			}

			String str = this.mTextView.getText().toString();
			mLeft -= speed;
			float textLen = this.mTextView.getPaint().measureText(str);
			int w = this.mTextView.getWidth();
			// Example: w=400 and textLen=600 give the flip at mLeft=-410, because 600-410 < 200;
			// the rightward branch fires once the left edge passes the middle.
			if ((speed > 0 && textLen + mLeft < (w / 2))
					|| (speed < 0 && mLeft - (w / 2) > 0)) {
				speed = -speed;
				curScrolltime++;
			}
			this.mTextView.postInvalidate();
			return true;
		}
	}

	/**
	 * Static display: it aligns the text by gravity and shortens it with "..." when it is wider
	 * than the view.
	 */
	class NoScroller implements KuwoTextView.Scroller {
		private KuwoTextView mTextView;

		public NoScroller(KuwoTextView kwTextView) {
			this.mTextView = kwTextView;
		}

		public void draw(Canvas canvas) {
			String ellipsizeStr = this.mTextView.getText().toString();
			int w = this.mTextView.getWidth();
			Paint p = this.mTextView.getPaint();
			float f1 = p
					.measureText(this.mTextView.getText().toString());
			int left = 0;
			// Only the exact values CENTER, LEFT and RIGHT are matched; any other gravity value,
			// such as a combined one, leaves left at 0.
			switch (this.mTextView.getGravity()) {
			case Gravity.CENTER: {
				left = ((int) (w - f1)) / 2;
				break;
			}
			case Gravity.LEFT: {
				left = 0;
				break;
			}
			case Gravity.RIGHT:
				left = (int) (w - f1);
				break;
			}
			float remainTextWidth = f1 - w;
			if (remainTextWidth > 0) {
				// breakText returns how many characters fit in w. One of them is dropped and "..."
				// appended; for example, 12 fitting characters give 11 plus "...".
				int count = p.breakText(ellipsizeStr, true, w, null);
				if (count > 1 && ellipsizeStr != null) {
					ellipsizeStr = ellipsizeStr.substring(0, count - 1)
							+ "...";
				}
			}
			canvas.save();
			// Text wider than the view would get a negative start under CENTER or RIGHT; clamping
			// keeps its beginning visible.
			if (left < 0) {
				left = 0;
			}
			canvas.translate(left, (KuwoTextView.this.fontHeight >> 1)
					+ (this.mTextView.getHeight() >> 1));
			if (this.mTextView.getOuterGlowColor() != -1) {
				KuwoTextView.this.drawOuterGlow(canvas, ellipsizeStr,
						this.mTextView.getOuterGlowColor());
				KuwoTextView.this.drawInnerGlow(canvas, ellipsizeStr,
						this.mTextView.getOuterGlowColor());
			}
			KuwoTextView.this.drawText(canvas, ellipsizeStr,
					this.mTextView.getTextColor());
			canvas.restore();
		}

		public boolean scroll() {
			return false;
		}
	}

	/**
	 * draw paints the current frame; scroll moves one step and returns whether further ticks are
	 * wanted.
	 */
	interface Scroller {
		public abstract void draw(Canvas canvas);

		public abstract boolean scroll();
	}

	/**
	 * Owns the active Scroller and drives it through delayed messages on this Handler's thread.
	 */
	class ScrollerController extends Handler {
		private static final int OP_SCROLLER = 1;
		private KuwoTextView.Scroller mScroller;
		private KuwoTextView mKuwoTextView;

		public ScrollerController(KuwoTextView kwTextView, int scroltype) {
			this.mKuwoTextView = kwTextView;
			// Only the DOUBLE type queues a first tick. The other types just draw, with nothing
			// scheduled here.
			switch (scroltype) {
			case KuwoTextView.SCROLLER_TYPE_NONO:
				this.mScroller = new NoScroller(this.mKuwoTextView);
				break;
			case KuwoTextView.SCROLLER_TYPE_RIGHT_LEFT:
				this.mScroller = new DirectionLeftScroller(this.mKuwoTextView);
				break;
			case KuwoTextView.SCROLLER_TYPE_DOUBLE:
				this.mScroller = new DoubleDirectionScroller(mKuwoTextView);
				sendEmptyMessageDelayed(OP_SCROLLER, 200L);
				return;
			}
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OP_SCROLLER:
				// Clears pending ticks so that a message never leaves two timers running.
				removeMessages(1);
				if (this.mScroller.scroll()) {
					sendEmptyMessageDelayed(OP_SCROLLER, 200L);
				} else {
					// A finished scroller is replaced by NoScroller for one more tick. Its
					// scroll() returns false, and the instanceof check then stops the loop.
					if (!(mScroller instanceof NoScroller)) {
						this.mScroller = new NoScroller(this.mKuwoTextView);
						sendEmptyMessageDelayed(OP_SCROLLER, 200L);
					}
				}
			}
		}

		public void onDraw(Canvas canvas) {
			this.mScroller.draw(canvas);
		}

		public void stopScroll() {
			removeMessages(1);
		}
	}

	private static final int SCROLLER_TYPE_NONO = 0;
	private static final int SCROLLER_TYPE_RIGHT_LEFT = 1;
	private static final int SCROLLER_TYPE_DOUBLE = 2;
	private int outerGlowColor;
	private int scrollerType;
	private String lastText;
	private ScrollerController scroller;
	/**
	 * Width of "H" at the current text size, used as an approximate glyph height when computing
	 * baselines.
	 */
	int fontHeight;

	public KuwoTextView(Context context) {
		super(context);
		this.scrollerType = SCROLLER_TYPE_DOUBLE;
		this.outerGlowColor = -1;
	}

	public KuwoTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.scrollerType = SCROLLER_TYPE_DOUBLE;
		this.outerGlowColor = -1;
		this.updateScroller(getText().toString());
	}

	public KuwoTextView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		this.scrollerType = SCROLLER_TYPE_DOUBLE;
		this.outerGlowColor = -1;
		this.updateScroller(getText().toString());
	}

	/**
	 * Draws at the origin, so callers must translate the canvas first; the Paint is returned so it
	 * can be reused for ghost copies.
	 */
	final Paint drawText(Canvas canvas, String text, int textColor) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(getTextSize());
		canvas.drawText(text, 0F, 0F, paint);
		return paint;
	}

	private void updateScroller(String text) {
		this.lastText = text.toString();
		this.fontHeight = getFontHeight();

		// The old controller's pending ticks must be removed, or it would keep invalidating
		// alongside the new one.
		if (this.scroller != null)
			this.scroller.stopScroll();
		if (TextUtils.isEmpty(text)) {
			this.scroller = new ScrollerController(this,
					SCROLLER_TYPE_NONO);
		} else if ((this.needsScroll())) {
			this.scroller = new ScrollerController(this,
					this.scrollerType);
		} else {
			this.scroller = new ScrollerController(this,
					KuwoTextView.SCROLLER_TYPE_NONO);
		}
	}

	/**
	 * Scrolling is used only when the measured text is wider than the view and the ellipsize mode
	 * is MARQUEE.
	 */
	private boolean needsScroll() {
		String text = this.getText().toString();
		Paint p = this.getPaint();
		int w = this.getWidth();
		return (p.measureText(text) > w && this.getEllipsize() == TextUtils.TruncateAt.MARQUEE);
	}

	/**
	 * Wide (5 px plus the base stroke), softly blurred stroke drawn under the text as the outer
	 * halo.
	 */
	final Paint drawOuterGlow(Canvas canvas, String text,
			int color) {
		Paint paint = new Paint();
		BlurMaskFilter blurFilter = new BlurMaskFilter(3.0F,
				BlurMaskFilter.Blur.NORMAL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setMaskFilter(blurFilter);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5.0F + getPaint().getStrokeWidth());
		paint.setColor(color);
		paint.setTextSize(getTextSize());
		paint.setAlpha(245);
		canvas.drawText(text, 0.0F, 0.0F, paint);
		return paint;

	}

	/**
	 * A narrower stroke with a SOLID blur, adding a tighter glow just around the glyph edges.
	 */
	final Paint drawInnerGlow(Canvas canvas, String text, int color) {
		Paint paint = new Paint();
		BlurMaskFilter blurFilter = new BlurMaskFilter(5.0F,
				BlurMaskFilter.Blur.SOLID);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setMaskFilter(blurFilter);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2.0F + getPaint().getStrokeWidth());
		paint.setColor(color);
		paint.setTextSize(getTextSize());
		paint.setAlpha(245);
		canvas.drawText(text, 0.0F, 0.0F, paint);
		return paint;
	}

	private int getFontHeight() {
		// 一个字的宽度
		Paint p = new Paint();
		p.setTextSize(getTextSize());
		return (int) p.measureText("H");
	}

	public int getOuterGlowColor() {
		return this.outerGlowColor;
	}

	public int getTextColor() {
		return this.getCurrentTextColor();
	}

	/**
	 * Always 0 here; the vertical offset that DirectionLeftScroller adds to its baseline.
	 */
	public int getYPostition() {
		return 0;
	}

	/**
	 * TextView's own drawing is skipped, so all the visible text comes from the active Scroller.
	 */
	protected void onDraw(Canvas canvas) {
		if (this.scroller != null)
			this.scroller.onDraw(canvas);
	}

	protected void onTextChanged(CharSequence charSequence, int start, int lengthBefore,
			int lengthAfter) {
		// The controller is rebuilt only when lastText is unset or equals() does not report it
		// equal to the new text, so repeated identical text keeps the running scroll.
		if (this.lastText == null || !lastText.equals(charSequence)) {
			this.updateScroller(charSequence.toString());
		}
	}

	public void setOuterGlowColor(int color) {
		this.outerGlowColor = color;
	}
}

/*
 * Draws a vertical section index whose entries come from a string array resource, with an optional
 * dot on top. Sections before mChineseEndIndex use an 8sp paint and the rest use a 10sp paint.
 * onDraw lays the entries out from the top and, while drawing, records each entry's touch range in
 * mOffsets; onTouchEvent maps the touch y to an entry through those ranges, so hits work only
 * after a draw. mIndex, set by touches or setChoose, picks the entry drawn in yellow, and touches
 * are handled only once a listener is set.
 */
package cn.zenrevik.ui.mine.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

public class SlideBar extends View {
	/**
	 * These multipliers convert dp and sp values to pixels, and the fields below use them at
	 * construction.
	 */
	private final float mScale = getResources().getDisplayMetrics().density;
	private final float mTScale = getResources().getDisplayMetrics().scaledDensity;

	private Paint mCPaint, mEPaint;
	private String[] mSections = new String[0];

	/**
	 * For each entry, [0] holds the exclusive top and [1] the inclusive bottom of its touch range,
	 * filled by onDraw. Rows stay zero until drawn, and zero rows match no y.
	 */
	private float[][] mOffsets;
	/**
	 * Sections with an index below this use mCPaint, and from this index on they use mEPaint.
	 */
	private int mChineseEndIndex;
	private final float mTextDividerHeight = 7 * mScale;
	private int mWidth, mHeight;
	private float mRadius = 2 * mScale;
	private boolean mHasTopCircle;
	private int mIndex = -1;

	private TextView mPopText;
	private OnChooseListener mOnChooseListener;
	private boolean mIsScrolling;

	public SlideBar(Context context) {
		this(context, null);
	}

	/**
	 * Attributes are read by position in the SlideBar styleable. Position 0 is the section array
	 * (-1 when absent, which keeps the empty array), 1 is whether a top dot is drawn (default
	 * true), and 2 is the end index of the small-paint run (default 0).
	 */
	public SlideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// obtain resource ID
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideBar);
		int id = a.getResourceId(0, -1);
		// obtain Chinese end index
		mChineseEndIndex = a.getInt(2, 0);
		// obtain circle need or not
		mHasTopCircle = a.getBoolean(1, true);
		a.recycle();

		// Every constructor comes here; without a section array the bar has no sections.
		initData(id);
		initPaint();
	}

	public SlideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 获取基线距中心线的位置
	 */
	private float getOffset() {
		// The distance between the baseline and half the small text height is added after the dot
		// to move y down before the first entry.
		float chineseHeight = measureChineseHeight();
		float baseLine = getBaseLine();
		return Math.abs(baseLine - chineseHeight / 2);
	}

	/**
	 * 获取基线距离顶端的距离
	 */
	private float getBaseLine() {
		return Math.abs(mCPaint.ascent());
	}

	/**
	 * mOffsets gets one row per section so that every index can hold a range.
	 */
	private void initData(int id) {
		// get letters
		if (id != -1)
			mSections = getResources().getStringArray(id);

		// initialize offsets
		mOffsets = new float[mSections.length][mSections.length];
	}

	/**
	 * initialize paint
	 */
	private void initPaint() {
		mCPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mCPaint.setTextSize(8 * mTScale);
		mCPaint.setColor(Color.WHITE);
		mCPaint.setStyle(Paint.Style.FILL);

		mEPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mEPaint.setTextSize(10 * mTScale);
		mEPaint.setColor(Color.WHITE);
	}

	private float measureEnglishHeight() {
		Paint.FontMetrics fMetrics = mEPaint.getFontMetrics();
		float height = Math.abs(fMetrics.ascent) + Math.abs(fMetrics.descent);
		return height;
	}

	private float measureEnglishWidth(String text) {
		float width = mEPaint.measureText(text);
		return width;
	}

	private float measureChineseHeight() {
		Paint.FontMetrics fMetrics = mCPaint.getFontMetrics();
		// Unlike measureEnglishHeight, this height includes leading.
		float height = Math.abs(fMetrics.leading) + Math.abs(fMetrics.ascent) + Math.abs(fMetrics.descent);
		return height;
	}

	private float measureChineseWidth(String text) {
		float width = mCPaint.measureText(text);
		return width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float chineseHeight = measureChineseHeight();
		float englishHeight = measureEnglishHeight();
		// draw
		float y = 0;

		// Example with density 2: the divider is 14px and the radius 4px, so the dot's centre sits
		// at y = 18.
		if (mHasTopCircle) {
			y += mTextDividerHeight + mRadius;
			// draw circle
			canvas.drawCircle(mWidth / 2, y, mRadius, mCPaint);
			// calculate offset
			y += getOffset();
		}

		int startIndex = 0;
		startIndex = mHasTopCircle ? 1 : 0;
		// With a top dot, index 0 is not drawn here and gets no hit range; without a small-paint run
		// the loop below draws it.
		for (int i = startIndex; i < mChineseEndIndex; i++) {
			// Stepping y by half of each neighbour's height plus one divider makes adjacent ranges
			// meet. Entry i ends at y + h/2 + divider/2, and the next entry starts at (y + h/2 +
			// divider + h/2) − h/2 − divider/2, which is the same value. A point on a shared edge
			// belongs to the earlier entry because each range excludes its top.
			if (i == startIndex) {
				if (mHasTopCircle)
					y += mRadius + mTextDividerHeight + chineseHeight / 2;
				else
					y += mTextDividerHeight + chineseHeight / 2;
			} else {
				y += chineseHeight / 2 + mTextDividerHeight + chineseHeight / 2;
			}
			// getPaint may turn the shared paint yellow, and restorePaint right after sets it back
			// so the next entry starts white.
			canvas.drawText(mSections[i], (mWidth - measureChineseWidth(mSections[i])) / 2, y, getPaint(i, mCPaint));
			restorePaint(mCPaint);
			mOffsets[i][0] = y - chineseHeight / 2 - mTextDividerHeight / 2;
			mOffsets[i][1] = y + chineseHeight / 2 + mTextDividerHeight / 2;
		}

		for (int i = mChineseEndIndex, length = mSections.length; i < length; i++) {
			if (i == mChineseEndIndex) {
				// The first large entry steps down by half the small height plus half the large
				// height, switching from small-text spacing to large-text spacing.
				y += chineseHeight / 2 + mTextDividerHeight + englishHeight / 2;
			} else {
				y += englishHeight / 2 + mTextDividerHeight + englishHeight / 2;
			}
			canvas.drawText(mSections[i], (mWidth - measureEnglishWidth(mSections[i])) / 2, y, getPaint(i, mEPaint));
			restorePaint(mEPaint);
			mOffsets[i][0] = y - englishHeight / 2 - mTextDividerHeight / 2;
			mOffsets[i][1] = y + englishHeight / 2 + mTextDividerHeight / 2;
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// get total height
		float totalHeight = 0;
		// The height is the dot's diameter, plus the small entries, plus the large entries, plus
		// one more divider than the section count. The width spec is passed through and the height
		// spec is ignored. Example: 28 sections, end index 3 and a dot give size 27, then two
		// small entries, 25 large ones and 29 dividers.
		int size = mSections.length;
		// minus top circle position, unless index 0 is drawn with the large paint
		if (mHasTopCircle && mChineseEndIndex != 0)
			size--;

		int chineseLeng = 0;
		if (mChineseEndIndex != 0) {
			// The small count is one less than mChineseEndIndex, which leaves index 0 to the dot.
			chineseLeng = mChineseEndIndex - 1;
			size -= chineseLeng;
		}

		// plus circle height
		totalHeight += mRadius * 2;
		// plus Chinese text height
		totalHeight += chineseLeng * measureChineseHeight();
		// plus English text height
		totalHeight += size * measureEnglishHeight();
		// plus divider height
		totalHeight += (mSections.length + 1) * mTextDividerHeight;
		// set final measure size
		setMeasuredDimension(widthMeasureSpec, (int) totalHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the event is not consumed and passes on.
		if (this.mOnChooseListener != null) {
			// mIndex is recomputed on every action, including up and cancel, but the drawn
			// highlight changes only when a redraw happens.
			mIndex = getIndexByPosition(event.getY());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsScrolling = true;
				if (mIndex >= 0 && mIndex < mSections.length) {
					// The entry is redrawn in yellow before the listener is told.
					invalidate();
					mOnChooseListener.onChooseLetterChange(mSections[mIndex]);
				}
				if (this.mPopText != null && mIndex >= 0 && mIndex < mSections.length) {
					// The first three entries show in 10sp popup text, and the rest in 13sp.
					if (mIndex <= 2)
						mPopText.setTextSize(10);
					else
						mPopText.setTextSize(13);
					mPopText.setText(mSections[mIndex]);
					mPopText.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mIsScrolling) {
					if (mIndex >= 0 && mIndex < mSections.length) {
						invalidate();
						mOnChooseListener.onChooseLetterChange(mSections[mIndex]);
					}
					if (this.mPopText != null && mIndex >= 0 && mIndex < mSections.length) {
						if (mIndex <= 2)
							mPopText.setTextSize(10);
						else
							mPopText.setTextSize(13);
						mPopText.setText(mSections[mIndex]);
						mPopText.setVisibility(View.VISIBLE);
					}
				}
				break;
			// Up and cancel both end scrolling, hide the popup and call onChooseFinish.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsScrolling = false;
				if (this.mPopText != null) {
					mPopText.setVisibility(View.GONE);
				}
				mOnChooseListener.onChooseFinish();
				break;
			}

			// Once a listener is set, every event is consumed, so the view keeps receiving the
			// whole gesture.
			return true;
		}
		return false;
	}

	/**
	 * find index by y-position
	 */
	private int getIndexByPosition(float y) {
		// This is a linear search, returning -1 for a y outside every recorded range, which
		// includes any y before the first draw.
		for (int j = 0; j < mOffsets.length; j++) {
			if (mOffsets[j][0] < y && y <= mOffsets[j][1]) {
				return j;
			}
		}
		return -1;
	}

	/**
	 * This changes the colour of the given paint and returns it, and it changes the colour only
	 * for the selected index.
	 */
	private Paint getPaint(int i, Paint paint) {
		if (i == mIndex)
			paint.setColor(getResources().getColor(R.color.kw_common_cl_yellow));
		return paint;
	}

	private void restorePaint(Paint paint) {
		paint.setColor(getResources().getColor(R.color.kw_common_cl_white));
	}

	/**
	 * Out-of-range values are ignored, and a valid one redraws at once.
	 */
	public void setChoose(int choose) {
		if (choose >= 0 && choose < mSections.length) {
			mIndex = choose;
			invalidate();
		}

	}

	/**
	 * 设置选择事件监听器
	 */
	public void setOnChooseListener(OnChooseListener listener) {
		this.mOnChooseListener = listener;
	}

	/**
	 * 设置选中显示文本
	 */
	public void setPopText(TextView popText) {
		this.mPopText = popText;
	}

	/**
	 * Told the section under the finger while it moves, then told when the finger lifts.
	 */
	public interface OnChooseListener {
		void onChooseLetterChange(String letter);

		void onChooseFinish();
	}
}

/*
 * Draws a horizontal dial of 21 ticks, 10 on each side of a centre tick, with a dot the user drags
 * along it, and reports a step from -10 to 10 when the finger lifts. onSizeChanged derives the
 * centre, tick spacing and tick heights from the view size. onTouchEvent turns each touch x into a
 * step through calculatePosition and toggles mMoving. onDraw highlights the ticks between the
 * centre and the step. It draws the dot under the finger during a drag and snapped to the step
 * otherwise.
 */
package cn.zenrevik.sing.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zenrevik.live0.player.R;

public class DialView extends View{

	/**
	 * Corner radii for the rounded tick rectangles, in raw pixels, not scaled by density.
	 */
	private static final float mRx = 2.0f;
	
	private static final float mRy = 2.0f;
	
	private Paint mPaint;
	
	private Paint mGrayPaint;
	
	//每一格的宽度
	private int mDialCenterSpacing;
	
	//中心点坐标
	private int mCenterX, mCenterY;
	
	//圆点当前坐标
	private int mCircleX;
	
	//刻度坐标，单位为格
	private int mCoordinateX;
	
	//两端空间
	private int mSideSpacing;
	
	//长刻度上下的空白
	private int mLongSpacing;
	
	/**
	 * Height of the long ticks: view height minus mLongSpacing above and below, set in
	 * onSizeChanged.
	 */
	private int mLongDial;
	
	//短刻度上下的空白
	private int mShortSpacing;
	
	/**
	 * Height of the short ticks, taller margins than the long ones so they draw shorter.
	 */
	private int mShortDial;
	
	//表盘高度
	private int mHeight;
	
	//刻度宽度
	private int mDialWidth;
	
	//圆点半径
	private int mCircleRadius;
	
	//是否正在移动
	private boolean mMoving = false;
	
	/**
	 * Raw x of the latest touch, used as the dot position while mMoving is true.
	 */
	private float mMovingX;
	
	private DialView.OnDialChangedListener mOnDialChangedListener;
	
	/**
	 * Display density that turns the dp sizes below into pixels; for example, at 2.0 the 25 dp
	 * side spacing becomes 50 px.
	 */
	private final float scale;
	
	/**
	 * All three constructors repeat the same sizing, so a change here must be copied to the other
	 * two.
	 */
	public DialView(Context context) {
		super(context);
		scale = getResources().getDisplayMetrics().density;
		mSideSpacing = (int) (25 * scale);
		mLongSpacing = (int) (8 * scale);
		mShortSpacing = (int) (12 * scale);
		mDialWidth = (int) (3 * scale);
		mCircleRadius = (int) (8 * scale);
		initPaint();
	}

	public DialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = getResources().getDisplayMetrics().density;
		mSideSpacing = (int) (25 * scale);
		mLongSpacing = (int) (8 * scale);
		mShortSpacing = (int) (12 * scale);
		mDialWidth = (int) (3 * scale);
		mCircleRadius = (int) (8 * scale);
		initPaint();
	}

	public DialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scale = getResources().getDisplayMetrics().density;
		mSideSpacing = (int) (25 * scale);
		mLongSpacing = (int) (8 * scale);
		mShortSpacing = (int) (12 * scale);
		mDialWidth = (int) (3 * scale);
		mCircleRadius = (int) (8 * scale);
		initPaint();
	}

	/**
	 * 计算触摸点所在刻度
	 * @param touchX
	 */
	private void calculatePosition(float touchX) {
		// Float division then rounding picks the nearest tick. For example, with the centre at
		// 500, spacing 40 and a touch at 565, 65/40 = 1.625 rounds to 2. If spacing is 0, the
		// result is infinity or NaN, and Math.round maps it to an int extreme or 0, which the
		// clamps below bound.
		mCoordinateX = Math.round((touchX - mCenterX)/mDialCenterSpacing);
		if(mCoordinateX > 10) {
			mCoordinateX = 10;
		}
		if(mCoordinateX < -10) {
			mCoordinateX = -10;
		}
	}
	
	private void initPaint() {
		// The highlight paint is for the centre tick, the active ticks and the dot. The gray paint
		// is for inactive ticks.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mPaint.setColor(getResources().getColor(R.color.kw_common_cl_yellow));
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		
		mGrayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		mGrayPaint.setColor(getResources().getColor(R.color.kw_common_cl_white_alpha_50));
		mGrayPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rectF = new RectF();
		// The magnitude of the step selects how many ticks to highlight on the side matching its
		// sign. For example, -3 lights left ticks 1 to 3 and leaves every right tick gray.
		int step = Math.abs(mCoordinateX);
		//绘制左边的表盘
		for(int i = 1; i <= 10;i ++) {
			// Ticks 5 and 10 use the long height; the rest use the short one.
			if(i % 5 == 0) {
				// Tick i on the left is centred at mCenterX minus i spacings, mDialWidth wide and
				// vertically centred.
				rectF.set(mCenterX - mDialWidth/2 - mDialCenterSpacing*i, mCenterY - mLongDial/2, mCenterX + mDialWidth/2 - mDialCenterSpacing*i, mCenterY + mLongDial/2);
			} else {
				rectF.set(mCenterX - mDialWidth/2 - mDialCenterSpacing*i, mCenterY - mShortDial/2, mCenterX + mDialWidth/2 - mDialCenterSpacing*i, mCenterY + mShortDial/2);
			}
			if(i <= step && mCoordinateX < 0) {
				canvas.drawRoundRect(rectF, mRx, mRy, mPaint);
			} else {
				canvas.drawRoundRect(rectF, mRx, mRy, mGrayPaint);
			}
		}
		//绘制右边的表盘
		for(int i = 1; i <= 10; i ++) {
			if(i % 5 == 0) {
				rectF.set(mCenterX - mDialWidth/2 + mDialCenterSpacing*i, mCenterY - mLongDial/2, mCenterX + mDialWidth/2 + mDialCenterSpacing*i, mCenterY + mLongDial/2);
			} else {
				rectF.set(mCenterX - mDialWidth/2 + mDialCenterSpacing*i, mCenterY - mShortDial/2, mCenterX + mDialWidth/2 + mDialCenterSpacing*i, mCenterY + mShortDial/2);
			}
			if(i <= step && mCoordinateX > 0) {
				canvas.drawRoundRect(rectF, mRx, mRy, mPaint);
			} else {
				canvas.drawRoundRect(rectF, mRx, mRy, mGrayPaint);
			}
		}
		//绘制中间的表盘
		rectF.set(mCenterX - mDialWidth/2, mCenterY - mLongDial/2, mCenterX + mDialWidth/2, mCenterY + mLongDial/2);
		// The centre tick is always long and highlighted, whatever the step.
		canvas.drawRoundRect(rectF, mRx, mRy, mPaint);
		//绘制圆点
		if(mMoving) {
			// While dragging, the dot follows the finger freely; after release it snaps to the
			// chosen tick.
			mCircleX = (int) mMovingX;
		} else {
			mCircleX = mCenterX + mDialCenterSpacing * mCoordinateX;
		}
		// Keeps the dot within the outermost ticks even when the finger goes past them.
		if (mCircleX > mCenterX + mDialCenterSpacing * 10) {
			mCircleX = mCenterX + mDialCenterSpacing * 10;
		}
		if (mCircleX < mCenterX - mDialCenterSpacing * 10) {
			mCircleX = mCenterX - mDialCenterSpacing * 10;
		}
		canvas.drawCircle(mCircleX, mCenterY, mCircleRadius, mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mHeight = h;
		mCenterX = w/2;
		mCenterY = h/2;
		// After the side margins, the width is split into 20 gaps between the 21 ticks; for
		// example, w 1080 with 50 px margins gives 980/20 = 49.
		mDialCenterSpacing = (w - mSideSpacing * 2)/20;
		mLongDial = mHeight - mLongSpacing * 2;
		mShortDial = mHeight - mShortSpacing * 2;
		// Puts the dot back at the centre for the new size.
		mCircleX = mCenterX;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// The step is recomputed for every action, so up or cancel reports the tick nearest the
		// release point.
		float x = event.getX();
		calculatePosition(x);
		mMovingX = x;
		boolean isHandler = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			mMoving = true;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoving = false;
			invalidate();
			if(mOnDialChangedListener != null) {
				// Only a finished gesture (up or cancel) notifies the listener; moves just redraw.
				mOnDialChangedListener.onDialChange(mCoordinateX);
			}
			break;
		default:
			// Any other action is left unhandled and returns false.
			isHandler = false;
			break;
		}
		return isHandler;
	}

	public void setOnDialChangedListener(DialView.OnDialChangedListener onDialChangedListener) {
		this.mOnDialChangedListener = onDialChangedListener;
	}

	public interface OnDialChangedListener {
		public void onDialChange(int step);
	}
}

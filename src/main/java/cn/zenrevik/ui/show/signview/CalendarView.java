package cn.zenrevik.ui.show.signview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * A month of the sign-in calendar: 6 rows of 7 days, Sunday first, today marked when signed in
 * (isSign). Only today's month and the month before it can be shown.
 */
public class CalendarView extends View {
	private static final int ROWS = 6;
	private static final int COLS = 7;

	/** Told about a touch on the calendar: the days under the finger at down, move and up. */
	public interface OnItemClickListener {
		void OnItemClick(Date downDate, Date moveDate, Date upDate);
	}

	/** Shared calendar for date arithmetic; callers may set it to any date. */
	public Calendar calendar = Calendar.getInstance();
	/** The first day of the month shown. */
	public Date curDate;
	/** Today. */
	public Date today = new Date();
	/** Day of month in each of the 42 cells; cells outside the month hold the other months' days. */
	public int[] date = new int[ROWS * COLS];
	/** The cell of the first day of the month shown. */
	public int curStartIndex;
	/** The cell after the last day of the month shown. */
	public int curEndIndex;
	/** Whether today is signed in (today's cell is marked). */
	public boolean isSign = false;

	private boolean selectMore = false;
	private OnItemClickListener onItemClickListener;
	private Date downDate;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CalendarView(Context context) {
		super(context);
		setCalendarData(today);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCalendarData(today);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/** Shows the month of today; the given date is where the calendar starts counting from. */
	public void setCalendarData(Date date) {
		calendar.setTime(today);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		curDate = calendar.getTime();
		calculateDate();
		invalidate();
	}

	/** The month shown as "year-month", month from 1. */
	public String getYearAndmonth() {
		calendar.setTime(curDate);
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
	}

	/** Goes to the month before, if that is last month; else "0". */
	public String clickLeftMonth() {
		if (monthsBeforeToday() >= 1) {
			return "0";
		}
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, -1);
		curDate = calendar.getTime();
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	/** Goes to the month after, if that is not after today's month; else "1". */
	public String clickRightMonth() {
		if (monthsBeforeToday() <= 0) {
			return "1";
		}
		calendar.setTime(curDate);
		calendar.add(Calendar.MONTH, 1);
		curDate = calendar.getTime();
		calculateDate();
		invalidate();
		return getYearAndmonth();
	}

	private int monthsBeforeToday() {
		calendar.setTime(today);
		int t = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
		calendar.setTime(curDate);
		int c = calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
		return t - c;
	}

	/** Fills date, curStartIndex and curEndIndex for the month of curDate. */
	public void calculateDate() {
		calendar.setTime(curDate);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		curStartIndex = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar.add(Calendar.MONTH, -1);
		int lastMonthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < curStartIndex; i++) {
			date[i] = lastMonthDays - curStartIndex + i + 1;
		}
		for (int i = 0; i < monthDays; i++) {
			date[curStartIndex + i] = i + 1;
		}
		curEndIndex = curStartIndex + monthDays;
		for (int i = curEndIndex; i < date.length; i++) {
			date[i] = i - curEndIndex + 1;
		}
		calendar.setTime(curDate);
	}

	/** Whether bit dayIndex (day of month minus one) is set in the sign-in bits signDays. */
	public boolean getIndex(long signDays, int dayIndex) {
		if (dayIndex < 0 || dayIndex > 62) {
			return false;
		}
		return (signDays & (1L << dayIndex)) != 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / (float) COLS;
		float cellH = getHeight() / (float) ROWS;
		paint.setTextSize(cellH / 2.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		int todayIndex = todayIndex();
		for (int i = 0; i < date.length; i++) {
			float cx = (i % COLS + 0.5f) * cellW;
			float cy = (i / COLS + 0.5f) * cellH;
			if (i == todayIndex && isSign) {
				paint.setColor(Color.parseColor("#88C506"));
				canvas.drawCircle(cx, cy, Math.min(cellW, cellH) / 2.2f, paint);
			}
			boolean inMonth = i >= curStartIndex && i < curEndIndex;
			paint.setColor(inMonth ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
			canvas.drawText(String.valueOf(date[i]), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	private int todayIndex() {
		if (monthsBeforeToday() != 0) {
			return -1;
		}
		calendar.setTime(today);
		int index = calendar.get(Calendar.DAY_OF_MONTH) + curStartIndex - 1;
		calendar.setTime(curDate);
		return index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Date touched = dateAt(event.getX(), event.getY());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downDate = touched;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (onItemClickListener != null && downDate != null) {
				onItemClickListener.OnItemClick(downDate, touched, touched);
			}
			downDate = null;
		}
		return true;
	}

	private Date dateAt(float x, float y) {
		if (getWidth() == 0 || getHeight() == 0) {
			return null;
		}
		int col = Math.min(COLS - 1, Math.max(0, (int) (x / (getWidth() / (float) COLS))));
		int row = Math.min(ROWS - 1, Math.max(0, (int) (y / (getHeight() / (float) ROWS))));
		int index = row * COLS + col;
		if (index < curStartIndex || index >= curEndIndex) {
			return null;
		}
		calendar.setTime(curDate);
		calendar.set(Calendar.DAY_OF_MONTH, date[index]);
		Date result = calendar.getTime();
		calendar.setTime(curDate);
		return result;
	}
}

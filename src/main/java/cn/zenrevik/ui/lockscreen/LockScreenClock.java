/*
 * Shows the current time and a month/day/weekday line in two child text views, kept current by
 * system time broadcasts. onFinishInflate finds both views, picks a 12- or 24-hour pattern and
 * draws once. onAttachedToWindow registers a receiver for minute ticks, clock changes and timezone
 * changes, and each broadcast posts updateTime to the Handler. onDetachedFromWindow unregisters
 * the receiver and clears the context and handler, so a later attach creates them again.
 * updateTime needs the calendar and views that onFinishInflate sets up.
 */
package cn.zenrevik.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

import java.util.Calendar;

public class LockScreenClock extends RelativeLayout {
	public LockScreenClock(Context context) {
		super(context);
		mcontext = context;
	}

	public LockScreenClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public LockScreenClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext = context;
	}

	private static final String M12 = "h:mm";
	private static final String M24 = "kk:mm";
	
	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	/**
	 * Posts receiver callbacks back to this view; nulled on detach and recreated on attach.
	 */
	Handler mHandler = new Handler();
	private BroadcastReceiver mIntentReceiver;
	private Context mcontext = null;
	private String mFormat;
	private Calendar mCalendar = null;
	private TextView mDay = null; // 周一  
	private TextView mMinute = null; // 00：00
	

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detach clears the context, so a re-attach takes it again from the view.
		if (mcontext == null) {
			mcontext = getContext();
		}
		if (mHandler == null) {
			mHandler = new Handler();
		}
		// A non-null receiver means one is already registered, so registration happens once per
		// attach.
		if (mIntentReceiver == null) {
			mIntentReceiver = new TimeChangedReceiver(mcontext);
			IntentFilter filter = new IntentFilter();
			// The tick arrives once a minute; the other two actions redraw at once after a manual
			// clock or timezone change.
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			mcontext.registerReceiver(mIntentReceiver, filter);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mIntentReceiver != null) {
			mcontext.unregisterReceiver(mIntentReceiver);
		}
		// Cleared after unregistering so the next attach registers a new receiver.
		mIntentReceiver = null;
		mcontext = null;
		mHandler = null;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCalendar = Calendar.getInstance();
		// The 12/24-hour pattern is read only once, here. Android formats "kk" like "HH", 0–23, so
		// 13:05 shows "13:05" and 00:05 shows "00:05"; "h" gives "1:05".
		mFormat  = DateFormat.is24HourFormat(getContext()) ? M24 : M12;
		
		mDay = (TextView)this.findViewById(R.id.date_week); // 周一  
		mDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		
		mMinute = (TextView)this.findViewById(R.id.hour_minute); // 00：00
		mMinute.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);
		
		updateTime();
	}
	
	final void updateTime() {
	  
	    // The shared calendar is reset to now on every call before formatting.
	    mCalendar.setTimeInMillis(System.currentTimeMillis());
	    CharSequence newTime = DateFormat.format(mFormat, mCalendar);
	    
	    StringBuilder timeBuilder = new StringBuilder();
	    // MONTH is zero-based and DAY_OF_WEEK runs from Sunday as 1, hence +1 and -1; a Wednesday
	    // 5 March gives MONTH 2 → "3" and DAY_OF_WEEK 4 → WEEK[3].
	    timeBuilder.append(mCalendar.get(Calendar.MONTH)+1 + "").append("月").append(mCalendar.get(Calendar.DATE))
	    	.append("日").append(" 星期").append(WEEK[mCalendar.get(Calendar.DAY_OF_WEEK)-1]);
	    mDay.setText(timeBuilder.toString());
	    mMinute.setText(newTime);
	}
	
	
	//=====时间(分钟)变化监听广播
	private class TimeChangedReceiver extends BroadcastReceiver {
		
		public TimeChangedReceiver(Context context) {
			super();
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// After detach the handler is null, so a late broadcast is dropped and no views are
			// touched.
			if(mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateTime();
					}
				});
				
			}
		}
	}
}

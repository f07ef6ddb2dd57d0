package cn.zenrevik.base.uilib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view with a header above its content (getRefreshableView): pulling the content down while it
 * is at its top, past a threshold, starts a refresh, which the listeners are told of; the owner
 * ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The refresh state changed: STATE_REFRESHING when a refresh starts. */
	public interface OnRefreshListener {
		void onRefresh(int state);
	}

	public static final int STATE_REFRESHING = 1;
	public static final int STATE_RESET = 0;

	private final TextView headerView;
	private final T refreshableView;
	private OnRefreshListener refreshListener;
	private PullRefreshListener stateListener;
	private boolean refreshing;
	private float downY;
	private boolean pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("正在刷新...");
		headerView.setVisibility(GONE);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		headerView.setPadding(0, pad, 0, pad);
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the content is scrolled to its top, so a pull means refresh. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnRefreshListener(PullRefreshListener listener) {
		stateListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Starts a refresh by code, as if the user had pulled. */
	public void setRefreshing() {
		startRefresh();
	}

	public void onRefreshComplete() {
		if (!refreshing) {
			return;
		}
		refreshing = false;
		headerView.setVisibility(GONE);
		if (stateListener != null) {
			stateListener.onStateChanged(STATE_RESET);
		}
	}

	public void stopRefreshing() {
		onRefreshComplete();
	}

	private void startRefresh() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		headerView.setVisibility(VISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh(STATE_REFRESHING);
		}
		if (stateListener != null) {
			stateListener.onStateChanged(STATE_REFRESHING);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && isReadyForPull() && ev.getY() - downY > threshold() / 4) {
				pulling = true;
			}
			break;
		default:
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			pulling = false;
			if (ev.getY() - downY > threshold()) {
				startRefresh();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
			pulling = false;
		}
		return true;
	}

	private float threshold() {
		return 60 * getResources().getDisplayMetrics().density;
	}
}

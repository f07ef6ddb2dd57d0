/*
 * Adds pull-to-refresh and load-more to a ListView through a hint header and a clickable footer,
 * both built once in init. onTouchEvent follows a downward drag that starts with the top visible,
 * arms a refresh once the drag reaches PULL_DISTANCE_DP, and fires it on release. onScroll
 * reaching the end and a footer tap both go through startLoadMore. mRefreshing and mLoading are
 * busy flags that stay set until the owner calls stopRefresh or stopLoadMore. While refreshing,
 * neither a new pull nor a load more starts; while loading, no second load more starts. The
 * owner's own scroll listener is forwarded to rather than replacing the list's registration.
 */
package cn.zenrevik.ui.quku;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A list that refreshes when pulled down past its top and loads more when scrolled to its end.
 * Each can be switched off; the listener's work ends with stopRefresh / stopLoadMore.
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

    /** What the list asks its owner to do, for owners that don't need to know which list asked. */
    public interface PullableListViewListener {
        /**
         * Called once per armed release. The list stays in the refreshing state until stopRefresh.
         */
        public void onRefresh();

        /**
         * Called once per load; further triggers are ignored until stopLoadMore.
         */
        public void onLoadMore();
    }

    private static final String HINT_PULL = "下拉刷新";
    private static final String HINT_READY = "松开刷新数据";
    private static final String HINT_REFRESHING = "正在刷新...";
    private static final String HINT_MORE = "查看更多";
    private static final String HINT_LOADING = "正在加载...";
    /** How far, in dp, the list must be pulled to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    /**
     * Always holds the list-taking form; the no-argument form is wrapped into it by
     * setPullableListViewListener.
     */
    private cn.zenrevik.ui.quku.PullableListViewListener mListener;
    /**
     * The owner's scroll listener. The list itself stays registered with ListView and passes each
     * event on to this.
     */
    private OnScrollListener mScrollListener;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    /**
     * Set during a drag once the pull reaches the threshold; the release acts on it.
     */
    private boolean mReadyToRefresh = false;
    /**
     * Raw screen Y of the last ACTION_DOWN. It is -1 between gestures, so a MOVE with no recorded
     * DOWN is ignored.
     */
    private float mDownY = -1;

    private LinearLayout mHeader;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private TextView mFooter;

    public PullableListView(Context context) {
        super(context);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Holds the hint and an optional update time, and starts hidden. It lives in a wrapper
        // that is the actual list header, so its visibility can toggle while the wrapper stays in
        // the list.
        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.VERTICAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderHint = newHintView(context, HINT_PULL);
        mHeaderTime = newHintView(context, "");
        mHeaderTime.setVisibility(View.GONE);
        mHeader.addView(mHeaderHint);
        mHeader.addView(mHeaderTime);
        mHeader.setVisibility(View.GONE);
        LinearLayout headerWrapper = new LinearLayout(context);
        headerWrapper.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Added without data and as not selectable. Because it is added first, in the constructor,
        // it is flat position 0, which is why onTouchEvent tests getFirstVisiblePosition() == 0.
        addHeaderView(headerWrapper, null, false);

        mFooter = newHintView(context, HINT_MORE);
        mFooter.setVisibility(View.GONE);
        // A footer tap is a manual load more, with the same guards as scrolling to the end.
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footerWrapper = new LinearLayout(context);
        footerWrapper.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footerWrapper, null, false);

        // Must call super: this class overrides setOnScrollListener to store only the owner's
        // listener, so calling it here would never register the list and onScroll would not run.
        super.setOnScrollListener(this);
    }

    private static TextView newHintView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        // 10 dp of padding on every side, for example 20 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    public void setPullableListViewListener(cn.zenrevik.ui.quku.PullableListViewListener listener) {
        mListener = listener;
    }

    /**
     * Wraps a no-argument listener so the list always calls the list-taking form; null clears the
     * listener.
     */
    public void setPullableListViewListener(final PullableListViewListener listener) {
        mListener = listener == null ? null : new cn.zenrevik.ui.quku.PullableListViewListener() {
            @Override
            public void onRefresh(PullableListView listView) {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore(PullableListView listView) {
                listener.onLoadMore();
            }
        };
    }

    /**
     * Disabling drops an armed pull. A refresh already running keeps its header until stopRefresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            mReadyToRefresh = false;
            if (!mRefreshing) {
                mHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Enabling shows the footer with the more hint. Disabling hides it and clears mLoading without
     * telling the listener, so a later stopLoadMore only clears the flag again.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            mFooter.setText(HINT_MORE);
            mFooter.setVisibility(View.VISIBLE);
        } else {
            mLoading = false;
            mFooter.setVisibility(View.GONE);
        }
    }

    public boolean isPullRefresh() {
        return mRefreshing;
    }

    public boolean isPullLoading() {
        return mLoading;
    }

    /**
     * Leaves the refreshing state entered on release. Until this is called, no pull is tracked and
     * startLoadMore returns early.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mReadyToRefresh = false;
        mHeaderHint.setText(HINT_PULL);
        mHeader.setVisibility(View.GONE);
    }

    /**
     * Only the text is reset and the footer stays visible. With load more disabled, the text is
     * left alone, for example a message set through setFooterText.
     */
    public void stopLoadMore() {
        mLoading = false;
        if (mPullLoadEnable) {
            mFooter.setText(HINT_MORE);
        }
    }

    /**
     * Text shown in the footer, e.g. why loading more failed.
     */
    public void setFooterText(String text) {
        // Shows the footer even when load more is disabled. A later stopLoadMore or
        // setPullLoadEnable(true) puts back the more hint when load more is enabled.
        mFooter.setText(text);
        mFooter.setVisibility(View.VISIBLE);
    }

    /**
     * When the list's data was fetched, in milliseconds; shown under the refresh hint. 0 hides it.
     */
    public void setLastUpdateTime(long time) {
        if (time <= 0) {
            mHeaderTime.setVisibility(View.GONE);
            return;
        }
        // Uses a month-day hour:minute pattern in the default locale, with a new formatter built
        // on each call.
        mHeaderTime.setText("最后更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
        mHeaderTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Leaves the list's own registration alone; this listener only receives what
        // onScrollStateChanged and onScroll pass on.
        mScrollListener = listener;
    }

    private void startLoadMore() {
        // Returns early when load more is off, a load is running or a refresh is running. Because
        // onScroll keeps firing at the end, this guard makes onLoadMore run once per load.
        if (!mPullLoadEnable || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooter.setText(HINT_LOADING);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a pull that happens while the top row, the header wrapper, is visible
                // counts. Each MOVE measures from the DOWN point, so dragging back up disarms the
                // pull.
                if (mPullRefreshEnable && !mRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0) {
                    float pulled = ev.getRawY() - mDownY;
                    // The threshold in pixels: 60 dp is 120 px at density 2.0, so a 130 px pull
                    // arms and a 100 px pull does not.
                    float needed = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DISTANCE_DP,
                            getResources().getDisplayMetrics());
                    if (pulled > 0) {
                        mHeader.setVisibility(View.VISIBLE);
                        mReadyToRefresh = pulled >= needed;
                        mHeaderHint.setText(mReadyToRefresh ? HINT_READY : HINT_PULL);
                    } else {
                        // Moving above the DOWN point disarms the pull but leaves the header's
                        // visibility as it was.
                        mReadyToRefresh = false;
                        mHeaderHint.setText(HINT_PULL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // An armed pull starts the refresh on either UP or CANCEL, and both reset mDownY.
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mReadyToRefresh && !mRefreshing) {
                    mRefreshing = true;
                    mReadyToRefresh = false;
                    mHeaderHint.setText(HINT_REFRESHING);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (!mRefreshing) {
                    // A release that was not armed hides the header, unless a refresh is running
                    // and still needs it.
                    mHeader.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        // The event always goes on to ListView, so the list keeps scrolling during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The first test needs at least one data row besides the header and footer views. Example:
        // 20 rows plus header and footer give a total of 22; first 15 with 7 visible reaches 22,
        // so load more starts.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

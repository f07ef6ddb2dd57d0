package com.melretix.icon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that refreshes when pulled down past its top (the header grows with the pull) and loads
 * the next page when scrolled to its end or when its footer is tapped. The listener's work ends
 * with stopRefresh / stopLoadMore.
 */
public class PullableListView extends ListView implements AbsListView.OnScrollListener {

    /** What the list asks its owner to do. */
    public interface PullableListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /** The pull is damped by this ratio. */
    private static final float OFFSET_RADIO = 1.8f;

    private PullableListViewListener mListener;
    private OnScrollListener mScrollListener;
    private PullableListViewHeader mHeaderView;
    private PullableListViewFooter mFooterView;
    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mPullRefreshing = false;
    private boolean mPullLoading = false;
    private float mLastY = -1;
    private int mRefreshHeight;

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
        super.setOnScrollListener(this);
        mHeaderView = new PullableListViewHeader(context);
        addHeaderView(mHeaderView, null, false);
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mFooterView = new PullableListViewFooter(context);
        mFooterView.hide();
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    public void setPullableListViewListener(PullableListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (!enable) {
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (enable) {
            mFooterView.setState(PullableListViewFooter.STATE_NORMAL);
            mFooterView.show();
        } else {
            mFooterView.hide();
        }
    }

    public boolean isPullRefresh() {
        return mPullRefreshing;
    }

    public boolean isPullLoading() {
        return mPullLoading;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(PullableListViewHeader.STATE_NORMAL);
            mHeaderView.setVisiableHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(PullableListViewFooter.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnable || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(PullableListViewFooter.STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            if (mPullRefreshEnable && !mPullRefreshing && getFirstVisiblePosition() == 0
                    && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                int height = (int) (mHeaderView.getVisiableHeight() + deltaY / OFFSET_RADIO);
                mHeaderView.setVisiableHeight(Math.max(0, height));
                mHeaderView.setState(height > mRefreshHeight ? PullableListViewHeader.STATE_READY
                        : PullableListViewHeader.STATE_NORMAL);
                setSelection(0);
            }
            break;
        default:
            mLastY = -1;
            if (getFirstVisiblePosition() == 0 && mPullRefreshEnable && !mPullRefreshing) {
                if (mHeaderView.getVisiableHeight() > mRefreshHeight) {
                    mPullRefreshing = true;
                    mHeaderView.setState(PullableListViewHeader.STATE_REFRESHING);
                    mHeaderView.setVisiableHeight(mRefreshHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else {
                    mHeaderView.setVisiableHeight(0);
                }
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

/*
 * Lists every download task held by the DownloadMgr singleton and keeps the rows live.
 * downCallBack is registered with the manager while this fragment is visible, or on resume when
 * the host reports current fragment 2, and it is cleared on hide, stop or destroy. A state change
 * redraws the whole adapter. A progress change rewrites only the size text and progress bar of the
 * row holding that task's app id, and it is dropped while the list is scrolling. The adapter is
 * built in onAttach, attached to the list in onCreateView and given the tasks in onViewCreated, so
 * that order must hold.
 */
package com.melretix.icon.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melretix.icon.base.download.DownloadMgr;
import com.melretix.icon.base.download.IDownloadCallBack;
import com.melretix.icon.bean.Task;
import com.melretix.icon.ui.activity.DeskIconMainActivity;
import com.melretix.icon.ui.adapter.DownInfoAdapter;
import cn.zenrevik.ui.gamehall.view.GameListView;
import com.melretix.icon.util.ResInfoUtil;
import com.melretix.icon.util.StringUtil;

import java.util.List;

public class DownCenterFragment extends BaseFragment {

    public interface IDownCenterFragCallBack {
        void updateTitle(int remainSize);
    }

    private GameListView mListView;
    private DownInfoAdapter mAdapter;
    /**
     * Written by the scroll listener and read by progress updates in downCallBack.
     */
    private boolean mInScroll;
    private AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // True for both touch scrolling and flinging; only the idle state clears it.
            mInScroll = AbsListView.OnScrollListener.SCROLL_STATE_IDLE != scrollState;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here because onCreateView and onViewCreated both use it; mDownCallBack gives it an
        // updateTitle that does nothing.
        mAdapter = new DownInfoAdapter(getActivity(), ((DeskIconMainActivity) getActivity()).getImageLoader(), mDownCallBack);
        // Registers at once if the fragment is already marked visible when attached.
        if (getUserVisibleHint()) {
            DownloadMgr.getInstance().setCallBack(downCallBack);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadMgr.getInstance().clearCallBack(downCallBack);
    }

    private IDownloadCallBack downCallBack = new IDownloadCallBack() {
        @Override
        public void onDownloadStateChanged(Task task) {
            if (isEmpty(task)) {
                return;
            }
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadProgressChanged(Task task) {
            // Rows are not patched while the list moves; the next state change or visibility
            // refresh redraws them.
            if (mInScroll) {
                return;
            }
            if (isEmpty(task)) {
                return;
            }
            // The row index comes from the adapter's lookup by app id, not from the task's order
            // in the manager.
            int pos = mAdapter.getPosition(task.mItem.mAppId);
            View v = getViewByPosition(pos, mListView);
            if (v == null) {
                return;
            }
            // View ids are looked up by name at runtime on every progress event.
            TextView tvPro = (TextView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(), "id", "desk_icon_downcenter_item_size_tv"));
            tvPro.setText(StringUtil.formatIntSize(task.mDownSize) + "/" + StringUtil.formatIntSize(task.mFileSize));
            ProgressBar bar = (ProgressBar) v.findViewById(ResInfoUtil.getResIdByName(getActivity(), "id", "desk_icon_downcenter_item_progress"));
            bar.setProgress(task.mProgress);
        }

        private boolean isEmpty(Task task) {
            // A null or empty task, a missing or childless list, or an empty adapter makes both
            // callbacks ignore the event.
            return task == null || task.isEmpty() || mListView == null || mListView.getChildCount() <= 0 || mAdapter == null || mAdapter.getCount() <= 0;
        }

        private View getViewByPosition(int pos, ListView lstView) {
            final int firstListItemPosition = lstView.getFirstVisiblePosition();
            // For example, a first visible position of 5 with 4 children gives a last position of
            // 8, and a task at position 7 maps to child index 2.
            final int lastListItemPosition = firstListItemPosition + lstView.getChildCount() - 1;
            if (pos < firstListItemPosition || pos > lastListItemPosition) {
                // Outside the visible range, the adapter builds a fresh view with no convertView,
                // and that view is not attached to the list.
                return lstView.getAdapter().getView(pos, null, lstView);
            } else {
                final int childIndex = pos - firstListItemPosition;
                return lstView.getChildAt(childIndex);
            }
        }
    };
    /**
     * Public no-op passed to the adapter, so calls to updateTitle have no effect.
     */
    public IDownCenterFragCallBack mDownCallBack = new IDownCenterFragCallBack() {
        @Override
        public void updateTitle(int remainSize) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = ResInfoUtil.getResIdByName(getActivity(), "layout","desk_icon_down_center_fragment");
        View v = inflater.inflate(resId, container, false);
        int lid = ResInfoUtil.getResIdByName(getActivity(), "id", "desk_icon_downcenter_lv");
        mListView = (GameListView) v.findViewById(lid);
        // mAdapter already exists from onAttach.
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(listviewScrollListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter != null) {
                    // setSelect receives the raw list position.
                    mAdapter.setSelect(position);
                }
            }
        });
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Showing refreshes rows that may have changed while hidden and then subscribes; hiding
        // unsubscribes.
        if (isVisibleToUser) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            DownloadMgr.getInstance().setCallBack(downCallBack);
        } else {
            DownloadMgr.getInstance().clearCallBack(downCallBack);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the adapter with every task the manager holds, each time the view is created.
        List<Task> taskInfos = DownloadMgr.getInstance().getAllDownList();
        mAdapter.setItems(taskInfos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-subscribes on resume only when the host's current fragment is 2.
        if (mCallback.getCurrentFragment() == 2) {
            mAdapter.notifyDataSetChanged();
            DownloadMgr.getInstance().setCallBack(downCallBack);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onResume, unsubscribing only under the same current-fragment check.
        if (mCallback.getCurrentFragment() == 2) {
            DownloadMgr.getInstance().clearCallBack(downCallBack);
        }
    }
}

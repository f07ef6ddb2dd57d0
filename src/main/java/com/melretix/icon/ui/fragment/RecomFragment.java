/*
 * Shows a recommended-app list that grows by paging through data already fetched. onViewCreated
 * requests the list. A successful reply is parsed into appInfos, and its first INIT_PAGE entries
 * are copied into showAppinfos, which the adapter displays. Each pull-to-load-more rebuilds
 * showAppinfos as a longer prefix of appInfos, five entries more per page, until everything is
 * shown and loading more is turned off. Tapping a row passes its app to DownloadBtnHelper, and
 * recDownCallBack redraws the list on download events while this page is visible or is current
 * fragment 1.
 */
package com.melretix.icon.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melretix.icon.base.download.DownloadMgr;
import com.melretix.icon.base.download.IDownloadCallBack;
import com.melretix.icon.bean.AppInfo;
import com.melretix.icon.bean.Task;
import com.melretix.icon.data.DataRequest;
import com.melretix.icon.data.DataRequestCallBack;
import com.melretix.icon.data.parser.RecomListParser;
import com.melretix.icon.ui.DownloadBtnHelper;
import com.melretix.icon.ui.activity.DeskIconMainActivity;
import com.melretix.icon.ui.adapter.DeskIconRecAdapter;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;
import cn.zenrevik.ui.quku.PullableListView;
import com.melretix.icon.util.ResInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RecomFragment extends BaseFragment {
    private PullableListView mRecomListView;
    private DeskIconRecAdapter mRecomAdapter;
    /**
     * The next load-more page number; reset to 1 on each successful request and incremented after
     * every load-more.
     */
    private int page = 1;
    /**
     * The number of entries shown before any load-more, and also the base that LoadMorePage adds
     * to.
     */
    public static int INIT_PAGE = 10;
    private List<AppInfo> appInfos;//所有的信息列表
    private List<AppInfo> showAppinfos;//需要显示的信息列表

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built in onAttach so onCreateView can set it on the list.
        mRecomAdapter = new DeskIconRecAdapter(getActivity(), ((DeskIconMainActivity) getActivity()).getImageLoader());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = ResInfoUtil.getResIdByName(getActivity(), "layout", "desk_icon_recom_fragment");
        View v = inflater.inflate(resId, container, false);
        mRecomListView = (PullableListView) v.findViewById(ResInfoUtil.getResIdByName(getActivity(), "id", "desk_icon_recom_gv"));
        // Only pulling up to load more is enabled; onRefresh below does nothing.
        mRecomListView.setPullRefreshEnable(false);
        mRecomListView.setPullLoadEnable(true);
        mRecomListView.setPullableListViewListener(pullableListener);
        mRecomListView.setAdapter(mRecomAdapter);
        mRecomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取进度条
                GameProgressTextView pro = (GameProgressTextView) view.findViewById(ResInfoUtil.getResIdByName(getActivity(), "id", "game_tv_type_net_downbtn"));
                AppInfo clickGame = null;
                // Position 0 maps to no app, and position n maps to showAppinfos index n - 1, so
                // position 3 opens the third shown app.
                if(position >= 1)
                	 clickGame = showAppinfos.get(position - 1);

                if (clickGame != null) {
                    // The row's download button view is passed along with the app.
                    DownloadBtnHelper.onDownloadBtnClick(getActivity(), clickGame, pro);
                }
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested on each view creation; a successful reply replaces any earlier list.
        DataRequest.requestRecomList(callBack);
    }

    PullableListView.PullableListViewListener pullableListener = new PullableListView.PullableListViewListener() {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore() {
            // Nothing happens until a request has succeeded and been parsed.
            if(appInfos!=null){
            	// Uses the current page and then advances it, so the first load-more shows 15
            	// entries and the second shows 20.
            	LoadMorePage(page);
                page++;
                mRecomAdapter.notifyDataSetChanged();
            }
        }
    };

    private DataRequestCallBack callBack = new DataRequestCallBack() {
        @Override
        public void onRequestSucc(String data) {
        	//全部数据
        	appInfos = null;
            try {
                // A JSONException leaves appInfos null, so nothing is shown and load-more does
                // nothing.
                appInfos = new RecomListParser(data).parse();
            } catch (JSONException e) {
            	appInfos = null;
            }
            // After an empty or failed parse, the previous view state is left unchanged.
            if (appInfos != null && appInfos.size() > 0) {
            	//需要显示的数据
            	showAppinfos = new ArrayList<AppInfo>();
            	page = 1;
            	// For example, 7 parsed apps show all 7, and 25 show the first 10.
            	showAppinfos.addAll(appInfos.subList(0, Math.min(INIT_PAGE, appInfos.size())));
                mRecomAdapter.setItems(showAppinfos);
                mRecomAdapter.notifyDataSetChanged();
                mRecomListView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onRequestFail(String reason) {

        }

    };
    private IDownloadCallBack recDownCallBack = new IDownloadCallBack() {
        @Override
        public void onDownloadStateChanged(Task task) {
            if (isEmpty(task)) {
                return;
            }
            mRecomAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDownloadProgressChanged(Task task) {
            if (isEmpty(task)) {
                return;
            }
            // Progress events also redraw the whole adapter rather than a single row.
            mRecomAdapter.notifyDataSetChanged();
        }

        private boolean isEmpty(Task task) {
            // Events are ignored when the task is null or empty, or when the list has no children
            // or the adapter has no items.
            return task == null || task.isEmpty() || mRecomListView == null || mRecomListView.getChildCount() <= 0 || mRecomAdapter == null || mRecomAdapter.getCount() <= 0;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes on resume only if the host's current fragment is 1.
        if (mCallback.getCurrentFragment() == 1) {
            mRecomAdapter.notifyDataSetChanged();
            DownloadMgr.getInstance().setCallBack(recDownCallBack);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible refreshes the list and subscribes; becoming hidden unsubscribes.
        if (isVisibleToUser) {
            if (mRecomAdapter != null) {
                mRecomAdapter.notifyDataSetChanged();
            }
            DownloadMgr.getInstance().setCallBack(recDownCallBack);
        } else {
            DownloadMgr.getInstance().clearCallBack(recDownCallBack);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onResume, unsubscribing only under the same check.
        if (mCallback.getCurrentFragment() == 1) {
            DownloadMgr.getInstance().clearCallBack(recDownCallBack);
        }
    }

	private void LoadMorePage(int page) {
		// With 18 apps, page 1 gives 15, which is less than 18, so 15 are shown. Page 2 gives 20,
		// so all 18 are shown, loading more is disabled and a toast reports there is no more data.
		// A total exactly equal to the size also takes the second branch.
		int AllPage = INIT_PAGE + page*5;
		if (AllPage < appInfos.size()) {
			mRecomListView.setPullLoadEnable(true);
			// Rebuilt from the start of appInfos each time rather than appended to, so the shown
			// order always matches the parsed list.
			showAppinfos.clear();
			showAppinfos.addAll(appInfos.subList(0, AllPage));
		}else{
			mRecomListView.setPullLoadEnable(false);
			showAppinfos.clear();
			showAppinfos.addAll(appInfos);
            Toast.makeText(getActivity(), "已无更多数据", Toast.LENGTH_SHORT).show();
		}
		// Ends the list's loading state in both branches.
		mRecomListView.stopLoadMore();
	}
}

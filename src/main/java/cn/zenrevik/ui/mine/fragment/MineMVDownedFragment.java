/*
 * Shows the user's downloaded MVs and their unfinished MV downloads as two switchable tabs, backed
 * by the manager that UserManager.getMvDownloadMgr() returns. curSelIndex picks the tab.
 * initData() restyles the two tab headers, reloads the matching list and shows that tab's layout.
 * A DownloadTaskObserver is attached in onCreateView and detached in onDestroyView; it pushes
 * progress and state changes into the downloading adapter and re-runs initData() when the list
 * changes. The start-all and pause-all buttons follow whether any task is in the Downloading
 * state, and that check is redone after each state change or single-item toggle.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.DownloadTaskObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.MvDownedAdapter;
import cn.zenrevik.ui.mine.adapter.MvDownloadingAdapter;
import cn.zenrevik.ui.nowplay.MVController;
import cn.zenrevik.ui.utils.UIUtils;

import java.io.File;
import java.util.List;

public class MineMVDownedFragment extends BaseFragment {

	/**
	 * Tab indices stored in curSelIndex; initData() renders only these two, after turning
	 * INDEX_WITH_STATE into one of them.
	 */
	private static final int INDEX_FINISHED = 0;
	private static final int INDEX_UNFINISHED = 1;
	// resolved in initData() to finished or unfinished, depending on the downloaded count
	private static final int INDEX_WITH_STATE = 2;

	/**
	 * True when at least one downloading task is in the Downloading state; then pause-all is
	 * shown, otherwise start-all.
	 */
	private boolean isPauseALL = false;

	private ImageView mBackImg;
	private TextView mUnfinishedView;
	private TextView mFinishedView;
	RelativeLayout mDownloadPauseAll;
	
	RelativeLayout mDownloadPlayAll;

	private TextView mDownloadDeleteAll;

	private View finishedLayout;
	private View unfinishedLayout;

	/**
	 * Holds the start, pause and delete-all buttons; hidden while the downloading list has no
	 * rows.
	 */
	private View unfinishedBtnslayout;

	private OnClickListener btnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The two tab headers only set curSelIndex and call initData(), which does the
			// restyling and the list swap.
			switch (v.getId()) {
			// 标题栏
			case R.id.btn_back:
				UIUtils.hideKeyboard(v);
				onBackBtnClick();
				break;
			case R.id.downloading_page:
				curSelIndex = INDEX_UNFINISHED;
				initData();
				break;
			case R.id.downloaded_page:
				curSelIndex = INDEX_FINISHED;
				initData();
				break;
			case R.id.rll_downloading_pause_all:
				// 暂停全部
				UserManager.getMvDownloadMgr().pauseAllTask();
				// Swaps the button pair at once; the observer's state callback later recomputes it
				// through updateDowningBtnsState().
				mDownloadPlayAll.setVisibility(View.VISIBLE);
				mDownloadPauseAll.setVisibility(View.GONE);
				break;
			case R.id.rll_downloading_start_all:
				mDownloadPlayAll.setVisibility(View.GONE);
				mDownloadPauseAll.setVisibility(View.VISIBLE);
				// 开始全部
				UserManager.getMvDownloadMgr().startAllTask();
				break;
			case R.id.tv_downloading_delete_all:
				// 删除全部
				KwDialog dialog = new KwDialog(getActivity(), -1);
				dialog.setTitle(R.string.alert_title);
				dialog.setMessage(R.string.alert_delete_allmv);
				dialog.setOkBtn(R.string.alert_cancel,null);
				dialog.setCancelBtn(R.string.alert_confirm, new OnClickListener() {
					@Override
					public void onClick(View v) {
						UserManager.getMvDownloadMgr().clearAllTask();
						refreshCount();
					}
				});
				dialog.show();
				break;
			}
		}
	};
	MvDownedAdapter mvDownedAdapter;
	ListView lvDowned;

	private OnItemClickListener downedItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

			// Plays from the local file only when filePath is non-empty and names an existing
			// file; otherwise a dialog is shown whose buttons remove the downloaded record, and
			// the confirm button then also calls MVController.startPlayMv.
			final Music itemData = (Music) mvDownedAdapter.getItem(pos);

			if (itemData != null) {
				EventStatistics.logPlayMvFrom(getActivity(), "我的MV");
				String filePath = itemData.filePath;
				boolean flag = true;
				if (TextUtils.isEmpty(filePath)
						|| !new File(filePath).exists()) {
					flag = false;
				}

				if (flag) {
					// The whole downloaded list is passed along with the tapped item.
					MVController.startPlayLocalMv(getActivity(), itemData,
							UserManager.getMvDownloadMgr().getDownloadedList());
				} else {
					KwDialog dialog = new KwDialog(getActivity(), -1);
					dialog.setTitle(R.string.alert_title);
					dialog.setMessage(R.string.alert_native_file_lose);
					dialog.setCancelBtn(R.string.alert_cancel, new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserManager.getMvDownloadMgr().delDownedMusic(itemData,itemData.downQuality);
						}
					});
					dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserManager.getMvDownloadMgr().delDownedMusic(itemData,itemData.downQuality);
							MVController.startPlayMv(getActivity(), itemData,
									UserManager.getMvDownloadMgr().getDownloadedList(), true);
						}
					});
					dialog.show();
				}
			}
		}
	};

	MvDownloadingAdapter mvDowningAdapter;
	ListView lvDowning;

	private OnItemClickListener downingItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			// Toggling a download needs a network. When the audition_use_only_wifi_enable config
			// is true, the toggle runs only from WifiLimitHelper's connect callback, not straight
			// away.
			if (NetworkStateUtil.isAvailable()) {
				final DownloadTask data = (DownloadTask) mvDowningAdapter
						.getItem(pos);
				if (ConfigManager.getBooleanValue("",
						"audition_use_only_wifi_enable", false)) {
					WifiLimitHelper
							.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
								@Override
								public void onClickConnnet() {
									optItemBydownloadState(data);
								}
							});
				} else {
					optItemBydownloadState(data);
				}
			} else {
				ToastUtils2.show("没有联网，暂时不能用哦");
			}
		}
	};

	private OnClickListener btnDownedDelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The delete button's tag holds its row position as an Integer; a button without a tag
			// does nothing.
			Integer pos = (Integer) v.getTag();
			if (pos != null) {
				final Music itemData = (Music) mvDownedAdapter.getItem(pos);
				if (itemData != null) {
					EventStatistics.logMvDeleteClick(getActivity());
					KwDialog dialog = new KwDialog(getActivity(), -1);
					dialog.setTitle(R.string.alert_title);
					dialog.setMessage(String
							.format(getResources().getString(
							R.string.alert_delete_mv), itemData.name));
					dialog.setCancelBtn(R.string.alert_cancel, null);
					dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {
							EventStatistics.logMvDeleteConfirm(getActivity());
							UserManager.getMvDownloadMgr().delDownedMusic(itemData,itemData.downQuality);
							refreshCount();
						}
					});
					dialog.show();
				}
			}
		}
	};
	private OnClickListener downingItemDelClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Here the tag holds the DownloadTask itself rather than a row position.
			DownloadTask itemData = (DownloadTask) v
					.getTag();
			if (itemData != null) {
				UserManager.getMvDownloadMgr().deleteTask(itemData);
			}
		}
	};

	/**
	 * Called after each downloading-list load and each state change. Returns early until
	 * loadMvDowningList() has created the adapter. It hides the bulk buttons when no rows remain,
	 * then rescans the manager's tasks and stops at the first Downloading one to set isPauseALL.
	 */
	final void updateDowningBtnsState() {
		if (null == mvDowningAdapter) {
			return;
		}
		if (mvDowningAdapter.getCount() < 1) {
			hideDowningBtns();
			mvDowningAdapter.notifyDataChanged();
		} else {
			showDowningBtns();
		}
		isPauseALL = false;
		List<DownloadTask> curtaskList = UserManager.getMvDownloadMgr()
				.getDownloadingTasks();
		for (int i = 0; i < curtaskList.size(); i++) {

			if (curtaskList.get(i).state == DownloadState.Downloading) {

				isPauseALL = true;

				break;
			}
		}
		changeControlView();
	}

	/**
	 * Shows exactly one of start-all and pause-all, chosen by isPauseALL.
	 */
	private void changeControlView() {
		if (isPauseALL == false) {

			mDownloadPlayAll.setVisibility(View.VISIBLE);
			mDownloadPauseAll.setVisibility(View.GONE);
		}
		if (isPauseALL == true) {

			mDownloadPlayAll.setVisibility(View.GONE);

			mDownloadPauseAll.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Toggles one task: Failed or Paused tasks are started, Downloading or Waiting tasks are
	 * paused, and any other state is left alone. The same scan as in updateDowningBtnsState() then
	 * refreshes the bulk buttons from the manager's current task states.
	 */
	final void optItemBydownloadState(DownloadTask data) {
		switch (data.state) {
		case Failed:
		case Paused:
			UserManager.getMvDownloadMgr().startTask(data);
			break;
		case Downloading:
		case Waiting:
			UserManager.getMvDownloadMgr().pauseTask(data);
			break;
		default:
			break;
		}
		isPauseALL = false;
		List<DownloadTask> curtaskList = UserManager.getMvDownloadMgr()
				.getDownloadingTasks();
		for (int i = 0; i < curtaskList.size(); i++) {
			if (curtaskList.get(i).state == DownloadState.Downloading) {
				isPauseALL = true;
				break;
			}
		}
		changeControlView();
	}

	final void refreshCount() {
		ObserverManager.getInstance().postMessage(new VersionedMessage(){
			@Override
			public void call() {
			}
		});
	}

	/**
	 * Registered under OBSERVER_MVDOWNLOAD. Progress only repaints rows; state changes also
	 * refresh the bulk buttons; list changes rebuild whichever tab is selected.
	 */
	private DownloadTaskObserver mvDownloadObserver = new DownloadTaskObserver() {

		@Override
		public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
			// The downloading adapter is created lazily in loadMvDowningList(), so callbacks can
			// arrive before it exists.
			if (mvDowningAdapter != null) {
				mvDowningAdapter.refreshProgress(task);
			}
		}

		@Override
		public void IDownloadObserver_OnStateChanged(DownloadTask task) {
			if (mvDowningAdapter != null) {
				mvDowningAdapter.refreshState(task);
			}
			refreshCount();
			updateDowningBtnsState();
		}

		@Override
		public void IDownloadObserver_OnListChanged(int index) {
			initData();
		}
	};

	/**
	 * setDownloadWithState() and setDownloading() only store a new value here; it takes effect at
	 * the next initData(), such as the one in onCreateView.
	 */
	int curSelIndex = INDEX_FINISHED;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_mvdowned,
				container, false);
		// 标题栏
		mBackImg = (ImageView) view.findViewById(R.id.btn_back);
		mBackImg.setOnClickListener(btnClickListener);
		mUnfinishedView = (TextView) view.findViewById(R.id.downloading_page);
		mUnfinishedView.setOnClickListener(btnClickListener);
		mFinishedView = (TextView) view.findViewById(R.id.downloaded_page);
		mFinishedView.setOnClickListener(btnClickListener);

		// 未完成

		unfinishedLayout = view.findViewById(R.id.mvdowning_layout);
		finishedLayout = view.findViewById(R.id.mvdowned_layout);

		KwTipView downedTip = (KwTipView) view
				.findViewById(R.id.mvdownload_kw_tip_view);
		// Both tips are set as empty views, so each ListView shows its tip whenever its adapter
		// has no rows.
		downedTip.showTip();
		downedTip.setTipImage(R.drawable.mine_list_no_music);
		downedTip.setTopTextTip(R.string.no_mv_empty_hint);

		lvDowned = (ListView) view.findViewById(R.id.mvdowned_listview);
		lvDowned.setOnItemClickListener(downedItemClickListener);
		lvDowned.setEmptyView(downedTip);
		mvDownedAdapter = new MvDownedAdapter(getActivity(),
				btnDownedDelClickListener);
		lvDowned.setAdapter(mvDownedAdapter);

		unfinishedBtnslayout = view.findViewById(R.id.btnDowning_layout);
		mDownloadPauseAll = (RelativeLayout) view
				.findViewById(R.id.rll_downloading_pause_all);

		mDownloadPauseAll.setOnClickListener(btnClickListener);

		mDownloadPlayAll = (RelativeLayout) view
				.findViewById(R.id.rll_downloading_start_all);
		mDownloadPlayAll.setOnClickListener(btnClickListener);

		mDownloadDeleteAll = (TextView) view
				.findViewById(R.id.tv_downloading_delete_all);
		mDownloadDeleteAll.setOnClickListener(btnClickListener);

		KwTipView downingTip = (KwTipView) view
				.findViewById(R.id.downloading_kw_tip_view);
		downingTip.setTipImage(R.drawable.mine_list_no_music);
		downingTip.setTopTextTip(R.string.no_mv_downing_hint);

		lvDowning = (ListView) view.findViewById(R.id.mvdowning_listview);
		lvDowning.setOnItemClickListener(downingItemClickListener);
		if (lvDowning != null) {
			lvDowning.setOnScrollListener(new LVScrollListener(this));
		}

		lvDowning.setEmptyView(downingTip);

		// initData() runs before the observer is attached, so the first load does not wait for a
		// callback.
		initData();
		ObserverManager.getInstance().attachMessage(
				ObserverType.OBSERVER_MVDOWNLOAD, mvDownloadObserver);
		return view;
	}

	private void hideDowningBtns() {
		if (null != unfinishedBtnslayout) {
			unfinishedBtnslayout.setVisibility(View.GONE);
		}
	}

	private void showDowningBtns() {
		if (null != unfinishedBtnslayout) {
			unfinishedBtnslayout.setVisibility(View.VISIBLE);
		}
	}

	protected void onBackBtnClick() {
		FragmentControl fc = FragmentControl.getInstance();
		fc.closeFragment();
	}

	@Override
	public void onDestroyView() {
		// The observer is detached before mvDownedAdapter is set to null, so no list-change
		// callback can reach initData() after that.
		ObserverManager.getInstance().detachMessage(
				ObserverType.OBSERVER_MVDOWNLOAD,
				mvDownloadObserver);
		mvDownedAdapter.clearAll();
		mvDownedAdapter = null;
		super.onDestroyView();
	}

	protected void onMenuBtnClick() {
		FragmentControl.getInstance().showMenu();
	}
	/**
	 * Resolves INDEX_WITH_STATE first: with 3 downloaded MVs it becomes INDEX_FINISHED, with 0 it
	 * becomes INDEX_UNFINISHED, and the resolved index is kept for later calls. It then highlights
	 * the selected header, dims the other, and loads and shows that tab's list.
	 */
	final void initData() {
		if (curSelIndex == INDEX_WITH_STATE) {
			long downloadedCount = UserManager.getMvDownloadMgr()
					.getDownloadedCount();
			if (downloadedCount > 0) {
				curSelIndex = INDEX_FINISHED;
			} else {
				curSelIndex = INDEX_UNFINISHED;
			}
		}
		switch (curSelIndex) {
		case INDEX_UNFINISHED:
			// Header styling is skipped until onCreateView has found the header views, but the
			// list is still loaded.
			if (null != mUnfinishedView) {
				mUnfinishedView.setTextColor(getActivity()
						.getResources().getColor(R.color.kw_common_cl_white));
				mUnfinishedView
						.setBackgroundDrawable(getActivity()
								.getResources()
								.getDrawable(
										R.drawable.bg_downloading_head_selected));
				mFinishedView.setTextColor(getActivity()
						.getResources().getColor(R.color.main_color_e7e7e7));
				mFinishedView
						.setBackgroundDrawable(getActivity()
								.getResources()
								.getDrawable(
										R.drawable.bg_downloaded_head_normal));
			}
			loadMvDowningList();
			showDowningListView();
			break;
		case INDEX_FINISHED:
			if (null != mFinishedView) {
				mFinishedView.setTextColor(getActivity()
						.getResources().getColor(R.color.kw_common_cl_white));
				mFinishedView
						.setBackgroundDrawable(getActivity()
								.getResources()
								.getDrawable(
										R.drawable.bg_downloaded_head_selected));
				mUnfinishedView.setTextColor(getActivity()
						.getResources().getColor(R.color.main_color_e7e7e7));
				mUnfinishedView
						.setBackgroundDrawable(getActivity()
								.getResources()
								.getDrawable(
										R.drawable.bg_downloading_head_normal));
			}
			loadMvDownedList();
			showDownedListView();
			break;
		default:
			break;

		}

	}

	private void loadMvDownedList() {
		MusicList list = UserManager.getMvDownloadMgr().getDownloadedList();
		// With a null or empty list the adapter keeps its current items and is only told to
		// redraw.
		if (list != null && list.size() > 0) {
				mvDownedAdapter.setItems(list);
		}else{
			mvDownedAdapter.notifyDataSetChanged();
		}

	}

	protected void loadMvDowningList() {
		// The adapter is created on the first visit to the downloading tab and bound to lvDowning
		// only once; later calls just replace its task list.
		if (mvDowningAdapter == null) {
			mvDowningAdapter = new MvDownloadingAdapter(getActivity(),
					downingItemDelClickListener);
		}
		if (mvDowningAdapter != null && lvDowning != null) {
			mvDowningAdapter.setList(UserManager.getMvDownloadMgr()
					.getDownloadingTasks());

			if (lvDowning.getAdapter() == null) {
				lvDowning.setAdapter(mvDowningAdapter);
			}

			updateDowningBtnsState();
		}
	}

	private void showDowningListView() {
		if (null != unfinishedLayout) {
			unfinishedLayout.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the hidden layout's space in the layout pass; nothing changes if
			// onCreateView has not yet found the layouts.
			finishedLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void showDownedListView() {
		if (null != unfinishedLayout) {
			unfinishedLayout.setVisibility(View.INVISIBLE);
			finishedLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		EventStatistics.logMvDownloadPageShow(getActivity());

		super.onViewCreated(view, savedInstanceState);
		// Resets the stored mvdownload_add_count to 0 each time the page's view is created.
		ConfigManager.setIntValue("download", "mvdownload_add_count",0 ,true);
	}
	
	/**
	 * Lets initData() pick the tab from the downloaded count.
	 */
	public void setDownloadWithState() {
		curSelIndex = INDEX_WITH_STATE;

	}

	public void setDownloading() {
		curSelIndex = INDEX_UNFINISHED;

	}

	/**
	 * Unlike setDownloading(), this applies the new tab at once.
	 */
	public void selectDownloading() {
		setDownloading();
		initData();
	}

	/**
	 * Tells the downloading list's adapter which rows are on screen.
	 */
	static class LVScrollListener implements AbsListView.OnScrollListener {

		final MineMVDownedFragment fragment;

		LVScrollListener(MineMVDownedFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (fragment.mvDowningAdapter != null) {
				fragment.mvDowningAdapter.startVisableIndex = firstVisibleItem;
				// The range is inclusive: first row 4 with 6 rows visible gives 4 to 9.
				fragment.mvDowningAdapter.endVisableIndex = firstVisibleItem + visibleItemCount - 1;
			}
		}
	}
}

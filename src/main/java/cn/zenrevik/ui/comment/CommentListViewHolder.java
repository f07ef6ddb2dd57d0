/*
 * Manages the comment screen's views for CommentListFragment: it binds the title bar, the list and
 * four state panels, and switches which of them is visible. Reaching the list bottom starts the
 * fragment's load-more path, tapping an item makes it the reply target, and the empty-state button
 * refreshes. It reads and writes the fragment's fields directly, so the fragment's adapter and
 * paging flags drive it. updateListView attaches the adapter on the first call and keeps the
 * load-more footer in step with isHasMore.
 */
package cn.zenrevik.ui.comment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;

class CommentListViewHolder {
	private View allPanel;
	ListView commentListView;
	protected KwTitleBar titleBar;
	/**
	 * Latch so that each arrival at the list bottom starts at most one load; it resets once the
	 * bottom scrolls out of view.
	 */
	boolean isLastItemShowing;
	protected View loadingView;
	protected View netErrorView;
	protected View listEmptyView;
	protected View onlyWifiView;
	protected View loadMoreView;
	final CommentListFragment fragment;

	private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Example: firstVisibleItem 14 with 7 visible items and 21 in total gives 21 >= 21, so
			// the bottom is in view.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				// is floor
				if (!isLastItemShowing) {
					AppLogger.logDebugToFile("xsp",
							"isLastItemShowing=" + isLastItemShowing);
					isLastItemShowing = true;
					if (fragment.adapter != null) {

						// With no more pages, the adapter is marked finished and the footer
						// removed instead of loading again.
						if (!fragment.isHasMore()) {
							fragment.setLoadFinish();
							if (fragment.listHolder != null) {
								fragment.listHolder.addLoadModeView(false);
							}
						} else {
							// Under Wi-Fi-only, the next page loads only after the user confirms
							// in the dialog.
							if (NetworkStateUtil.isOnlyWifiConnect()) {
								fragment.showWifiOnlyDialog(new BaseQukuFragment.OnClickConnectListener() {

									@Override
									public void onClickConnect() {
										fragment.doLoadMore();
									}

								});
							} else {
								fragment.doLoadMore();
							}
						}
					}
				}
			} else {
				isLastItemShowing = false;
			}

		}

		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	};

	CommentListViewHolder(CommentListFragment fragment) {
		this.fragment = fragment;
		isLastItemShowing = false;
	}

	private void initCommonView(View view) {

		onlyWifiView = view.findViewById(R.id.commentlist_onlywifi);
		loadingView = view.findViewById(R.id.commentlist_loading);
		netErrorView = view.findViewById(R.id.commentlist_error);
		listEmptyView = view.findViewById(R.id.commentlist_empty);

		// Sets the loading drawable as an indeterminate spinner; the progress bar id is expected
		// to exist whenever the loading view does.
		if (loadingView != null) {
			ProgressBar pb = (ProgressBar) view
					.findViewById(R.id.commentlist_loadingbar);
			pb.setIndeterminateDrawable(fragment.getActivity().getResources()
					.getDrawable(R.drawable.loading));
			pb.setIndeterminate(true);
		}

		if (listEmptyView != null) {
			View btnEmptyRefresh = view
					.findViewById(R.id.btn_commentlist_empty);
			btnEmptyRefresh.setOnClickListener(emptyRefreshBtnClickListener);
		}

	}

	/**
	 * An empty title leaves the title bar's own text in place; back closes the current fragment
	 * through FragmentControl.
	 */
	private void setupTitleViews() {
		if (titleBar != null) {

			if (!TextUtils.isEmpty(fragment.mainTitle)) {
				titleBar.setMainTitle(fragment.mainTitle);
			}

			if (!TextUtils.isEmpty(fragment.subTitle)) {
				titleBar.setSubTitle(fragment.subTitle);
			}

			titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {

				@Override
				public void onBackStack() {

					FragmentControl.getInstance().closeFragment();
				}
			});
		}
	}

	/**
	 * The title bar is looked up in the whole view, while the state panels and the list are looked
	 * up inside the list panel; onCreateView calls this before the first load.
	 */
	public void initViews(View view) {

		allPanel = view.findViewById(R.id.commentlist_listpanel);
		titleBar = (KwTitleBar) view.findViewById(R.id.layout_title);
		setupTitleViews();
		initCommonView(allPanel);
		commentListView = (ListView) allPanel
				.findViewById(R.id.commentlist_list);

		if (commentListView != null) {
			commentListView.setOnItemClickListener(mOnItemClickListener);
		}
		commentListView.setOnScrollListener(onScrollListener);

	}

	/*******************************************************
	 * Logic
	 *******************************************************/

	public void addLoadModeView(boolean isAdd) {

		// Adds the footer at most once and removes it only when present, so repeated calls with
		// the same flag change nothing. Keeping the single instance in loadMoreView lets removal
		// find the same view.
		if (commentListView != null) {
			ListView listView = commentListView;
			if (listView != null) {
				if (isAdd) {
					if (loadMoreView == null) {
						loadMoreView = LayoutInflater.from(
								fragment.getActivity()).inflate(
								R.layout.comment_more_load, null);
						listView.addFooterView(loadMoreView);
					}

				} else {
					if (loadMoreView != null) {
						listView.removeFooterView(loadMoreView);
						loadMoreView = null;
					}

				}
			}
		}
	}

	/**
	 * 设置回复的评论，并打开输入框
	 */
	protected void changeReplyState(CommentInfo replyComment) {

		// Sets the fragment's reply target, updates the hint and focuses the input;
		// innerSendComment later uses the target and then clears it.
		fragment.replyComment = replyComment;
		fragment.updateInfo(fragment.replyComment);
		if (fragment.mInputControllder != null) {
			fragment.mInputControllder.requestInputFocus();
		}

	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("rawtypes")
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			// items between header and footer
			CommentInfo info = null;
			// Reads the item through the ListView's own adapter, so position is counted the same
			// way the list counts its rows, footer included.
			if (fragment.listHolder != null
					&& fragment.listHolder.commentListView != null) {
				info = (CommentInfo) fragment.listHolder.commentListView
						.getAdapter().getItem(position);
			}
			if (info != null) {
				changeReplyState(info);
			}
		}
	};

	View.OnClickListener emptyRefreshBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Restarts from page 0, so a successful result replaces the empty panel with the list.
			fragment.doRefresh();
		}
	};

	/**
	 * Used after like changes; it redraws the rows and adds or removes the footer according to
	 * isHasMore.
	 */
	public void notifyDataChange() {

		if (!fragment.isHasMore()) {
			fragment.setLoadFinish();
		}

		if (fragment.adapter != null) {
			fragment.adapter.notifyDataSetChanged();
			if (fragment.isHasMore()) {
				addLoadModeView(true);
			} else {
				addLoadModeView(false);
			}
		}
	}

	/*******************************************************
	 * Layout
	 *******************************************************/
	public void showCommentLayout() {

		if (allPanel != null) {
			allPanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each show method hides the other panels; showContent, showEmpty and showError also make the
	 * list panel visible, while showLoading and showOnlyWifi do not.
	 */
	public void showContent() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}

		if (listEmptyView != null) {
			listEmptyView.setVisibility(View.GONE);
		}

		if (commentListView != null) {
			commentListView.setVisibility(View.VISIBLE);
		}

		if (onlyWifiView != null) {
			onlyWifiView.setVisibility(View.GONE);
		}

		showCommentLayout();
	}

	public void showEmpty() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}

		if (listEmptyView != null) {
			listEmptyView.setVisibility(View.VISIBLE);
		}

		if (commentListView != null) {
			commentListView.setVisibility(View.GONE);
		}

		if (onlyWifiView != null) {
			onlyWifiView.setVisibility(View.GONE);
		}

		showCommentLayout();
	}

	public void showError() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.VISIBLE);
		}

		if (listEmptyView != null) {
			listEmptyView.setVisibility(View.GONE);
		}

		if (commentListView != null) {
			commentListView.setVisibility(View.GONE);
		}

		if (onlyWifiView != null) {
			onlyWifiView.setVisibility(View.GONE);
		}

		showCommentLayout();
	}

	public void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}

		if (listEmptyView != null) {
			listEmptyView.setVisibility(View.GONE);
		}

		if (commentListView != null) {
			commentListView.setVisibility(View.GONE);
		}

		if (onlyWifiView != null) {
			onlyWifiView.setVisibility(View.GONE);
		}

	}

	public void showOnlyWifi() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}

		if (listEmptyView != null) {
			listEmptyView.setVisibility(View.GONE);
		}

		if (commentListView != null) {
			commentListView.setVisibility(View.GONE);
		}

		if (onlyWifiView != null) {
			onlyWifiView.setVisibility(View.VISIBLE);
		}

	}

	public void updateListView() {
		if (commentListView != null) {
			
			ListView listView = commentListView;
			if(listView != null && fragment.adapter != null){
				if (!fragment.isHasMore()) {
					fragment.setLoadFinish();
				}

				// The first result adds the footer and then attaches the adapter, and later
				// results only notify it; the footer is then kept or removed below according to
				// isHasMore.
				if (listView.getAdapter() == null) {
					addLoadModeView(true);
					listView.setAdapter(fragment.adapter);
				} else {
					fragment.adapter.notifyDataSetChanged();
				}

				if (fragment.isHasMore()) {
					addLoadModeView(true);
				} else {
					addLoadModeView(false);
				}
			} 
		}
	}

}

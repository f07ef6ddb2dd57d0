/*
 * Adds a footer row to a ListView and, once the list comes to rest with its last row visible,
 * fetches the next page named by a Paging2 on a background KSingOnlineTask. The task parses
 * through the caller's OnLoadMoreListener, and its state callbacks switch the footer between
 * loading, failure and no-network text. mOnlineTask is the single shared request slot, so a new
 * fetch starts only when none exists or the previous one is no longer alive. No loading happens
 * until setOnLoadMoreListener has been called.
 */
package cn.zenrevik.sing.ui.extra.paging;

import cn.zenrevik.sing.ui.loader.Paging2;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

public class LoadMoreHelper<T> {
	/**
	 * Source of the next URL, the page size and hasMore, which decides both whether a fetch starts
	 * and when the footer is dropped; replaced by setPaging.
	 */
	private Paging2 mPaging;
	private ListView mListView;
	private View mFootView;
	/**
	 * Last task started, kept so a scroll can check whether it is still alive before starting
	 * another.
	 */
	private KSingOnlineTask<T> mOnlineTask;
	/**
	 * Optional caller listener; setOnLoadMoreListener installs its own scroll listener on the list
	 * and forwards every event here, because a ListView holds only one.
	 */
	private AbsListView.OnScrollListener mScrollListener;
	/**
	 * Copied into each task when it starts, so disEnableKSingDecode affects only fetches started
	 * after the call.
	 */
	private boolean mKSingDecode = true;

	public LoadMoreHelper(ListView listView, Paging2 paging) {
		this(listView, paging, null);
	}

	public LoadMoreHelper(ListView listView, Paging2 paging,
			AbsListView.OnScrollListener scrollListener) {
		super();
		mPaging = paging;
		mListView = listView;
		mScrollListener = scrollListener;
		// The footer is attached at once, so the list starts with the loading row at its end.
		mFootView = LayoutInflater.from(listView.getContext()).inflate(
				R.layout.online_foot_view_v3, null);
		mListView.addFooterView(mFootView);
	}

	/**
	 * The three foot helpers differ only in spinner visibility and text: loading keeps the spinner
	 * visible, failure and no-network hide it, and a null footer is ignored.
	 */
	private static void showFootLoading(View footView) {
		if (footView != null) {
			ProgressBar footProgressBar = (ProgressBar) footView
					.findViewById(R.id.foot_view_progressbar_v3);
			TextView footTextView = (TextView) footView
					.findViewById(R.id.foot_view_text_v3);
			footProgressBar.setVisibility(View.VISIBLE);
			footTextView.setText("正在加载中");
		}
	}

	private static void showFootFailure(View footView) {
		if (footView != null) {
			ProgressBar footProgressBar = (ProgressBar) footView
					.findViewById(R.id.foot_view_progressbar_v3);
			TextView footTextView = (TextView) footView
					.findViewById(R.id.foot_view_text_v3);
			footProgressBar.setVisibility(View.GONE);
			footTextView.setText("加载失败请重试");
		}
	}

	private static void showFootNetUnavailable(View footView) {
		if (footView != null) {
			ProgressBar footProgressBar = (ProgressBar) footView
					.findViewById(R.id.foot_view_progressbar_v3);
			TextView footTextView = (TextView) footView
					.findViewById(R.id.foot_view_text_v3);
			footProgressBar.setVisibility(View.GONE);
			footTextView.setText("当前网络不可用");
		}
	}

	private void startLoadMoreThread(final View footView,
			final OnLoadMoreListener<T> listener) {
		// The page size goes in as the task's second argument, next to the next-page URL from the
		// current paging.
		String requestUrl = mPaging.getNextUrl();
		int cacheTime = mPaging.getPageSize();
		mOnlineTask = new KSingOnlineTask<T>(requestUrl, cacheTime, true,
				new KSingOnlineTask.OnStateViewListener<T>() {

					@Override
					public T onBackgroundParser(String[] results)
							throws Exception {
						// Only the first response string is handed to the listener for parsing.
						return listener.onBackgroundParser(results[0]);
					}

					@Override
					public void onRefresh(final OnlineFragmentState status,
							boolean fromCache, final T result) {
						// View and listener work is posted through ObserverManager rather than run
						// directly in the task callback.
						ObserverManager.getInstance().asyncRun(
								new ObserverManager.Runner() {
									@Override
									public void call() {
										switch (status) {
										case SUCCESS:
											listener.onRequestSuccess(result,
													mPaging);

											// Checked after onRequestSuccess, so any paging change
											// made by the listener is seen; once no pages remain
											// the footer stays removed until addFootView is
											// called.
											if (!mPaging.hasMore()) {
												// remove foot
												mListView.removeFooterView(mFootView);
											}
											break;
										case ONLY_WIFI:
											OnlineUtils
													.showWifiOnlyDialog(
															mListView
																	.getContext(),
															new BaseQukuFragment.OnClickConnectListener() {
																@Override
																public void onClickConnect() {
																	// On connect the same listener is retried with a
																	// fresh task.
																	startLoadMoreThread(
																			mFootView,
																			listener);
																}
															});
											break;
										case NET_UNAVAILABLE:
											showFootNetUnavailable(footView);
											break;
										case LOADING:
											showFootLoading(footView);
											break;
										case FAILURE:
										default:
											showFootFailure(footView);
											break;
										}
									}
								});

					}
				});
		mOnlineTask.setKSingDecode(mKSingDecode);
		TaskExecutor.runThread(ThreadType.IMMEDIATELY, mOnlineTask);
	}

	public final void setOnLoadMoreListener(final OnLoadMoreListener<T> listener) {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem,
							visibleItemCount, totalItemCount);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
				// getCount includes the footer, so this fires when scrolling has stopped with the
				// footer row, or the last data row once the footer is gone, in view.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					if (mPaging.hasMore()) {

						// Example: a fling ends at the bottom while a fetch is running; isAlive is
						// true, so the event is only logged and the user must scroll again after
						// it ends to load more.
						if (mOnlineTask == null) {
							startLoadMoreThread(mFootView, listener);
						} else {
							if (mOnlineTask.isAlive()) {
								LogMgr.e("lmhelper",
										"load more thread is running, so do nothing");
							} else {
								startLoadMoreThread(mFootView, listener);
							}
						}
					} else {
						LogMgr.i("lmhelper",
								"已经滑动到底部了:"
										+ mListView.getFooterViewsCount());
					}

				}

			}
		});

	}

	public final void setPaging(Paging2 paging) {
		if (paging == null) {
			throw new NullPointerException("paging is nul");
		}
		mPaging = paging;
	}

	public final void addFootView() {
		// Guards against a duplicate footer by checking the list's total footer count rather than
		// this helper's footer alone.
		if (mListView.getFooterViewsCount() == 0) {
			mListView.addFooterView(mFootView);
		}
	}

	public final void removeFootView() {
		if (mListView.getFooterViewsCount() > 0) {
			mListView.removeFooterView(mFootView);
		}
	}

	/**
	 * 是否需要解码，默认为true.
	 */
	public final void disEnableKSingDecode() {
		mKSingDecode = false;
	}
}

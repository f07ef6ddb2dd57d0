/*
 * Provides a fragment shell with a title container and a content container, both inflated from
 * ksing_base_fragment, and decides when subclasses load their content. onCreateView fills the
 * title from onCreateTitleView and then calls handlePreloadInViewPager. That method runs
 * executeInOnCreateView at once when there is no ViewPager or when preloading is allowed;
 * otherwise it shows a loading view until setUserVisibleHint reports the page visible.
 * showContentView replaces the content container's single child only when the view state changes.
 */
package cn.zenrevik.ui.userinfo.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

/**
 * 用户中心Fragment基类
 */
public abstract class UserInfoBaseFragment extends BaseFragment implements UserInfoStateView {

	protected final String TAG = "UserInfoBaseFragment";
	protected long mId;
	protected String mParentPsrc;
	protected String mSimpleName;
	protected String mTitleName;
	protected String mDesc;
	protected String mImageUrl;
	protected String getTitleName(){
		return null;
	}
	protected String getPsrc() {
		return null;
	}

	/** 是否在ViewPager环境 */
	private boolean mInViewPager;

	private boolean mVisibleToUser;

	/**
	 * Set once executeInOnCreateView has run; after that, each visible hint calls
	 * onVisibleInViewPager instead of loading again.
	 */
	private boolean mHasExecuteInOnCreateView;

	/**
	 * State of the view now in the content container; null until the first showContentView call.
	 */
	private OnlineFragmentState mLastFragmentState;

	private FrameLayout mTitleContainer;
	private FrameLayout mContentContainer;
	/**
	 * Kept from onCreateView for getLayoutInflater, which returns null before then.
	 */
	private LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSimpleName = getClass().getSimpleName();
	}

	/**
	 * 初始化标题
	 */
	protected View onCreateTitleView(LayoutInflater inflater,
			ViewGroup container) {
		return null;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.ksing_base_fragment, container,
				false);

		mTitleContainer = (FrameLayout) view
				.findViewById(R.id.ksing_base_title_container);
		mContentContainer = (FrameLayout) view
				.findViewById(R.id.ksing_base_content_container);

		View titleView = onCreateTitleView(inflater, mTitleContainer);
		if (null != titleView && isFragmentAlive()) {
			mTitleContainer.addView(titleView);
		}

		handlePreloadInViewPager();
		return view;
	}

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Any visibility hint means a ViewPager hosts this fragment, and the flag is never
		// cleared.
		if (!mInViewPager) mInViewPager = true;

		mVisibleToUser = isVisibleToUser;

		if (isVisibleToUser && !mHasExecuteInOnCreateView) {
			handlePreloadInViewPager();
		}else if(isVisibleToUser){
			onVisibleInViewPager();
		}
	}

	protected void onVisibleInViewPager() {}

	protected abstract boolean isPreloadInViewPager();

	/**
	 * 根据业务需求, 处理预加载
	 */
	private void handlePreloadInViewPager() {
		// Example: in a ViewPager with preloading off and the page hidden, only the loading view
		// is shown and the flag stays false. The next setUserVisibleHint(true) comes back here
		// with mVisibleToUser true and loads.
		if (mInViewPager) {
			if (isPreloadInViewPager()) {
				executeInOnCreateView();
				mHasExecuteInOnCreateView = true;
			} else {
				if (mVisibleToUser) {
					executeInOnCreateView();
					mHasExecuteInOnCreateView = true;
				} else {
					if (isFragmentAlive()) {
						View loadingView = onCreateLoadingView(getLayoutInflater(), getContentContainer());
						showContentView(loadingView, OnlineFragmentState.LOADING);
					}
				}
			}
		} else {
			executeInOnCreateView();
			mHasExecuteInOnCreateView = true;
		}
	}

	/**
	 * 加载页面内容, 在onCreateView中或页面首次可见时执行
	 */
	protected abstract void executeInOnCreateView();

	/**
	 * Alive means attached to an activity that is not finishing, and not detached; callers skip
	 * view changes otherwise.
	 */
	protected final boolean isFragmentAlive() {
		return null != getActivity() && !getActivity().isFinishing() && !isDetached();
	}

	protected final void showContentView(View contentView, OnlineFragmentState success) {
		if (contentView != null && isFragmentAlive()) {
			// Same-state calls are ignored, so a second LOADING request keeps the loading view
			// already shown rather than adding it again.
			if (mLastFragmentState != success) {
				mContentContainer.removeAllViews();
				mContentContainer.addView(contentView);
				mLastFragmentState = success;
			}
		}
	}

	/**
	 * 显示Wifi 时的界面, 默认返回容器本身
	 */
	protected View onCreateOnlyWifiViewView(LayoutInflater inflater,
			ViewGroup container) {
		return container;
	}

	/**
	 * Inflates quku_loading and gives its progress bar the loading drawable as an indeterminate
	 * animation; it needs an attached activity to read resources.
	 */
	@Override
	public View onCreateLoadingView(LayoutInflater inflater,
			ViewGroup container) {
		View contentView = inflater.inflate(R.layout.quku_loading, container, false);
		ProgressBar progressBar =  (ProgressBar) contentView.findViewById(R.id.player_loading);
		Drawable drawable =  getActivity().getResources().getDrawable(R.drawable.loading) ;
		progressBar.setIndeterminateDrawable(drawable);
		progressBar.setIndeterminate(true);
		return contentView;
	}

	/**
	 * 初始化错误视图, 默认返回容器本身
	 */
	protected View onCreateErrorView(LayoutInflater inflater, ViewGroup container) {
		return container;
	}


	protected final FrameLayout getContentContainer() {
		return mContentContainer;
	}

	protected final LayoutInflater getLayoutInflater() {
		return mInflater;
	}

	/**
	 * executeInBackground抛出此异常时显示空视图
	 */
	public static class EmptyStateViewException extends Exception {

		private static final long serialVersionUID = 1L;

	}
}

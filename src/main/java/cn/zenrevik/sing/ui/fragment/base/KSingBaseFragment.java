/*
 * Inflates a shell with a title container and a content container, then swaps one view at a time
 * into the content container as the loading state changes. onCreateView decides through
 * loadContent whether to start the subclass's loading now or defer it: with no visibility hint yet
 * it loads at once, and once a hint has arrived it waits for the page to be visible unless
 * shouldLoadImmediately says otherwise. setUserVisibleHint records the hint and triggers either a
 * deferred load or the visible/invisible hooks. showContentView is the single path for changing
 * the content, and it ignores a repeat of the current state.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

public abstract class KSingBaseFragment extends BaseFragment implements ContentViewCreator {
    
    /**
     * Thrown from a subclass's loading to report an empty result rather than a failure.
     */
    public static class EmptyStateViewException extends Exception {
        private static final long serialVersionUID = 1L;
    }
    public String title;
    public long itemId;
       
    protected String mSimpleName;
    protected String description;
    protected String parentPsrc;
    protected String imageUrl;
    
    private LayoutInflater layoutInflater;
    /**
     * State of the view now in the content container; null until the first showContentView.
     */
    private OnlineFragmentState lastState;
    private FrameLayout titleContainer;
    private FrameLayout contentContainer;
    
    /**
     * Set once executeInOnCreateView has run, so a later visible hint does not start a second
     * load.
     */
    private boolean contentLoaded;
    private boolean userVisible;
    /**
     * Becomes true on the first setUserVisibleHint call, which marks the fragment as paged, and is
     * never reset.
     */
    private boolean hintReceived;
    
	private View rootView;
    
    protected abstract boolean shouldLoadImmediately();
    
    protected void onVisibleInViewPager() {
        AppLogger.logTrace("KSingFragment", mSimpleName + " [onVisibleInViewPager]");
    }
    
    protected void onInVisibleInViewPager() {
        AppLogger.logTrace("KSingFragment", mSimpleName + " [onInVisibleInViewPager]");
    }
    
    public final boolean isFragmentAlive() {
        // UI updates in this package check this because loading results can arrive after the
        // activity finishes or the fragment detaches.
        return getActivity() != null && !getActivity().isFinishing() && !isDetached();
    }
    
    protected final FrameLayout getContentContainer() {
        return contentContainer;
    }
    
    protected final LayoutInflater getLayoutInflater(){
       return layoutInflater;
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSimpleName = getClass().getSimpleName();
		// Missing keys give itemId 0 and null strings; with no bundle the fields keep their
		// current values.
		Bundle bundle = getArguments();
		if (bundle != null) {
			itemId = bundle.getLong("id");
			description = bundle.getString("desc");
			title = bundle.getString("title");
			imageUrl = bundle.getString("imageUrl");
			parentPsrc = bundle.getString("parentPsrc");
		}
		AppLogger.logWarn("KSingFragment", "prc:" + this.getPageSourceCode());
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
		View view = inflater.inflate(R.layout.ksing_base_fragment, container, false);
		rootView = view;
        titleContainer = (FrameLayout) view.findViewById(R.id.ksing_base_title_container);
        contentContainer = (FrameLayout) view.findViewById(R.id.ksing_base_content_container);
        
        View titleView = createTitleView(inflater, titleContainer);
        if (titleView != null && isFragmentAlive()) {
            titleContainer.addView(titleView);
        }
        loadContent();
		return view;
	}
	
	
    private void loadContent() {
        // Example: a paged fragment gets setUserVisibleHint(false) before its view exists, so
        // hintReceived is true and userVisible false; if shouldLoadImmediately returns false, only
        // the loading view is shown and contentLoaded stays false until the page becomes visible.
        if (hintReceived) {
            if (shouldLoadImmediately()) {
                executeInOnCreateView();
                contentLoaded = true;
            } else if (userVisible) {
                executeInOnCreateView();
                contentLoaded = true;
            } else {
                if (isFragmentAlive()) {
                    showContentView(onCreateLoadingView(getLayoutInflater(), getContentContainer()),
                            OnlineFragmentState.LOADING);
                }
            }
        } else {
            // No hint yet means a plainly hosted fragment, which loads at once.
            executeInOnCreateView();
            contentLoaded = true;
        }
    }
	
	 
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.logWarn("KSingFragment", mSimpleName + " [setUserVisibleHint] isVisibleToUser " + isVisibleToUser);
        if (!hintReceived) {
            hintReceived = true;
        }
        userVisible = isVisibleToUser;
        // Before onCreateView rootView is null, so the load waits for onCreateView, which then
        // finds userVisible true and loads.
        if (userVisible && !contentLoaded) {
            if (rootView != null) {
                loadContent();
            }
        } else if (userVisible) {
            onVisibleInViewPager();
        } else if (!userVisible) {
            onInVisibleInViewPager();
        }
    }
	
	
    protected abstract void executeInOnCreateView();
    
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }
    
    protected String getPageSourceCode() {
        return null;
    }
    
    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container) {
        View loadingView = inflater.inflate(R.layout.quku_loading, container, false);
        ProgressBar loadingImage = (ProgressBar) loadingView.findViewById(R.id.player_loading);
        loadingImage.setIndeterminateDrawable(this.getActivity().getResources()
                .getDrawable(R.drawable.loading));
        loadingImage.setIndeterminate(true);
        return loadingView;
    }
    
    protected String getSubtitle() {
        return null;
    }
    
    protected final void showContentView(View contentView, OnlineFragmentState state) {
        if (contentView != null && isFragmentAlive()) {
            // Example: after loadContent shows the LOADING view, a later LOADING request is a
            // no-op and the container is not rebuilt; only a different state replaces its
            // children.
            if (lastState == state) {
                AppLogger.logFatal("KSingFragment", mSimpleName + " [showContentView] mLastFragmentState is :" + state + ",not need update ui");
            } else {
                contentContainer.removeAllViews();
                contentContainer.addView(contentView);
                lastState = state;
            }
        }
    }

    public View getRootView() {
        return rootView;
    }
}

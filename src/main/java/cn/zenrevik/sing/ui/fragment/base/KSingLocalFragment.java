/*
 * Concrete base for pages whose data comes from an overridable loadContent; it builds tip views
 * for the empty and failure outcomes and, by default, loads as soon as the view is created instead
 * of waiting for the page to become visible.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.fragment.song.search.KSingSearchFrangment;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineUtils;

/**
 * Runs loadContent off the UI thread and shows a loading, empty, failure or content view
 * according to the outcome.
 */
public abstract class KSingLocalFragment extends KSingBaseFragment {
    private ProgressDialog loadingDialog;
    

    /**
     * The result-showing runner uses this to give tab and search pages extra room at the top of
     * their title bar.
     */
    boolean isSearchOrTabFragment() {
        return (this instanceof KSingParallaxTabFragment || this instanceof KSingSearchFrangment || this instanceof KSingTabFragment);
    }
    
	public View onCreateFailureView(LayoutInflater inflater, ViewGroup container) {
	    View failureView = OnlineUtils.createTipView(inflater, container);
	    KwTipView tipView = (KwTipView) failureView.findViewById(R.id.kw_tip_view);
	    tipView.showTip(R.drawable.net_unavailable, R.string.ksing_local_fail, -1, -1, -1);
		return failureView;
	}
	
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
	    View emptyView = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) emptyView.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
        return emptyView;
    }
	
    @Override
    protected final void executeInOnCreateView() {
    	AppLogger.logTrace("KSingFragment", mSimpleName + " [executeInOnCreateView]");
    	// Each call starts a new background task; the parent's contentLoaded flag is what keeps
    	// this from running twice for one view.
    	TaskExecutor.runThread(ThreadType.IMMEDIATELY, new LoadDataTask(this));
    }

    @Override
    protected boolean shouldLoadImmediately() { 
        return true;
    }
    
    /**
     * 运行在子线程
     */
	protected Object loadContent() throws Exception {
		// The default null counts as success with a null result; ContentLoadRunner maps
		// EmptyStateViewException to EMPTY and any other exception to FAILURE.
		return null;
	};

	public final void cancelLoading() {
	    if (loadingDialog != null) {
	        loadingDialog.cancel();
	    }
	}
    
}

/*
 * Loads a fragment's online content in the background and swaps the content container between tip,
 * loading and content views. requestNetData gets the request URL from the subclass through
 * loadContent and wraps it, plus the extra URL when one is set, in KSingOnlineTask objects. These
 * tasks run on a single-thread executor owned by the fragment. Tasks report through
 * StateViewListener, which hands parsing to onBackgroundParser and passes each state either to the
 * user callback or to showStateView, whose ShowStateRunner builds the matching view. The tip
 * views' button listeners call requestNetData again to retry. onCreate must run before any
 * request, since it creates the executor and image loader that onDestroy releases.
 */
package cn.zenrevik.sing.ui.fragment.base;

import cn.zenrevik.base.log2.AppLogger;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public abstract class KSingOnlineFragment extends KSingBaseFragment implements ContentViewFactory {
    private KSingOnlineTask firstTask;
    private KSingOnlineTask endTask;
    KSingOnlineTask.OnUserStateViewListener callback;
    private String extraUrl;
    /**
     * Page size given to the task built from the request URL, and to the extra-URL task unless
     * secondPageSize is set.
     */
    private int pageSize = 720;
    /**
     * -1 means unset, so the extra-URL task reuses pageSize.
     */
    private int secondPageSize = -1;
    /**
     * Cache flag for the request-URL task; secondCacheable is the matching flag for the extra-URL
     * task.
     */
    private boolean cacheable = true;
    private boolean secondCacheable = true;
    private OnlineFragmentState state;
    /**
     * Set once a content view has been built. From then on, StateViewListener sends notifying
     * refreshes to callback instead of replacing the view.
     */
    boolean contentShown;
    /**
     * Single-thread executor: tasks run one at a time in submission order.
     */
    private ExecutorService executor;
    private ImageLoader imageLoader;
    /**
     * Built at construction, so every task of this fragment reports through the same listener
     * instance.
     */
    private KSingOnlineTask.OnStateViewListener taskListener = new StateViewListener(this);

    protected final void setPageSize(int size) {
        // Negative sizes are ignored; for example, setPageSize(-5) leaves the default 720 in
        // place.
        if (size >= 0) {
            this.pageSize = size;
        }
    }

    protected final void setCallback(KSingOnlineTask.OnUserStateViewListener callback) {
        this.callback = callback;
    }

    protected abstract String loadContent();

    public final void setExtraUrl(String url) {
        this.extraUrl = url;
    }

    /**
     * Called through StateViewListener for each task's result. The declared exceptions pass up to
     * the calling task unchanged.
     */
    protected abstract Object onBackgroundParser(final String[] content) throws EmptyDataException, IOException, JSONException, XmlPullParserException;

    protected final void disableCache() {
        this.cacheable = false;
    }

    @Override
    protected boolean shouldLoadImmediately() {
        return false;
    }

    @Override
    protected final void executeInOnCreateView() {
        AppLogger.logTrace("KSingFragment", this.mSimpleName + " [executeInOnCreateView] ");
        // Rebuilds the view for a state already reached without a new request. Any other state,
        // including null, starts a first load with isUpdate false, so onRefreshStart runs.
        if (this.state == OnlineFragmentState.EMPTY) {
            View v = this.onCreateEmptyView(this.getLayoutInflater(), this.getContentContainer());
            this.showContentView(v, this.state);
        } else if (this.state == OnlineFragmentState.ERROR) {
            View v = this.createNotExistView(this.getLayoutInflater(), this.getContentContainer());
            this.showContentView(v, this.state);
        } else if (this.state == OnlineFragmentState.SUCCESS) {
            View v = this.createContentView(this.getLayoutInflater(), this.getContentContainer(), null);
            if (v == null) {
                // A null view is only reported through the debug assertion and is still passed to
                // showContentView.
                KwDebug.classicAssert(false, this.mSimpleName + " [onCreateContentView] return null");
            }

            this.contentShown = true;
            this.showContentView(v, this.state);
        } else {
            this.requestNetData(false, false);
        }
    }

    private void showState(OnlineFragmentState state) {
        this.showStateView(state, null);
    }

    void showStateView(final OnlineFragmentState state, final Object data) {
        final FrameLayout contentContainer = this.getContentContainer();
        final LayoutInflater layoutInflater = this.getLayoutInflater();
        // Inflater and container are read now on the calling thread. The runner rechecks them and
        // the fragment's liveness when it actually runs.
        ObserverManager.getInstance().asyncRun(new ShowStateRunner(this, layoutInflater,
                contentContainer, state, data));
    }

    protected final int getPageSize() {
        return this.pageSize;
    }

    public final ImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public final void reload() {
        this.refresh(true);
    }

    /**
     * Always an update load, so onRefreshStart is not called; reload is the same call with the
     * progress indicator shown.
     */
    public final void refresh(boolean showProgress) {
        this.requestNetData(true, showProgress);
    }

    protected void onRefreshStart() {
    }

    void requestNetData(boolean isUpdate, boolean showProgress) {
        // Only first loads and retries from the tip buttons (isUpdate false) fire onRefreshStart.
        if (!isUpdate) {
            this.onRefreshStart();
        }

        String requestUrl = this.loadContent();
        // An empty URL is asserted as a subclass error, and the failure tip is shown without
        // starting any task.
        if (TextUtils.isEmpty(requestUrl)) {
            KwDebug.classicAssert(false, this.mSimpleName + " [requestNetData] getRequestUrl is empty");
            this.showState(OnlineFragmentState.FAILURE);
        } else if (TextUtils.isEmpty(this.extraUrl)) {
            // Single-URL path: a request made while endTask is still running is dropped, not
            // queued.
            if (this.isTaskRunning(this.endTask)) {
                AppLogger.logInfo("KSingFragment", this.mSimpleName + " [requestNetData] mEndTask is running .... ");
            } else {
                this.endTask = new KSingOnlineTask(requestUrl, this.pageSize, isUpdate, this.taskListener);
                if (showProgress) {
                    this.endTask.showProgress();
                }

                this.endTask.setCacheable(this.cacheable);
                this.executor.submit(this.endTask);
            }
        } else if(!this.isTaskRunning(this.firstTask) && !this.isTaskRunning(this.endTask)) {
            // request URL and extra URL are loaded as a first and an end task
            this.firstTask = new KSingOnlineTask(requestUrl, this.pageSize, isUpdate, this.taskListener);
            this.firstTask.setEndTask(false);
            this.firstTask.setCacheable(this.cacheable);
            // Example: secondPageSize -1 with pageSize 720 gives 720; after setSecondPageSize(30)
            // it gives 30.
            int pageSize = this.secondPageSize == -1 ? this.pageSize : this.secondPageSize;
            this.endTask = new KSingOnlineTask(this.extraUrl, pageSize, isUpdate, this.taskListener);
            this.endTask.setEndTask(true);
            this.endTask.setCacheable(this.secondCacheable);
            if (showProgress) {
                this.firstTask.showProgress();
                this.endTask.showProgress();
            }

            // Order matters here: on the single-thread executor firstTask finishes before endTask
            // starts.
            this.executor.submit(this.firstTask);
            this.executor.submit(this.endTask);
        } else {
            AppLogger.logInfo("KSingFragment", this.mSimpleName + " [requestNetData] (mFirstTask || mEndTask) is running .... ");
        }

    }

    private boolean isTaskRunning(KSingOnlineTask task) {
        // A null task means none was started yet, so it counts as idle.
        return task != null && task.isRunning();
    }

    protected final void setSecondPageSize(int size) {
        // As with setPageSize, a negative size leaves the previous value, -1 by default.
        if (size >= 0) {
            this.secondPageSize = size;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.imageLoader = new ImageLoader(this.getActivity());
        // Created per fragment instance, and it belongs to this fragment until onDestroy.
        this.executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.imageLoader.release();
        // shutdownNow interrupts the running task and discards queued ones. The executor rejects
        // any later submit.
        this.executor.shutdownNow();
        AppLogger.logWarn("KSingFragment", this.mSimpleName + " [onDestroy] mExecutorService isShutDown");
    }

    public View createNetErrorView(LayoutInflater inflater, ViewGroup container) {
        View v = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1,
                R.string.retry_text, -1);
        // The retry button re-runs the first-load path through NetErrorClickListener.
        tipView.setOnButtonClickListener(new NetErrorClickListener(this));
        return v;
    }

    public View onCreateNetUnavailableView(LayoutInflater inflater, ViewGroup container) {
        View v = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1,
                R.string.set_net_connection, R.string.jump_to_local);
        // The top button retries and the bottom button jumps away through MineJumpClickListener.
        tipView.setOnButtonClickListener(new MineJumpClickListener(this));
        return v;
    }

    public View createNotExistView(LayoutInflater inflater, ViewGroup container) {
        View v = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
        // No button listener is attached, so this tip offers no action.
        tipView.showTip(R.drawable.list_empty, R.string.ksing_songlist_not_exist, -1, -1, -1);
        return v;
    }

    public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
        View view = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
        return view;
    }

    public View onCreateOnlyWifiViewView(LayoutInflater inflater, ViewGroup container) {
        View v = OnlineUtils.createTipView(inflater, container);
        KwTipView tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
        tipView.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
        // The settings button goes through WifiClickListener, which may ask for confirmation
        // before reloading.
        tipView.setOnButtonClickListener(new WifiClickListener(this));
        return v;
    }
}

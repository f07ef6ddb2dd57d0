/*
 * Base fragment for online list pages that fetches a subclass-supplied URL through an OnlineTask
 * thread and shows the view for the resulting OnlineFragmentState: loading, tip, content, or a
 * one-time shade overlay. Subclasses provide the URL, extra data, type, origin code and the
 * content view built from the returned string. A state preset with setFragmentStateEmpty or
 * setFragmentStateError makes view creation show that tip instead of fetching. The static
 * IcollectGuide is shared by every instance and is used without a null check in onDestroy and when
 * the shade opens or closes, so regCollectGuide must run before either.
 */
package cn.zenrevik.ui.online;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.BaseFragmentV3;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineStateView;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.utils.JumperUtils;

public abstract class OnlineFragment extends BaseFragmentV3 implements OnlineStateView{

    public static final String KEY_ALBUM = "album";
    protected static final String KEY_MV = "mv";
    protected static final String KEY_ARTIST = "artist";
    /**
     * Origin codes run from 111 to 140, grouped by entry area; subclasses return one of them from
     * getFrom.
     */
    public static final int FROM_PAN_MAIN = 111;   //网盘
    public static final int FROM_PAN_ALBUM = 112;
    public static final int FROM_PAN_SUBLIST = 114;
    public static final int FROM_PAN_ALBUM_LOACL = 115;
    public static final int FROM_PAN_ARTIST_SONG = 116;
    public static final int FROM_PAN_ARTIST_ALBUM = 117;

    public static final int FROM_LIBRARY_MVPL = 118;  // 库
    public static final int FROM_LIBRARY_MAIN = 119;
    public static final int FROM_LIBRARY_RADIO = 120;
    public static final int FROM_LIBRARY_ALBUM = 121;
    public static final int FROM_LIBRARY_SUBLIST = 122;
    public static final int FROM_LIBRARY_AUTO_TAG = 123;
    public static final int FROM_LIBRARY_SONGLIST = 124;
    public static final int FROM_LIBRARY_RECOMMEND = 125;
    public static final int FROM_LIBRARY_BILLBOARD = 126;
    public static final int FROM_LIBRARY_ARTIST_MV = 127;
    public static final int FROM_LIBRARY_ARTIST_SONG = 128;
    public static final int FROM_LIBRARY_ARTIST_ALBUM = 129;
    public static final int FROM_LIBRARY_TEMPLATE_AREA = 130;
    public static final int FROM_LIBRARY_CATEGORY_ARTISTS = 131;
    public static final int FROM_LIBRARY_CATEGORY_HOT_ARTISTS = 132;
    public static final int FROM_LIBRARY_CATEGORY_SORT_ARTISTS = 133;
    public static final int FROM_LIBRARY_MV_FRAGMENT = 134;

    public static final int FROM_SEARCH_RESULT = 135;   //搜索结果页面
    public static final int FROM_VIP_BUYED_SONG = 136;      // 从购买歌曲页面进入
    public static final int FROM_VIP_BUYED_ALBUM = 137;     // 从购买专辑页面进入
    public static final int FROM_SEARCH_RESULT_MV = 138;      // 搜索结果mv
    public static final int FROM_SEARCH_RESULT_ARTIST = 139;      // 搜索结果歌手
    public static final int FROM_SEARCH_RESULT_ABLUM = 140;      // 搜索结果专辑

    public static final int COUNT = 30;
    /**
     * Static, so the last guide registered serves every instance at once; hiding it from any one
     * fragment hides it for all.
     */
    static IcollectGuide mCollectGuide;
    /**
     * Keeps the most recent fetch thread so requestNetData can refuse to start a second one while
     * it is still alive.
     */
    private OnlineTask.OnlineThread mOnlineThread;

    /**
     * Per-instance flag that limits the shade overlay to the first successful load of this
     * fragment.
     */
    boolean mShowShade = true;
    protected static final String TAG = "OnlineFragment";
    protected static final String FROM = "from";
    protected static final String LOCAL_ALBUM = "local_album";
    protected static final String INNER_FRAGMENT = "innerFragment";

    protected static final String TITLE = "title";
    protected static final String IMAGE_URL = "imageUrl";
    protected static final String DESC = "desc";
    protected static final String CLASSIFY = "classify";
    protected static final String DIGEST = "digest";
    protected static final String CHARGE_TYPE = "pay_flag";
    protected static final String PSRC = "psrc";

    protected static final String EMPTY = "empty";
    protected static final String ID = "id";
    protected static final String ARTIST_NAME = "artist_name";
    protected static final String ARTIST_ID = "artist_id";
    protected static final String ARTIST_MUSIC_COUNT = "artist_music_count";
    protected static final String ARTIST_ALBUM_COUNT = "artist_album_count";
    protected static final String ARTIST_MV_COUNT = "artist_mv_count";
    protected static final String AUTO_TAG_DATA = "data";

    /**
     * Stays null unless a subclass presets EMPTY or ERROR; nothing shown here resets it, so a
     * preset state wins on every later view creation.
     */
    private OnlineFragmentState mFragmentState;

    protected ClickListener mListener;

    abstract protected OnlineExtra getOnlineExtra();

    abstract protected String getUrl();

    abstract protected OnlineType getOnlineType();

    abstract protected int getFrom();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener instance serves the title view, the retry and network tip buttons, and taps
        // on the above container.
        mListener = new ClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the shared guide in case this fragment's shade left it visible.
        mCollectGuide.setVisible(View.GONE);
    }

    /**
     * A preset EMPTY or ERROR state is shown directly with no network request; a null or any other
     * state fetches. For example, after setFragmentStateError the error tip appears and no thread
     * starts.
     */
    @Override
    protected final void executeFollowOnCreateView(Bundle savedInstanceState) {
        if (mFragmentState == null) {
            requestNetData(savedInstanceState);
            return;
        }
        switch (mFragmentState) {
            case EMPTY:
                showOnlineView(OnlineFragmentState.EMPTY);
                break;
            case ERROR:
                showOnlineView(OnlineFragmentState.ERROR);
                break;
            default:
                requestNetData(savedInstanceState);
                break;
        }
    }

    public static void regCollectGuide(IcollectGuide collectGuide) {
        mCollectGuide = collectGuide;
    }

    /**
     * An empty or null URL asserts in debug builds and shows the error tip. Otherwise a thread
     * starts only if none exists or the last one has finished, so repeated retry taps during a
     * load do not run parallel fetches. The bundle is not read here.
     */
    protected void requestNetData(Bundle savedInstanceState) {
        String url = getUrl();
        if (TextUtils.isEmpty(url)) {

            if(AppEnvironment.isDebug){
                KwDebug.classicAssert(false,"OnlineFragment [execute] url isEmpty");
            }

            showOnlineView(OnlineFragmentState.ERROR);
            return;
        }

        if (mOnlineThread == null) {
            runThread(url);
        } else {
            if (!mOnlineThread.isAlive()) {
                runThread(url);
            } else {
                AppLogger.logInfo(TAG,"thread is runing .... ");
            }
        }
    }

    private void runThread(String url) {
        // The listener renders every state the thread reports.
        mOnlineThread = new OnlineTask.OnlineThread(url,getOnlineExtra(), new OnlineViewListener() {
            @Override
            public void onViewRefresh(OnlineFragmentState state, String data) {
                showOnlineView(state, data);
                // Only the first SUCCESS can add the shade, and only when isUseShade agrees;
                // clearing mShowShade keeps later retries from showing it again.
                if (state == OnlineFragmentState.SUCCESS) {
                    if (mShowShade&&isUseShade()) {
                        mShowShade = false;
                        showOnlineView(OnlineFragmentState.SHADE);
                    }
                }
            }
        });
        OnlineTask.run(mOnlineThread);
    }

    /**
     * Returns without drawing when there is no activity, no state, no inflater, or the fragment is
     * detached, so a late callback after the fragment leaves its activity is ignored.
     */
    final void showOnlineView(OnlineFragmentState state, String data) {
        LayoutInflater inflater = getLayoutInflater();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (state == null) {
            return;
        }
        if (inflater == null) {
            return;
        }
        if (isDetached()) {
            return;
        }
        switch (state) {
            case LOADING:
                showStateView(onCreateLoadingView(inflater));
                break;
            case EMPTY:
                // EMPTY goes into the content area, while the other tip states use the state area.
                showContentView(onCreateEmptyView(inflater));
                break;
            case ERROR:
                showStateView(onCreateErrorView(inflater));
                break;
            case FAILURE:
                showStateView(onCreateFailureView(inflater));
                break;
            case NET_UNAVAILABLE:
                showStateView(onCreateNetUnavailableView(inflater));
                break;
            case ONLY_WIFI:
                showStateView(onCreateOnlyWifiView(inflater));
                break;
            case SUCCESS:
                // An empty payload leaves the current view unchanged. Because the one-argument
                // overload passes "", SUCCESS sent that way never builds content.
                if (TextUtils.isEmpty(data)) {
                    AppLogger.logFatal(TAG,"OnlineFragment [showOnlineView] data is empty");
                } else {
                    onCreateContentViewCallBack(data,inflater);
                }
                break;
            case SHADE:
                // A null shade view shows nothing. Otherwise swipe-back is turned off, the guide
                // is shown, and the above container gets the click listener whose onClick undoes
                // these steps.
                View view = onCreateShadeView(getLayoutInflater());
                if (view != null) {
                    setSwipeBackEnable(false);
                    mCollectGuide.setVisible(View.VISIBLE);
                    getAboveContainer().setOnClickListener(mListener);
                    showAboveView(view);
                }
                break;
            default:

                // Reached only by enum values not handled above; falls back to the failure tip.
                AppLogger.logFatal(TAG,"OnlineFragment [showOnlineView] switch is default");
                showStateView(onCreateFailureView(inflater));
                break;
        }
    }

    protected void showOnlineView(OnlineFragmentState state) {
        showOnlineView(state,"");
    }

    /**
     * Times onCreateContentView in milliseconds and logs it before showing the view. For example,
     * a start of 1000 and an end of 1035 logs a cost of 35.
     */
    protected void onCreateContentViewCallBack(String data, LayoutInflater inflater){
        long startTime = System.currentTimeMillis();
        View contentView = onCreateContentView(inflater,data);
        long cost = System.currentTimeMillis () - startTime;

        AppLogger.logFatal(TAG,"onCreateContentView cost :"+cost);

        showContentView(contentView);
    }

    @Override
    public View onCreateLoadingView(LayoutInflater inflater) {
        return OnlineUtils.createLoadingView(inflater, getStateViewContainer(), getActivity());
    }

    @Override
    public View onCreateEmptyView(LayoutInflater inflater) {
        // The tip has no buttons; the -1 arguments leave those slots unused.
        View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.list_empty, R.string.list_empty, -1, -1, -1);
        return view;
    }

    @Override
    public View onCreateErrorView(LayoutInflater inflater) {
        // Same layout as the empty tip, but with the not-exist text.
        View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.list_empty, R.string.album_not_exist, -1, -1, -1);
        return view;
    }

    @Override
    public View onCreateFailureView(LayoutInflater inflater) {
        View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        // Retry is the top button, which ClickListener.onTopButtonClick handles by requesting
        // again when a network is available.
        kwTipView.showTip(R.drawable.net_unavailable, R.string.net_error, -1, R.string.retry_text, -1);
        kwTipView.setOnButtonClickListener(mListener);
        return view;
    }

    @Override
    public View onCreateNetUnavailableView(LayoutInflater inflater) {
        View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        // Both buttons go to ClickListener: the top one re-requests data, the bottom one jumps to
        // the local page.
        kwTipView.showTip(R.drawable.net_unavailable, R.string.net_unavailable, -1,
                R.string.set_net_connection, R.string.jump_to_local);
        kwTipView.setOnButtonClickListener(mListener);
        return view;
    }

    @Override
    public View onCreateOnlyWifiView(LayoutInflater inflater) {
        View view = OnlineUtils.createTipView(inflater, getStateViewContainer());
        KwTipView kwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        kwTipView.showTip(R.drawable.net_unavailable, R.string.list_onlywifi, -1, R.string.set_net_connection, -1);
        // Off Wi-Fi, the request runs only after the connect action in the Wi-Fi-only dialog. On
        // Wi-Fi it runs at once. With no network, only a toast is shown.
        kwTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
            @Override
            public void onTopButtonClick(View view) {
                if (NetworkStateUtil.isAvailable()) {
                    if (!NetworkStateUtil.isWifi()) {
                        OnlineUtils.showWifiOnlyDialog(getActivity(), new BaseQukuFragment.OnClickConnectListener() {
                            @Override
                            public void onClickConnect() {
                                requestNetData(null);
                            }
                        });
                    } else {
                        requestNetData(null);
                    }
                } else {
                    ToastUtils2.show(getString(R.string.network_no_available));
                }
            }

            // The bottom slot was given -1, so this callback has nothing to handle.
            @Override
            public void onBottomButtonClick(View view) {

            }
        });
        return view;
    }

    @Override
    protected View onCreateTitleView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The title text comes from getOnlineExtra, so that must be non-null by the time the title
        // is built; title clicks reach mListener.
        return OnlineUtils.createTitleView(inflater, viewGroup, getOnlineExtra().getTitle(), mListener, true, true);
    }

    /**
     * Takes effect at the next executeFollowOnCreateView, which then shows the empty tip instead
     * of fetching.
     */
    protected final void setFragmentStateEmpty() {
        mFragmentState = OnlineFragmentState.EMPTY;
    }

    protected final void setFragmentStateError() {
        mFragmentState = OnlineFragmentState.ERROR;
    }

    /**
     * setVisible receives View visibility constants such as VISIBLE and GONE; clear is not called
     * in this class.
     */
    public interface IcollectGuide {
        void setVisible(int visible);

        void clear();

    }

    /**
     * Inner class that also holds an explicit reference to the fragment it serves and routes every
     * call through it.
     */
    public class ClickListener implements View.OnClickListener, KwTipView.OnButtonClickListener {
        final OnlineFragment fragment;

        ClickListener(OnlineFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the shade overlay dismisses it: swipe-back comes back, the guide hides,
                // and the container is emptied and hidden. A detached fragment skips all of this.
                case R.id.v3_above_container:
                    if (!fragment.isDetached()) {
                        fragment.setSwipeBackEnable(true);
                        mCollectGuide.setVisible(View.GONE);
                        fragment.getAboveContainer().removeAllViews();
                        fragment.getAboveContainer().setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }


        @Override
        public void onTopButtonClick(View view) {
            // With no network, only a toast is shown and no thread starts.
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.show(fragment.getString(R.string.network_no_available));
                return;
            }
            fragment.requestNetData(null);
        }

        @Override
        public void onBottomButtonClick(View view) {
            // Bottom button of the network-unavailable tip, which leaves for the local page.
            JumperUtils.JumpToMine();
        }
    }

}

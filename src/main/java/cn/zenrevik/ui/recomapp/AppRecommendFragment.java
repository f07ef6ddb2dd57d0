/*
 * Shows a screen of recommended apps: it asks the recommendation manager for data, shows a loading
 * state, and when the result arrives it either fills a ListView with a focus-picture gallery
 * header and a filtered app list, or switches to the empty, error or Wi-Fi-only state. Each show
 * method makes at most one of the five status views visible, hides the others and records the
 * choice in pageStatus. Download progress and state callbacks redraw the list only while the
 * fragment is in front, a flag that Pause and Resume set. An inner listener owns the gallery's
 * auto-scroll timer; touch, pause and detach stop it, and release, resume and attach restart it.
 */
package cn.zenrevik.ui.recomapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.AppRecomObserver;
import cn.zenrevik.base.bean.online.PopuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.CountdownTimer;
import cn.zenrevik.base.utils.TimerListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.recomapp.AppRecomListData;
import cn.zenrevik.mod.recomapp.AppRecomMgrImpl.AppDownType;
import cn.zenrevik.mod.recomapp.AppRecommendInfo;
import cn.zenrevik.mod.recomapp.AppRecommendUtils;
import cn.zenrevik.mod.recomapp.AppRecommendUtils.AppRecomError;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.quku.MyGallery;
import cn.zenrevik.ui.quku.MyGallery.OnWindowAttachedChanged;
import cn.zenrevik.ui.quku.adapter.GalleryAdapter;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * App推荐列表
 */
public class AppRecommendFragment extends AppRecommendHeaderFragment implements AppRecomObserver {
    public static final String TAG = "AppRecommendFragment";
    public static final int PAGE_STATUS_LOADING = 0;
    public static final int PAGE_STATUS_NORMAL = 1;
    public static final int PAGE_STATUS_EMPTY = 2;
    public static final int PAGE_STATUS_ERROR = 3;
    /**
     * Holds the gallery's dot views in index order, so dot i is at position i. It is replaced with
     * a new list on every banner rebuild.
     */
    List hintList = new ArrayList();
    private View view;
    private AppRecommendListAdapter mAppRecommendListAdapter = null;
    private ListView mListView;
    private Bundle mBundle;

    AppRecomListData mAppRecomListData = null;
    private TextView mPopAppTextView;
    private TextView mInstallAppTextView;
    private LinearLayout mPopAppLayout;
    private LinearLayout mInstallAppLayout;
    /**
     * True only between Resume and Pause. The download observer callbacks ignore updates while it
     * is false.
     */
    private boolean isFront = false;
    private LinearLayout mllAppTwoButton;
    /**
     * Each button pair, the text and its surrounding layout, opens the same screen. The boolean
     * passed to JumpToPopApp tells the popular list from the install list, and each list is passed
     * through appFilter first.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_app_button:
                case R.id.ll_pop_app_button:
                    JumperUtils.JumpToPopApp(false, AppRecommendUtils.appFilter(mAppRecomListData.getPopRecom()));
                    break;
                case R.id.tv_install_app_button:
                case R.id.ll_install_app_button:
                    JumperUtils.JumpToPopApp(true, AppRecommendUtils.appFilter(mAppRecomListData.getInstalLNec()));
                    break;
            }
        }
    };

    protected View loadingView;
    protected View netErrorView;
    protected View listEmptyView;
    protected View netUnavailableView;
    protected View wifiOnlyView;
    /**
     * Stays -1 until the first show method runs. After that it holds the PAGE_STATUS_* value of
     * the last show call.
     */
    protected int pageStatus = -1;
    GalleryAdapter galleryAdapter;
    MyGallery galleryList;
    private ViewGroup galleryHeader;
    // 焦点图的圆点指示控件
    private ViewGroup hitPanel;
    /**
     * A wrapper that stays registered as the ListView header across reloads. Only its child
     * gallery view is swapped, so the header count never grows.
     */
    private LinearLayout galleryHeaderParent = null;

    /**
     * Only logs. Finished downloads redraw nothing here.
     */
    public void IDownloadObserver_OnFinished(String downLoadPath) {
        AppLogger.logDebugToFile(TAG, "IDownloadObserver_OnFinished");
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(int downId, int total, int progress) {
        AppLogger.logDebugToFile(TAG, "IDownloadObserver_OnProgressChanged");
        // The adapter maps downId to its own rows. Updates that arrive while the fragment is in
        // the background are dropped, and Resume makes up for them with a full redraw.
        if (mAppRecommendListAdapter != null && isFront) {
            mAppRecommendListAdapter.updateDownState(downId, total, progress);
        }

    }

    @Override
    public void IDownloadObserver_OnStateChanged(AppDownType downState) {
        // A state change may affect any row, so the whole list is redrawn instead of one item.
        if (mAppRecommendListAdapter != null && isFront) {
            mAppRecommendListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void Pause() {
        isFront = false;
        // The listener is null until a banner has been built, so a screen with no focus pictures
        // never starts or stops the timer.
        if (mOnWindowAttachedChanged != null)
            mOnWindowAttachedChanged.stopScroll();
        super.Pause();
    }

    @Override
    public void Resume() {
        AppLogger.logDebugToFile(TAG, "ys:ui|rec resume");
        isFront = true;
        if (mOnWindowAttachedChanged != null)
            mOnWindowAttachedChanged.startScroll();
        if (mAppRecommendListAdapter != null) {
            // Redraws rows whose download progress changed while isFront was false and the
            // callbacks were ignored.
            mAppRecommendListAdapter.notifyDataSetChanged();
        }
        super.Resume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The common status views and the two-button bar are looked up before doRefresh, because
        // showLoading toggles them and skips any that are still null.
        view = inflater.inflate(R.layout.app_recommend, container, false);
        initHeader(view, getString(R.string.recommend));
        initCommonView();
        mllAppTwoButton = (LinearLayout) view.findViewById(R.id.ll_app_two_button);
        doRefresh();
        mListView = (ListView) view.findViewById(R.id.gv_app_recommend);
        // Registers for download and data callbacks. The matching release is in onDestroy, so the
        // fragment stays registered while its view is destroyed and rebuilt.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_APPRECOMDOWNLOAD, this);
        return view;
    }

    /**
     * 重新加载数据
     */
    final void doRefresh() {
        // The request is sent before the loading view is shown. The result arrives later through
        // onInfoCompleted or onError, which replace the loading state.
        UserManager.getAppRecomMgr().requestAppData();
        showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().releaseObserver(ObserverType.OBSERVER_APPRECOMDOWNLOAD, this);
    }

    @Override
    public void onError(AppRecomError error) {
        if (error.equals(AppRecomError.WIFI_ONLY_ERROR)) {
            showWifiOnly();
            WifiLimitDialogListener listener = new WifiLimitDialogListener() {
                @Override
                public void WifiLimitDialogListener_OnClick(int which) {
                    switch (which) {
                        case 0: {
                            // Turning this setting off lets the retried request go ahead. Any
                            // other dialog choice leaves the setting as it is, and the Wi-Fi-only
                            // view stays visible.
                            ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                            doRefresh();
                        }
                        break;
                    }
                }
            };
            UIUtils.showWifiLimitDialogNoNeutral(MainActivity.getInstance(), listener);
        } else {
            // Every error other than the Wi-Fi-only one ends in the same generic error view.
            showError();
        }
    }

    @Override
    public void onInfoCompleted(AppRecomListData appRecomListData) {
        // The content view is shown before initData builds the adapter. An empty result keeps any
        // previous mAppRecomListData, so the header buttons and banner clicks still use the older
        // data.
        boolean notEmpty = !appRecomListData.isEmpty();
        if (notEmpty) {
            showContent();

            mAppRecomListData = appRecomListData;
            initData(mAppRecomListData);

            // Fragment arguments take priority, and the bundle given through setBundle is only a
            // fallback. The promotion dialog is shown again after every non-empty load while the
            // flag in the chosen bundle stays true.
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = mBundle;
            }
            if (bundle != null&& bundle.getBoolean("popularizel")) {
                // The promoted app is built only from the bundle's strings, not from the loaded
                // list, so a missing key simply leaves that field as whatever getString returns.
                PopuItem ad = new PopuItem();
                ad.setAppSize(bundle.getString("size"));
                ad.setDescription(bundle.getString("desc"));
                ad.setName(bundle.getString("name"));
                ad.setImageUrl(bundle.getString("img"));
                ad.setPackageName(bundle.getString("packageName"));
                ad.setUrl(bundle.getString("url"));
                AppRecommendUtils.showAppDownDialog(ad);
            }
        } else {
            showEmpty();
        }
    }

    private void initCommonView() {
        loadingView = view.findViewById(R.id.app_recom_loading);
        netErrorView = view.findViewById(R.id.app_recom_error);
        listEmptyView = view.findViewById(R.id.app_list_empty);
        netUnavailableView = view.findViewById(R.id.app_com_net_unavailable);
        wifiOnlyView = view.findViewById(R.id.app_com_wifi_only);

        if (loadingView != null) {//AppLoadingView
            ProgressBar loadingPresentBar = (ProgressBar) loadingView.findViewById(R.id.game_list_loading);
            // The spinner's drawable is replaced in code, so the look set in the layout is not
            // used.
            loadingPresentBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.gameloading));
        }

        if (listEmptyView != null) {//AppEmptyView
            // The empty view's button retries the request, which switches the page back to
            // loading.
            view.findViewById(R.id.btn_quku_empty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_quku_empty:
                            doRefresh();
                            break;
                    }
                }
            });
        }

        if (netUnavailableView != null) {//AppNetworkUnavailableView
            Button net = (Button) view.findViewById(R.id.btn_quku_set_net);
            Button toLocal = (Button) view.findViewById(R.id.btn_quku_to_local);
            // This listener and the one on toLocal have the same body. Each acts only on the case
            // that matches the id of the button it is attached to.
            net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_quku_to_local:
                            JumperUtils.JumpToMine();
                            break;
                        case R.id.btn_quku_set_net:
                            // doRefresh runs right after the settings screen is opened, not after
                            // the user returns from it.
                            JumperUtils.JumpToSysWiFiSettings(getActivity());
                            doRefresh();
                            break;
                        case R.id.btn_only_wifi_refresh:
                            doRefresh();
                            break;

                    }
                }
            });

            toLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_quku_to_local:
                            JumperUtils.JumpToMine();
                            break;
                        case R.id.btn_quku_set_net:
                            JumperUtils.JumpToSysWiFiSettings(getActivity());
                            doRefresh();
                            break;
                        case R.id.btn_only_wifi_refresh:
                            doRefresh();
                            break;

                    }
                }
            });
        }

        if (wifiOnlyView != null) {//AppWifiOnlyView
            Button button = (Button) view.findViewById(R.id.btn_only_wifi_refresh);
            // Of the three cases, only the refresh id matches this button, so a click here
            // re-requests the data.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_quku_to_local:
                            JumperUtils.JumpToMine();
                            break;
                        case R.id.btn_quku_set_net:
                            JumperUtils.JumpToSysWiFiSettings(getActivity());
                            doRefresh();
                            break;
                        case R.id.btn_only_wifi_refresh:
                            doRefresh();
                            break;

                    }
                }
            });

        }
    }

    private void initData(AppRecomListData appRecomListData) {
        // The banner is built before the adapter is set. initBannerView adds the header, and the
        // list adapter is replaced on every load.
        initBannerView(appRecomListData.getFocusPics());
        List datas = AppRecommendUtils.appFilter(appRecomListData.getHomeRecom());
        // The application context is passed, not the activity, so the adapter does not hold the
        // activity through its context.
        mAppRecommendListAdapter = new AppRecommendListAdapter(App.getInstance().getApplicationContext(), datas, mListView);
        mListView.setAdapter(mAppRecommendListAdapter);
    }

    private void initBannerView(List data) {
        // With no focus pictures the method returns early, leaving any earlier banner, dots and
        // timer as they were.
        if ((data == null) || (data.size() == 0)) {
            return;
        }
        // Converted first, because the gallery adapter takes BaseQukuItem entries and not
        // AppRecommendInfo.
        List<BaseQukuItem> list = appRecomToBaseQuku(data);

        // When a header already exists, only the old gallery view is removed from its wrapper. The
        // new one is added to the same wrapper below, so the ListView keeps exactly one header.
        if (galleryHeaderParent != null && mListView.getHeaderViewsCount() != 0) {
            AppLogger.logDebugToFile(TAG, "ys:|remove headerview");
            galleryHeaderParent.removeView(galleryHeader);
            galleryHeader = null;
        }
        // hintList is reset so dot indices start at 0 again.
        hintList = new ArrayList();
        // The dots go into hitPanel, which belongs to this new header. Dots from an earlier header
        // are not reused.
        galleryHeader = (ViewGroup) View.inflate(getActivity(), R.layout.app_recommend_gallery, null);

        mPopAppTextView = (TextView) galleryHeader.findViewById(R.id.tv_pop_app_button);
        mPopAppTextView.setOnClickListener(mOnClickListener);

        mInstallAppTextView = (TextView) galleryHeader.findViewById(R.id.tv_install_app_button);
        mInstallAppTextView.setOnClickListener(mOnClickListener);

        mPopAppLayout = (LinearLayout) galleryHeader.findViewById(R.id.ll_pop_app_button);
        mPopAppLayout.setOnClickListener(mOnClickListener);

        mInstallAppLayout = (LinearLayout) galleryHeader.findViewById(R.id.ll_install_app_button);
        mInstallAppLayout.setOnClickListener(mOnClickListener);

        galleryList = (MyGallery) galleryHeader.findViewById(R.id.app_recommend_adv);
        hitPanel = (ViewGroup) galleryHeader.findViewById(R.id.app_recommend_hint_panel);

        // The check repeats the removal test in reverse. It creates the wrapper and registers it
        // only when no header exists yet; otherwise the new gallery goes into the existing
        // wrapper.
        if (galleryHeaderParent == null || mListView.getHeaderViewsCount() == 0) {
            AppLogger.logDebugToFile(TAG, "ys:|add headerview2");
            galleryHeaderParent = new LinearLayout(getActivity());
            galleryHeaderParent.addView(galleryHeader);
            mListView.addHeaderView(galleryHeaderParent);
        } else {
            AppLogger.logDebugToFile(TAG, "ys:|add headerview1");
            galleryHeaderParent.addView(galleryHeader);
        }

        galleryAdapter = new GalleryAdapter(getActivity(), list);
        galleryList.setAdapter(galleryAdapter);
        galleryAdapter.notifyDataSetChanged();

        // A new listener is made for each rebuilt banner, and it closes over the current
        // galleryList and galleryAdapter fields.
        mOnWindowAttachedChanged = new OnWindowAttachedChangedListener();
        galleryList.setOnWindowAttachedChanged(mOnWindowAttachedChanged);
        galleryList.setOnItemClickListener(mOnItemClickListener);


        final int size = data.size();
        // The start position is a multiple of size, so position % size gives 0 and the first dot
        // is highlighted. For example, with 4 pictures the selection is 400, and 400 % 4 = 0.
        galleryList.setSelection(size * 100);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Half of 16dp goes on each side of a dot, so the space between neighbours is 16dp in
        // total. For example, if dipToPx(16) gives 32, each dot gets a 16px left and right margin.
        int ver = DensityUtils.dipToPx(16.0F);
        ver = ver / 2;
        for (int index = 0; index < size; index++) {
            View view = new ImageView(getActivity());
            view.setBackgroundResource(R.drawable.recommend_gallery);
            view.setTag(String.valueOf(index));
            // The same LayoutParams object is changed and passed to every dot. Each dot gets the
            // same margins and weight 1, so the dots share the panel width equally.
            layoutParams.setMargins(ver, 0, ver, 0);
            layoutParams.weight = 1;
            hitPanel.addView(view, layoutParams);
            hintList.add(view);
        }
        galleryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                for (int i = 0; i < size; i++) {
                    if (hintList != null && hintList.size() > i) {
                        // The selected position is reduced modulo the picture count. For example,
                        // with 3 pictures, position 301 gives 301 % 3 = 1, so dot 1 gets the
                        // selected drawable and the others the normal one.
                        if (i == position % size) {
                            ((View) hintList.get(i))
                                    .setBackgroundResource(R.drawable.recommend_gallery_select);
                        } else {
                            ((View) hintList.get(i))
                                    .setBackgroundResource(R.drawable.recommend_gallery);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void showContent() {
        pageStatus = PAGE_STATUS_NORMAL;
        if(wifiOnlyView!=null)wifiOnlyView.setVisibility(View.GONE);
        if(mllAppTwoButton != null) mllAppTwoButton.setVisibility(View.VISIBLE);
        if (netUnavailableView != null) netUnavailableView.setVisibility(View.GONE);
        if (listEmptyView != null) listEmptyView.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (netErrorView != null) netErrorView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        ToastUtils2.showToast("暂无内容");
        pageStatus = PAGE_STATUS_EMPTY;
        if(wifiOnlyView!=null)wifiOnlyView.setVisibility(View.GONE);
        if (netUnavailableView != null) netUnavailableView.setVisibility(View.GONE);
        if (listEmptyView != null) listEmptyView.setVisibility(View.VISIBLE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (netErrorView != null) netErrorView.setVisibility(View.GONE);
    }

    public void showError() {
        pageStatus = PAGE_STATUS_ERROR;
        if(wifiOnlyView!=null)wifiOnlyView.setVisibility(View.GONE);
        if (netUnavailableView != null) netUnavailableView.setVisibility(View.GONE);
        if (listEmptyView != null) listEmptyView.setVisibility(View.GONE);
        if (mllAppTwoButton != null) mllAppTwoButton.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (netErrorView != null) netErrorView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        pageStatus = PAGE_STATUS_LOADING;
        if(wifiOnlyView!=null)wifiOnlyView.setVisibility(View.GONE);
        if (netUnavailableView != null) netUnavailableView.setVisibility(View.GONE);
        if (mllAppTwoButton != null) mllAppTwoButton.setVisibility(View.GONE);
        if (listEmptyView != null) listEmptyView.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        if (netErrorView != null) netErrorView.setVisibility(View.GONE);
    }

    public void showNetUnavailable() {
        pageStatus = PAGE_STATUS_NET_UNAVAILABLE;
        if(wifiOnlyView!=null) wifiOnlyView.setVisibility(View.GONE);
        if (netUnavailableView != null) netUnavailableView.setVisibility(View.VISIBLE);
        if (listEmptyView != null) listEmptyView.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (netErrorView != null) netErrorView.setVisibility(View.GONE);
    }
    public static final int PAGE_STATUS_NET_UNAVAILABLE = 4;
    public static final int PAGE_STATUS_WIFI_ONLY = 5;
    public void showWifiOnly() {
        pageStatus = PAGE_STATUS_WIFI_ONLY;
        if(wifiOnlyView!=null)wifiOnlyView.setVisibility(View.VISIBLE);
        if (netUnavailableView != null) netUnavailableView.setVisibility(View.GONE);
        if (listEmptyView != null) listEmptyView.setVisibility(View.GONE);
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (netErrorView != null) netErrorView.setVisibility(View.GONE);
    }

    private List<BaseQukuItem> appRecomToBaseQuku(List list) {
        ArrayList<BaseQukuItem> qukukuList = new ArrayList<BaseQukuItem>();
        for (Object obj : list) {
            // Each element must be an AppRecommendInfo, or the cast throws ClassCastException.
            // Only the banner URL and image path are copied, so the gallery items carry no other
            // fields.
            AppRecommendInfo appRecomm = (AppRecommendInfo) obj;
            BaseQukuItem basequkuItem = new BaseQukuItem();
            basequkuItem.setImageUrl(appRecomm.getBannerUrl());
            basequkuItem.setImagePath(appRecomm.getImagePath());
            qukukuList.add(basequkuItem);
        }
        return qukukuList;
    }

    /**
     * 焦点图条目点击监听器
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
            List focusPics = mAppRecomListData == null ? null : mAppRecomListData.getFocusPics();
            if (focusPics != null && focusPics.size() > 0) {
                // The gallery position is reduced to an index in the focus list, the same way the
                // dots are. A later load may carry no focus pictures while the old banner stays,
                // so an empty focus list is skipped.
                int realPos = position % focusPics.size();
                AppLogger.logDebugToFile(TAG, "realPos:" + "---------------" + realPos);
                // The element is cast to AppRecommendInfo and goes straight to the download
                // dialog, the same path the promotion bundle uses.
                AppRecommendUtils.showAppDownDialog((AppRecommendInfo) focusPics.get(realPos));
            }
        }

    };

    public class OnWindowAttachedChangedListener implements OnWindowAttachedChanged {

        private CountdownTimer saveTimer = null;
        /**
         * Reused on every tick by getLocationOnScreen, which writes x into index 0 and y into
         * index 1.
         */
        int[] location = new int[2];// 存放座標

        @Override
        public void onAttachedToWindow(MyGallery parent) {
            // Attaching restarts the timer. Detaching only stops it and keeps the timer object, so
            // a later attach restarts the same one.
            startScroll();
        }

        @Override
        public void onDetachedFromWindow(MyGallery parent) {
            if (saveTimer != null) {
                saveTimer.stop();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // 按下时停止自动滚动，抬起或取消时重新开始
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (saveTimer != null) {
                        saveTimer.stop();
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    startScroll();
                    break;
                }
            }
        }

        public void startScroll() {
            // An existing timer is stopped and started again instead of being replaced. Repeated
            // calls from attach, touch-up and Resume therefore keep a single timer with a fresh
            // 3000 countdown.
            if (saveTimer != null) {
                saveTimer.stop();
            } else {
                saveTimer = new CountdownTimer(new TimerListener() {
                    @Override
                    public void onTimer(CountdownTimer timer) {
                        boolean canScroll = true;
                        galleryList.getLocationOnScreen(location);
                        // The tick returns without scrolling when the gallery's screen x is below
                        // 0 or above 320, or its y is below -100. The timer is not stopped here.
                        if (location[0] < 0
                                || location[0] > 320
                                || location[1] < -100) {//不在屏幕可见位置时不滚动
                            AppLogger.logDebugToFile(TAG,
                                    "ys:| current is not recommend stop scrolling");
                            return;
                        }
                        // 下一项标记为不自动播放时跳过它
                        int selectedItem = galleryList.getSelectedItemPosition();
                        // Looks one item ahead of the current selection. A next item whose extend
                        // value is NOAUTOPLAY, in any letter case, is skipped by jumping two
                        // positions without animation.
                        BaseQukuItem selectedQukuItem = galleryAdapter.getItem(selectedItem + 1);
                        if (selectedQukuItem != null && "NOAUTOPLAY".equalsIgnoreCase(selectedQukuItem.getExtend())) {
                            canScroll = false;
                            try {
                                // If this jump throws OutOfMemoryError, the error is caught.
                                // canScroll is already false, so the tick ends without moving.
                                galleryList.setSelection(selectedItem + 2, false);
                            } catch (OutOfMemoryError err) {
                            }
                        }
                        if (canScroll) {
                            // Normal case: the gallery moves one item to the right, and
                            // onItemSelected then updates the dots.
                            galleryList.scrollRight();
                        }
                    }
                });
            }
            saveTimer.start(3000);
            AppLogger.logDebugToFile(TAG,
                    "ys:| start jdt scroll");
        }

        public void stopScroll() {
            // Only stops the timer and keeps it, so startScroll can restart the same instance
            // later.
            if (saveTimer != null) {
                saveTimer.stop();
                AppLogger.logDebugToFile(TAG,
                        "ys:| stop jdt scroll");
            }
        }
    }

    /**
     * Null until initBannerView runs with at least one focus picture. Pause and Resume check for
     * null before using it.
     */
    private OnWindowAttachedChangedListener mOnWindowAttachedChanged;

    /**
     * Stores a fallback bundle that onInfoCompleted reads only when the fragment has no arguments.
     * It can be set before or after the view is created, as long as it is set before the data
     * arrives.
     */
    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }
}

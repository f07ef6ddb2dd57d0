/*
 * Shows a pull-to-refresh list of nearby works that can be filtered by gender, where the gender
 * value 0, 1 or 2 means all, male only or female only. The first load goes through the base class:
 * loadContent builds the URL, onBackgroundParser parses the reply and sets dataLoaded, and
 * createContentView builds the list from the result. Later refreshes go through stateListener. A
 * gender change from the filter dialog instead goes through loadNearbyData and
 * NearbyGenderResponse. The last gender that loaded successfully is kept in ConfigManager under
 * "ksing"/"ksing_gender" and is read back in onCreate.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.app.ProgressDialog;
import cn.zenrevik.sing.util.FetchCallback;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshBase;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.NearbyProductionAdapter;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class KSingNearbyFragment extends KSingOnlineFragment {
	
    public static KSingNearbyFragment newInstance(String parentPsrc, String title) {
        KSingNearbyFragment fragment = new KSingNearbyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parentPsrc", parentPsrc);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        
        return fragment;
    }
    
    /**
     * Created in createListView, so it is null until the content view exists.
     */
    PullToRefreshListView listView;
    
    private KwTipView emptyTipView;
    
    /**
     * Currently selected filter value. It is set before the request for it finishes and is only
     * rolled back when parsing that reply fails.
     */
    int gender = 0;
    /**
     * Set true once a list has been parsed, and false again in onDestroy. Responses that arrive
     * while it is false are dropped, and the filter button does nothing until it is true.
     */
    boolean dataLoaded = false;
    
    
    /**
     * Handles the reply to a filter change and remembers which gender the request was for.
     */
    private class NearbyGenderResponse implements FetchCallback {
        
        /**
         * Gender sent with this request; it is persisted only if the reply parses into a list.
         */
        private int curTarget;
        
        
        public NearbyGenderResponse(int target) {
            curTarget = target;
        }
        
        
        /**
         * The dialog is always dismissed, but the error toast appears only while the fragment
         * still holds loaded data.
         */
        public void onFail(HttpResponse2 result) {
            KSingProgressDialogUtils.dismissDialog(progressDialog);
            if (dataLoaded) {
                ToastUtils2.show(R.string.net_error);
            }
        }
        
        public void onSuccess(String result) {
            try {
                KSingProgressDialogUtils.dismissDialog(progressDialog);
                // A reply that arrives after onDestroy or before the first load is ignored; the
                // dialog has already been dismissed above.
                if (!dataLoaded) {
                    return;
                }
                
                List<KSingProduction> list = SingJsonParser.parseNearbyWorkList(result);
                if (adapter != null) {
                    adapter.replaceItems(list);
                    if (adapter.getCount() == 0) {
                        showEmptyView();
                    }
                }
                
                // Persisting only on a non-null list means a failed filter change leaves the
                // stored gender at the last value that worked.
                if (list != null) {
                    ConfigManager.setIntValue("ksing", "ksing_gender", curTarget, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Restores the in-memory gender to the last persisted one, so the filter matches
                // what the list still shows.
                gender = ConfigManager.getIntValue("ksing", "ksing_gender", 0);
                ToastUtils2.show(R.string.net_error);
            }
        }
    };
    
    /**
     * Fetches the nearby list for target. When showDialog is true it first shows a modal wait
     * dialog, reusing one ProgressDialog instance. It builds the same URL as loadContent, except
     * that the gender comes from the argument.
     */
    void loadNearbyData(int target, boolean showDialog) {
        if (showDialog) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            KSingProgressDialogUtils.showProgressDialog(progressDialog, true, getString(R.string.wait));
        }
        
        // Without a saved location, the coordinates stay 0.0 and 0.0.
        double lon = 0.0;
        double lat = 0.0;
        
        // Anonymous users are identified by the channel id. A logged-in user with non-null info is
        // identified by their numeric uid, as a string.
        String uid = ScreenUtils.channelId;
        LocationInfo location = LocationUtils.getSavedLocation(getActivity());
        if (location != null) {
            lon = location.longitude;
            lat = location.latitude;
        }
        
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            if (user != null) {
                uid = String.valueOf(user.getUid());
            }
        }
        String url = KSingUrls.buildLbsWorkUrl(lat, lon, target, uid);
        
        // The reply is handled by a new NearbyGenderResponse bound to this target, not by
        // stateListener.
        KSingDialogHelper.fetchDelayed(url, new NearbyGenderResponse(target));
    }
    
    /**
     * Receives the state of reload and pull-to-refresh requests. Every state except LOADING ends
     * the pull-to-refresh animation.
     */
    private KSingOnlineTask.OnUserStateViewListener<List<KSingProduction>> stateListener = new KSingOnlineTask.OnUserStateViewListener<List<KSingProduction>>() {
        
        @Override
        public void onRefresh(OnlineFragmentState state, boolean async, List<KSingProduction> tag) {
            
            switch(state) {
            case LOADING:
                break;
                
            case FAILURE:
                listView.onRefreshComplete();
                break;
                
            case NET_UNAVAILABLE:
                listView.onRefreshComplete();
                ToastUtils2.show(getString(R.string.network_no_available));
                break;
                
            case ONLY_WIFI:
                listView.onRefreshComplete();
                // If the user chooses to connect, the refresh indicator is shown again and the
                // request is retried.
                OnlineUtils.showWifiOnlyDialog(getActivity(), new BaseQukuFragment.OnClickConnectListener() {
                    
                    @Override
                    public void onClickConnect() {
                        listView.setRefreshing();
                        reload();
                    }
                });
                break;
                
            case SUCCESS:
                if (adapter != null) {
                    // On success the current items are replaced, not appended, because the page
                    // size is 0.
                    adapter.replaceItems(tag);
                }
                listView.onRefreshComplete();
                break;
                
            default:
                listView.onRefreshComplete();
                break;
            }
        }
    };
    
    KwDialog filterDialog;
    
    /**
     * Each button carries its gender as an Integer tag. Picking the gender already in effect only
     * closes the dialog and starts no request.
     */
    private View.OnClickListener filterItemListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            filterDialog.dismiss();
            Integer tag = (Integer)v.getTag();
            if (tag.intValue() != gender) {
                gender = tag.intValue();
                loadNearbyData(gender, true);
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Page size 0 is set before the callback is registered, and the saved gender is read here
        // so that loadContent uses it on the first fetch.
        setPageSize(0);
        setCallback(stateListener);
        
        gender = ConfigManager.getIntValue("ksing", "ksing_gender", 0);
    }
    
    ProgressDialog progressDialog;
    
    NearbyProductionAdapter adapter;
    
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object tag) {
        // tag is the list that onBackgroundParser returned.
        return createListView(inflater, container, (List<KSingProduction>)tag);
    }
    
    
    public View createListView(LayoutInflater inflater, ViewGroup container, List<KSingProduction> dataList) {
        View contentView = inflater.inflate(R.layout.ksing_listview, container, false);
        // Adds 10 dp of top padding, converted to pixels for the current density.
        contentView.setPadding(0, DensityUtils.dipToPx(10.0F), 0, 0);
        listView = (PullToRefreshListView) contentView.findViewById(R.id.list_view);
        adapter = new NearbyProductionAdapter(getActivity(), getImageLoader(), dataList, true, getPageSourceCode());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Passes scroll state to the image loader so image tasks can follow scrolling.
                getImageLoader().handleImageTaskOnScrollStateChanged(scrollState);
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            
            @Override
            public void onRefresh(int type) {
                // Only refresh type 1 triggers a reload; other types are ignored.
                if (1 == type) {
                    reload();
                }
            }
        });
        emptyTipView = (KwTipView)contentView.findViewById(R.id.kw_tip_view);
        
        // The empty tip is attached only after emptyTipView is found; showEmptyView does nothing
        // while either view is null.
        if (dataList.size() == 0) {
            showEmptyView();
        }
        
        return contentView;
    }
    
    @Override
    protected Object onBackgroundParser(String[] params) throws JSONException {
        // params[0] holds the raw reply text.
        return parseNearbyList(params);
    }
    

    @Override
    protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
        View titleView = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
        KwTitleBar titleBar = (KwTitleBar) titleView;
        
        String title = getSubtitle();
        if (TextUtils.isEmpty(title)) {
            // Fallback title meaning "unknown" when no subtitle is set.
            title = "未知";
        }
        titleBar.setMainTitle(title).setBackListener(new KwTitleBar.OnBackClickListener() {
            
            @Override
            public void onBackStack() {
                FragmentControl.getInstance().closeFragment();
            }
        });
        
        // The right button label means "filter".
        titleBar.setRightTextBtn("筛选");
        titleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
            
            @Override
            public void onRightClick() {
                // Filtering is offered only after data has loaded, and the dialog opens only after
                // the network check lets it continue.
                if (dataLoaded) {
                    SingUtils.checkNetworkThen(MainActivity.getInstance(), new BaseQukuFragment.OnClickConnectListener() {
                        
                        @Override
                        public void onClickConnect() {
                            showGenderFilterDialog();
                        }
                    });
                }
            }
        });
        
        return titleView;
    }
    
    @Override
    protected String getPageSourceCode() {
        // For example, parentPsrc "home" and subtitle "Nearby" give "home->Nearby".
        return parentPsrc + "->" + getSubtitle();
    }
    
    protected List parseNearbyList(String[] result) throws JSONException {
        List<KSingProduction> list = SingJsonParser.parseNearbyWorkList(result[0]);
        // Marks data as loaded even when the parser returns null.
        dataLoaded = true;
        
        return list != null ? list : null;
    }

    @Override
    protected String getSubtitle() {
        return title;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that a NearbyGenderResponse arriving after destruction returns early.
        dataLoaded = false;
    }
    
    /**
     * Shows the "no production" tip with the empty-list icon and makes it the list's empty view.
     */
    final void showEmptyView() {
        if ((listView != null) && (emptyTipView != null)) {
            emptyTipView.showTip(R.drawable.list_empty, R.string.no_production, -1, -1, -1);
            listView.setEmptyView(emptyTipView);
        }
    }
    
    final void showGenderFilterDialog() {
        // Skipped when the fragment is not attached, since getActivity would have no host to build
        // the dialog with.
        if (isAdded()) {
            filterDialog = new KwDialog(getActivity());
            filterDialog.setTitleBarVisibility(View.GONE);
            
            List<DialogButtonInfo> list = new ArrayList<DialogButtonInfo>();
            // The three buttons mean "view all", "men only" and "women only", and their tags 0, 1
            // and 2 are the gender codes sent to the server.
            list.add(new DialogButtonInfo("查看全部", filterItemListener, Integer.valueOf(0)));
            list.add(new DialogButtonInfo("只看男生", filterItemListener, Integer.valueOf(1)));
            list.add(new DialogButtonInfo("只看女生", filterItemListener, Integer.valueOf(2)));
            filterDialog.setupBottomVerticalButtons(list);
            filterDialog.show();
        }
    }
    
    @Override
    protected String loadContent() {
        double lon = 0.0;
        double lat = 0.0;
        
        String uid = ScreenUtils.channelId;
        LocationInfo location = LocationUtils.getSavedLocation(getActivity());
        if (location != null) {
            lon = location.longitude;
            lat = location.latitude;
        }
        
        if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.NOT_LOGIN) {
            UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
            if (user != null) {
                uid = String.valueOf(user.getUid());
            }
        }
        return KSingUrls.buildLbsWorkUrl(lat, lon, gender, uid);
    }
}

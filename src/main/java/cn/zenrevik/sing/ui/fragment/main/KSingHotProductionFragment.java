/*
 * Shows hot sing productions for a region that is stored in config. onCreate reads that region,
 * sets the page size to 0 and registers the online-state listener. loadContent builds the region
 * URL from the region field, and parseList parses the first response string and marks dataLoaded.
 * createListView builds a pull-to-refresh list with a grid adapter and an empty tip, and fills the
 * listView, adapter and tipView fields; these stay null until then. switchRegion goes through
 * loadRegion, which shows a progress dialog and starts a delayed fetch handled by
 * HotProductionCallback.
 */
package cn.zenrevik.sing.ui.fragment.main;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.pulltorefresh.PullToRefreshListView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.ui.adapter.ProductGridAdapter;
import cn.zenrevik.sing.ui.extra.KSingOnlineTask;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.util.KSingDialogHelper;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;

import java.util.List;

import org.json.JSONException;

/**
 * 地区热门K歌作品
 */
public class KSingHotProductionFragment extends KSingOnlineFragment {
	/**
	 * 当前地区
	 */
	String region = "全国";
	/**
	 * 列表view
	 */
	PullToRefreshListView listView;
	/**
	 * 适配器
	 */
	ProductGridAdapter adapter;
	/**
	 * 标题
	 */
	KwTitleBar titleBar;
	/**
	 * 进度
	 */
	ProgressDialog progressDialog;
	/**
	 * 提示视图
	 */
	private KwTipView tipView;
	/**
	 * 数据加载完成
	 */
	boolean dataLoaded;

	/**
	 * 在线状态监听者
	 */
	private KSingOnlineTask.OnUserStateViewListener stateListener = new HotProductionStateListener(this);
	/**
	 * 新建Fragment
	 * @param psrc
	 * @param title
	 * @return
	 */
	public static KSingHotProductionFragment newInstance(String psrc,String title) {
		KSingHotProductionFragment fragment = new KSingHotProductionFragment();
		Bundle args = new Bundle();
		args.putString("parentPsrc", psrc);
		args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
	}
	/**
	 * 加载地区热门作品
	 * @param region
	 */
	private void loadRegion(String region) {
		// The dialog is created once and reused on later region switches.
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this.getActivity());
		}
		KSingProgressDialogUtils.showProgressDialog(progressDialog, true, this.getString(R.string.wait));
		// The requested region goes to the callback, but this method never changes the region
		// field, so the title text and loadContent keep the old value unless something else
		// updates it.
		KSingDialogHelper.fetchDelayed(KSingUrls.buildHotWorkByRegionUrl(region), new HotProductionCallback(this, region));
	}
	/**
	 * 显示空提示
	 */
	final void showEmptyTip() {
		// Both fields are set only in createListView, so a call before the content view exists
		// does nothing.
		if(this.listView != null && tipView != null) {
			tipView.showTip(R.drawable.list_empty,R.string.no_production,-1,-1,-1);
			this.listView.setEmptyView(tipView);
		}
	}
	/**
	 * 第一次显示排行榜tip
	 */
	final void showTopListTipOnce() {
		// The flag reads as true until it has been stored. It is cleared before the dialog is
		// shown, so the tip appears at most once while that config value stays false.
		if(ConfigManager.getBooleanValue("ksing", "ksing_area_first_in", true)) {
			ConfigManager.setBooleanValue("ksing", "ksing_area_first_in", false, false);
			final KwDialog dialog = new KwDialog(this.getActivity(), -1);
	        dialog.setNoTitleBar();
	        dialog.setMessage(R.string.top_list_tips);
	        dialog.setOkBtn(R.string.alert_iknow, new HotProductionDialogDismissListener(this, dialog));
	        // The dialog can't be cancelled, which leaves the OK button and its dismiss listener
	        // as the way to close it.
	        dialog.setCancelable(false);
	        dialog.show();
		}
	}
	/**
	 * 重写父类createContentView
	 * @param inflater 
	 * @param container
	 * @param data
	 * @return
	 */
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Object data) {
		// This is an unchecked cast, so the data must be the List that parseList returned.
		return createListView(inflater, container, (List<KSingProduction>)data);
		
    }
    /**
     * 创建页面
     * @param inflater 
     * @param container
     * @param data
     * @return
     */
    public View createListView (LayoutInflater inflater, ViewGroup container, List<KSingProduction> data)  {
    	View rootView = inflater.inflate(R.layout.ksing_listview, container, false);   	 
    	// The 10dp top padding is converted to pixels so the gap looks the same across screen
    	// densities.
    	rootView.setPadding(0, DensityUtils.dpToPx(10.0f), 0, 0);
    	//初始化PullToRefreshListView
    	listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view);
    	//初始化适配器
    	adapter = new ProductGridAdapter(this.getActivity(), getImageLoader(), data, false, this.getPageSourceCode());
    	//设置适配器
    	listView.setAdapter(adapter);
    	//tip
    	tipView = (KwTipView) rootView.findViewById(R.id.kw_tip_view);
    	//如果内容为空，显示空提示
    	if(data.size() == 0) {
    		showEmptyTip();
    	}
    	//注册滚动监听器
    	listView.setOnScrollListener(new HotProductionScrollListener(this));
    	//注册下拉刷新事件
    	listView.setOnRefreshListener(new HotProductionRefreshListener(this));
		return rootView;
    }
	/**
	 * 后台处理
	 */
	@Override
	protected Object onBackgroundParser(String[] result) throws JSONException {
		return parseList(result);
	}
	/**
	 * 创建标题ui
	 */
	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
		titleBar = (KwTitleBar)inflater.inflate(R.layout.kw_normal_titlebar, container, false);
	    String subtitle = getSubtitle();
	    // A null or empty title falls back to "未知", so the main title is never blank.
	    if(TextUtils.isEmpty(subtitle)) {
	    	subtitle = "未知";
	    }
        titleBar.setMainTitle(subtitle).setBackListener(new HotProductionBackListener(this));
        //设置切换地区的文字
        titleBar.setRightTextBtn(this.region);
        //设置地区点击，传跳转注册回调入参
        titleBar.setRightListener(new HotProductionRightClickListener(this));
	    return titleBar; 
	}
	/**
	 * 获取页面code
	 */
	@Override
	protected String getPageSourceCode() {
		// The page code joins the parent code and the title; for example, parent "home" and title
		// "Hot" give "home->Hot".
		return parentPsrc + "->" + getSubtitle();
	}
	/**
	 * 解析作品列表
	 * @param result
	 * @return
	 * @throws JSONException
	 */
	protected List<KSingProduction> parseList(String[] result) throws JSONException {
		List<KSingProduction> list = SingJsonParser.parseSongList(result[0]);
        // The flag is set on any successful parse, even when the list is empty; a JSONException
        // leaves it untouched.
        dataLoaded = true;
		return list == null ? null : list;
	}
	
	/**
	 * 切换地区
	 * @param region
	 */
	public void switchRegion(String region) {
		loadRegion(region);
	}
	/**
	 * 获取副title
	 */
	@Override
	protected String getSubtitle() {
		return title;
	}
	/**
	 * 获取内容请求地址
	 */
	@Override
	protected String loadContent() {
		// This uses the region field, which onCreate fills from config with "全国" as the fallback.
		return KSingUrls.buildHotWorkByRegionUrl(region);
	}
	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page size of 0 is set right after the base setup.
		this.setPageSize(0);
		//在线状态监听者
		this.setCallback(stateListener);
		//获取配置中的region
		this.region = ConfigManager.getStringValue("ksing", "ksing_area", "全国");
	}
	/**
	 * 重置数据加载标记
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the flag after the base teardown makes this fragment count as unloaded until
		// parseList runs again.
		dataLoaded = false;
	}
}

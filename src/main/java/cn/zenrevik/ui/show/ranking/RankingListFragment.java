/*
 * Shows a ranking list screen whose content is chosen by two values: a ranking type (star, rich,
 * song or week-star) and a time period (day, week, month or super). Taps on the popup menu or the
 * period tabs update those values, stop any unfinished request and call loadData, which shows the
 * spinner and asks the rank manager for new data. Results arrive through the OBSERVER_RANK
 * observer, attached in onCreate and detached in onDestroy. onDataLoadFinish then builds a
 * RankingAdapter, while onDataLoadFailer picks a tip view, and the show* methods toggle which of
 * the list, spinner and tip is visible.
 */
package cn.zenrevik.ui.show.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.DataLoadObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.PopMenuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.ranking.RankRequestProcess;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTipView.OnButtonClickListener;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.show.adapter.LibListAdapter;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingListFragment extends BaseFragment implements View.OnClickListener, DataLoadObserver, OnButtonClickListener
{
	/**
	 * Ranking type codes. They are stored in currentRankType, shown as popup menu items and passed
	 * to the rank manager and adapter.
	 */
	public static final int RANKING_STAR = 1;
    public static final int RANKING_RICH = 2;
    public static final int RANKING_SONG = 3;
    public static final int RANKING_WEEKSTAR = 4;
    /**
     * Stays 0 (no period) until onCreateView sets PERIOD_DAY; setTextColor highlights nothing
     * while it is 0.
     */
    private int currentRankPeriod = 0;
    private ListView weekList;
    protected ViewGroup rankingGroup; 
    private View rMainView;
    private TextView ranking_name;
	/**
	 * Static, so the selected type is shared by every instance of this fragment; onCreateView
	 * resets it to RANKING_STAR each time the view is built.
	 */
	public static int currentRankType = RANKING_STAR;
	protected View loadingView;
	RankRequestProcess rankProcess;
	private KwTipView mKwTipView;
	private ImageView ranking_kind_select;
	private ViewGroup rank_list_tab;
	/**
	 * Period codes, kept in currentRankPeriod and matched one to one with the four tab TextViews.
	 */
	public static final int PERIOD_DAY = 1;
    public static final int PERIOD_WEEK = 2;
    public static final int PERIOD_MONTH = 3;
    public static final int PERIOD_SUPER = 4;
    private TextView day_tv;   
    private TextView week_tv;
    private TextView month_tv;
    private TextView super_tv;
    private TextView main_day_tv;
    private TextView main_week_tv;
    private TextView main_month_tv;
    private TextView main_super_tv;
    /**
     * Created in onCreate, handed to every RankingAdapter built from results, and released in
     * onDestroy.
     */
    ImageLoader mLoader = null;
    private View popView;
    protected ViewGroup backRelative;
    
    /**
     * 显示不同的榜 初始化不同的title
     */
    final void initRankingTitle()
    {
    	// Only the week-star ranking hides the period tab row; the other three types show it. An
    	// unknown code changes neither the title nor the tabs.
    	switch(currentRankType)
    	{
    	    case RANKING_STAR:
                ranking_name.setText("明星榜");
                rank_list_tab.setVisibility(View.VISIBLE);
                break;
    	    case RANKING_RICH:
                ranking_name.setText("富豪榜");
                rank_list_tab.setVisibility(View.VISIBLE);
                break;
    	    case RANKING_SONG:
                ranking_name.setText("点歌榜");
                rank_list_tab.setVisibility(View.VISIBLE);
                break;
    	    case RANKING_WEEKSTAR:
                ranking_name.setText("周星榜");
                rank_list_tab.setVisibility(View.GONE);
                break;
    	    default:
    	        break;
    	}
    }
    
    /**
     * 设置侧滑触摸模式，3 为全屏
     */
    private void setSlidingMenuMode(int mode){
    	// Only mode 3 enables full-screen sliding; any other value, such as 0 or 1, turns touch
    	// sliding off.
    	if(mode == 3){
    		FragmentControl.getInstance().setTouchModeFULLSCREEN();
    	}
    	else{
    		FragmentControl.getInstance().setTouchModeNONE();
    	}
     }
    
    ActionMenu menu;
    
    /**
    * 显示切换榜单的弹出菜单
    */
    private void showRankingKindPOPW(View v) {
        List<PopMenuItem> items = new ArrayList<PopMenuItem>();
        // Each item carries its ranking constant, and the click listener takes the reported id as
        // the new currentRankType.
        PopMenuItem i = new PopMenuItem(null, "明星榜", RANKING_STAR);
        items.add(i);
        i = new PopMenuItem(null, "富豪榜", RANKING_RICH);
        items.add(i);
        i = new PopMenuItem(null, "点歌榜", RANKING_SONG);
        items.add(i);
        i = new PopMenuItem(null, "周星榜", RANKING_WEEKSTAR);
        items.add(i);
       
        // A new menu is built on every tap and kept in the field so the click listener can dismiss
        // it.
        menu = new ActionMenu(this, items, new MenuItemClickListener());
        menu.show(v, 200);
    }
    
    class MenuItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Picking the type already shown only closes the menu, with no reload.
            if(RankingListFragment.currentRankType!=id){
                RankingListFragment.currentRankType = (int) id;
                initRankingTitle();//设置标题栏
                // An unfinished request for the old type is stopped before the new request
                // replaces rankProcess.
                if(rankProcess != null && !rankProcess.isFinished())
                    rankProcess.stop();
                loadData();
                
            }
            menu.dismiss();
        }
    }
    
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rMainView = inflater.inflate(R.layout.rank_list_main, null);
		ranking_name = (TextView) rMainView.findViewById(R.id.ranking_name);
		main_day_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_day);
		main_day_tv.setOnClickListener(this);
		main_month_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_month);
		main_month_tv.setOnClickListener(this);
		main_week_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_week);
		main_week_tv.setOnClickListener(this);
		main_super_tv = (TextView) rMainView.findViewById(R.id.rank_list_tab_super);
		main_super_tv.setOnClickListener(this);
		rank_list_tab = (ViewGroup) rMainView.findViewById(R.id.rank_list_tab);
		weekList = (ListView) rMainView.findViewById(R.id.week_list_cont);
		rankingGroup=(ViewGroup) rMainView.findViewById(R.id.ranking_group);
		ranking_kind_select = (ImageView) rMainView.findViewById(R.id.rank_kind_select);
		backRelative = (ViewGroup) rMainView.findViewById(R.id.ranking_back_relative);
		ranking_kind_select.setOnClickListener(this);
		backRelative.setOnClickListener(this);
		// Must run before loadData below, because showLoading uses mKwTipView and loadingView,
		// which are looked up here.
		initCommonView(rMainView);  
		// Period and type are reset before loadData so the first request is always the day star
		// ranking.
		currentRankPeriod = PERIOD_DAY;//初始化为日周期榜
		currentRankType=RANKING_STAR;
		loadData();
		initRankingTitle();//设置标题栏
		setTextColor();
		return rMainView;
	}

	Singer singer = null;
	
	/**
	 * 显示榜单信息
	 */
	RankingAdapter adapter = null;
	
	/**
	 * Row clicks lead to a different page depending on the ranking type. Rich rows open the user's
	 * info page, with mode 0 for the current user and 1 for others. Song and star rows open the
	 * live room when the row is live, and otherwise open the info page with mode 0 or 11.
	 * Week-star rows and rows with uid 0 do nothing.
	 */
	AdapterView.OnItemClickListener userDelegate = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (null == adapter) {
                return;
            }
            int uid = UserManager.getUserMgr().getCurrentUserId();
            RankInfo info = adapter.getItem(position);
            if (null != info && 0 != info.getUid()) {
                if (currentRankType == RANKING_RICH){
                    if (uid == info.getUid()) {
                        JumperUtils.jumpToMyInfoFragment(0, -1, info.getUid() + "");
                    } else {
                        JumperUtils.jumpToMyInfoFragment(1, -1, info.getUid() + "");
                    }
                }
                else if(currentRankType==RANKING_SONG||currentRankType==RANKING_STAR) {
                    // A non-zero live status means the anchor is broadcasting. For example, status
                    // 1 opens the live room, while status 0 falls through to the profile jump.
                    if (info.getLiveStatus() != 0)// 只有进入直播才有这个值
                    {
                        //跳转到直播间
                        if(singer==null){
                            // One Singer object is reused across clicks and filled again with the
                            // clicked row's id, name and owner id.
                            singer = new Singer();
                        }
                        String anchorid = Long.toString(info.getSingerId());
                        if(anchorid != null && info.getName() != null && Integer.toString(info.getUid())!=null){
                            singer.setId(info.getSingerId());
                            singer.setName(info.getName());// artistname  
                            singer.setOwnerid(Integer.toString(info.getUid()));
                            AppLogger.logDebugToFile("show", "singer name=" + singer.getName() + " cnt="+singer.getOnlineCnt()+" live="+singer.getLivestatus());
                            // A throwaway adapter is created only to reach its jumpToShowWithAlert
                            // helper.
                            LibListAdapter mAdapter = new LibListAdapter(null);
                            mAdapter.jumpToShowWithAlert(singer); // 直接跳
                        }
                    } else {
                        // 跳转到用户信息页
                        if (uid == info.getUid()) {
                            JumperUtils.jumpToMyInfoFragment(0, -1, info.getUid() + "");
                        } else {
                            JumperUtils.jumpToMyInfoFragment(11, -1, info.getUid() + "");
                        }
                    }
                }
            }
        }
    };
	
	public void onDestroy() {
	    // Detaching here pairs with the attach in onCreate, so no rank callbacks reach this
	    // fragment after it is destroyed.
	    ObserverManager.getInstance().detach(ObserverType.OBSERVER_RANK,this);
		mLoader.releaseAll();
		super.onDestroy();
	}
	
	public void refreshData(int nDFWM){
	    // Only stores the period. The new value takes effect on the next loadData and setTextColor
	    // calls.
	    currentRankPeriod = nDFWM;
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Attaches before the view exists, so loadData in onCreateView already has a listener for
        // its result.
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_RANK,this);
        mLoader = new ImageLoader(MainActivity.getInstance());
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onDataLoadFinish(boolean isSuccess, List items, int index, int total) {
		// An empty result shows the empty tip and keeps the previous adapter. A non-empty one
		// replaces the adapter, which captures the type and period current at arrival time.
		if(items.size() == 0){
		    showEmpty();
		}
		else{
		    adapter = new RankingAdapter(getActivity(), items,currentRankType,currentRankPeriod,mLoader);
		    weekList.setAdapter(adapter);
		    weekList.setOnItemClickListener(userDelegate);
		    showView();
		}
	}
	
	public void onClick(View v) {
		switch(v.getId()) {
		// The four period tab cases follow one pattern. A tap on the selected tab only refreshes
		// colours, while a new tab stops the running request and reloads.
		case R.id.rank_kind_select:
			showRankingKindPOPW(v);
			break;
		case R.id.ranking_back_relative:
		    // The back area closes this fragment through the shared fragment controller.
		    FragmentControl.getInstance().closeFragment();
			break;
		case R.id.rank_list_tab_day:
		    if(currentRankPeriod!=PERIOD_DAY){
		        currentRankPeriod = PERIOD_DAY;
		        if(rankProcess != null && !rankProcess.isFinished())
	                rankProcess.stop();
		        loadData();
		    }
		    setTextColor();
		    break;
		case R.id.rank_list_tab_week:
		    if(currentRankPeriod!=PERIOD_WEEK){
		        currentRankPeriod = PERIOD_WEEK;
                if(rankProcess != null && !rankProcess.isFinished())
                    rankProcess.stop();
                loadData();
            }
            setTextColor();
            break;
		case R.id.rank_list_tab_month:
		    if(currentRankPeriod!=PERIOD_MONTH){
		        currentRankPeriod = PERIOD_MONTH;
                if(rankProcess != null && !rankProcess.isFinished())
                    rankProcess.stop();
                loadData();
            }
            setTextColor();
            break;
		case R.id.rank_list_tab_super:
		    if(currentRankPeriod!=PERIOD_SUPER){
		        currentRankPeriod = PERIOD_SUPER;
                if(rankProcess != null && !rankProcess.isFinished())
                    rankProcess.stop();
                loadData();
            }
            setTextColor();
            break;
		default:
		    break;
		}
	}
	
	public void setTextColor()
	{
	    // Highlights the selected period tab in blue and the other three in white. For example,
	    // PERIOD_MONTH (3) turns only main_month_tv blue.
	    if(currentRankPeriod == PERIOD_DAY)
	    {
	        main_day_tv.setTextColor(Color.BLUE);
	        main_week_tv.setTextColor(Color.WHITE);
	        main_month_tv.setTextColor(Color.WHITE);
	        main_super_tv.setTextColor(Color.WHITE);
	    }
	    else if(currentRankPeriod == PERIOD_WEEK)
	    {
	        main_day_tv.setTextColor(Color.WHITE);
	        main_week_tv.setTextColor(Color.BLUE);
	        main_month_tv.setTextColor(Color.WHITE);
	        main_super_tv.setTextColor(Color.WHITE);
	    }
	    else if(currentRankPeriod == PERIOD_MONTH)
        {
	        main_day_tv.setTextColor(Color.WHITE);
            main_week_tv.setTextColor(Color.WHITE);
            main_month_tv.setTextColor(Color.BLUE);
            main_super_tv.setTextColor(Color.WHITE);
        }
	    else if(currentRankPeriod == PERIOD_SUPER)
        {
	        main_day_tv.setTextColor(Color.WHITE);
            main_week_tv.setTextColor(Color.WHITE);
            main_month_tv.setTextColor(Color.WHITE);
            main_super_tv.setTextColor(Color.BLUE);
        }
	}

    @Override
    public void onDataLoadFailer(String msg, int code, int index) {
        // Only the three known messages change the screen. A null or other message leaves the
        // loading view as it was.
        if(msg != null) {
            if(msg.equals("nonet")) {
                showNetUnavailable();
            } else if(msg.equals("onlywifi")) {
                showWifiOnly();
            } else if(msg.equals("error")) {
                showError();
            }
        }
    }
	
    public View initCommonView(View view)
    {
        loadingView = view.findViewById(R.id.quku_loading);
        mKwTipView = (KwTipView) view.findViewById(R.id.kw_tip_view);
        mKwTipView.setOnButtonClickListener(this);
        // The spinner drawable is replaced only when the layout includes the loading container.
        if(loadingView != null)
        {
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.player_loading);
            bar.setIndeterminateDrawable(getResources().getDrawable( R.drawable.loading));
            bar.setIndeterminate(true);
        }
        return null;
    }
    
    public void loadData()
    {
        showLoading();
        // The returned process is kept so a later type or period change can stop it while it is
        // unfinished.
        rankProcess=UserManager.getRankMgr().getRankingData(currentRankType, currentRankPeriod);
    }
    
    @Override
    public void onBottomButtonClick(View v) {
        // 跳转到我的
        JumperUtils.JumpToMine();
    }

    @Override
    public void onTopButtonClick(View v) {

        // The top tip button retries the request with the current type and period.
        loadData();

    }
    
    public void showLoading()
    {
        
        // Loading hides the tip and the list and shows only the spinner.
        if(mKwTipView != null){
            mKwTipView.hideTip();
        }
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
        weekList.setVisibility(View.GONE);
    }
    
    public void showView()
    {
        if(mKwTipView != null){
            mKwTipView.hideTip();
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        // The list is shown only here, after onDataLoadFinish has set a non-empty adapter.
        weekList.setVisibility(View.VISIBLE);
    }
    
    public void showContent()
    {
        
        if(mKwTipView != null){
            mKwTipView.hideTip();
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        // Hides the tip, the spinner and the list alike, leaving none of them visible.
        weekList.setVisibility(View.GONE);
    }
    
    public void showEmpty()
    {
        if(mKwTipView != null){
            // Sets the empty image and text but does not hide the list itself; the list is hidden
            // below.
            mKwTipView.setTipImage(R.drawable.list_empty);
            mKwTipView.setTopTextTip(R.string.list_empty);
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        weekList.setVisibility(View.GONE);
    }
    
    public void showWifiOnly()
    {
        if(mKwTipView != null){
            mKwTipView.setTipImage(R.drawable.net_unavailable);
            mKwTipView.setTopTextTip(R.string.list_onlywifi);
            // The top button text offers network settings, and tapping it runs onTopButtonClick,
            // which reloads the data.
            mKwTipView.setTopButtonText(R.string.set_net_connection);
        }
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        weekList.setVisibility(View.GONE);
    }
    
    public void showNetUnavailable()
    {
        if(mKwTipView != null)
        {
            // The -1 argument leaves out the secondary text. The two button labels offer network
            // settings and a jump to local content, which map to the top and bottom button
            // callbacks.
            mKwTipView.showTip(R.drawable.net_unavailable,
                    R.string.net_unavailable, -1,
                    R.string.set_net_connection,
                    R.string.jump_to_local);
        }
        if(loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
        weekList.setVisibility(View.GONE);
    }
    
    public void showError()
    {
        if(mKwTipView != null){
            // Shows the error image with a retry button and no bottom button (-1), so only
            // onTopButtonClick can follow.
            mKwTipView.showTip(R.drawable.net_unavailable,
                    R.string.net_error, -1,
                    R.string.retry_text, -1);
        }
        
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        weekList.setVisibility(View.GONE);
    }
    
            
}

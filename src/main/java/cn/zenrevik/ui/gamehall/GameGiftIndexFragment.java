/*
 * Shows a paged list of game gift packs and switches one frame between four states: list, loading,
 * empty and error (the error frame doubles as the Wi-Fi-only notice). onStart calls
 * startLoadViewData, which asks the game hall manager for page 1. Results come back through
 * gameHallMgrObserver, which merges pages into giftData and calls updateViewData to pick the
 * visible state and fill the adapter. Pull gestures request the next page or page 1 again, and
 * download events redraw rows of gifts already claimed. Observers live from onAttach to onDetach,
 * while views are dropped in onDestroyView but giftData is kept for reuse.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.GameHallObserver;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameGiftIndexData;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.helper.GiftHelper;
import cn.zenrevik.mod.gamehall.helper.GiftHelper.IGetGiftListener;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameGiftIndex;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.quku.PullableListView;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

import java.util.List;

public class GameGiftIndexFragment extends GameBaseFragment {
	PullableListView listGift;
	private TextView textGameNum;
	AdapterGameGiftIndex adapterGift;

	private View mainView;// 主页面
	private View loadingView;// 加载中
	private View errorView;// 加载错误页面
	private View emptyView;// 空页面
	
	/**
	 * Failure code from the last request, replayed by startLoadViewData while isLoadFailed is set;
	 * 3 selects the Wi-Fi-only screen in setLoadListErrorView.
	 */
	int mErrorCode;
	/**
	 * All pages merged so far; null means no successful load yet, which is what sends
	 * startLoadViewData to the network instead of just redrawing.
	 */
	GameGiftIndexData giftData;
	boolean isLoadFailed;
	/**
	 * Set only while the first-page request is in flight, so repeated onStart calls do not send
	 * duplicate requests; cleared by updateViewData, setLoadListErrorView and onDestroyView.
	 */
	private boolean isLoading;

	public GameGiftIndexFragment() {
	}
	public GameGiftIndexFragment(ImageLoader lder) {
		super(lder);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The adapter is built here, before onCreateView runs, so listGift.setAdapter receives a
		// non-null adapter; the two observers added here are removed as a pair in onDetach.
		adapterGift = new AdapterGameGiftIndex(activity, new GiftClickListener(this),	mMemClass, mMemLimit,mImageLoader);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEHALL,
				gameHallMgrObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_GAMEDOWNLOAD,gameDownloadMgrObserver);
	}
	
	private View.OnClickListener onReloadBtnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Clearing the failure flag makes startLoadViewData take the request branch instead of
			// showing the stored error again.
			isLoadFailed = false;
			mErrorCode = 1;
			startLoadViewData();
		}
	};
	
    private void initFrameLayout(View parentView){

    	mainView=parentView.findViewById(R.id.list_game_gift);
    	loadingView=parentView.findViewById(R.id.game_list_loadingview);
    	// A missing view or a wrong cast here only prints the exception, so the rest of the frame
    	// setup still runs.
    	try{
		    ((ProgressBar)loadingView.findViewById(R.id.game_list_loading)).setIndeterminateDrawable(this.getResources().getDrawable(R.anim.gameloading));
    	}catch (Exception e) {
			e.printStackTrace();
		}
		emptyView=parentView.findViewById(R.id.game_list_emptyview);
		try{
		((TextView)emptyView.findViewById(R.id.game_list_empty_hint)).setText(R.string.list_empty);
		((ImageView)emptyView.findViewById(R.id.game_list_empty_icon)).setImageResource(R.drawable.ic_list_empty);
		}catch (Exception e) {
			e.printStackTrace();
		}
		//必须设置默认类型为空 INVISIBLE
		emptyView.setVisibility(View.INVISIBLE);
		
		errorView=parentView.findViewById(R.id.game_list_errorview);
		// Starts as GONE, while the show methods below later toggle it between VISIBLE and
		// INVISIBLE.
		errorView.setVisibility(View.GONE);
		errorView.findViewById(R.id.game_list_optbtn).setOnClickListener(onReloadBtnClickListener);
    }
	
	final void jumpHadGetFragment(View v){
		// Hands only the clicked view's id to the host callback, with no data object.
		mCallback.OnClickListener(v.getId(),null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View rtnView = inflater.inflate(R.layout.fragment_game_gift_index,
				container, false);

		listGift = (PullableListView) rtnView.findViewById(R.id.list_game_gift);
		if (listGift != null) {
			//添加头
			View head = inflater.inflate(R.layout.game_gift_index_header, listGift, false);

			// The header is added as non-selectable, so it shifts list positions by one; item
			// clicks do not depend on position because GiftItemClickListener reads the row's tag.
			listGift.addHeaderView(head, null, false);
			
			listGift.setPullLoadEnable(true);
			listGift.setPullRefreshEnable(true);
			
			listGift.setPullableListViewListener(this.pullableListener);
			
			TextView vself = (TextView) head.findViewById(R.id.btn_view_self_gift);
			if (vself != null) {
				vself.setOnClickListener(new OnClickViewGiftListener(this));
			}
			listGift.setOnItemClickListener(new GiftItemClickListener(this));
			listGift.setAdapter(adapterGift);
		}

		textGameNum = (TextView) rtnView.findViewById(R.id.text_gift_total);
		
		initFrameLayout(rtnView);

		return rtnView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only view state is reset; giftData survives, so a recreated view is filled straight from
		// the cached pages.
		isLoading = false;
		isLoadFailed = false;
		listGift = null;
		textGameNum = null;
		mainView=null;
		loadingView=null;
		emptyView=null;
		errorView=null;
	}

	@Override
	public void onDetach() {
		super.onDetach();

		adapterGift = null;
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEHALL,
				gameHallMgrObserver);
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_GAMEDOWNLOAD,gameDownloadMgrObserver);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStart() {
		// The load starts before super.onStart, and the request is skipped inside
		// startLoadViewData if one is already running.
		mCallback.setFragmentTitle("礼包中心");
		mCallback.tittleChangedToBe("frame");
		startLoadViewData();
		super.onStart();
	}

	private GameHallObserver gameHallMgrObserver = new GameHallObserverAdapter() {
		@Override
		public void onGiftIndexFinish(int retOK, GameGiftIndexData giftData0) {
			// A code of 0 means success; if the view is already gone, the result is dropped and
			// giftData stays unchanged.
			if (retOK == 0) {
				if (listGift == null)
					return;
				if (giftData == null) {//第一次加载数据
					giftData = giftData0;
				} else {
					// A page at or below the current one is a refresh and replaces everything; for
					// example, holding page 3 and getting page 1 resets to page 1. Exactly the
					// next page is appended: holding page 2 and getting page 3 adds its gifts and
					// sets the current page to 3. Any other page, such as 5 while holding 2, is
					// ignored, but updateViewData still runs.
					if (giftData.getCurPage() >= giftData0.getCurPage()) {
						giftData = giftData0;
						listGift.stopRefresh();
					} else if (giftData.getCurPage() + 1 == giftData0.getCurPage()) {
						giftData.setTotalPage(giftData0.getTotalPage());
						giftData.setCurPage(giftData0.getCurPage());
						giftData.setTotalGameNum(giftData0.getTotalGameNum());
						// Appending requires the stored data to have a non-null gift list.
						giftData.getGifts().addAll(giftData0.getGifts());
						
						listGift.stopLoadMore();
					}
				}

				updateViewData();
				
			} else {
				// On failure, nothing is done if the view is gone; with no data yet the full error
				// screen is shown; with data, only the pull indicator that is active is stopped
				// and a toast explains the failure.
				if (listGift == null) {

				} else if (giftData == null) {
					mErrorCode = retOK;
					setLoadListErrorView(retOK);
				} else if (listGift.isPullLoading()) {
					listGift.stopLoadMore();
					ToastUtils2.show("由于网络原因，加载失败");
				} else if (listGift.isPullRefresh()) {
					listGift.stopRefresh();
					ToastUtils2.show("由于网络原因，刷新失败");
				}
			}
		}
	};
	
	//下载进度，状态监听器
	private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter(){
		@Override
		public void onDownloadProgress(UrlDownloadTask task) {
			// Progress events only redraw the list when the task's game belongs to a gift the user
			// has already claimed.
			if (listGift == null||adapterGift == null )
				return;
			GameGiftInfo ggi = adapterGift.getGiftByGameId(((GameInfo)task.extra).getId());
			if(ggi!=null&&ggi.isHadGet()){
				adapterGift.notifyDataSetChanged();
			}
		}
		
		@Override
		public void onDownloadStateChanged(UrlDownloadTask task) {
			// task.extra is cast to GameInfo to find the gift row for that game id.
			GameGiftInfo ggi = adapterGift.getGiftByGameId(((GameInfo)task.extra).getId());
			if(ggi!=null&&ggi.isHadGet()){
				// The game's download state is recomputed before the redraw, so the row shows the
				// new state.
				DownloadState ds = UserManager.getGameDownloadMgr().updateDownloadStateGame(ggi.getGameInfo());
				if(DownloadState.Downloading.equals(ds)){
					//只有正在下载的任务才需要显示
					mCallback.showDownFlag(true);
				}
				adapterGift.notifyDataSetChanged();
			}
		}
	};
	
	PullableListView.PullableListViewListener pullableListener = new PullableListView.PullableListViewListener(){
		@Override
		public void onLoadMore() {//上拉加载，加载下一页
			// Requests page cur+1 only while pages remain; for example, current 2 of 5 requests
			// page 3, while current 5 of 5 just stops the indicator.
			if (giftData != null && giftData.getCurPage() < giftData.getTotalPage()) {
				UserManager.getGameHallManager().requestAllGameGift(giftData.getCurPage()+1);
			}else{
				listGift.stopLoadMore();
			}
		}
		@Override
		public void onRefresh() {
			// Refresh always asks for page 1, which the observer treats as a replace.
			UserManager.getGameHallManager().requestAllGameGift(1);
		}		
	};
	
    final void setLoadListErrorView(int errCode){
    	// Marking the load failed makes later startLoadViewData calls replay this error until a
    	// reload clears it.
    	isLoading = false;
		isLoadFailed = true;
    	// Code 3 shows the Wi-Fi-only screen plus a dialog; every other code shows the generic
    	// fetch-failure screen.
    	if(errCode==3){//仅仅显示nullwifiview
    		this.showOnlyWifiView();
    		//弹出在wifi下不能操作的
    		UserManager.getGameHallManager().showOnlyWifiDialog(GameGiftIndexFragment.this.getActivity(), new WifiLimitDialogListener() {
    			@Override
    			public void WifiLimitDialogListener_OnClick(int which) {
    				switch (which) {
    				case 0://关闭仅WIFI联网的限制
    					// Turns off the Wi-Fi-only setting, then retries the same way the reload
    					// button does.
    					ConfigManager.setValue("", "audition_use_only_wifi_enable",
    							false, true);
    					isLoadFailed = false;
    					mErrorCode = 1;
    					startLoadViewData();
    					break;
    				case 1://去设置
    					JumperUtils.JumpToMainActivityMineFragment(getActivity());
    					break;
    				default:
    					break;
    				}

    				// The manager's dialog flag is reset whichever button was chosen.
    				UserManager.getGameHallManager().resetOnlyWifiDialogFlag();
    			}
    		});
    		
    	}else{
			this.showErrorView();
		}
    }
    	
    /**
     * Each show method makes exactly one of the four frames visible; the null checks cover calls
     * made after onDestroyView has dropped the views.
     */
    private void showContentView(){
		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (mainView != null) {
			mainView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showEmptyView(){
		if (mainView != null) {
			mainView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	private void showErrorView(){
		if (mainView != null) {
			mainView.setVisibility(View.INVISIBLE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (errorView != null) {
			try{
				((ImageView)errorView.findViewById(R.id.game_list_error_icon)).setImageResource(R.drawable.ic_list_empty);
				((TextView)errorView.findViewById(R.id.game_list_error_hint)).setText(this.getResources().getString(R.string.fetch_fail));
			}catch(Exception e){
				e.printStackTrace();
			}
			
			errorView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showLoadingView(){
		if (mainView != null) {
			mainView.setVisibility(View.INVISIBLE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	private void showOnlyWifiView(){
		if (mainView != null) {
			mainView.setVisibility(View.INVISIBLE);
		}
		if (emptyView != null) {
			emptyView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.INVISIBLE);
		}
		if (errorView != null) {
			try{
				((ImageView)errorView.findViewById(R.id.game_list_error_icon)).setImageResource(R.drawable.ic_list_onlywifi);
			    ((TextView)errorView.findViewById(R.id.game_list_error_hint)).setText(this.getResources().getString(R.string.list_onlywifi));
			}catch(Exception e){
				e.printStackTrace();
			}
			
			errorView.setVisibility(View.VISIBLE);
		}
		
	}
    
	final void startLoadViewData() {
		// The assert only reports a missing list; the null check below still returns quietly.
		KwDebug
				.classicAssert(listGift != null,
						"GameGiftIndexFragment.loadViewData() but listGift is null");

		if (isLoading || listGift == null) {
			return;
		}

		// Cached data is redrawn, a stored failure is shown again, and only otherwise is page 1
		// requested.
		if (giftData != null) {
			updateViewData();
		} else if (isLoadFailed) {
			setLoadListErrorView(mErrorCode);
		} else {
			showLoadingView();
			// The flag is set before the request so that a second onStart during the load returns
			// early.
			isLoading = true;
			
			UserManager.getGameHallManager().requestAllGameGift(1);
		}
	}
	
	final void updateViewData() {
		// Clears the loading flag first; with no data it falls back to the error screen with code
		// 1.
		isLoading = false;
		if (this.giftData == null) {
			setLoadListErrorView(1);
			return;
		} else {
			// Pull-to-load is disabled on the last page; for example, page 3 of 3 turns it off.
			if (giftData.getCurPage() >= giftData.getTotalPage()) {
				listGift.setPullLoadEnable(false);
			} else {
				listGift.setPullLoadEnable(true);
			}
			List<GameGiftInfo> gifts = giftData.getGifts();
			if (gifts == null || gifts.isEmpty()) {
				showEmptyView();
				return;
			}
			showContentView();
		}

		// The adapter is null after onDetach, so only the frame state is updated in that case.
		if (adapterGift == null)
			return;
		
		if (textGameNum != null) {
			// Shows the total game count from the latest merged page data.
			textGameNum.setText(String.format("共有%d款游戏可以领取礼品", giftData.getTotalGameNum()));
		}

		adapterGift.setGiftInfo(giftData.getGifts());
		adapterGift.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		if(adapterGift!=null){
			// Pending bitmap loads are dropped when the fragment stops, so images are requested
			// again when rows redraw.
			adapterGift.clearLoadBitmapTask();
		}
	}

	/**
	 * A static nested class that holds the fragment explicitly; it handles the get-gift button and
	 * the result callbacks from GiftHelper.
	 */
	static class GiftClickListener implements View.OnClickListener, IGetGiftListener {
	    final GameGiftIndexFragment fragment;

	    GiftClickListener(GameGiftIndexFragment fragment){
	        this.fragment=fragment;
	    }

	    private void showErrorDialog(String errorMsg){
	        GiftHelper.showErrorDialog(errorMsg, fragment.getActivity());
	    }

	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.btn_get_gift:
	                // The button carries the gift as its plain tag and a second value under the
	                // btn_get_gift key, and both are passed to GiftHelper.
	                GameGiftInfo gi = (GameGiftInfo)v.getTag();
	                GiftHelper.onClickGetGift(fragment.getActivity(), v.getTag(R.id.btn_get_gift), fragment.mCallback, gi, this);
	                break;
	            default:
	                break;
	        }
	    }

	    @Override
	    public void onGiftSucc(GameGiftInfo gi) {
	    	// Both closing the dialog and cancelling it redraw the list so the claimed gift shows
	    	// its new state; the cancel path also dismisses the dialog itself.
	    	GiftHelper.showSuccDialog(fragment.getActivity(),gi,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (fragment.adapterGift != null) {
							fragment.adapterGift.notifyDataSetChanged();
						}
					}
				},
				
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if (fragment.adapterGift != null) {
							fragment.adapterGift.notifyDataSetChanged();
						}
					}
				}
			);
	    }

	    @Override
	    public void onGiftDownload(GameInfo gi){
			// The download statistic is sent with this page's source names only when a game is
			// given.
			if (gi != null) {
				//礼包页下载
				fragment.mCallback.sendGameDownloadStat("giftindex","GiftIndex" , gi.getId());
			}
		}

	    @Override
	    public void onGiftStatusError(String title, String msg) {
	        showErrorDialog(msg);
	    }
	}

	static class GiftItemClickListener implements AdapterView.OnItemClickListener {
	    final GameGiftIndexFragment fragment;
	    GiftItemClickListener(GameGiftIndexFragment fragment){
	        this.fragment=fragment;
	    }
	    @Override
	    public void onItemClick(AdapterView parent, View v, int position, long id) {
	    	//这边只需要注意layout_gift_index_item的点击事件，其它的在onClick里面会触发
	    	Object tag = v.getTag(R.id.layout_gift_index_item);
	    	// Rows without that tag produce no callback.
	    	if (tag != null) {
	    		fragment.mCallback.OnClickListener(R.id.layout_gift_index_item, tag);
	    	}
	    	
	    }
	}

	static class OnClickViewGiftListener implements View.OnClickListener{
	    final GameGiftIndexFragment fragment;

	    OnClickViewGiftListener(GameGiftIndexFragment fragment){
	        this.fragment=fragment;
	    }

	    @Override
	    public void onClick(View v) {
	        // Forwards to the fragment, which passes the header button's id to the host.
	        fragment.jumpHadGetFragment(v);
	    }
	}
	
}

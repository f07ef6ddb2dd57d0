/*
 * Shows the search page's hot-word panel. It requests hot words and a game list, then builds
 * clickable word items, an optional crowdfunding entry and up to four game links from results that
 * arrive through three observers. The observers are attached in onCreateView and detached in
 * onDestroyView. Their callbacks write shared fields (hotWords, hotWordChanged,
 * crowdFoundingSingerInfo, mGameList), which updateHotWordsView and initGameAdView then read.
 * show() switches between the loading, list, Wi-Fi-only and error states, and a failed hot-word
 * request is retried once before the error state appears.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;
import cn.zenrevik.base.bean.ReferralGameList;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.CrowdFundingObserverAdapter;
import cn.zenrevik.core.listener.music.FloatAdObserverAdapter;
import cn.zenrevik.core.listener.music.SearchObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.List;

public class SearchHotWordsMode extends SearchViewMode implements
		View.OnClickListener, KwTipView.OnButtonClickListener {
	private static final String TAG = "SearchHotWordsMode";
	/**
	 * 图片文字布局
	 */
	private KwTipView mKwTipView;

	/**
	 * Last list delivered by the search observer, or null until the first delivery; while it is
	 * null the Wi-Fi-only tip may replace the panel.
	 */
	List hotWords = null;
	private ViewGroup hotWordLayout = null;

	private ViewGroup hotWordsView = null;
	private View loadView = null;

	CrowdFoundingSingerInfo crowdFoundingSingerInfo =  null;

	/**
	 * Automatic retries since the last successful response: 0 allows one retry, and 1 makes the
	 * next failure show the error state.
	 */
	int requesTimes = 0;

	/**
	 * 热词加载情况
	 */
	enum HotWordsType {
		LOADING, HOTWORDS, NOWIFI, ERROR
	}

	/**
	 * Set when a new list arrives or the items must be rebuilt, and cleared by updateHotWordsView,
	 * so the items are rebuilt only once per change.
	 */
	protected boolean hotWordChanged = false;

	/**
	 * The list is stored whatever the status. When the mode is inactive the rebuild is deferred,
	 * because hotWordChanged stays true until onResume calls updateHotWordsView.
	 */
	private SearchObserverAdapter searchObserver = new SearchObserverAdapter() {
		@Override
		public void ISearchObserver_HotWordsFinished(
				RequestStatus requestStatus, List hotWords) {
			SearchHotWordsMode.this.hotWords = hotWords;
			hotWordChanged = true;
			if (isActived()) {
				updateHotWordsView();
			}
			// When the no-Wi-Fi tip is shown, no retry or state change follows. Otherwise a first
			// failure (requesTimes 0) re-requests, which shows loading, and sets requesTimes to 1.
			// A second failure shows ERROR, and any success resets the count to 0.
			if (!showNoWifiTip()) {
				if (RequestStatus.FAILED == requestStatus) {
					if (requesTimes == 0) {
						requestHotWords();
						requesTimes++;
					} else {
						show(HotWordsType.ERROR);
					}
				} else {
					requesTimes = 0;
					show(HotWordsType.HOTWORDS);
				}
			}
		}
	};

	private View gameListLayout = null;
	private TextView tvGame1;
	private TextView tvGame2;
	private TextView tvGame3;
	private TextView tvGame4;
	ReferralGameList mGameList = null;
	/**
	 * Each of the four slots reads the GameInfo that showTextView stored in its tag, and does
	 * nothing without one. Each slot sends its own fixed pair of statistics codes and passes its
	 * own source code to the game hall.
	 */
	private View.OnClickListener onGameViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			GameInfo gameInfo = (GameInfo) v.getTag();
			switch (v.getId()) {
			case R.id.search_main_tip_game1:
				if (gameInfo != null) {
					UserManager.getAdMgr().sendGameClickStaticSearchBusiness(
							"text_ad_2826", gameInfo.mId, "1");
					UserManager.getAdMgr().sendGameClickStaticSearchGame(
							gameInfo.mId, "51");
					JumperUtils.JumpToGameHall(activity, "51", gameInfo);
				}
				break;
			case R.id.search_main_tip_game2:
				if (gameInfo != null) {
					UserManager.getAdMgr().sendGameClickStaticSearchBusiness(
							"text_ad_2828", gameInfo.mId, "2");
					UserManager.getAdMgr().sendGameClickStaticSearchGame(
							gameInfo.mId, "52");
					JumperUtils.JumpToGameHall(activity, "52", gameInfo);
				}
				break;
			case R.id.search_main_tip_game3:
				if (gameInfo != null) {
					UserManager.getAdMgr().sendGameClickStaticSearchBusiness(
							"text_ad_2827", gameInfo.mId, "3");
					UserManager.getAdMgr().sendGameClickStaticSearchGame(
							gameInfo.mId, "53");
					JumperUtils.JumpToGameHall(activity, "53", gameInfo);
				}
				break;
			case R.id.search_main_tip_game4:
				if (gameInfo != null) {
					UserManager.getAdMgr().sendGameClickStaticSearchBusiness(
							"text_ad_2829", gameInfo.mId, "4");
					UserManager.getAdMgr().sendGameClickStaticSearchGame(
							gameInfo.mId, "54");
					JumperUtils.JumpToGameHall(activity, "54", gameInfo);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The identity check skips re-rendering when the same list object is delivered again. Failures
	 * are only logged, so the game area keeps what it showed before.
	 */
	private FloatAdObserverAdapter mobileAdObserver = new FloatAdObserverAdapter() {
		@Override
		public void onGameListDownloadSuccess(ReferralGameList agameList) {
			if (mGameList != agameList) {
				mGameList = agameList;
				initGameAdView();
			}
		};

		@Override
		public void onAdDownloadFailed(int errorCode) {
			AppLogger.logDebugToFile(TAG, "SearchHotWordsMode-->onAdDownloadFailed()-->"
					+ errorCode);
		};

	};
	private Activity mActivity;

	/**
	 * A null info is ignored, leaving any earlier entry in place. Each non-null delivery sends one
	 * display statistic; if no list is held yet, the entry appears with the first rebuild.
	 */
	private CrowdFundingObserverAdapter crowdFoundObserver = new CrowdFundingObserverAdapter(){
		@Override
		public void onShowCrowdFundingInSearch(CrowdFoundingSingerInfo info) {
			// The info is kept so it is re-added after every hot-word rebuild. The list is marked
			// changed so a list already rendered is rebuilt with the entry.
			if(info != null){
				crowdFoundingSingerInfo = info;
				hotWordChanged = true;
				updateHotWordsView();
				UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2027" , info.getId());
			}
		}
	};

	public SearchHotWordsMode(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public View onCreateView(final ViewGroup container) {
		super.onCreateView(container);
		// With a non-null root, inflate attaches the layout to container and returns container, so
		// the lookups below search the whole container.
		View v = inflater.inflate(R.layout.search_main_hotwords, container);
		hotWordsView = (ViewGroup) v.findViewById(R.id.search_main_hotwords);
		hotWordLayout = (ViewGroup) v
				.findViewById(R.id.search_main_hotwordslayout);
		loadView = v.findViewById(R.id.search_main_loading);
		mKwTipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
		mKwTipView.setOnButtonClickListener(this);
		initGameViews(v);
		if (loadView != null) {
			ProgressBar progress = (ProgressBar) v
					.findViewById(R.id.player_loading);
			progress.setIndeterminateDrawable(hotWordsView.getResources()
					.getDrawable(R.drawable.loading));
			progress.setIndeterminate(true);
		}
		// A list kept from an earlier view is rebuilt at once instead of being re-requested. The
		// flag is forced because the new view group starts empty.
		if (hotWords == null) {
			requestHotWords();
		} else {
			hotWordChanged = true;
			updateHotWordsView();
			show(HotWordsType.HOTWORDS);
		}
		// Each attach must stay paired with the detach in onDestroyView, or callbacks would keep
		// updating views that are gone.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_MOBILEAD, mobileAdObserver);
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_CROWDFUNDING, crowdFoundObserver);
		return v;
	}

	private void initGameViews(View v) {
		if (v != null) {
			gameListLayout = v.findViewById(R.id.search_main_gamelist);
			tvGame1 = (TextView) v.findViewById(R.id.search_main_tip_game1);
			tvGame2 = (TextView) v.findViewById(R.id.search_main_tip_game2);
			tvGame3 = (TextView) v.findViewById(R.id.search_main_tip_game3);
			tvGame4 = (TextView) v.findViewById(R.id.search_main_tip_game4);
			tvGame1.setOnClickListener(onGameViewClickListener);
			tvGame2.setOnClickListener(onGameViewClickListener);
			tvGame3.setOnClickListener(onGameViewClickListener);
			tvGame4.setOnClickListener(onGameViewClickListener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-checks the Wi-Fi-only tip and applies any list that arrived while inactive;
		// updateHotWordsView does nothing unless hotWordChanged is set.
		showNoWifiTip();
		updateHotWordsView();
	}

	@Override
	public void onDestroyView() {
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
		ObserverManager.getInstance()
				.detachObserver(ObserverType.OBSERVER_MOBILEAD, mobileAdObserver);
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_CROWDFUNDING, crowdFoundObserver);
		super.onDestroyView();
	}

	/**
	 * Loading is shown before both asynchronous requests. Their results come back through
	 * searchObserver and mobileAdObserver.
	 */
	final void requestHotWords() {
		show(HotWordsType.LOADING);
		UserManager.getSearchMgr().requestHotWords();
		UserManager.getAdMgr().asyncRequestSearchGameList();
	}

	/**
	 * Returns how many characters of text fit in width with paint and writes the measured width
	 * into widhs[0]. With a null text or paint it returns 0 and zeroes widhs[0] if the array is
	 * given.
	 */
	public int breakText(String text, int width, Paint paint, float[] widhs) {
		int len = 0;
		if (text != null && paint != null) {
			len = paint.breakText(text, true, width, widhs);
		}else{
			if(widhs != null){
				widhs[0] = 0;
			}
		}
		return len;
	}

	public List sortHotWords(List hotWords, int bounds, float textSize) {
		if (hotWords == null || hotWords.isEmpty()) {
			return null;
		}

		float[] meaureWidth = new float[1];
		meaureWidth[0] = 0f;
		Paint paint = new Paint();
		paint.setTextSize(DensityUtils.spToPx(textSize));

		for (Object obj : hotWords) {
			String word = (String) obj;
			breakText((String) word, bounds, paint, meaureWidth);
		}
		return null;
	}

	/**
	 * Both LOADING and HOTWORDS hide the tip view. NOWIFI only fills in the tip's image, text and
	 * button, while ERROR calls showTip with a retry button. NOWIFI and ERROR both hide the list
	 * and the spinner.
	 */
	final void show(HotWordsType type) {
		switch (type) {
		case LOADING:
			loadView.setVisibility(View.VISIBLE);
			hotWordLayout.setVisibility(View.GONE);
			mKwTipView.hideTip();
			break;
		case HOTWORDS:
			mKwTipView.hideTip();
			hotWordLayout.setVisibility(View.VISIBLE);
			loadView.setVisibility(View.GONE);
			break;
		case NOWIFI:
			if (mKwTipView != null) {
				mKwTipView.setTipImage(R.drawable.net_unavailable);
				mKwTipView.setTopTextTip(R.string.list_onlywifi);
				mKwTipView.setBottomButtonText(R.string.set_net_connection);
			}
			hotWordLayout.setVisibility(View.GONE);
			loadView.setVisibility(View.GONE);
			break;
		case ERROR:
			if (mKwTipView != null) {
				mKwTipView.showTip(R.drawable.net_unavailable,
						R.string.net_error, -1, R.string.retry_text, -1);
			}
			hotWordLayout.setVisibility(View.GONE);
			loadView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true and switches to NOWIFI only in Wi-Fi-only mode with no list received, so once
	 * any list is held this tip is never shown.
	 */
	final boolean showNoWifiTip() {
		boolean show = false;
		if (NetworkStateUtil.isOnlyWifiConnect() && hotWords == null) {
			show(HotWordsType.NOWIFI);
			show = true;
		}
		return show;
	}

	/**
	 * Registered only on hot-word items, so v is a TextView. The word is added to search history
	 * before the jump to its results.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			TextView tv = (TextView) v;
			String name = null;
			if (tv.getText() != null) {
				name = tv.getText().toString();
			}
			if (name != null) {
				UserManager.getSearchMgr().addHistory(name);
				JumperUtils.JumpToSearchResult(name);
			}
		}
	}

	/**
	 * Rebuilds every item from hotWords, skipping empty strings, and appends the crowdfunding
	 * entry last. For example, ["a", "", "b"] gives two word items plus the entry if one is held.
	 */
	final void updateHotWordsView() {
		if (hotWords == null || !hotWordChanged) {
			return;
		}
		hotWordsView.removeAllViews();
		for (Object obj : hotWords) {
			String word = (String) obj;
			if (!TextUtils.isEmpty(word)) {
				View view = inflater.inflate(
						R.layout.search_main_hotwords_item2, null);
				TextView item = (TextView) view;
				item.setText(word);
				item.setOnClickListener(this);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				hotWordsView.addView(view, lp);
			}
		}
		// 热词重新加载后，竞唱要重新加进来
		hotWordChanged = false;
		if(crowdFoundingSingerInfo != null){
			addCrowdFundingView(crowdFoundingSingerInfo);
		}
	}
	/**
	 * Grows the icon by 5dp in both width and height beyond its layout size; the cast means the
	 * icon's parent must be a LinearLayout. A click opens the jump URL, or the plain URL when the
	 * jump URL is empty.
	 */
	private void addCrowdFundingView(final CrowdFoundingSingerInfo info){
		if(hotWordsView != null){
			View view = inflater.inflate(
					R.layout.search_main_hotwords_crowdfunding_item, null);
			TextView tx = ((TextView)view.findViewById(R.id.search_main_hotwords_item_crowdfunding_title));
			tx.setText(info.getTitle());
			ImageView iv = (ImageView) view.findViewById(R.id.search_main_hotwords_item_crowdfunding_icon);
			LinearLayout.LayoutParams imgaeViewLayoutParams = (android.widget.LinearLayout.LayoutParams) iv.getLayoutParams();
			imgaeViewLayoutParams.width += DensityUtils.dipToPx(5.0F);
			imgaeViewLayoutParams.height += DensityUtils.dipToPx(5.0F);
			iv.setLayoutParams(imgaeViewLayoutParams);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String url = info.getJumpUrl();
					if(TextUtils.isEmpty(url)){
						url = info.getUrl();
					}
					JumperUtils.JumpToWebFragment(url, "现场演唱会", "搜索页->现场演唱会");
					UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2028", info.getId());
				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			hotWordsView.addView(view, lp);
		}
	}

	/**
	 * The game area is visible only when the list reports finished and the shield flag is off. The
	 * flag comes from isHideVip when shield info exists, otherwise from the AppEnvironment
	 * default. Slots 0 to 3 are filled in order, and missing games hide their slot.
	 */
	protected void initGameAdView() {
		if (mGameList != null) {
			if (gameListLayout != null) {
				ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
				boolean hideGamehall = false;
				if (shieldInfo != null) {
					hideGamehall = shieldInfo.isHideVip();
				}
				if (shieldInfo == null) {
					hideGamehall = AppEnvironment.gameHallShield;
				}
				gameListLayout
						.setVisibility(mGameList.isFinished() && !hideGamehall ? View.VISIBLE
								: View.INVISIBLE);
			}
			showTextView(tvGame1, mGameList.getGame(0));
			showTextView(tvGame2, mGameList.getGame(1));
			showTextView(tvGame3, mGameList.getGame(2));
			showTextView(tvGame4, mGameList.getGame(3));
		}else{
			gameListLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The tag carries the GameInfo that onGameViewClickListener reads. A null game hides the slot
	 * with GONE, so it takes no space.
	 */
	private void showTextView(TextView tv, GameInfo gameInfo) {
		if (tv != null) {
			if (gameInfo != null) {
				tv.setText(gameInfo.getDesc());
				tv.setTag(gameInfo);
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * With a network, the request is retried directly; without one, the parent fragment refreshes
	 * instead.
	 */
	@Override
	public void onTopButtonClick(View v) {
		if (NetworkStateUtil.isAvailable()) {
			requestHotWords();
		} else {
			if (searchParent != null) {
				searchParent.Refresh();
			}
		}
	}

	/**
	 * When the Wi-Fi-only audition setting is on, the request waits until the user confirms in the
	 * dialog; otherwise it is sent at once.
	 */
	@Override
	public void onBottomButtonClick(View v) {
		if(ConfigManager.getBooleanValue("", "audition_use_only_wifi_enable", false)){
			//弹出对话框
			WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
				@Override
				public void onClickConnnet() {
					requestHotWords();
				}
			});
		}else{
			requestHotWords();
		}
	}

	/**
	 * Sends one game display statistic, keyed by the list's id string, each time the mode becomes
	 * visible while a game list is held.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (mGameList != null && isVisibleToUser) {
			UserManager.getAdMgr().sendGameShowStatic(
					"text_ad_1856", mGameList.getIdString());
		}
	}

}

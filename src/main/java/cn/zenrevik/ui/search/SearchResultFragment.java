/*
 * Drives a music search screen with three panels: history with hot words, live suggestions, and a
 * paged result view run by SearchViewPagerController. Typing, clicks, voice input and the soft
 * keyboard move between the panels through showFrame, and every search goes through resetAndSearch
 * and search to the search manager in UserManager. Results come back on the observer fields, which
 * onCreateView attaches and onDestroyView detaches. Those callbacks act only on the result page
 * whose index matches the reply's mode. State kept across view rebuilds, such as searchKey,
 * autoPlay, isPushOpen, hot words and the adapters, lives in fields, so a rebuilt view picks up
 * where the last one stopped.
 */
package cn.zenrevik.ui.search;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.CrowdFundingObserverAdapter;
import cn.zenrevik.core.listener.music.SearchObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.CrowdFoundingSingerInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.QukuItemType;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.DispatchTouchEventListener;
import cn.zenrevik.base.uilib.KwJavaScriptInterface;
import cn.zenrevik.base.uilib.KwRelativeLayout;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.MediaUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.push.PushProviderMetaData;
import cn.zenrevik.mod.search.SearchDefine.RequestStatus;
import cn.zenrevik.mod.search.SearchDefine.SearchMode;
import cn.zenrevik.mod.search.SearchDefine.SearchTipItem;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackController;
import cn.zenrevik.ui.contentfeedback.ContentFeedbackObserver;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.tingshu.TingshuController;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.pachira.platform.QianyuSystem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own listener for text edits, clicks, focus, touches, list item clicks, editor
 * actions and touch dispatch on the top layout, so each handler switches on the view id where it
 * needs to.
 */
public class SearchResultFragment extends BaseFragment implements TextWatcher,
		OnClickListener, OnFocusChangeListener, OnTouchListener, OnItemClickListener, OnEditorActionListener,
    DispatchTouchEventListener {

	private static final String TAG = "SearchResultFragment";
	/**
	 * Request code used with startActivityForResult for the voice input activity, matched again in
	 * onActivityResult.
	 */
	public static final int REQ_VOIDE_SEARCH = 1001;
  /**
   * Request code for VoiceSearchActivity, matched in onActivityResult, where its own result code
   * 10001 carries the recognised text.
   */
  public static final int REQ_HIVOICE_SEARCH = 2001;
	public static final String SEARCH_PSRC = "曲库->搜索结果";

	/**
	 * 是否需要自动播放
	 */
	public boolean autoPlay = false;
	/**
	 * 初始化搜索词
	 */
	public String searchKey = null;
	/**
	 * 是否需要进行初始搜索
	 */
	public boolean searchOnce = false;
	/**
	 * 是否打开fragment就显示历史搜索界面
	 */
	public boolean firstIn = false;
	/**
	 * Read once in onCreateView, and only when firstIn is set, then cleared so later view rebuilds
	 * do not pop the keyboard again.
	 */
	public boolean showKeyboard = false;
	
	private KwRelativeLayout topLayout = null;
	/**
	 * Set on every ACTION_DOWN before the touch is dispatched and cleared by onTouch if the touch
	 * lands on the input or clear button; if still set after dispatch the keyboard is hidden.
	 */
	private boolean onTouchLayoutHideKeyboard = false;
	private EditText searchInput = null;
	/**
	 * True only while updateSearchInputText calls setText, so onTextChanged can tell a
	 * programmatic change from typing and skip the suggestion request.
	 */
	private boolean searchInputSetText = false;
	View frameTip = null;
	ListView tipsView = null;
	SearchListAdapter listAdapter = null;
	private View clearBtn = null;
	private View searchBtn = null;
	private View searchVoiceBtn = null;
	private View cancle;
	/**
	 * Only stored here; hideAllHeader updates it when the new value differs.
	 */
	boolean hideHeaderAll = false;
	SearchViewPagerController viewpagerController;
	private FrameLayout viewpager_container;
	private View noContentTip2 = null;
	private View closeContentFeedback = null;

	/**
	 * A value of 1 makes the next result list move the song in music to the top; any search made
	 * with isNew false resets it to 0.
	 */
	public int isPushOpen = 0;
	/**
	 * Set before a search that starts from a hot word or history row so search() leaves the
	 * content feedback tip flag alone; search() clears it again.
	 */
	boolean isHistorySearchTip = false;
	public Music music = null;
	private View frameHistory = null;
	private ListView historyView = null;
	private SearchListAdapter historyListAdapter = null;
	private List history = null;
	private View clearHistoryBtn = null;
	private View tingshutip = null;
	/**
	 * Single-row placeholder list shown in place of an empty history; built lazily once and
	 * reused.
	 */
	private List historyNoData = null;

	/**
	 * Written by showFrame for HISTORY, SEARCH_RESULT and SEARCH, where SEARCH is also stored as
	 * HISTORY; TIPS leaves it unchanged.
	 */
	private SearchFrame lastFrame = SearchFrame.SEARCH_RESULT;
  

	/**
	 * Raised when new hot words arrive and lowered after updateHotWordsView rebuilds the row.
	 */
	protected boolean hotWordChanged = false;
	private ViewGroup hotWordsView;
	
	/**
	 * 热搜关键字
	 */
	List hotWordArray = new ArrayList();
	/**
	 * Counts automatic retries after a failed hot word request; it allows one retry and is reset
	 * to 0 on success.
	 */
	int requesTimes = 0;
	View mLoadingView;
  TextView searchHotTv;
	
	/**
	 * Records that this screen paused playback before opening voice input, so onActivityResult
	 * resumes only playback it stopped itself.
	 */
	private boolean mIsNeedResume = false;

	/**
	 * The panels showFrame can switch between; SEARCH hides all three.
	 */
	enum SearchFrame {
		/**
		 * 历史查询
		 */
		HISTORY,
		SEARCH,
		/**
		 * 展示搜索结果
		 */
		SEARCH_RESULT,
		/**
		 * 搜索建议
		 */
		TIPS,

	}
	
	
	/**
	 * Last crowdfunding entry received; kept so each rebuild of the hot word row can append it
	 * again.
	 */
	CrowdFoundingSingerInfo crowdFoundingSingerInfo = null;

	@Override
	public void afterTextChanged(Editable arg0) {
	}
	/**
	 * Receives search replies; every path checks that the reply's mode ordinal equals the visible
	 * page index, so a reply for another tab is dropped.
	 */
	private SearchObserverAdapter searchObserver = new SearchObserverAdapter() {

		@Override
		public void ISearchObserver_searchLocalFinshed(
				RequestStatus requestStatus, List localSearchResult) {
		}

    // Handles replies that already carry an OnlineRootInfo. A server reply switches to the result
    // panel and adds the data; a non-null root adds more data; otherwise the page is told either
    // that loading timed out (isLastPage) or that there is no more data.
    @Override
    public void ISearchObserver_searchFinshed(SearchMode searchMode,
        RequestStatus requestStatus, boolean isFromServer,
        OnlineRootInfo rootInfo, boolean isLastPage) {
      super.ISearchObserver_searchFinshed(searchMode, requestStatus, isFromServer,
              rootInfo, isLastPage);
      mLoadingView.setVisibility(View.GONE);
      // The ordinal is compared with the same page index that getSearchMode maps to a mode (0 ALL,
      // 1 MV, 2 ARTIST, 3 ALBUM).
      if (searchMode.ordinal() == viewpagerController.getCurrentItem()) {
          if (isFromServer) {
        	  showFrame(SearchFrame.SEARCH_RESULT);
        	  hideAllHeader(false);
              viewpagerController.addRootInfo(rootInfo);
          }
          else if (rootInfo!= null){
        	  viewpagerController.addRootInfo(rootInfo); 
          }
          else if (isLastPage) {
              viewpagerController.loadMoreOverTime();
          } else {
              viewpagerController.noMoreData();
          }
          viewpagerController.handleTips(requestStatus, isFromServer, isLastPage, searchKey);
      }

    }

		// Same flow as the root-info variant, but the song list is wrapped with getRootInfo first,
		// and this path also handles push reordering and autoplay.
		@Override
		public void ISearchObserver_searchFinshed(SearchMode searchMode,
				RequestStatus requestStatus, boolean isFromServer,
				List onlineResult, boolean isLastPage) {
      // Guards against callbacks that arrive after the view is gone or the fragment is detached.
      if(viewpagerController == null || isDetached()) {
        AppLogger.logFatal("zhangsan", "result adapter is null or detached");
        return;
      }
      
      mLoadingView.setVisibility(View.GONE);
      if (searchMode.ordinal() == viewpagerController.getCurrentItem()) {
        // Example: results [A, B, C] with music.id equal to B's id turns the list into [B, A, C].
        // If no id matches, music is still inserted at index 0.
        if(isPushOpen == 1) {
          if (music != null && onlineResult != null) {
            // 把推送打开的歌曲放到结果的第一位
            for(int i = 0; i < onlineResult.size(); i++) {
              // Ids are compared as strings, so the match does not depend on the numeric type of
              // id.
              if (String.valueOf(((Music)onlineResult.get(i)).id).equals(String.valueOf(music.id))) {
                music = (Music)onlineResult.get(i);
                break;
              }
            }
            // music was swapped for the list's own instance above, so remove finds and drops the
            // existing entry before it is reinserted at the front.
            onlineResult.remove(music);
            onlineResult.add(0, music);
          }
          // Cleared after one use so later pages are not reordered again, though isPushOpen stays
          // 1.
          music = null;
        }
        if (isFromServer) {
      	  showFrame(SearchFrame.SEARCH_RESULT);
      	  hideAllHeader(false);
          viewpagerController.addRootInfo(getRootInfo(onlineResult));
          // autoPlay fires once, on the first server reply, then is cleared so paging or refreshes
          // do not start playback again.
          if(autoPlay) {
            viewpagerController.autoPlay(searchKey);
            autoPlay = false;
          }
        }
        else if (onlineResult != null){
          viewpagerController.addRootInfo(getRootInfo(onlineResult));
        }
        else if (isLastPage) {
          viewpagerController.loadMoreOverTime();
        } else {
          viewpagerController.noMoreData();
        }
        viewpagerController.handleTips(requestStatus, isFromServer, isLastPage, searchKey);

        // Runs after handleTips so the push-specific handling applies to the page that was just
        // updated.
        if(isPushOpen == 1) {
          viewpagerController.handlePushOpenOne();
        }
      }
    
		}

		// Big-set items are logged and passed to the pager only on SUCCESS with a non-empty list;
		// failures and empty lists are ignored.
		@Override
		public void ISearchObserver_searchBigSetFinshed(RequestStatus requestStatus, ArrayList baseQukuItemList) {
		  if(RequestStatus.SUCCESS == requestStatus && baseQukuItemList != null && baseQukuItemList.size() != 0) {
		    sendBigSetLog(baseQukuItemList);
		    viewpagerController.setBitsetData(baseQukuItemList);
		  }
		}
		
		// Any hit message hides the spinner and shows the result panel before the base adapter
		// handles it.
		@Override
		public void ISearchObserver_searchHit(String tip, boolean isSearching,
				boolean needSort, boolean isArtist) {
      mLoadingView.setVisibility(View.GONE);
			if (isSearching || needSort || isArtist || !NetworkStateUtil.isAvailable()
					|| !NetworkStateUtil.isAvailable()) {
			}
			showFrame(SearchFrame.SEARCH_RESULT);
			super.ISearchObserver_searchHit(tip, isSearching, needSort,isArtist);
		}

		@Override
		public void ISearchObserver_searchTipsFinished(
				RequestStatus requestStatus, List list) {
			// Suggestions that arrive after the fragment is hidden, or while the tips panel is not
			// on screen, are dropped, so a slow reply cannot overwrite the history or result
			// panels.
			if (!SearchResultFragment.this.isVisible())
				return;
			
			if (frameTip != null && frameTip.isShown() && listAdapter != null) {
				listAdapter.setDataList(list);
				listAdapter.notifyDataSetChanged();
				// Scrolls back to the first row because the list content was replaced.
				tipsView.setSelection(0);
			}
		}
	};


	/**
	 * Called when the fragment comes back to the front; it reopens the voice search guard and runs
	 * a one-time pending search.
	 */
	@Override
	public void Resume() {
		super.Resume();

		// Re-allows openHivoiceSearch, which set this flag when it launched the voice activity.
		isShowingVoiceSearch = false;

    FragmentControl.getInstance().setTouchModeNONE();

		// searchOnce is a one-shot request set by the caller together with searchKey; isNew true
		// keeps any push state.
		if (searchOnce) {
			searchOnce = false;
			search(searchKey, true);
		}

		// hotWordArray starts as an empty list, so this branch runs only after a hot word reply
		// delivered a null list.
		if (hotWordArray == null) {
			requestHotWords();
			updateHotWordsView();
		}
	}

	/**
	 * 关键字点击搜索
	 */
	private void onSearch() {
		// A manual search never autoplays.
		autoPlay = false;
		String s = searchInput.getText().toString();
		resetAndSearch(s, false);
	}

	/**
	 * 输入内容为 kwdb 加当天日期时复制数据库
	 */
	private void copyDB(String s) {
		// Fires a database backup when the typed text equals "kwdb" followed by today's
		// DateTime.toDateString(); if that returns D, only the exact input kwdbD matches.
		if (TextUtils.isEmpty(s))
			return;

		// The DateTime is created on first use and then reused.
		if (null == mKwDate) {
			mKwDate = new DateTime();
		}

		StringBuffer sb = new StringBuffer();
		sb.append("kwdb").append(mKwDate.toDateString());
		if (sb.toString().equals(s)) {
			KuwoDatabaseHelper.getInstance().backupDatabase(null);
		}
	}

	/**
	 * Blank or whitespace-only text is ignored here, before the pager is cleared, so an empty
	 * query never wipes the current results.
	 */
	final void resetAndSearch(String s, boolean isSendNew) {
		if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(s.trim())) {
			viewpagerController.resetList();
			search(s, isSendNew);
		}
	}

	/**
	 * @param s
	 *            : 查询关键字
	 */
	private void search(String s, boolean isNew) {
		// A search not marked new ends push mode, so later replies are no longer reordered.
		if (!isNew) {
			isPushOpen = 0;
		}
		// Ordinary searches make the content feedback tip eligible again; searches from hot words
		// or history rows skip this once.
		if (!isHistorySearchTip) {
			ContentFeedbackController.isTipVisible = true;
		}else {
			isHistorySearchTip = false;
		}
		// The keyboard is hidden before validation, so even a rejected query closes it.
		hideKeyBoard();
		
		if (TextUtils.isEmpty(s)) {
			ToastUtils2.show(getString(R.string.search_toast_enter_title_artist));
			return;
		}

		// Trimmed before the prefix checks, so leading spaces do not hide a diagnostic command.
		s = s.trim();
		if (TextUtils.isEmpty(s)) {
			ToastUtils2.show(getString(R.string.search_toast_enter_title_artist));
			return;
		}
		
		// Text with this prefix is treated as a diagnostic command and never sent as a search or
		// saved to history. Within the chain, the webex and ipcache checks must stay ahead of web
		// and ip, because each longer command also starts with the shorter one.
		if (s.startsWith("qdcx007")) {
			if (s.equals("qdcx007")) {
				if (TextUtils.isEmpty(AppEnvironment.apkFileName)) {
					ToastUtils2.show("无效渠道");
				} else {
					ToastUtils2.show(AppEnvironment.apkFileName);
				}
			} else if (s.startsWith("qdcx007 webex")) {
				// The URL is everything after the command text.
				String url = s.substring("qdcx007 webex".length());
				BrowserActivity.startNewActivity(MainActivity.getInstance(),  url, "测试", new KwJavaScriptInterface());
			} else if (s.startsWith("qdcx007 web")) {
				String url = s.substring("qdcx007 web".length());
				JumperUtils.JumpToWebFragment(url, "测试", "测试");
			} else if (s.startsWith("qdcx007 media")) {
				List list = MediaUtils.getMediaList();
				if (list != null) {
					ToastUtils2.show(list.toString());
				}
			} else if (s.startsWith("qdcx007 ae")){
			  JumperUtils.JumpToAudioEffect();
			} else if(s.startsWith("qdcx007 debug")){
			    AppLogger.setLogEnabled(!AppLogger.isLogEnabled());
			    AppEnvironment.isDebug = !AppEnvironment.isDebug;
			    ToastUtils2.show("当前调试状态：" + AppEnvironment.isDebug);
			}
			else if(s.startsWith("qdcx007 trace")){
				AppLogger.setFlushEnabled(!AppLogger.isFlushEnabled());
			    ToastUtils2.show("当前日志状态：" + AppLogger.isFlushEnabled());
			}
			else if(s.startsWith("qdcx007 uid")){
				ToastUtils2.show(AppEnvironment.getUid());
			}
			else if(s.startsWith("qdcx007 host")) {
				// The host starts one character after the command word; for "qdcx007 host" (12
				// characters) the text must be longer than 13 so at least one host character
				// remains.
				if(s.length() > "qdcx007 host".length() + 1) {
					UrlManagerUtils2.setHostForScope(s.substring("qdcx007 host".length() + 1), "url");
				}
			}
			else if(s.startsWith("qdcx007 imghost")) {
				if(s.length() > "qdcx007 imghost".length() + 1) {
					UrlManagerUtils2.setHostForScope(s.substring("qdcx007 imghost".length() + 1), "img");
				}
			}
			else if(s.startsWith("qdcx007 allhost")) {
				if(s.length() > "qdcx007 allhost".length() + 1) {
					UrlManagerUtils2.setHostForScope(s.substring("qdcx007 allhost".length() + 1), "all");
				}
			}
			else if(s.startsWith("qdcx007 device")) {
				ToastUtils2.show(BitmapSizeUtils.getDeviceInfo());
			}
			else if(s.startsWith("qdcx007 proxy")) {
				ToastUtils2.show(HttpClient2.getProxy() != null ? HttpClient2.getProxy().toString() : "");
			}
			else if(s.startsWith("qdcx007 ipcache")) {
				boolean copyRight = ConfigManager.getBoolValue("appconfig", "ipdomian_has_copyright", true);
				String curIp = ConfigManager.getStringValue("appconfig", "ipdomian_client_ip", "");
				String curClientArea = ConfigManager.getStringValue("appconfig", "ipdomian_client_area", "");
				ToastUtils2.show("缓存信息：" + curClientArea + "(" + curIp + ")--copyright:" + copyRight);
			}
			else if(s.startsWith("qdcx007 ip")) {
				JumperUtils.JumpToWebFragment(UrlManagerUtils2.getIpDomainUrl(), "IP测试", "搜索");
			}
			
		} else {
			// Saves the key, syncs the input box and switches to results before the request, so
			// the reply's handlers find the result panel shown and the key set.
			searchKey = s;
			updateSearchInputText(searchKey);
			showFrame(SearchFrame.SEARCH_RESULT);
			// The trimmed query is added to history before the request is sent, so it is recorded
			// even if the search fails.
			UserManager.getSearchMgr().addHistory(searchKey);
			mLoadingView.setVisibility(View.VISIBLE);
			// The mode comes from the current tab; the reply is accepted only while that tab is
			// still shown.
			UserManager.getSearchMgr().search(s, getSearchMode());
      if(!TextUtils.isEmpty(searchKey)) {
        BigSetTypeHelper.getInstance().logSearch(searchKey);
      }
		}

	}

  /** 把歌曲列表包装成在线数据 */
  final OnlineRootInfo getRootInfo(List list) {
    // Returns null for a null list; the observer passes this straight to addRootInfo in the server
    // branch.
    if (list == null) {
      return null;
    }
    // Example: three songs become one OnlineRootInfo with one unnamed OnlineMusic section holding
    // three MusicInfo items and a count of 3.
    OnlineRootInfo rootInfo = new OnlineRootInfo();
    OnlineMusic onlineMusic = new OnlineMusic();
    onlineMusic.setName("");
    // Unchecked cast; every element must be a Music or iteration throws ClassCastException.
    for (Music item : (List<Music>) list) {
      MusicInfo musicInfo = new MusicInfo();
      musicInfo.setMusic(item);
      onlineMusic.add(musicInfo);
    }
    onlineMusic.setCount(list.size());
    rootInfo.add(onlineMusic);
    return rootInfo;
  }

  /**
   * A null entry is logged as type NONE with the label "None"; every other item is logged through
   * logItemOperation, all tagged with the current searchKey.
   */
  final void sendBigSetLog(final ArrayList baseQukuItemList) {
    for(BaseQukuItem item : (ArrayList<BaseQukuItem>) baseQukuItemList) {
      if(item == null) {
        BigSetTypeHelper.getInstance().logDhjOperation(QukuItemType.NONE.toString(), "None", searchKey);
      } else {
        BigSetTypeHelper.getInstance().logItemOperation(item, searchKey);
      }
    }
  }

	/** 更新搜索界面 */
	final void showFrame(SearchFrame frame) {
		// Each case hides the other panels before showing its own, so at most one of history, tips
		// and results is visible at a time.
		switch (frame) {
		case TIPS:
			hideHistory(true);
			hideSearchResult(true);
			hideTips(false);
			break;
		case HISTORY:
			lastFrame = SearchFrame.HISTORY;
			hideTips(true);
			hideSearchResult(true);
			hideHistory(false);
			break;
		case SEARCH_RESULT:
			lastFrame = SearchFrame.SEARCH_RESULT;
			hideHistory(true);
			hideTips(true);
			hideSearchResult(false);
			break;
		case SEARCH:
			// SEARCH hides every panel but records HISTORY as the last frame.
			lastFrame = SearchFrame.HISTORY;
			hideHistory(true);
			hideSearchResult(true);
			hideTips(true);
			break;
		default:
			break;
		}
	}

	/** 显示／隐藏历史查询页面 */
	private void hideHistory(boolean b) {
		if (frameHistory != null) {
			int vs = b ? View.GONE : View.VISIBLE;
			frameHistory.setVisibility(vs);
		}
	}

	/** 显示／隐藏搜索结果页面 */
	private void hideSearchResult(boolean b) {
		if (viewpager_container != null) {
			int vs = b ? View.GONE : View.VISIBLE;
			viewpager_container.setVisibility(vs);
		}
	}

	/** 显示／隐藏搜索建议页面 */
	private void hideTips(boolean b) {
		if (frameTip != null) {
			int vs = b ? View.GONE : View.VISIBLE;
			frameTip.setVisibility(vs);
		}
	}

	/**
	 * Marks every new touch as a candidate for hiding the keyboard; onTouch on the input or clear
	 * button cancels it during dispatch.
	 */
	@Override
	public void OnBeforeDispatchTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.onTouchLayoutHideKeyboard = true;
			break;
		}
	}
	
	/**
	 * Runs after child views have handled the touch. Example: a tap on the result list leaves the
	 * flag set, so the keyboard closes, while a tap in the input leaves it open.
	 */
	@Override
	public void OnAfterDispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (this.onTouchLayoutHideKeyboard) {
				this.onTouchLayoutHideKeyboard = false;
				hideKeyBoard();
			}
			break;
		}
	}

	/**
	 * Attached to the input and the clear button only; it returns false so the views still handle
	 * the touch normally.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.onTouchLayoutHideKeyboard = false;
		}
		return false;
	}

	private DateTime mKwDate = null;
	/**
	 * Receives hot word replies. It stores the list, refreshes the row, and decides whether to
	 * retry and whether the "hot" label stays visible.
	 */
	private SearchObserverAdapter hotSearchObserver = new SearchObserverAdapter() {

		@SuppressWarnings("unchecked")
		@Override
		public void ISearchObserver_HotWordsFinished(
				RequestStatus requestStatus, List list) {
			// The list is stored even on failure, so a null list can reach hotWordArray and
			// hotWordListMode.
			hotWordArray = list;
			hotWordChanged = true;
			hotWordListMode.setHotListView(hotWordArray);

			updateHotWordsView();
			
			
			// On a mobile network with no hot words there is no retry and the label is left as it
			// is.
			if (!showNoWifiTip()) {
				if (RequestStatus.FAILED == requestStatus) {
					// Example: first FAILED with requesTimes 0 starts one retry and sets it to 1;
					// a second FAILED only hides the label; any success resets it to 0.
					if (requesTimes == 0) {
						requestHotWords();
						requesTimes++;
						searchHotTv.setVisibility(View.VISIBLE);
					}else {
						searchHotTv.setVisibility(View.GONE);
					}
				} else {
					requesTimes = 0;
					searchHotTv.setVisibility(View.VISIBLE);

				}
			}
		}

	};

	/**
	 * True on a mobile connection while no hot word list exists.
	 */
	final boolean showNoWifiTip() {
		return NetworkStateUtil.isMobile() && hotWordArray == null;
	}

	/**
	 * Requests hot words and the search game list together; the hot words come back on
	 * hotSearchObserver.
	 */
	final void requestHotWords() {
		UserManager.getSearchMgr().requestHotWords();
		UserManager.getMobileAdMgr().asyncRequestSearchGameList();
	}

	/**
	 * Stores a crowdfunding entry and redraws the hot word row so it appears after the words; an
	 * impression statistic is sent for each non-null entry.
	 */
	private CrowdFundingObserverAdapter crowdFoundObserver = new CrowdFundingObserverAdapter
        () {

		@Override
		public void onShowCrowdFundingInSearch(CrowdFoundingSingerInfo info) {
			if (info != null) {
				crowdFoundingSingerInfo = info;
				updateHotWordsView();

				UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2027",
						info.getId());
			}
		}
	}; 
	
	
	/**
	 * Rebuilds the whole hot word row from hotWordListMode, not from hotWordArray; nothing happens
	 * while that list is null, so old views stay.
	 */
	final void updateHotWordsView() {
	  if(hotWordListMode.getHotListView() != null) {
		hotWordsView.removeAllViews();

		// Empty words are skipped, so the number of chips can be lower than the list size.
		for (String word : (List<String>) hotWordListMode.getHotListView()) {
			if (!TextUtils.isEmpty(word)) {
				View item = getActivity().getLayoutInflater().inflate(
						R.layout.search_main_hotwords_item2, null);
				TextView tv = ((TextView) item);
				
				tv.setText(word);
				// Clicking a chip searches its trimmed text as a history-style search, with
				// autoplay off and push mode reset.
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String wordSelected = ((TextView) v).getText()
								.toString().trim();
						isHistorySearchTip = true;
						autoPlay = false;
						resetAndSearch(wordSelected, false);
					}
				});
				// Each chip has a fixed 30dp height and wraps its width.
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(30.0F));
				hotWordsView.addView(item, lp);
			}
		}
		hotWordChanged = false;
		// The crowdfunding entry is added again after each rebuild because removeAllViews dropped
		// it.
		if (null != crowdFoundingSingerInfo) {
			addCrowdFundingView(crowdFoundingSingerInfo);
		}
		searchHotTv.setVisibility(View.VISIBLE);
	  }
	}
	
	/**
	 * Appends one extra item to the hot word row; it does nothing if the container was never
	 * inflated.
	 */
	private void addCrowdFundingView(final CrowdFoundingSingerInfo info) {
		if (null != hotWordsView) {
			View item = getActivity().getLayoutInflater().inflate(
					R.layout.search_main_hotwords_crowdfunding_item, null);
			TextView tv = (TextView) item.findViewById(R.id.search_main_hotwords_item_crowdfunding_title);
			tv.setText(info.getTitle());
			ImageView iv = (ImageView) item.findViewById(R.id.search_main_hotwords_item_crowdfunding_icon);
			// The icon's layout size grows by 5dp in each direction beyond what the layout file
			// sets.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
			lp.width += DensityUtils.dip2px(5.0F);
			lp.height += DensityUtils.dip2px(5.0F);
			iv.setLayoutParams(lp);
			item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                // Opens the wap URL when present, otherwise the plain URL, then sends a click
	                // statistic.
	                String wapUrl = info.getWapUrl();
					JumperUtils.JumpToWebFragment(TextUtils.isEmpty(wapUrl)?info.getUrl():wapUrl, "现场演唱会", "搜索页->现场演唱会");
					UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2028",
							info.getId());
				}
			});
			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			hotWordsView.addView(item, lp1);
		}
	}

	/**
	 * true means there is text: search and clear show, voice and cancel hide, stale suggestions
	 * are cleared and the tips panel shows. false brings back the history panel and the idle
	 * buttons.
	 */
	private void haveInputText(boolean b) {
		if (b) {
			hideSearchBtn(false);
			if (listAdapter != null) {
				listAdapter.setDataList(null);
				listAdapter.notifyDataSetChanged();
			}
			showFrame(SearchFrame.TIPS);
		} else {
			hideSearchBtn(true);
			showFrame(SearchFrame.HISTORY);
		}
	}

	/**
	 * Sets the box text without starting a suggestion request, puts the cursor at the end, then
	 * switches panels to match empty or non-empty text.
	 */
	private void updateSearchInputText(String text) {
		if (searchInput != null) {
			// onTextChanged resets this flag as soon as it sees it, so only this one setText is
			// skipped.
			searchInputSetText = true;
			searchInput.setText(text);
			searchInputSetText = false;
			if (!TextUtils.isEmpty(text)) {
				searchInput.setSelection(text.length());
				haveInputText(true);
			} else {
				haveInputText(false);
			}
		}
	}

	/**
	 * Each pair is the inverse of the other: b true shows voice and cancel and hides search and
	 * clear; b false does the reverse.
	 */
	private void hideSearchBtn(boolean b) {
		if (searchBtn != null) {
			searchBtn.setVisibility(b ? View.GONE : View.VISIBLE);
		}
		if (searchVoiceBtn != null) {
			searchVoiceBtn.setVisibility(b ? View.VISIBLE : View.GONE);
		}
		if (clearBtn != null) {
			clearBtn.setVisibility(b ? View.GONE : View.VISIBLE);
		}
		if(cancle != null) {
			cancle.setVisibility(b ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Only records the requested state.
	 */
	final void hideAllHeader(boolean b) {
		if (b != this.hideHeaderAll) {
			this.hideHeaderAll = b;
		}
	}

	/**
	 * Handles the result of sending content feedback. On success it counts the event and may offer
	 * to turn push on; code 1 also closes this screen.
	 */
	private ContentFeedbackObserver contentObserver = new ContentFeedbackObserver() {

		@Override
		public void IContentFeedbackObserver_sendContentFinish(
				boolean isSuccess, final int type, int code) {
			AppLogger.logWarn(TAG, "type:"+type);
			if (isSuccess) {
				EventStatistics.onContentFeedbackSent(getActivity());
				ContentFeedbackController.getInstance().addSearchKey();
				// When the push switch is off, a dialog asks whether to turn it on; otherwise a
				// toast chosen by type is shown.
				boolean pushMsg = ConfigManager.getBoolValue("", 
              		   "need_push_msg", true);
				if (!pushMsg) {
					new AlertDialog.Builder(MainActivity.getInstance()).setMessage(
							"乐享推送开关已关闭，是否打开以便接受处理通知？点击确定打开推送")
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// This button leaves push off and only shows the
											// toast: type 5 has its own message, every other type
											// gets the "mine" text.
											switch (type) {
				              case 5:
				                ToastUtils2.show(R.string.search_result_feedback_other_tip);
				                break;
				              default:       
				                String toast = getResources().getString(
				                    R.string.search_result_feedback__mine_tip);
				                // Every occurrence of the template's fifth character is replaced
				                // with the first character of ContentFeedbackController.time.
				                ToastUtils2.show(toast.replace(toast.charAt(4), ContentFeedbackController.time.charAt(0)));
				                break;
				            }
										}
									})
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
						
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Turns the push config on and also writes key
											// "need_push_msg" with 0 to the push provider through
											// saveInt.
											ConfigManager.setBoolValue("", 
											    	       "need_push_msg", true, false);
											saveInt("need_push_msg", 0);
										    
										    switch (type) {
					                case 1:
					                case 2:
					                case 3:
					                case 4:
					                  String toast = getResources().getString(
					                      R.string.search_result_feedback_tip);
					                  ToastUtils2.show(toast.replace(toast.charAt(4), ContentFeedbackController.time.charAt(0)));
					                  break;
					                case 5:
					                  ToastUtils2.show(R.string.search_result_feedback_other_tip);
					                  break;
					                default:
					                  break;
					            }
										}
									}).show();
				}else {
					// Push is already on: type 5 gets its own message and every other type gets
					// the standard feedback text with the same character substitution.
					switch (type) {
	                case 5:
	                  ToastUtils2.show(R.string.search_result_feedback_other_tip);
	                  break;
	                default:
	                  String toast = getResources().getString(
	                      R.string.search_result_feedback_tip);
	                  ToastUtils2.show(toast.replace(toast.charAt(4), ContentFeedbackController.time.charAt(0)));
	                  break;
	            }
				}
				
				// Code 1 closes the fragment after the toast, whatever the dialog state.
				if (code == 1) {
					FragmentControl.getInstance().closeFragment();
				}
			} else {
				AppLogger.logWarn(TAG, "submit false");
				ToastUtils2.show(R.string.search_result_feedback_shorttime_tip);
			}
		}
	};
	/**
	 * Prevents opening the voice activity twice; set on launch and cleared in Resume.
	 */
	private boolean isShowingVoiceSearch;
	
	/**
	 * Checks the network, pauses playback if it is playing, then opens the voice input activity
	 * with the keyword list for the fixed context from getQianyuContext.
	 */
	private void openVoiceSearch() {

		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(getString(R.string.network_no_available));
			return;
		}

		// Playback is paused only if it is running, and mIsNeedResume records that so the result
		// handler resumes only this pause.
		PlayProxy.Status status = UserManager.getPlayControl().getStatus();
		if (PlayProxy.Status.PLAYING == status) {
			UserManager.getPlayControl().pause();
			mIsNeedResume = true;
		}

		// The argument is ignored; getQianyuContext always returns the same context string.
		String words = QianyuSystem.getKeywordList(getQianyuContext(-1));
		Intent it = new Intent(getActivity(), QianyuInputActivity.class);
		Bundle bund = new Bundle();
		bund.putString("displaystr", getString(R.string.voicesearch_title));
		bund.putString("keyword", words);
		it.putExtras(bund);
		// Launched from the activity, so the result arrives here only if the host activity
		// forwards it.
		getActivity().startActivityForResult(it, REQ_VOIDE_SEARCH);
	}

	/**
	 * Returns the same fixed context for any id.
	 */
	private String getQianyuContext(int id) {

		String eveypage = "music,mixed";
		return eveypage;
	}

	/**
	 * Resumes playback that a voice search paused, then searches the first recognised phrase. Each
	 * request code accepts only its own custom result code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQ_VOIDE_SEARCH:

			// Playback resumes whatever the result code, including cancellation, as long as this
			// screen paused it.
			if (mIsNeedResume) {
				mIsNeedResume = false;
				UserManager.getPlayControl().continuePlay();
			}

			// 10000 is the success code for the voice input activity; other codes only restore
			// playback.
			if (resultCode == 10000) {

				String key = data.getStringExtra("firstSrResult");
				if (!TextUtils.isEmpty(key)) {
					key = key.trim();
					autoPlay = false;
					resetAndSearch(key, false);
				}
			}

			break;
		  case REQ_HIVOICE_SEARCH:
		    
        if (mIsNeedResume) {
          mIsNeedResume = false;
          UserManager.getPlayControl().continuePlay();
        }

        // 10001 is the success code for VoiceSearchActivity.
        if (resultCode == 10001) {

          String key = data.getStringExtra("firstSrResult");
          if (!TextUtils.isEmpty(key)) {
            key = key.trim();
            // Ideographic full stops are stripped from the text.
            key = key.replaceAll("。", "");
            autoPlay = false;
            resetAndSearch(key, false);
          }
        }
		    break;
		default:
			break;
		}
	}

    // 打开语音搜索
	final void openHivoiceSearch() {
	  
	  // Returns early while a voice activity launched here has not yet returned through Resume.
	  if (isShowingVoiceSearch)
      return;
    
    if (!NetworkStateUtil.isAvailable())
    {
      ToastUtils2.show(getString(R.string.network_no_available));
      return;
    }
    
    // Same pause bookkeeping as openVoiceSearch, resumed in onActivityResult.
    PlayProxy.Status status = UserManager.getPlayControl().getStatus();
    if (PlayProxy.Status.PLAYING == status)
    {
      UserManager.getPlayControl().pause();
      mIsNeedResume = true;
    }
    
    //显示Activity
    Intent oIntent = new Intent(getActivity(), VoiceSearchActivity.class);
    getActivity().startActivityForResult(oIntent, REQ_HIVOICE_SEARCH);
    
    // Set only after a successful launch, so network failures do not lock the button.
    isShowingVoiceSearch = true;
  }

  /**
   * Single click dispatcher for every view this fragment registers, keyed by view id.
   */
  @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tv_Title is the cancel view; it hides the keyboard and closes the screen.
		case R.id.tv_Title: {
			UIUtils.hideKeyboard(v);
			FragmentControl.getInstance().closeFragment();
			break;
		}
		case R.id.search_bar_btn_search:
			// The backup check runs on the raw text before the search itself.
			copyDB(searchInput.getText().toString());
			onSearch();
			break;
		case R.id.search_main_history_clear_btn:
			UserManager.getSearchMgr().clearHistory();
			updateHistoryView();
			break;
		case R.id.search_bar_et: {
			// If the keyboard does not show, focus is moved to the input first and then it tries
			// again.
			if (!UIUtils.showKeyboard(searchInput)) {
				topLayout.requestChildFocus(searchInput, searchInput);
				searchInput.requestFocus();
				UIUtils.showKeyboard(searchInput);
			}
			// Tapping a box that already has text reopens the suggestions for it.
			String searchWord = searchInput.getText().toString().trim();
			if (!TextUtils.isEmpty(searchWord)) {

				haveInputText(true);
				UserManager.getSearchMgr().searchTips(searchWord);
			}
		}

		break;
		case R.id.search_bar_btn_clear:
			updateSearchInputText("");
			haveInputText(false);
			break;
		// Hides the feedback tip and clears the shared visibility flag so search() does not show
		// it again until the next ordinary search.
		case R.id.closecontentfeedbacktip:
        	ContentFeedbackController.isTipVisible = false;
			noContentTip2.setVisibility(View.GONE);
			break;
		case R.id.search_nocontent_feedback_panel:
			EventStatistics.onContentFeedbackClick(getActivity());
			noContentTip2.setVisibility(View.GONE);
			JumperUtils.JumpToContentFeedback(searchKey);
			break;
		// Hides the panel, then installs the package if renaming the file to an apk succeeds,
		// otherwise renames it to a text file.
		case R.id.tingshu_searchpanel:
			EventStatistics.sendEvent(App.getInstance(),
					"Click_TingshuTip_Event",
					"搜索页面听书广告点击");
			View panel = MainActivity.getInstance().findViewById(R.id.tingshu_searchpanel);
			if(panel != null){
				panel.setVisibility(View.INVISIBLE);
			}
			if(TingshuController.getInstance().fileRenameToApk()){
				TingshuController.getInstance().installTingshu();
			}
			else
				TingshuController.getInstance().fileRenameToTXT();
			break;
		case R.id.closetingshutip:
			panel = MainActivity.getInstance().findViewById(R.id.tingshu_searchpanel);
			if(panel != null){
				panel.setVisibility(View.INVISIBLE);
				TingshuController.getInstance().setShowTip(false);
			}
			break;
		case R.id.search_bar_btn_voice_search:

			// 是否开启了仅wifi联网
			boolean isDisPlay = ConfigManager.getBoolValue("",
					"audition_use_only_wifi_enable", false);
			// With the wifi-only setting on, voice search opens only after the user chooses to
			// connect in the limit dialog.
			if (isDisPlay) {
				WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

					@Override
					public void onClickConnnet() {
						// SDK level 7 or higher is required; lower versions get a tip dialog.
						if (Build.VERSION.SDK_INT < 7) {
							UIUtils.showVersionTipDialog();
						} else {
							openHivoiceSearch();
						}
					}
				});
			} else {
				if (Build.VERSION.SDK_INT < 7) {
					UIUtils.showVersionTipDialog();
				} else {
					openHivoiceSearch();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The list header holds the hot label, the hot word container and the clear button, so they
	 * scroll with the history rows.
	 */
	private void initHistory(LayoutInflater inflater, View frameHistory) {
		historyView = (ListView) frameHistory
				.findViewById(R.id.search_main_history_list);

		View headView = inflater.inflate(
				R.layout.search_main_history_list_header, null);
		searchHotTv = (TextView) headView.findViewById(R.id.search_main_hot_tv);

		hotWordsView = (ViewGroup) headView.findViewById(R.id.search_main_hotwords);

		clearHistoryBtn = (TextView) headView
				.findViewById(R.id.search_main_history_clear_btn);
		// Hidden until updateHistoryView finds real history entries.
		clearHistoryBtn.setVisibility(View.GONE);
		clearHistoryBtn.setOnClickListener(this);

		// The header is added as not selectable so taps on it do not reach onItemClick. It comes
		// before setAdapter, which older Android versions require.
		historyView.addHeaderView(headView, null, false);
		// The adapter survives view rebuilds; only the first call creates it and gives it the
		// current history list.
		if (historyListAdapter == null) {
			historyListAdapter = new HistoryAdapter(getActivity());
			historyListAdapter.setDataList(history);
		}
		historyView.setAdapter(historyListAdapter);
		historyView.setOnItemClickListener(this);
	}

	/**
	 * Detaches all four observers attached in onCreateView so replies stop reaching views that no
	 * longer exist.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppLogger.logDebugToFile(TAG, "onDestroyView");
		// Resets the big-set search counter together with the view.
		BigSetTypeHelper.getInstance().resetSearchNum();
		mLoadingView.setVisibility(View.GONE);
		ObserverManager.getInstance().detach(
				ObserverType.OBSERVER_SEARCH,
				searchObserver);
		ObserverManager.getInstance().detach(
				ObserverType.OBSERVER_SEARCH,
				hotSearchObserver);
		ObserverManager.getInstance().detach(
				ObserverType.OBSERVER_CONTENT_FEEDBACK,
				contentObserver);
		ObserverManager.getInstance().detach(
        ObserverType.OBSERVER_CROWDFUNDING,
        crowdFoundObserver);
	}

	/**
	 * Builds the view, wires the listeners, sets the start panel, attaches observers and loads or
	 * requests hot words.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A search key passed in before the view exists is logged once here.
		if(!TextUtils.isEmpty(searchKey)) {
		  BigSetTypeHelper.getInstance().logSearch(searchKey);
		}
		
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.search_result, container, false);
		topLayout = (KwRelativeLayout) view
				.findViewById(R.id.search_result_top_layout);
		cancle = view.findViewById(R.id.tv_Title);
		searchInput = (EditText) view.findViewById(R.id.search_bar_et);
		clearBtn = view.findViewById(R.id.search_bar_btn_clear);
		searchBtn = view.findViewById(R.id.search_bar_btn_search);
		searchVoiceBtn = view.findViewById(R.id.search_bar_btn_voice_search);
		frameTip = view.findViewById(R.id.search_result_tip);
		frameHistory = view.findViewById(R.id.search_main_history);
    view.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        FragmentControl.getInstance().closeFragment();
      }
    });
		tipsView = (ListView) view.findViewById(R.id.search_main_tip_list);
		viewpager_container = (FrameLayout) view.findViewById(R.id.search_result_viewpager_container);
	      
		// A new pager controller is made for every view, so its lists begin empty on each rebuild.
		viewpagerController = new SearchViewPagerController(this);
		viewpager_container.addView(viewpagerController.onCreateView(inflater, getChildFragmentManager()));
		initHistory(inflater, frameHistory);

		// Fills the box and picks the start panel: empty goes to history, text goes to tips.
		if (TextUtils.isEmpty(searchKey)) {
			updateSearchInputText("");
		} else {
			updateSearchInputText(searchKey);
		}

		tingshutip = view.findViewById(R.id.tingshu_searchpanel);
		if(tingshutip != null){
			tingshutip.setOnClickListener(this);
			View closeBtn = tingshutip.findViewById(R.id.closetingshutip);
			if(closeBtn != null)
				closeBtn.setOnClickListener(this);
		}
		
        noContentTip2 = view.findViewById(R.id.search_nocontent_feedback_panel);
        if (noContentTip2 != null) {
            noContentTip2.setOnClickListener(this);
            closeContentFeedback = noContentTip2.findViewById(R.id.closecontentfeedbacktip);
            if (closeContentFeedback != null) {
              closeContentFeedback.setOnClickListener(this);
            }
        }
        
    // The spinner setup is skipped if the layout has no loading view.
    mLoadingView = view.findViewById(R.id.ktv_choose_loading);
    if(mLoadingView != null) {
      ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ktv_progressbar_loading);
      progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
      progressBar.setIndeterminate(true);
    }
		
		searchInput.setOnEditorActionListener(this);
		searchInput.setOnFocusChangeListener(this);
		searchInput.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		cancle.setOnClickListener(this);
		clearBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		searchVoiceBtn.setOnClickListener(this);

		// The tips adapter is created once and reused by later views.
		if (listAdapter == null) {
			listAdapter = new SearchTipAdapter(getActivity());
			listAdapter.setDataList(null);
		}
		tipsView.setAdapter(listAdapter);
		tipsView.setOnItemClickListener(this);

		// Ends in the history panel with results hidden, whatever updateSearchInputText chose
		// above.
		hideSearchResult(true);
		topLayout.setDispatchTouchEventListener(this);
		searchInput.setOnTouchListener(this);
		clearBtn.setOnTouchListener(this);
		// Reset first so the call below always sees a change and stores true.
		hideHeaderAll = false;
		hideAllHeader(true);
		showFrame(SearchFrame.HISTORY);

		// firstIn fills the history list now; without it the list keeps what the adapter already
		// held.
		if (firstIn) {
			updateHistoryView();
			if (showKeyboard) {
				UIUtils.asyncShowKeyboard(searchInput);
			}
		}
		showKeyboard = false;
		
		// Each attach here has a matching detach in onDestroyView.
		ObserverManager.getInstance().attach(
				ObserverType.OBSERVER_SEARCH,
				searchObserver);
		ObserverManager.getInstance().attach(
				ObserverType.OBSERVER_SEARCH,
				hotSearchObserver);
		ObserverManager.getInstance().attach(
				ObserverType.OBSERVER_CONTENT_FEEDBACK,
				contentObserver);
		ObserverManager.getInstance().attach(
		    ObserverType.OBSERVER_CROWDFUNDING,
		    crowdFoundObserver);

		  // Created only once and kept across view rebuilds; updateHotView and the hot word
		  // callbacks need it to exist.
		  if (hotWordListMode == null) {
	          hotWordListMode = new HotWordListMode();
	      }
		
	    updateHotView();
	      
		return view;

	}

  /**
   * Holds the hot word list that updateHotWordsView draws.
   */
  HotWordListMode hotWordListMode;
	/**
	 * Draws cached hot words if there are any; otherwise it sends a request whose reply redraws
	 * the row.
	 */
	public void updateHotView() {
	      if (hotWordListMode.getHotListView() != null && hotWordListMode.getHotListView().size() > 0) {
	          updateHotWordsView();
	      } else {   
	          requestHotWords();
	      }
	}

	/**
	 * Reloads history from the search manager and shows either the entries with the clear button
	 * or one placeholder row without it.
	 */
	private void updateHistoryView() {
		history = UserManager.getSearchMgr().getHistory();
		List listTem = history;
		// With no history, the clear button is hidden, which onItemClick also uses to ignore taps
		// on the placeholder row.
		if (history != null && !history.isEmpty()) {
			clearHistoryBtn.setVisibility(View.VISIBLE);
		} else {
			if (history == null) {
				history = new LinkedList();
			}
			// Built once with the hint string and reused for every empty state.
			if (historyNoData == null) {
				historyNoData = new LinkedList();
				historyNoData.add(getString(R.string.search_main_history_tip1));
			}
			listTem = historyNoData;
			clearHistoryBtn.setVisibility(View.GONE);
		}

		if (historyListAdapter != null) {
			historyListAdapter.setDataList(listTem);
			historyListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Back closes the fragment and the key is still passed to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
    	  FragmentControl.getInstance().closeFragment();
			break;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Always targets the search input.
	 */
	public void hideKeyBoard() {
		UIUtils.hideKeyboard(searchInput);
	}

	/**
	 * Only logs the pause.
	 */
	@Override
	public void Pause() {
		super.Pause();
		AppLogger.logDebugToFile(TAG, "onPause");
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Gaining focus with existing text reopens suggestions; losing focus hides the keyboard.
	 */
	@Override
	public void onFocusChange(View v, boolean isFocus) {
		switch (v.getId()) {
		case R.id.search_bar_et:
			// Whitespace-only text shows no suggestions.
			if (isFocus) {
				String searchWord = searchInput.getText().toString().trim();
				if (!TextUtils.isEmpty(searchWord)) {
					haveInputText(true);
					UserManager.getSearchMgr().searchTips(searchWord);
				}
			} else {
				hideKeyBoard();
			}
			break;
		}
	}

	/**
	 * Shared by the history and tips lists; the kind of item decides the action, and a
	 * NullPointerException is caught so the click is simply ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View arg1, int pos, long arg3) {

		try {
			// Reads through the list's own adapter, so header positions resolve through that
			// adapter.
			Object obj = adapter.getAdapter().getItem(pos);
			if (obj instanceof String) {
				// String rows are searched only while the clear button is visible, meaning real
				// history is shown; the placeholder row does nothing.
				if (clearHistoryBtn != null
						&& clearHistoryBtn.getVisibility() == View.VISIBLE) {
					String searchStr = (String) obj;
					isHistorySearchTip = true;
					autoPlay = false;
					resetAndSearch(searchStr, false);
				}
			} else if (obj instanceof SearchTipItem) {
				// A suggestion searches its relWord value.
				SearchTipItem item = (SearchTipItem) obj;
				if (item != null) {
					autoPlay = false;
					resetAndSearch(item.relWord, false);

				}
			}
		} catch (NullPointerException e) {
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

		// Skips the one change made by updateSearchInputText and clears the flag for the next
		// keystroke.
		if (searchInputSetText) {
			searchInputSetText = false;
		} else if (TextUtils.isEmpty(s)) {
			haveInputText(false);
		} else {
			// Typing spaces only sends no request and leaves the panel as it is.
			String searchWord = s.toString().trim();
			if (!TextUtils.isEmpty(searchWord)) {
				haveInputText(true);
				UserManager.getSearchMgr().searchTips(searchWord);
			}
		}
	}

	/**
	 * The IME search key or a hardware Enter down runs the search; returning true consumes the
	 * event, and other actions fall through.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean isSucess = false;

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			isSucess = true;
			onSearch();
		} else if ((actionId == EditorInfo.IME_ACTION_UNSPECIFIED) && event != null
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			isSucess = true;
			onSearch();
		}

		return isSucess;
	}

	/**
	 * 设置搜索框文字并搜索
	 */
	public void setTextAndSearch(String key) {
		// Fills the box, then runs a new search that keeps push mode; empty keys are ignored.
		if (!TextUtils.isEmpty(key)) {
			updateSearchInputText(key);
			resetAndSearch(key, true);
		}
	}

	/**
	 * 直接搜索，不需要进行界面的设置
	 * @param key
	 */
	public void searchNew(String key) {
		// Runs a new search without touching the input box; blank keys are ignored in
		// resetAndSearch.
		resetAndSearch(key, true);
	}
	
	/**
	 * Hides the panel only if the layout had one.
	 */
	public void setBottomTipGone(){
		if(tingshutip != null){
			tingshutip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps page index 0 to 3 onto a mode; any other index gives null, which is then passed on to
	 * the search manager.
	 */
	public SearchMode getSearchMode() {
	  SearchMode mode = null;
	  switch (viewpagerController.getCurrentItem()) {
      case 0:         
      mode = SearchMode.ALL;
        break;
      case 1:         
      mode = SearchMode.MV;
        break;
      case 2:         
      mode = SearchMode.ARTIST;
        break;
      case 3:         
      mode = SearchMode.ALBUM;
        break;
      default:
        break;
    }
	  return mode;
	}
	

	/*------------保存推送的接口------------------------------------*/

	final void saveInt(String key, int intvalue) {
		// Deletes any row with the key and then inserts the new value, so the provider keeps one
		// row per key. Each step logs its own failure and the method never throws.
		ContentResolver resolver = App.getInstance().getApplicationContext().getContentResolver();
		try {
			// The key is placed inside quotes in the selection string, not passed as an argument.
			resolver.delete(
					PushProviderMetaData.NoteTableMetaData.CONTENT_URI,
					"key= '" + key + "'", null);
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put(
				"intvalue",
				intvalue);
		try {
			resolver.insert(
					PushProviderMetaData.NoteTableMetaData.CONTENT_URI, values);
		} catch (Exception e) {
			AppLogger.logError("PushHandler", e);
		}
	}

	/**
	 * Repeats the stored key as a search that ends push mode; a null key only shows the "enter a
	 * title" toast.
	 */
	public void autoSearch() {
		search(searchKey, false);
	}
	
	/**
	 * 显示loading动画
	 */
  public void showLoadingView() {
    // Shows the spinner; search handlers hide it again.
    mLoadingView.setVisibility(View.VISIBLE);
  }
  
  /**
   * Returns the last key actually searched, or the initial key.
   */
  public String getSearchKey() {
    return searchKey;
  }

}

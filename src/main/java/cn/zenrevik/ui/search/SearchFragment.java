/*
 * Drives the search page, which has a non-editable search bar, a content frame and a tips list
 * shown while text is present. The content frame hosts one SearchViewMode at a time: no network,
 * hot words or history. curFrame names the wanted mode and lastFrame the mode whose view is
 * attached; switchFrame and switchFrameAndResume swap views only when the two differ. Searches
 * from the bar, a tip or a voice result store the word through UserManager's search manager,
 * notify the current mode and jump to the result page. Observers attached in onCreateView and
 * detached in onDestroyView feed tip results and tab clicks back in.
 */
package cn.zenrevik.ui.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.database.KuwoDatabaseHelper;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.AppObserver2;
import cn.zenrevik.core.listener.music.SearchObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.MainController;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import com.pachira.platform.QianyuSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面，包括搜索框、搜索提示及热词、历史等界面
 *
 */
@Deprecated
public final class SearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private static final String TAG = "SearchFragment";

    /**
     * 搜索页主要内容区的界面类型
     */
    enum SearchMainFrame {
        /** 无网界面 */
        NO_NET,
        /** 热门搜索 */
        HOT_WORDS,
        /** 搜索历史 */
        HISTORY
    }

    /** 搜索输入框 */
    private EditText searchInput = null;
    /** searchInput.setText()->TextWatcher.onTextChanged()触发，需要一个标致位调用onTextChanged()做其他事情 */
    private boolean searchInputSetText = false;
    /** 除搜索输入框外主要内容的容器 */
    private ViewGroup frameContent = null;
    /** 搜索提示的容器 */
    ViewGroup frameTip = null;
    /** 删除按钮 */
    private View clearBtn = null;
    /** 搜素的按钮 */
    private View searchBtn = null;
    /** voice search */
    private View searchVoiceBtn = null;

    /** 当前应该呈现的搜索界面 */
    SearchMainFrame curFrame = SearchMainFrame.NO_NET;
    /** 上次显示的搜索界面 */
    private SearchMainFrame lastFrame = SearchMainFrame.NO_NET;
    /** 不同的搜索界面，有不同的操作 */
    private Map<SearchMainFrame, SearchViewMode> viewModes = null;
    /** 当前搜索界面对应的呈现方式 */
    private SearchViewMode curViewMode = null;

    /**
     * Created on first use by copyDB and reused afterwards.
     */
    private DateTime mKwDate = null;

    /** 搜索提示列表 */
    ListView tipsView = null;
    /** 搜索tip的适配器 */
    SearchListAdapter listAdapter = null;
    /**
     * Set when the hivoice activity is launched and cleared in Resume, so repeated taps before
     * returning start it only once.
     */
    private boolean isShowingVoiceSearch = false;

    /**
     * Set when a voice search paused playing music; onActivityResult clears it and calls
     * continuePlay.
     */
    private boolean mIsNeedResume = false;

    /** 是否需要跳转到热词 */
    public static boolean jumpToHotWord = false;

    /** 搜索观察者 */
    private SearchObserverAdapter searchObserver = new SearchObserverAdapter() {

        @Override
        public void ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus status, List volist) {
            // Tips are applied only while the fragment is visible and the tip frame is on screen.
            // Results arriving after the input was cleared (which hides frameTip) or the page was
            // left are dropped. The list is scrolled back to the first tip.
            if (isVisible() && frameTip != null && frameTip.isShown() && listAdapter != null) {
            	listAdapter.setDataList(volist);
				listAdapter.notifyDataSetChanged();
				tipsView.setSelection(0);
            }
            super.ISearchObserver_searchTipsFinished(status, volist);
        }

    };

    /**
     * 应用的观察者
     */
    private AppObserver2 appObserver = new AppObserver2() {

        @Override
        public void IAppObserver_OnTabClicked(MainController.Pages page) {
            // Reselecting the search tab while resumed picks no-network or hot words and swaps and
            // resumes only if that differs from the shown mode.
            if (MainController.Pages.SEARCH == page) {
            	if (isResumed()){
	                if (isShowNoNetView()) {
	                    curFrame = SearchMainFrame.NO_NET;
	                } else {
	                    curFrame = SearchMainFrame.HOT_WORDS;
	                }
	                switchFrameAndResume();
            	}
            }
        }

    };

    /**
     * 输入内容为"kwdb"加当前日期时，拷贝一份数据库
     */
    private void copyDB(String name) {
        // Backs up the database only when the text equals "kwdb" followed by
        // mKwDate.toDateString(); any other text does nothing.
        if (!TextUtils.isEmpty(name)) {
            if (mKwDate == null)
                mKwDate = new DateTime();
            if (("kwdb" + mKwDate.toDateString()).equals(name))
                KuwoDatabaseHelper.getInstance().backupDatabase(null);
        }
    }

    /**
     * 千语语音识别使用的上下文
     */
    private String getQianyuContext(int sType) {
        // Returns the same context string for every sType.
        return "music,mixed";
    }

    /**
     * 根据是否有输入，切换主要内容与搜索提示的显示
     *
     * @param hasInput
     */
    private void haveInputText(boolean hasInput) {
        // With hasInput true, the content frame and voice button are hidden and the tip frame,
        // clear and search buttons are shown; false does the reverse. The null checks let this run
        // before onCreateView has looked the views up.
        int contentVisibility = View.VISIBLE;
        int tipVisibility = View.GONE;
        if (hasInput) {
            contentVisibility = View.GONE;
            tipVisibility = View.VISIBLE;
        }
        if (frameContent != null)
            frameContent.setVisibility(contentVisibility);
        if (searchVoiceBtn != null)
            searchVoiceBtn.setVisibility(contentVisibility);

        if (frameTip != null)
            frameTip.setVisibility(tipVisibility);
        if (clearBtn != null)
            clearBtn.setVisibility(tipVisibility);
        if (searchBtn != null)
            searchBtn.setVisibility(tipVisibility);
    }

    /**
     * 初始化当前框架显示界面
     */
    private void initViewMode() {
        // The first call builds all three modes, tags them and calls onCreate on each. Later calls
        // reset and re-create the existing modes instead. curViewMode serves only as a scratch
        // variable while building.
        if (viewModes == null) {
            viewModes = new HashMap<SearchMainFrame, SearchViewMode>();
            curViewMode = new SearchNoNetMode(getActivity());
            curViewMode.setTag("NoNet");
            curViewMode.onCreate();
            viewModes.put(SearchMainFrame.NO_NET, curViewMode);
            curViewMode = new SearchHotWordsMode(getActivity());
            curViewMode.setTag("HotWords");
            curViewMode.onCreate();
            viewModes.put(SearchMainFrame.HOT_WORDS, curViewMode);
            curViewMode = new SearchHistoryMode(getActivity());
            curViewMode.setTag("History");
            curViewMode.onCreate();
            viewModes.put(SearchMainFrame.HISTORY, curViewMode);
        } else {
            for (Map.Entry<SearchMainFrame, SearchViewMode> entry : viewModes.entrySet()) {
                entry.getValue().reset();
                entry.getValue().onCreate();
            }
        }
        // Setting lastFrame equal to curFrame makes the next switchFrame see no change and keep
        // this mode, whose view onCreateView attaches directly.
        curViewMode = viewModes.get(curFrame);
        lastFrame = curFrame;
    }

    /**
     * 搜索操作，包括歌曲，艺人，专辑等
     */
    private void onSearch() {
        UIUtils.hideKeyboard(searchInput);
        // The text is read before updateSearchInputText clears the field. That clear sets
        // searchInputSetText, so onTextChanged ignores it.
        String search = searchInput.getText().toString().trim();
        updateSearchInputText("");
        // Example: "  " trims to empty and only shows a toast, so nothing is added to history.
        if (TextUtils.isEmpty(search)) {
            ToastUtils2.show(getString(R.string.search_toast_enter_title_artist));
        } else {
            UserManager.getSearchMgr().addHistory(search);
            // The current mode reacts first (SearchHistoryMode reloads its list), then the tips
            // are hidden and the result page opens.
            curViewMode.onSearch();
            haveInputText(false);
            JumperUtils.JumpToSearchResult(search);
        }
    }

    final void openHivoiceSearch() {
        // With no network only a toast is shown and the guard flag stays false.
        if (!isShowingVoiceSearch) {
            if (!NetworkStateUtil.isAvailable()) {
                ToastUtils2.show(getString(R.string.network_no_available));
            } else {
                PlayProxy.Status status = UserManager.getPlayControl().getStatus();
                // Only music that is playing is paused and marked for resuming, so already stopped
                // playback is left alone afterwards.
                if (PlayProxy.Status.PLAYING == status) {
                    UserManager.getPlayControl().pause();
                    mIsNeedResume = true;
                }
                Intent intent = new Intent(getActivity(), VoiceSearchActivity.class);
                // REQ_HIVOICE_SEARCH is matched in onActivityResult, which restores playback and
                // runs the spoken search.
                getActivity().startActivityForResult(intent, REQ_HIVOICE_SEARCH);
                isShowingVoiceSearch = true;
            }
        }
    }

    private void openVoiceSearch() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(getString(R.string.network_no_available));
        } else {
            PlayProxy.Status status = UserManager.getPlayControl().getStatus();
            if (PlayProxy.Status.PLAYING == status) {
                UserManager.getPlayControl().pause();
                mIsNeedResume = true;
            }
            // Builds the recognizer keyword list from the context string and passes it with the
            // dialog title; the result returns under REQ_VOIDE_SEARCH.
            String context = QianyuSystem.getKeywordList(getQianyuContext(-1));
            Intent intent = new Intent(getActivity(), QianyuInputActivity.class);
            Bundle pblBundle = new Bundle();
            pblBundle.putString("displaystr", getString(R.string.voicesearch_title));
            pblBundle.putString("keyword", context);
            intent.putExtras(pblBundle);
            getActivity().startActivityForResult(intent, REQ_VOIDE_SEARCH);
        }
    }

    /**
     * 根据当前(curFrame)变化，切换
     */
    private void switchFrame() {
        // Leaving for any frame but HISTORY first clears the input and hides the tips. The old
        // mode is paused and its view destroyed before the container is emptied and the new mode
        // builds its view there. The new mode is not resumed; Resume resumes the current mode
        // itself right after calling this.
        if (lastFrame != curFrame) {
            if (curFrame != SearchMainFrame.HISTORY) {
                updateSearchInputText("");
                haveInputText(false);
            }
            curViewMode.onPause();
            curViewMode.onDestroyView();
            curViewMode = viewModes.get(curFrame);
            lastFrame = curFrame;
            frameContent.removeAllViews();
            curViewMode.searchParent = this;
            curViewMode.onCreateView(frameContent);
        }
    }

    /**
     * Does the same swap as switchFrame and then resumes the new mode. Used for tab clicks, which
     * are handled only while resumed, and for Refresh.
     */
    final void switchFrameAndResume() {
        if (lastFrame != curFrame) {
            if (curFrame != SearchMainFrame.HISTORY) {
                updateSearchInputText("");
                haveInputText(false);
            }
            curViewMode.onPause();
            curViewMode.onDestroyView();
            curViewMode = viewModes.get(curFrame);
            lastFrame = curFrame;
            frameContent.removeAllViews();
            curViewMode.searchParent = this;
            curViewMode.onCreateView(frameContent);
            curViewMode.onResume();
        }
    }

    private void updateSearchInputText(String word) {
        if (searchInput != null) {
            // The flag makes onTextChanged skip the change that setText triggers, so text set from
            // code neither toggles the tip frame nor requests tips.
            searchInputSetText = true;
            searchInput.setText(word);
            if (!TextUtils.isEmpty(word)) {
                // Places the cursor after the last character of a non-empty word.
                searchInput.setSelection(word.length());
            }
        }
    }

    @Override
    public void Pause() {
        AppLogger.logDebugToFile(TAG, "onPause");
        // The current mode is paused before the base class pauses the fragment.
        curViewMode.onPause();
        super.Pause();
    }

    public void Refresh() {
        if (isShowNoNetView()) {
            curFrame = SearchMainFrame.NO_NET;
        } else {
            curFrame = SearchMainFrame.HOT_WORDS;
        }
        switchFrameAndResume();
    }

    @Override
    public void Resume() {
        AppLogger.logDebugToFile(TAG, "onResume");
        // jumpToHotWord is static, so any code can ask the next Resume to leave history for hot
        // words or no-network; the request is consumed once.
        if (jumpToHotWord) {
            if (isShowNoNetView()) {
                curFrame = SearchMainFrame.NO_NET;
            } else {
                curFrame = SearchMainFrame.HOT_WORDS;
            }
            jumpToHotWord = false;
        }
        // Coming back from the voice activity resumes the fragment, which re-enables the voice
        // button here.
        isShowingVoiceSearch = false;
        switchFrame();
        curViewMode.onResume();
        super.Resume();
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void hideKeyBoard() {
        UIUtils.hideKeyboard(searchInput);
    }

    /**
     * 是否应该为显示无网界面
     */
    public boolean isShowNoNetView() {
        // True only when no hot words are held and the network is down. Example: an empty hot-word
        // list with the network available gives false, so hot words are shown.
        boolean ret = true;
        List list = UserManager.getSearchMgr().getHotWords();
        if (list != null && !list.isEmpty()) {
            ret = false;
        } else if (NetworkStateUtil.isAvailable()) {
            ret = false;
        }
        return ret;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both voice requests restore playback paused at launch, whatever the result code.
        switch (requestCode) {
            /* "语音搜索"返回时 */
            case REQ_VOIDE_SEARCH:
                // 千语语音搜索
                if (mIsNeedResume) {
                    mIsNeedResume = false;
                    UserManager.getPlayControl().continuePlay();
                }
                // Only result code 10000 is used. The keyword is written into the field with the
                // flag set, and onSearch then reads it back from searchInput, so the field must be
                // set before onSearch runs.
                if (resultCode == 10000) {
                    String searchKeyword = data.getStringExtra("firstSrResult");
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        searchKeyword = searchKeyword.trim();
                        searchInputSetText = true;
                        searchInput.setText(searchKeyword);
                        onSearch();
                    }
                }
                break;
            case REQ_HIVOICE_SEARCH:
                if (mIsNeedResume) {
                    mIsNeedResume = false;
                    UserManager.getPlayControl().continuePlay();
                }
                if (resultCode == 10001) {
                    String searchKeyword = data.getStringExtra("firstSrResult");
                    if (!TextUtils.isEmpty(searchKeyword)) {
                        searchKeyword = searchKeyword.trim();
                        // Removes every U+3002 character after trimming whitespace.
                        searchKeyword = searchKeyword.replaceAll("\u3002","");
                        searchInputSetText = true;
                        searchInput.setText(searchKeyword);
                        onSearch();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bar_btn_clear:// 点击清空搜索框
                updateSearchInputText("");
                haveInputText(false);
                break;
            case R.id.search_bar_btn_search:// 点击搜索按钮，进行搜索
                // The text is checked against copyDB's backup trigger before searching.
                copyDB(searchInput.getText().toString());
                onSearch();
                break;
            case R.id.search_bar_et:// 点击搜索输入框
                JumperUtils.JumpToSearchResult();
                break;
            case R.id.search_bar_btn_voice_search:// 点击语音搜索按钮
                // When the config flag audition_use_only_wifi_enable is set, voice search opens
                // only from WifiLimitHelper's connect callback; otherwise it opens at once. Below
                // API level 7 a version tip dialog is shown instead on both paths.
                if (ConfigManager.getBooleanValue("", "audition_use_only_wifi_enable", false)) {
                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                        @Override
                        public void onClickConnnet() {
                            if (Build.VERSION.SDK_INT < 7) {
                                UIUtils.showVersionTipDialog();
                            } else {
                                openHivoiceSearch();// hivoice语音搜索
                            }
                        }
                    });
                } else {
                    if (Build.VERSION.SDK_INT < 7) {
                        UIUtils.showVersionTipDialog();
                    } else {
                        openHivoiceSearch();// hivoice语音搜索
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppLogger.logDebugToFile(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Starts on hot words, and initViewMode makes that mode current. onCreateView switches to
        // no-network when isShowNoNetView holds.
        curFrame = SearchMainFrame.HOT_WORDS;
        initViewMode();

        // A failure to set up QianyuSystem is only printed, so the fragment is still created.
        try {
            QianyuSystem qianyuSystem = new QianyuSystem(3, "speechsvr.example", getActivity(), 12000,
                    90);
            qianyuSystem.initSystem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.logDebugToFile(TAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        View parentView = inflater.inflate(R.layout.search_main, null);
        searchInput = (EditText) parentView.findViewById(R.id.search_bar_et);
        clearBtn = (View) parentView.findViewById(R.id.search_bar_btn_clear);
        searchBtn = (View) parentView.findViewById(R.id.search_bar_btn_search);
        searchVoiceBtn = (View) parentView.findViewById(R.id.search_bar_btn_voice_search);
        frameContent = (ViewGroup) parentView.findViewById(R.id.search_main_content);
        frameTip = (ViewGroup) parentView.findViewById(R.id.search_main_tip);
        frameTip.setVisibility(View.GONE);
        // TYPE_NULL keeps the soft keyboard from editing the field; a touch on it opens the result
        // page through onTouch instead.
        searchInput.setInputType(InputType.TYPE_NULL);

        // The current mode's view is attached first. If no-network applies, switchFrame then
        // replaces it.
        frameContent.removeAllViews();
        curViewMode.searchParent = this;
        curViewMode.onCreateView(frameContent);

        if (isShowNoNetView()) {
            curFrame = SearchMainFrame.NO_NET;
        }
        switchFrame();

        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnTouchListener(this);
        searchInput.addTextChangedListener(this);
        tipsView = (ListView) parentView.findViewById(R.id.search_main_tip_list);
        // The tips adapter outlives view re-creation and starts with no data.
        if (listAdapter == null) {
            listAdapter = new SearchTipAdapter(getActivity());
            listAdapter.setDataList(null);
        }
        tipsView.setAdapter(listAdapter);
        tipsView.setOnItemClickListener(this);

        clearBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchVoiceBtn.setOnClickListener(this);

        // Paired with the detach calls in onDestroyView, so observers live only as long as this
        // view.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_APP, appObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_SEARCH, searchObserver);

        // Touches on the page and on the tips list hide the keyboard through onTouch.
        parentView.setOnTouchListener(this);

        tipsView.setOnTouchListener(this);

        return parentView;
    }

    @Override
    public void onDestroy() {
        AppLogger.logDebugToFile(TAG, "onDestroy");
        // Each mode gets onDestroy, shown or not, since initViewMode created all of them.
        if (viewModes != null) {
            for (Map.Entry<SearchMainFrame, SearchViewMode> entry : viewModes.entrySet())
                entry.getValue().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLogger.logDebugToFile(TAG, "onDestroyView");
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_APP, appObserver);
        // Only the current mode's view is destroyed. Other modes either destroyed theirs when
        // switched away or never built one.
        curViewMode.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true for the search action or an Enter key-down only. The Enter key-up is not
        // matched, so one press searches once.
        boolean ret = true;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 软键盘上的搜索键
            onSearch();
        } else if ((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {// 回车键
            onSearch();
        } else {
            ret = false;
        }
        return ret;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppLogger.logDebugToFile("show", "focus");
        // Losing focus hides the keyboard for that view.
        if (!hasFocus) {
            UIUtils.hideKeyboard(v);
        }
    }

    @Override
    public void onItemClick(AdapterView a, View view, int position, long i) {
        try {
            Adapter adapter = a.getAdapter();
            Object object = adapter.getItem(position);
            // Only SearchDefine.SearchTipItem rows search, using relWord. A NullPointerException
            // from the adapter or item is caught and the click is ignored.
            if (object instanceof SearchDefine.SearchTipItem) {
                String search = ((SearchDefine.SearchTipItem) object).relWord;
                UserManager.getSearchMgr().addHistory(search);
                curViewMode.onSearch();
                JumperUtils.JumpToSearchResult(search);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The first change after a setText from code only clears the flag. Whitespace-only text
        // such as "  " trims to empty and leaves the frames as they are. Other text shows the tip
        // frame and requests tips, which arrive in searchObserver.
        if (searchInputSetText) {
            searchInputSetText = false;
        } else {
            if (TextUtils.isEmpty(s)) {
                haveInputText(false);
            } else {
                String keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    haveInputText(true);
                    UserManager.getSearchMgr().searchTips(keyword);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch still reaches the view's own handling, such as list scrolling
        // and item clicks.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == searchInput) {
                JumperUtils.JumpToSearchResult();
            } else {
                hideKeyBoard();
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // curViewMode stays null until onCreate runs initViewMode, so the hint is forwarded only
        // after that.
        if (curViewMode != null) {
            curViewMode.setUserVisibleHint(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /** 语音搜索的请求码 */
    public static final int REQ_VOIDE_SEARCH = 1000;
    /** hivoice语音搜索请求码 */
    public static final int REQ_HIVOICE_SEARCH = 2000;

}

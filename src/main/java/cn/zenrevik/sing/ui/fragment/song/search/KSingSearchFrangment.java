/*
 * Runs a song search screen with a text box, three swappable lists (history, live suggestions,
 * results) and two tip views. Typing asks UserManager's search manager for suggestions, which come
 * back through searchObserver. Submitting a keyword calls toSearchList, which checks the network,
 * clears old results and starts an async GET whose answer returns to this fragment as its
 * HttpListener. The entry points are the IME search action, Enter, the result layout, a suggestion
 * row or a history row. IHttpNotifyFinish parses the JSON with parsrSearchResult, builds a fresh
 * HomeSectionAdapter and, when the first page is full, sets up a LoadMoreFooter for further pages.
 * The handlers share keyword, requestType, tipsSuppressed and historyData, and the observer is
 * added in createContentView and removed in onDestroy.
 */
package cn.zenrevik.sing.ui.fragment.song.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.SearchObserverAdapter;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.search.SearchDefine;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.bean.section.KSingAccompanySection;
import cn.zenrevik.sing.ui.adapter.home.HomeSectionAdapter;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.extra.paging.OnLoadMoreListener;
import cn.zenrevik.sing.ui.loader.Paging2;
import cn.zenrevik.sing.ui.loader.CountPaging;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingLocalFragment;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.sing.ui.sort.KSingUrls;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.search.HistoryAdapter;
import cn.zenrevik.ui.search.SearchTipAdapter;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * K歌搜索
 *
 */
public class KSingSearchFrangment extends KSingLocalFragment implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener, TextView.OnEditorActionListener, HttpListener {

    /**
     * 是否已显示
     */
    public static boolean isResumed = false;

    private RelativeLayout searchFunctionLayout;
    private RelativeLayout searchResultLayout;
    private RelativeLayout historyHeadLayout;
    private RelativeLayout backSearchLayout;
    private TextView clearHistoryButton;
    private TextView backButton;
    private ListView historyListView;
    /**
     * Built in onCreate from parentPsrc and handed to every HomeSectionAdapter created for a
     * search.
     */
    private KSingRequestTask statistic;
    private KwTipView tipView;

    //WiFi弹窗提示的显示
    private KwTipView wifiTipView;
    /**
     * Placeholder list holding one tip string, shown when there is no history; created once and
     * reused on later calls to loadHistory.
     */
    private LinkedList historyList;
    /**
     * Root view inflated in createContentView; also the view passed to UIUtils.hideKeyboard when
     * results arrive.
     */
    private View resultView;

    /**
     * Created on the first search whose first page is full; later full searches reuse it by
     * swapping in a new pager.
     */
    private LoadMoreFooter paging;
    private ListView resultListView;

    private String title;
    /**
     * Read from the arguments; used as the statistic source and as the prefix returned by
     * getPageSourceCode.
     */
    private String parentPsrc;

    //请求地址的类型
    private String requestType;
    /**
     * Replaced on every successful search response; the load-more listener appends pages to the
     * info this adapter was built with.
     */
    HomeSectionAdapter resultAdapter;

    private HistoryAdapter historyAdapter

            , topAdapter;
    SearchTipAdapter tipAdapter;
    private ListView tipListView;

    /**
     * Replaced by each non-empty suggestion list from searchObserver and emptied in place when the
     * empty text box is tapped.
     */
    List tipList = new ArrayList();

    /**
     * History list from KsingSearchMgr; loadContent and loadHistory refill it, and the history
     * click listener only acts while it is non-empty.
     */
    private List historyData = new ArrayList();

    private KwImageView clearButton;

    private LinearLayout loadView;

    private ProgressBar loadingBar;

    EditText searchEdit;



    /**
     * 关键字
     */
    String keyword;

    /**
     * Passed as the last argument of CountPaging when a paged search is set up.
     */
    private int itemLimit = 720;

    /**
     * First-page section of the latest search; reset to null before each parse so a failed parse
     * does not leave the previous result here.
     */
    private KSingAccompanySection accompanySection;


    /**
     * Stores both strings in the arguments bundle under "title" and "parentPsrc"; onCreate reads
     * them back from getArguments, so the fragment needs to be created through this factory or
     * given the same keys.
     */
    public static KSingSearchFrangment newInstance(String parentPsrc, String forTitle) {
        KSingSearchFrangment fragment = new KSingSearchFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("title", forTitle);
        bundle.putString("parentPsrc", parentPsrc);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Does nothing until tipView is inflated. The key is cut to its first 8 characters before
     * display, e.g. "abcdefghij" is shown as "abcdefgh…", and the ellipsis is added for shorter
     * keys too.
     */
    private void showNoResultTip(String key) {

        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.goneAllView();

            if (key != null && key.length() > 8) {
                key = key.substring(0, 8);
            }
            tipView.setTipImage(R.drawable.list_empty);
            tipView.setTopTextTip("没有找到与\"" + key + "…\"相关的结果，换个词再试试？");
        }
    }

    /**
     * Shows stored history when there is any, otherwise the one-row placeholder list; the history
     * header is hidden in both cases.
     */
    private void loadHistory() {
        historyData = KsingSearchMgr.getSearchMgr().getHistoryList();
        // Defaults to the real history, which is kept when the list is non-empty.
        List list = historyData;
        if (null != historyData && !historyData.isEmpty()) {

        } else {
            //替换成：无搜索历史记录
            if (null == historyData) {
                // A null result from the manager is replaced with an empty list so later isEmpty
                // checks in the history click listener have a list to test.
                historyData = new LinkedList();
            }
            if (null == historyList) {
                historyList = new LinkedList();
                historyList.add(getResources().getString(R.string.search_main_history_tip1));
            }
            list = historyList;
        }
        historyAdapter.setDataList(list);
        historyAdapter.notifyDataSetChanged();
        historyHeadLayout.setVisibility(View.GONE);
    }

    /**
     * Every failed request, whatever its type, stops loading and shows the no-result tip for the
     * current keyword; isFragmentAlive keeps views from being touched after the fragment is gone.
     */
    @Override
    public void IHttpNotifyFailed(HttpClient2 client, final HttpResponse2 rsp) {
        if (isFragmentAlive()) {
            cancelLoading();

            showNoResultTip(keyword);
            loadView.setVisibility(View.GONE);
            loadingBar.setIndeterminate(false);
        }
    }

    /**
     * After cancelLoading, only OK responses with a text body are handled, and only when
     * requestType is "toSearchList". Every response rebuilds the result adapter from scratch
     * rather than appending to it.
     */
    @Override
    public void IHttpNotifyFinish(HttpClient2 client, final HttpResponse2 rsp) {
        if (isFragmentAlive()) {
            cancelLoading();

            if (rsp.isOk() && rsp.dataToString() != null) {
                String result = rsp.dataToString();

                //搜索结果
                if (requestType.equals("toSearchList")) {
                    //小键盘隐藏
                    UIUtils.hideKeyboard(resultView);

                    loadView.setVisibility(View.GONE);
                    loadingBar.setIndeterminate(false);

                    accompanySection = null;
                    ImageLoader imgLoader = new ImageLoader(getActivity());
                    final KSingRootInfo info = new KSingRootInfo();
                    try {
                        // A JSONException shows the no-result tip and returns before any list
                        // visibility changes, so the panels shown before the request stay as they
                        // were.
                        accompanySection = parsrSearchResult(result);
                    } catch (JSONException e) {
                        showNoResultTip(keyword);
                        AppLogger.logFatal("SearchResult", e.getMessage());
                        e.printStackTrace();
                        return;
                    }

                    // The page count holds the HIT value, so a HIT of 0 or less shows the
                    // no-result tip while the empty result list is still made visible below.
                    if (null != accompanySection && accompanySection.getPageCount() <= 0) {
                        showNoResultTip(keyword);
                    } else {
                        tipView.setVisibility(View.GONE);
                    }

                    historyListView.setVisibility(View.GONE);
                    historyHeadLayout.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                    wifiTipView.setVisibility(View.GONE);

                    // Each search gets a fresh KSingRootInfo holding this first section; the
                    // load-more listener adds later pages to the same info.
                    info.addKSingSection(accompanySection);
                    resultAdapter = new HomeSectionAdapter(getActivity(), statistic, imgLoader, info);
                    final KSingSection lastSection = info.getLastKSingSection();
                    // lastSection is the section just added, so this tests the first page; every
                    // caller in this file requests a page size of "20".
                    if (lastSection instanceof KSingAccompanySection && accompanySection.getKSingInfoSize() == 20) {
                        // Paging2 is set up only when the first page came back full, with exactly
                        // 20 items; a shorter first page means the footer is hidden instead. The
                        // pager is given page 1, a page size of 20, the HIT count as page count,
                        // and itemLimit.
                        Paging2 pageTracker = new CountPaging(1, 20, lastSection.getPageCount(), itemLimit) {
                            @Override
                            public String buildUrl(int page, int pageSize) {
                                // Page URLs are built from the keyword field at the moment each
                                // page is requested.
                                return KSingUrls.buildSearchUrl(keyword, page + "", pageSize + "");
                            }
                        };
                        // The first paged search creates the footer and calls disableLoadMore;
                        // later ones swap in the new pager and show the footer again.
                        if (null == paging) {
                            paging = new LoadMoreFooter(resultListView, pageTracker);
                            paging.disableLoadMore();
                        } else {
                            paging.setPaging(pageTracker);
                            paging.showFooter();
                        }
                        // A new loader is installed for each paged search; onBackgroundParser
                        // reuses parsrSearchResult, so every page has to match the first page's
                        // JSON format.
                        paging.setPageLoader(new OnLoadMoreListener<KSingAccompanySection>() {

                            @Override
                            public KSingAccompanySection onBackgroundParser(String result) throws Exception {
                                return parsrSearchResult(result);
                            }

                            @Override
                            public void onRequestSuccess(KSingAccompanySection kSection, Paging2 t) {
                                if (isFragmentAlive()) {
                                    // Appends the page to the same info, refreshes the adapter and
                                    // advances the pager by the rows received, e.g. a page of 20
                                    // items advances it by 20.
                                    info.addKSingSection(kSection);
                                    resultAdapter.refresh();
                                    t.advance(kSection.getKSingInfoSize());
                                }
                            }
                        });
                    } else {
                        // A short first page hides the footer left by an earlier search so its
                        // pager is no longer shown.
                        if (null != paging) {
                            paging.hideFooter();
                        }
                    }
                    resultListView.setAdapter(resultAdapter);
                    if (accompanySection != null && accompanySection.getKSingInfoSize() == 0) {
                        try {
                            throw new EmptyDataException();
                        } catch (EmptyDataException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Progress and start events are not used; only the finish and failure callbacks drive the
     * screen.
     */
    @Override
    public void IHttpNotifyProgress(HttpClient2 client, int totalLen, int currentLen, byte[] data, int dslLen) {

    }

    @Override
    public void IHttpNotifyStart(HttpClient2 client, int headCode, HttpResponse2 rsp) {

    }

    /**
     * isResumed is static, so it is shared by every instance of this fragment; pausing also closes
     * the keyboard.
     */
    @Override
    public void Pause() {
        super.Pause();
        isResumed = false;
        hideKeyboard();
    }

    @Override
    public void Resume() {
        super.Resume();
        isResumed = true;
    }

    /**
     * Inflates the layout without a parent, looks up the views, attaches the history and
     * suggestion adapters, picks the first panel, wires listeners, registers the suggestion
     * observer and focuses the text box. The data argument is not read; history comes from
     * historyData instead.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Object data) {
        resultView = inflater.inflate(R.layout.ksing_search_result, null);
        clearHistoryButton = (TextView) resultView.findViewById(R.id.search_main_history_clear_btn);
        backButton = (TextView) resultView.findViewById(R.id.ksing_main_back);
        clearButton = (KwImageView) resultView.findViewById(R.id.search_bar_btn_clear);
        backSearchLayout = (RelativeLayout) resultView.findViewById(R.id.back_search_relative);
        searchResultLayout = (RelativeLayout) resultView.findViewById(R.id.rl_searchresult);
        historyHeadLayout = (RelativeLayout) resultView.findViewById(R.id.history_head);
        searchFunctionLayout = (RelativeLayout) resultView.findViewById(R.id.search_function);

        searchEdit = (EditText) resultView.findViewById(R.id.search_bar_et);
        tipListView = (ListView) resultView.findViewById(R.id.search_main_tip_list);
        resultListView = (ListView) resultView.findViewById(R.id.search_main_list);
        historyListView = (ListView) resultView.findViewById(R.id.search_main_history_list);
        tipView = (KwTipView) resultView.findViewById(R.id.kw_tip_view);
        wifiTipView = (KwTipView) resultView.findViewById(R.id.kw_tip_onlinewifi);


        loadView = (LinearLayout) resultView.findViewById(R.id.search_load_view);
        loadingBar = (ProgressBar) resultView.findViewById(R.id.player_loading);
        loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));

        topAdapter = new HistoryAdapter(getActivity());
        historyAdapter = new HistoryAdapter(getActivity());
        tipAdapter = new SearchTipAdapter(getActivity());
        historyListView.setAdapter(historyAdapter);
        tipListView.setAdapter(tipAdapter);
        // historyData may already have been filled by loadContent; when it holds entries they are
        // shown with the header, otherwise loadHistory shows the placeholder and hides the header.
        if (historyAdapter != null && historyData.size() > 0) {
            historyAdapter.setDataList(historyData);
            historyAdapter.notifyDataSetChanged();
            showHistoryPanel(true);
        } else {
            //显示
            loadHistory();
        }

        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchFunctionLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backSearchLayout.setOnClickListener(this);
        searchResultLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        historyHeadLayout.setOnClickListener(this);
        searchResultLayout.setOnClickListener(this);

        tipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the adapter's current count.
                if (parent.getAdapter().getCount() > position) {
                    SearchDefine.SearchTipItem item = (SearchDefine.SearchTipItem) parent.getAdapter().getItem(position);
                    String key = item.relWord;
                    if (!TextUtils.isEmpty(key)) {
                        // The search starts before setText. setText fires afterTextChanged, which
                        // requests suggestions and switches to the suggestion panel, so
                        // searchGoneView below hides those lists again. The result list reappears
                        // when IHttpNotifyFinish handles the response.
                        keyword = key;
                        toSearchList(keyword, "0", "20");
                        searchEdit.setText(key);
                        // 保存搜索记录
                        KsingSearchMgr.getSearchMgr().addHistory(keyword);
                    }

                    // Focus is restored and the keyboard hidden even when the row's relWord is
                    // empty.
                    searchEdit.setFocusable(true);
                    searchEdit.setEnabled(true);
                    searchEdit.requestFocus();

                    InputMethodUtil.hideSoftInput(getActivity());
                    searchGoneView();
                }

            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View v,
                                    int position, long nid) {
                // The placeholder tip row is shown only when there is no history, so taps are
                // handled only while history exists.
                if (adapter.getAdapter().getCount() > position && null != historyData && !historyData.isEmpty()) {
                    // History rows are plain strings, so the tapped item is used directly as the
                    // keyword.
                    keyword = (String) adapter.getAdapter().getItem(position);
                    if (!TextUtils.isEmpty(keyword)) {
                        toSearchList(keyword, "0", "20");
                        // 保存搜索记录
                        KsingSearchMgr.getSearchMgr().addHistory(keyword);
                        // As with suggestion taps, setText comes after the search and
                        // searchGoneView runs last to undo the panel change made by
                        // afterTextChanged.
                        searchEdit.setText(keyword);
                        searchEdit.setFocusable(true);
                        searchEdit.setEnabled(true);
                        searchEdit.requestFocus();
                        InputMethodUtil.hideSoftInput(getActivity());
                        searchGoneView();
                    }
                }

            }
        });
        // A scroll-state change on any of the three lists closes the keyboard through
        // onScrollStateChanged.
        historyListView.setOnScrollListener(this);
        tipListView.setOnScrollListener(this);
        resultListView.setOnScrollListener(this);
        // Paired with the removeObserver call in onDestroy.
        ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_SEARCH, searchObserver);

        UIUtils.setFocusAndOpenIme(searchEdit);
        return resultView;
    }

    /**
     * Set true when the network tip is shown; while true afterTextChanged does nothing. It is
     * cleared by the tip's connect handlers or by tapping the text box while it holds text.
     */
    boolean tipsSuppressed = false;
    /**
     * When the fragment is alive and the list is non-empty, stores it and shows it only if a
     * keyword is set. Otherwise the received list, possibly null or empty, is handed straight to
     * the adapter.
     */
    private SearchObserverAdapter searchObserver = new SearchObserverAdapter() {

        @Override
        public void ISearchObserver_searchTipsFinished(SearchDefine.RequestStatus status, List tips) {
            if (isFragmentAlive() && tips != null && tips.size() > 0) {
                tipList = tips;
                if (tipAdapter != null && !TextUtils.isEmpty(keyword)) {
                    tipAdapter.setDataList(tipList);
                    tipAdapter.notifyDataSetChanged();
                }
            } else {

                tipAdapter.setDataList(tips);
                tipAdapter.notifyDataSetChanged();
            }
            super.ISearchObserver_searchTipsFinished(status, tips);
        }

    };

    /**
     * A null URL is ignored. Each call makes a new client with a 20000 ms timeout, and the outcome
     * arrives through this fragment's HttpListener callbacks.
     */
    public void requestUrl(String url) {
        if (url != null) {
            HttpClient2 client = new HttpClient2();
            client.setTimeout(20000L);
            client.asyncGet(url, this);
        }
    }

    /**
     * Checks run in a fixed order: no network shows a toast; a true isOnlyWifiConnect shows the
     * network tip instead of requesting; an empty key shows a toast. start and pageSize are passed
     * unchanged to buildSearchUrl, and every caller in this file passes "0" and "20".
     */
    public void toSearchList(String key, String start, String pageSize) {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show(getResources().getString(R.string.network_no_available));
            return;
        }

        if (NetworkStateUtil.isOnlyWifiConnect()) { //手机流量使用状况
            //显示网络状态提示
            showNetworkTip(key);
            return;
        }
        if (TextUtils.isEmpty(key)) {
            ToastUtils2.show("请输入关键词！");
            return;
        }
        // Clears the previous results and hides their footer before the new request, so old rows
        // are not shown while loading.
        if (resultAdapter != null && resultAdapter.getCount() != 0) {
            resultAdapter.clearItems();
            if (null != paging) {
                paging.hideFooter();
            }
            resultAdapter.notifyDataSetChanged();
        }


        // Set before the request so IHttpNotifyFinish treats the response as a search result.
        requestType = "toSearchList";
        String url = KSingUrls.buildSearchUrl(key.trim(), start, pageSize);
        requestUrl(url);
        loadView.setVisibility(View.VISIBLE);
        loadingBar.setIndeterminate(true);
        tipView.setVisibility(View.GONE);
    }

    /**
     * 显示历史记录或提示面板
     *
     * @param isShowHistory true显示历史面板， false显示建议面板
     */
    public void showHistoryPanel(boolean isShowHistory) {
        if (isShowHistory) {
            tipListView.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            historyHeadLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            wifiTipView.setVisibility(View.GONE);

        } else {
            tipListView.setVisibility(View.VISIBLE);
            historyHeadLayout.setVisibility(View.GONE);
            historyListView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            wifiTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-empty text becomes the trimmed keyword, asks for suggestions and shows the suggestion
     * panel. Empty text shows the stored history list directly, without the placeholder row that
     * loadHistory uses. Nothing happens while tipsSuppressed is true.
     */
    @Override
    public void afterTextChanged(Editable editable) {

        //edittext的内容改变时，去服务器请求related words并显示出来；
        if (!tipsSuppressed) {
            if(!TextUtils.isEmpty(editable.toString())){
                keyword = editable.toString().trim();
                UserManager.getSearchMgr().searchTips(keyword);
                showHistoryPanel(false);
            }else{
                showHistoryPanel(true);
                historyData = KsingSearchMgr.getSearchMgr().getHistoryList();
                historyAdapter.setDataList(historyData);
                historyAdapter.notifyDataSetChanged();
            }

            if (TextUtils.isEmpty(editable.toString())) {
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

            // Puts the cursor at the end after every change, including the programmatic setText
            // calls made by the click handlers.
            searchEdit.setSelection(editable.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * A null input returns null. Otherwise HIT becomes the page count and each SONGLIST object
     * becomes one KSingAccompany, in order. getString, getInt and getJSONArray throw JSONException
     * when a key is missing.
     */
    public KSingAccompanySection parsrSearchResult(String result) throws JSONException {
        KSingAccompanySection accompanySection = new KSingAccompanySection();
        if (null == result) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject(result);
        accompanySection.setPageCount(jsonObject.getInt("HIT"));
        final JSONArray songList = jsonObject.getJSONArray("SONGLIST");
        for (int i = 0; i < songList.length(); i++) {
            KSingAccompany accompany = new KSingAccompany();
            JSONObject obj = (JSONObject) songList.get(i);

            accompany.setName(obj.getString("SONGNAME"));
            accompany.setArtist(obj.getString("ARTIST"));
            accompany.setAlbum(obj.getString("ALBUM"));
            accompany.setMusicrid(obj.getString("MUSICRID"));

            String musicrid = obj.getString("MUSICRID");
            if (musicrid != null) {
                // The part after the first underscore is parsed as the numeric rid, e.g.
                // "MUSIC_123" gives 123.
                String[] temp = musicrid.split("_");
                accompany.setRid(Long.parseLong(temp[1]));
            }

            accompany.setDuration(obj.getString("DURATION"));
            accompany.setTag(obj.getString("TAG"));
            accompany.setAlbumImage(obj.getString("ARTISTPIC"));
            accompany.setAlbumImage(obj.getString("ALBUMPIC"));
            // ARTISTID and FILESIZE are read as longs only when their string form is non-empty, so
            // an empty value leaves the accompany's default.
            if (!TextUtils.isEmpty(obj.getString("ARTISTID"))) {
                accompany.setArtistId(obj.getLong("ARTISTID"));
            }
            if (!TextUtils.isEmpty(obj.getString("FILESIZE"))) {
                accompany.setMusicSize(obj.getLong("FILESIZE"));
            }

            accompany.setFormats(obj.getString("FORMATS"));
            accompanySection.addKSingInfo(accompany);
        }
        return accompanySection;
    }

    /**
     * Joins the parent source and the subtitle with "->", e.g. "Home" and "Search" give
     * "Home->Search".
     */
    @Override
    protected String getPageSourceCode() {
        return parentPsrc + "->" + getSubtitle();
    }


    /**
     * Only acts once wifiTipView exists. When isOnlyWifiConnect is true, it sets up the tip's
     * image, text and button, suppresses suggestions, and makes the result area and tip visible.
     * When the network is unavailable, it shows the NO_NET tip instead. The key argument is not
     * read.
     */
    public void showNetworkTip(String key) {
        if (wifiTipView != null) {
            if (NetworkStateUtil.isOnlyWifiConnect()) {

                wifiTipView.setTipImage(R.drawable.net_unavailable);
                wifiTipView.setTopTextTip(R.string.list_onlywifi);
                wifiTipView.setBottomButtonText(R.string.set_net_connection);
                tipsSuppressed = true;
                wifiTipView.setOnButtonClickListener(new KwTipView.OnButtonClickListener() {
                    @Override
                    public void onTopButtonClick(View view) {

                    }

                    @Override
                    public void onBottomButtonClick(View view) {
                        // If the network is up and isOnlyWifiConnect is still true, a dialog is
                        // shown and its connect callback reruns the search and lifts suppression.
                        // Otherwise the search is rerun directly.
                        if (NetworkStateUtil.isAvailable()) {
                            // 已连接网络
                            if (NetworkStateUtil.isOnlyWifiConnect()) {
                                // 非WIFI
                                OnlineUtils.showWifiOnlyDialog(getActivity(),
                                        new BaseQukuFragment.OnClickConnectListener() {
                                            @Override
                                            public void onClickConnect() {
                                                if (!TextUtils.isEmpty(keyword)) {
                                                    toSearchList(keyword, "0", "20");
                                                }
                                                tipsSuppressed = false;
                                            }

                                        });
                            } else {
                                // wifi
                                if (!TextUtils.isEmpty(keyword)) {
                                    // Suppression is lifted only for a non-empty keyword, but the
                                    // search below runs either way; toSearchList then shows a
                                    // toast for an empty key.
                                    tipsSuppressed = false;
                                }
                                toSearchList(keyword, "0", "20");
                            }
                        } else {
                            // 未连接网络
                            ToastUtils2.show(getString(R.string.network_no_available));
                        }

                    }
                });
                historyListView.setVisibility(View.GONE);
                historyHeadLayout.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                wifiTipView.setVisibility(View.VISIBLE);
            } else if (!NetworkStateUtil.isAvailable()) {
                wifiTipView.showTip(KwTipView.TipType.NO_NET);
            }
        }
    }

    /**
     * Refreshes historyData from the manager and returns it; if this runs before
     * createContentView, the non-empty history is shown there directly.
     */
    @Override
    protected Object loadContent() {
        historyData = KsingSearchMgr.getSearchMgr().getHistoryList();
        return historyData;
    }


    /**
     * Leaves the result list's visibility unchanged; results become visible when the response is
     * handled.
     */
    public void searchGoneView() {
        tipListView.setVisibility(View.GONE);
        historyListView.setVisibility(View.GONE);
        historyHeadLayout.setVisibility(View.GONE);
    }

    /**
     * Only acts while the text box is attached to a window; the "input_method" string is the
     * standard input method service name.
     */
    public void hideKeyboard() {
        if (searchEdit != null && searchEdit.getWindowToken() != null) {
            InputMethodManager imh = (InputMethodManager) MainActivity.getInstance().getSystemService("input_method");
            imh.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    /**
     * The two back views close the fragment. The search function layout and clear button empty the
     * text and show history, the result layout submits the typed keyword, and both history clear
     * views wipe stored history. Tapping the text box asks for suggestions again when it holds
     * text.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ksing_main_back:
            case R.id.back_search_relative:
                FragmentControl.getInstance().closeFragment();
                break;
            case R.id.search_function:
                // setText("") already shows history through afterTextChanged, but that handler is
                // skipped while tipsSuppressed is true, so the panel is shown explicitly as well.
                searchEdit.setText("");
                showHistoryPanel(true);
                break;
            case R.id.rl_searchresult:
                keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    toSearchList(keyword, "0", "20");
                    searchGoneView();
                    KsingSearchMgr.getSearchMgr().addHistory(keyword);
                    InputMethodUtil.hideSoftInput(getActivity());
                } else {
                    ToastUtils2.show("请输入关键词！");
                }
                break;
            case R.id.search_bar_btn_clear:
                searchEdit.setText("");
                showHistoryPanel(true);
                break;
            case R.id.search_main_history_clear_btn:
            case R.id.history_head:
                KsingSearchMgr.getSearchMgr().clearHistory();
                // After clearing, loadHistory finds no history and shows the placeholder row.
                loadHistory();
                break;
            case R.id.search_bar_et:
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                    // Tapping a non-empty text box is one way to leave the suppressed state set by
                    // showNetworkTip.
                    tipsSuppressed = false;
                    keyword = searchEdit.getText().toString().trim();
                    UserManager.getSearchMgr().searchTips(keyword);
                    showHistoryPanel(false);
                } else {
                    if (tipList != null && tipList.size() > 0) {

                        tipList.clear();
                        tipAdapter.setDataList(tipList);
                        tipAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the arguments written by newInstance and builds the statistic task from parentPsrc.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        title = bundle.getString("title");
        parentPsrc = bundle.getString("parentPsrc");
        statistic = new KSingRequestTask(1005, parentPsrc);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_SEARCH, searchObserver);
    }

    /**
     * Every editor action stores the trimmed text as keyword. The IME search action hides the
     * panels, searches, saves history and closes the keyboard, and is consumed even with empty
     * text. A hardware Enter key-down with IME_NULL only starts the search. Any other action
     * returns false and is left to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        keyword = searchEdit.getText().toString().trim();
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(keyword)) {
                searchGoneView();
                toSearchList(keyword, "0", "20");
                KsingSearchMgr.getSearchMgr().addHistory(keyword);
                InputMethodUtil.hideSoftInput(getActivity());
            }
            handled = true;
        } else if (actionId == EditorInfo.IME_NULL
                && event != null
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (!TextUtils.isEmpty(keyword)) {
                toSearchList(keyword, "0", "20");
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Any scroll-state change on a watched list closes the keyboard.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        hideKeyboard();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Adapter over a list of strings. setAdapterDate keeps the given list rather than copying it,
     * and getCount reports 0 for a null or empty list.
     */
    public class SearchAdapter extends BaseAdapter {

        private List<String> searchListAdapter;

        private void setAdapterDate(List<String> searchList) {
            this.searchListAdapter = searchList;
        }

        public int getCount() {
            return (searchListAdapter != null && searchListAdapter.size() > 0) ? searchListAdapter.size() : 0;
        }

        public Object getItem(int position) {
            return searchListAdapter.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Standard holder pattern: a new row is inflated and tagged with its holder, and recycled
         * rows reuse the holder from their tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ksing_textview_adpter, parent,
                        false);
                vh.TvList = (TextView) convertView.findViewById(R.id.TvRomoteMusci);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            String music = searchListAdapter.get(position);

            vh.TvList.setText(music);

            return convertView;
        }

        class ViewHolder {
            TextView TvList;
        }
    }

    /**
     * Same holder pattern and layout as SearchAdapter, but each row shows the relWord of a
     * suggestion item.
     */
    public class SearchTopAdapter extends BaseAdapter {

        private List<SearchDefine.SearchTipItem> searchTopListAdapter;

        final void setAdapterDate(List<SearchDefine.SearchTipItem> searchList) {
            this.searchTopListAdapter = searchList;
        }

        public int getCount() {
            return (searchTopListAdapter != null && searchTopListAdapter.size() > 0) ? searchTopListAdapter.size() : 0;
        }

        public Object getItem(int position) {
            return searchTopListAdapter.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;

            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ksing_textview_adpter, parent,
                        false);
                vh.TvList = (TextView) convertView.findViewById(R.id.TvRomoteMusci);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            SearchDefine.SearchTipItem searchItem = searchTopListAdapter.get(position);
            vh.TvList.setText(searchItem.relWord);

            return convertView;
        }

        class ViewHolder {
            TextView TvList;
        }

    }

}

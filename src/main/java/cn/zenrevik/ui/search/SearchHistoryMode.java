/*
 * Shows the search history inside the search page's content frame as a list with a fixed header
 * and a footer holding a clear button. On resume, after a search, and on a click, it reloads the
 * history from UserManager's search manager and redraws through updateHistoryView. When there is
 * no history, a one-line placeholder replaces the data and the clear button is hidden.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 *搜索历史的界面呈现
 */
public class SearchHistoryMode extends SearchViewMode implements View.OnClickListener, AdapterView.OnItemClickListener {

    /** 搜索历史列表 */
    private ListView historyView = null;
    /** 清除搜索历史的按钮 */
    private TextView clearBtn = null;
    /** 搜索历史数据 */
    private List history = null;
    /** 搜索历史为空时显示的数据 */
    private List historyNoData = null;
    /** 是否有历史记录 */
    private boolean haveHistory = false;
    /** 用来显示搜索历史的Adapter */
    private SearchListAdapter listAdapter = null;

    public SearchHistoryMode(Activity activity) {
        super(activity);
    }

    private void updateHistoryView() {
        // Example: a null history becomes an empty list, the placeholder list is shown,
        // haveHistory is false and clearBtn is hidden. A non-empty list is shown as is with
        // clearBtn visible. clearBtn is used without a check, so onCreateView must have run first.
        List listContent = history;
        if (history == null || history.isEmpty()) {
            haveHistory = false;
            if (history == null) {
                listContent = history = new LinkedList();
            }
            if (historyNoData == null) {
                historyNoData = new LinkedList();
                historyNoData.add("暂无搜索记录");
            }
            listContent = historyNoData;
            clearBtn.setVisibility(View.GONE);
        } else {
            haveHistory = true;
            clearBtn.setVisibility(View.VISIBLE);
        }
        if (listAdapter != null) {
            listAdapter.setDataList(listContent);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Registered only on the footer's clear button, so every click here clears the stored
        // history and redraws.
        UserManager.getSearchMgr().clearHistory();
        history = UserManager.getSearchMgr().getHistory();
        updateHistoryView();
    }

    @Override
    public View onCreateView(ViewGroup rootViewGroup) {
        super.onCreateView(rootViewGroup);
        // With a non-null root the layout is attached to rootViewGroup and that group is returned,
        // so contentView is the container itself.
        View contentView = inflater.inflate(R.layout.search_main_history, rootViewGroup);
        historyView = (ListView) contentView.findViewById(R.id.search_main_history_list);

        // 创建列表的头部和底部
        View historyHeader = inflater.inflate(R.layout.search_main_history_list_header, null);
        // The header is added as not selectable, so it takes no item clicks.
        historyView.addHeaderView(historyHeader, null, false);
        View historyFooter = inflater.inflate(R.layout.search_main_history_list_footer, null);
        clearBtn = (TextView) historyFooter.findViewById(R.id.search_main_history_clear_btn);
        clearBtn.setVisibility(View.GONE);
        clearBtn.setOnClickListener(this);
        historyView.addFooterView(historyFooter, null, false);

        // The adapter is kept across view re-creation; history may still be null here until
        // onResume loads it.
        if (listAdapter == null) {
            listAdapter = new HistoryAdapter(activity);
            listAdapter.setDataList(history);
        }
        historyView.setAdapter(listAdapter);

        historyView.setOnItemClickListener(this);
        historyView.setOnTouchListener(this);

        return contentView;
    }

    @Override
    public void onItemClick(AdapterView a, View v, int position, long i) {
        // The word is read from the clicked row's text rather than from position, so the header's
        // offset does not matter. Placeholder clicks are ignored because haveHistory is false.
        if (haveHistory) {
            TextView textView = (TextView) v;
            if (textView != null) {
                String search = (String) textView.getText();
                UserManager.getSearchMgr().addHistory(search);

                // The list is reloaded after re-adding the word, before the result page opens.
                history = UserManager.getSearchMgr().getHistory();
                updateHistoryView();
                JumperUtils.JumpToSearchResult(search);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so entries added elsewhere appear.
        history = UserManager.getSearchMgr().getHistory();
        updateHistoryView();
    }

    @Override
    public void onSearch() {
        super.onSearch();
        // The fragment calls this after adding a search to history, so the list shows the new
        // word.
        history = UserManager.getSearchMgr().getHistory();
        updateHistoryView();
    }

}

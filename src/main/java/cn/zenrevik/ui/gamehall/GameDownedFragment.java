/*
 * Lists the games whose downloads have finished, as kept by the game download manager, and keeps
 * that list current while the fragment is attached. onAttach builds the adapter and registers a
 * download observer, and onDetach detaches it and drops the adapter. onCreateView builds the list
 * and its empty view, then onViewCreated fills it. Observer callbacks either reload the whole list
 * or redraw rows after a state change. Every path checks for a null adapter or view, so events
 * that arrive before the view exists or after detach do nothing.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameDowned;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

public class GameDownedFragment extends GameBaseFragment {
    /**
     * 应用列表
     */
    ListView lvList;

    /**
     * 应用列表适配器
     */
    AdapterGameDowned adapter;

    private View emptyView;

    /**
     * True from the start of a touch scroll or fling until the list is idle again; while it is
     * true, state-change events do not redraw the rows.
     */
    boolean mInScroll;

    /**
     * 点击应用回调
     */
    private AdapterView.OnItemClickListener gameItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            adapter.setSelected(position);
        }
    };

    private AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view,
                                         int scrollState) {

            // Both touch scrolling and flinging count as scrolling; only the idle state clears the
            // flag.
            mInScroll = (SCROLL_STATE_IDLE != scrollState);
        }

        @Override
        public void onScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };

    @SuppressWarnings("unchecked")
    final void loadDownList() {

        // The list is fetched again from the manager on each call, so reloads always show its
        // current contents.
        List<UrlDownloadTask> downings = UserManager.getGameDownloadMgr().getDownloadedList();
        // A null list, or a null adapter after onDetach, leaves the view as it was.
        if (downings != null && adapter != null) {
            adapter.setItems(downings);
            // The ListView is given the adapter only on the first load; later loads just notify,
            // so the list keeps its scroll position.
            if (lvList.getAdapter() == null) {
                lvList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public GameDownedFragment() {
        super();
    }

    public GameDownedFragment(ImageLoader mImageLoader) {
        super(mImageLoader);
    }

    public void delAll() {
        if (adapter != null) {
            KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage(R.string.game_confirm_del_all);
            // Cancel has no listener, so only the OK button removes the entries.
            dialog.setCancelBtn(R.string.alert_cancel, null);
            dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.delAll();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter exists before any view, so loadDownList in onViewCreated has something to
        // fill; mMemClass, mMemLimit and mImageLoader come from the base class.
        adapter = new AdapterGameDowned(activity, mMemClass,
                mMemLimit, this.mImageLoader);
        // This pairs with the detach in onDetach; without it, events would reach a fragment that
        // is no longer attached.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEDOWNLOAD,
                gameDownloadMgrObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_gamedown_downing,
                container, false);
        lvList = (ListView) view.findViewById(R.id.game_down_listview);
        lvList.setOnItemClickListener(gameItemClickListener);
        lvList.setOnScrollListener(listviewScrollListener);

        emptyView = view.findViewById(R.id.game_list_emptyview);
        // A failure while setting the icon is only logged, so the hint text below is still set.
        try {
            ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.game_list_empty_icon);
            emptyIcon.setImageResource(R.drawable.ic_list_empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView emptyHint = (TextView) emptyView.findViewById(R.id.game_list_empty_hint);
        emptyHint.setText("还没有下载过游戏呢");

        // The ListView shows this view instead of rows whenever the adapter has no items.
        lvList.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEDOWNLOAD,
                gameDownloadMgrObserver);
        // With the adapter null, observer callbacks, delAll and onResume all do nothing until the
        // next attach.
        adapter = null;
    }

    @Override
    public void onResume() {
        if (adapter != null) {
            // This rebinds the rows from the items the adapter already holds; it does not fetch
            // the list again.
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.clearLoadBitmapTask();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loading waits until here because loadDownList uses lvList, which onCreateView sets.
        loadDownList();
        super.onViewCreated(view, savedInstanceState);
    }

    private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter() {

        @SuppressWarnings("unchecked")
        @Override
        public void onDownloadStateChanged(UrlDownloadTask task) {
            // Events are skipped while scrolling, when the list is empty, or when the adapter,
            // view or task is missing.
            if (mInScroll || adapter == null || adapter.getCount() <= 0
                    || lvList == null || task == null) {
                return;
            }
            GameInfo info = (GameInfo) task.extra;
            if (info == null) {
                return;
            }
            // The manager refreshes the game's state first, so the redraw that follows shows it.
            UserManager.getGameDownloadMgr().updateDownloadStateGame(info);
            adapter.notifyDataSetChanged();
        }

        // Any change to the in-progress list can move a task into the finished list, so the whole
        // list is reloaded.
        public void onDownloadingListChanged() {
            if (adapter != null && lvList != null) {
                loadDownList();
            }
        }

        public void onDownloadedListChanged() {
            if (adapter != null && lvList != null) {
                loadDownList();
            }
        }

    };

}

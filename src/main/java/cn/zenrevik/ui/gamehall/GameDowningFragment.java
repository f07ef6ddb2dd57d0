/*
 * Lists in-progress game downloads and can also start the download of one game whose id is waiting
 * for its detail. The adapter and two observers are created and registered in onAttach and
 * released in onDetach. Download events update progress or state per task, remove finished tasks,
 * or reload the list. A pending id set with setToDownGameId, or restored from saved state, makes
 * onViewCreated request the game's detail. The game-hall observer then checks the download manager
 * and queues the game only if it is neither downloaded already nor being downloaded.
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
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.core.listener.music.DownloadObserverAdapter;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameDetail;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.gamehall.adapter.AdapterGameDowning;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

public class GameDowningFragment extends GameBaseFragment {
    /**
     * 应用列表
     */
    ListView lvList;
    /**
     * 应用列表适配器
     */
    AdapterGameDowning adapter;
    private View emptyView;
    /**
     * True while the list is touch-scrolled or flinging; progress and state events are skipped
     * while it is true, but completion events are not.
     */
    boolean mInScroll;
    /**
     * Id of a game waiting for its detail before its download starts. 0 means nothing is pending.
     * It is kept across state saves and reset to 0 once its detail has been handled.
     */
    int mToDownGameId = 0;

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
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any state other than idle counts as scrolling.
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

        List<UrlDownloadTask> downings = null;
        // Only the in-progress list is loaded here, not the finished one.
        downings = UserManager.getGameDownloadMgr().getDownloadingList();
        if (downings != null && adapter != null) {
            adapter.setItems(downings);
            // The adapter is set only on the first load; later loads notify instead, which keeps
            // the scroll position.
            if (lvList.getAdapter() == null) {
                lvList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public GameDowningFragment() {
        super();
    }

    public GameDowningFragment(ImageLoader mImageLoader) {
        super(mImageLoader);
    }

    public void delAll() {
        if (adapter != null) {
            KwDialog dialog = new KwDialog(getActivity(), -1);
            dialog.setTitle(R.string.alert_title);
            dialog.setMessage(R.string.game_confirm_del_all);
            dialog.setCancelBtn(R.string.alert_cancel, null);
            // Only OK clears the list; cancel passes no listener.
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
        // The adapter exists before the view, so loadDownList in onViewCreated can fill it.
        adapter = new AdapterGameDowning(activity,
                mMemClass, mMemLimit, this.mImageLoader);
        // Both observers are detached in onDetach, so after that neither list events nor detail
        // responses reach this fragment.
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_gamedown_downing, container, false);
        lvList = (ListView) view.findViewById(R.id.game_down_listview);
        lvList.setOnItemClickListener(gameItemClickListener);
        lvList.setOnScrollListener(listviewScrollListener);

        emptyView = view.findViewById(R.id.game_list_emptyview);
        try {
            ImageView emptyIcon = (ImageView) emptyView.findViewById(R.id.game_list_empty_icon);
            emptyIcon.setImageResource(R.drawable.ic_list_empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView emptyHint = (TextView) emptyView.findViewById(R.id.game_list_empty_hint);
        emptyHint.setText("还没有下载过游戏呢");

        lvList.setEmptyView(emptyView);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEHALL, gameHallMgrObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_GAMEDOWNLOAD, gameDownloadMgrObserver);
        adapter = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This key is read back in onViewCreated, so a pending id survives the fragment being
        // recreated.
        outState.putInt("mToDownGameId", mToDownGameId);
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
        // A saved value replaces any id set earlier with setToDownGameId; for example, a saved 42
        // makes 42 the pending id.
        if (savedInstanceState != null) {
            mToDownGameId = savedInstanceState.getInt("mToDownGameId");
        }
        // Only a positive id starts a request; with 42 pending, the detail of game 42 is requested
        // with an empty second argument.
        if (mToDownGameId > 0) {
            UserManager.getGameHallMgr().requestGameDetail(mToDownGameId, "");
        }
        loadDownList();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * For the request to be sent, this must be called before onViewCreated; a later call only
     * changes which detail response gets handled.
     */
    public void setToDownGameId(int id) {
        mToDownGameId = id;
    }

    private DownloadObserverAdapter gameDownloadMgrObserver = new DownloadObserverAdapter() {

        @Override
        public void onDownloadProgress(UrlDownloadTask task) {
            // Progress is not drawn while the list scrolls, and none is drawn when the list is
            // empty.
            if (mInScroll || adapter == null || adapter.getCount() <= 0
                    || lvList == null || task == null) {
                return;
            }
            adapter.updateDownProgress(task);
        }

        @Override
        public void onDownloadStateChanged(UrlDownloadTask task) {
            if (mInScroll || adapter == null || adapter.getCount() <= 0
                    || lvList == null || task == null) {
                return;
            }
            GameInfo info = (GameInfo) task.extra;
            if (info == null) {
                return;
            }
            // The manager returns the refreshed state of the game, and that state decides whether
            // the shown progress is reset.
            DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(info);
            // For example, a task that was at 0.6 and is now Paused shows 0 after the redraw
            // below.
            if (DownloadState.Paused.equals(state) || DownloadState.Failed.equals(state)) {
                // 下载暂停和下载失败状态下进度置为0
                task.progress = 0.0F;
            }
            adapter.notifyDataSetChanged();
        }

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

        public void onDownloaded(UrlDownloadTask task) {
            // Unlike the progress and state handlers, this one also runs while scrolling, so a
            // finished task is always removed.
            if (adapter == null || adapter.getCount() <= 0
                    || lvList == null || task == null) {
                return;
            }
            // Only the finished row is removed here; a full reload comes from the list-change
            // callbacks.
            adapter.removeDownFinishItem(task);
        }
    };

    private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter() {

        @Override
        public void onDetailCompleted(GameDetail detail) {
            if (detail.getId() != mToDownGameId) {
                return;
            }
            // The pending id is cleared once its detail is handled, so later detail responses do
            // not start it again.
            mToDownGameId = 0;
            UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(detail.getGameInfo());
            // No task in progress: check the finished list first. If the game is found there, the
            // method returns.
            if (task == null) {
                List<UrlDownloadTask> downedList = UserManager.getGameDownloadMgr().getDownloadedList();
                // Finished tasks are matched on GameInfo.mId against the detail's game.
                for (UrlDownloadTask finished : downedList) {
                    GameInfo finishGame = (GameInfo) finished.extra;
                    if (finishGame.mId == detail.getGameInfo().mId) {
                        // 已下载完成，不再重复下载
                        return;
                    }
                }
                // The statistic is sent only for games with no task that are not yet downloaded;
                // restarts of paused or failed tasks are not counted.
                mCallback.sendGameDownloadStat("Music_Recommend", "jinghua_gamebtn", detail.getId());
            } else {
                GameInfo gameInfo = (GameInfo) task.extra;
                // The task's state is refreshed before the check, so a stale state stored on the
                // task does not decide the outcome.
                DownloadState state = UserManager.getGameDownloadMgr().updateDownloadStateGame(gameInfo);
                // A task that is already downloading is left alone.
                if (DownloadState.Downloading == state) {
                    return;
                }
            }
            // Queues the game: either a new download or a restart of a paused or failed one. Then
            // the list is reloaded.
            UserManager.getGameDownloadMgr().addDownloadGame(detail.getGameInfo());
            // The list is reloaded so the queued game shows at once.
            loadDownList();
        }

    };

}

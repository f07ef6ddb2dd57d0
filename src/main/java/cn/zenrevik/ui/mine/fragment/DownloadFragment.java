/*
 * Shows the user's downloads in two tabs. One tab lists finished songs, read from the stored
 * "download.finish" list into the inherited musicList; the other lists unfinished download tasks
 * through a DownloadingAdapter. initData is the central refresh: it settles which tab is selected,
 * runs refreshCount, restyles the tab headers and fills the matching panel. refreshCount also sets
 * isPauseALL, which decides whether the pause-all or the start-all button is visible. Clicks, the
 * task item listener, the download observer callbacks and the list observer all end in initData,
 * refreshCount or the adapter's refresh methods. The observers are attached in onCreateView and
 * detached in onDestroyView.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.observer2.DownloadObserver;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.SdcardListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.DownloadingAdapter;
import cn.zenrevik.ui.mine.utils.AdapterUtils;

import java.util.List;

public class DownloadFragment extends MineBaseFragment implements View.OnClickListener,
        DownloadObserver {

    private static final String TAG = "DownloadFragment";

    private ImageView mBackImg;
    /**
     * Adapter for the unfinished-task list. It is created in onCreate, so it already exists when
     * onCreateView binds it and when any observer callback or listener reaches it.
     */
    DownloadingAdapter unfinshedAdapter;

    private TextView mFinishedTv;
    private TextView mUnfinishedTv;

    private View unfinishedLayout;
    /**
     * Tab indices kept in curSelIndex. INDEX_WITH_STATE is only a request: initData replaces it
     * with INDEX_UNFINISHED when any task exists and with INDEX_FINISHED otherwise, so it never
     * outlives an initData call.
     */
    private static final int INDEX_FINISHED = 0;
    private static final int INDEX_UNFINISHED = 1;
    private static final int INDEX_WITH_STATE = 2;
    private int curSelIndex = INDEX_FINISHED;
    RelativeLayout mDownloadPauseAll;
    RelativeLayout mDownloadPlayAll;
    private TextView mDownloadDeleteAll;
    /**
     * True when at least one task is Downloading, which shows the pause-all button; false shows
     * start-all. refreshCount, initUnfinishedViewData and the task item listener recompute it, and
     * changeControlView reads it.
     */
    boolean isPauseALL = true;

    /**
     * Footer added below the finished list; it shows the song count and the total size.
     */
    private TextView mFootTipTv;

    public DownloadFragment() {
        super();
    }

    /**
     * Switches to the unfinished tab and redraws at once. setDownloading alone only records the
     * choice, which then takes effect at the next initData, such as the one in onCreateView.
     */
    public void selectDownloading() {
        setDownloading();
        initData();
    }

    public void setDownloading() {
        curSelIndex = INDEX_UNFINISHED;
    }

    /**
     * Lets the task count pick the tab: with three pending tasks initData opens the unfinished
     * tab, and with none it opens the finished tab.
     */
    public void selectDownloadWithState() {
        setDownloadWithState();
        initData();
    }

    public void setDownloadWithState() {
        curSelIndex = INDEX_WITH_STATE;
    }

    /**
     * Also reached from IDownloadObserver_OnListChanged; it refreshes only the list data and the
     * control buttons, not the visible panel.
     */
    @Override
    protected void initOther() {
        refreshCount();
    }


    final void initData() {

        // The state-based request has to be resolved first, because the switch below handles only
        // the two real tab indices.
        if (curSelIndex == INDEX_WITH_STATE) {
            if (UserManager.getDownloadMgr().getTaskCount() > 0) {
                curSelIndex = INDEX_UNFINISHED;
            } else {
                curSelIndex = INDEX_FINISHED;
            }
        }
        refreshCount();
        switch (curSelIndex) {
            case INDEX_FINISHED:
                showMusicList = true;
                // Styling is skipped before the views exist or while no activity is attached. The
                // selected tab gets white text and its selected background, and the other tab gets
                // the e7e7e7 colour and its normal background; the unfinished case mirrors this.
                if (mFinishedTv != null && getActivity() != null) {
                    mFinishedTv.setTextColor(getActivity().getResources().getColor(
                                                 R.color.kw_common_cl_white));
                    mFinishedTv.setBackgroundDrawable(getActivity().getResources().getDrawable(
                                                          R.drawable.bg_downloaded_head_selected));

                    mUnfinishedTv.setTextColor(getActivity().getResources().getColor(
                                                   R.color.main_color_e7e7e7));
                    mUnfinishedTv.setBackgroundDrawable(getActivity().getResources().getDrawable(
                                                            R.drawable.bg_downloading_head_normal));
                }
                initFinishedViewData();
                break;
            case INDEX_UNFINISHED:
                showMusicList = false;
                if (mUnfinishedTv != null && getActivity() != null) {
                    mUnfinishedTv.setTextColor(getActivity().getResources().getColor(
                                                   R.color.kw_common_cl_white));
                    mUnfinishedTv.setBackgroundDrawable(getActivity().getResources().getDrawable(
                                                            R.drawable.bg_downloading_head_selected));

                    mFinishedTv.setTextColor(getActivity().getResources().getColor(
                                                 R.color.main_color_e7e7e7));
                    mFinishedTv.setBackgroundDrawable(getActivity().getResources().getDrawable(
                                                          R.drawable.bg_downloaded_head_normal));
                }
                initUnfinishedViewData();
                break;
        }
    }

    private void initFinishedViewData() {
        initMusicData();        // 初始化歌曲数据
        // Sums fileSize over every finished song. For example, two songs of sizes 1000 and 2500
        // make the footer show 2, the label, and formatSize(3500).
        long total = 0;
        for (int i = 0; i < musicList.size(); i++) {
            total += musicList.get(i).fileSize;
        }
        mFootTipTv.setText(musicList.size() + "首歌曲 " + AdapterUtils.formatSize(total));
        // Hides the task panel so that only the finished list remains on screen.
        unfinishedLayout.setVisibility(View.GONE);
    }

    private void initUnfinishedViewData() {
        try {
            // Hides the finished-song layout while the task tab is shown.
            musicLayout.setVisibility(View.GONE);
            List<DownloadTask> allTasks = UserManager.getDownloadMgr().getAllTasks();
            // A non-null empty list still reaches setList, so the adapter drops its old rows,
            // while the empty branch below keeps the panel hidden and shows the no-download tip.
            if (allTasks != null) {
                if (allTasks.isEmpty() == false) {
                    unfinishedLayout.setVisibility(View.VISIBLE);
                }
                unfinshedAdapter.setList(allTasks);
            } else {
                unfinishedLayout.setVisibility(View.GONE);
            }
            if (allTasks == null || allTasks.isEmpty()) {
                mKwTipView.showTip();
                unfinishedLayout.setVisibility(View.GONE);
                mKwTipView.setTipImage(R.drawable.mine_list_no_music);
                mKwTipView.setTopTextTip(R.string.mine_no_download);

            } else {
                mKwTipView.hideTip();
            }
            // Same rule as refreshCount: a single Downloading task is enough to show the pause-all
            // button.
            isPauseALL = false;// 一开始都是暂停的状态
            for (int i = 0; i < allTasks.size(); i++) {
                if (allTasks.get(i).state == DownloadState.Downloading) {
                    isPauseALL = true;
                    // 只要有一个是可以下载，即显示暂停按钮
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows exactly one of start-all and pause-all. It does nothing until onCreateView has bound
     * both views.
     */
    final void changeControlView() {
        if (mDownloadPlayAll != null && mDownloadPauseAll != null) {
            if (!isPauseALL) {
                mDownloadPlayAll.setVisibility(View.VISIBLE);
                mDownloadPauseAll.setVisibility(View.GONE);
            } else {
                mDownloadPlayAll.setVisibility(View.GONE);
                mDownloadPauseAll.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Tab clicks set the index and redraw. The pause, start and delete actions act on the
        // download manager and then redraw through initData.
        switch (v.getId()) {
            case R.id.btn_back:
                FragmentControl.getInstance().closeFragment();
                break;
            case R.id.downloaded_page:
                curSelIndex = INDEX_FINISHED;
                initData();
                break;
            case R.id.downloading_page:
                curSelIndex = INDEX_UNFINISHED;
                initData();
                break;
            case R.id.rll_downloading_pause_all:

                // The buttons are flipped directly, and initData then recomputes them from the
                // task states through refreshCount.
                UserManager.getDownloadMgr().pauseAllTasks(false);
                mDownloadPlayAll.setVisibility(View.VISIBLE);
                mDownloadPauseAll.setVisibility(View.GONE);

                initData();
                break;
            case R.id.rll_downloading_start_all:
                // Starting all tasks goes through the network-limit dialog and then a storage
                // check. Tasks start only after both the dialog's connect callback and
                // onSdcardAvailable have fired, and only then are the buttons flipped and the view
                // reloaded.
                WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                    @Override
                    public void onClickConnnet() {
                        PathUtils.checkSdcard(new SdcardListener() {
                            public void onSdcardAvailable(boolean success, String root) {
                                UserManager.getDownloadMgr().startAllTasks(true);
                                initData();
                                mDownloadPlayAll.setVisibility(View.GONE);
                                mDownloadPauseAll.setVisibility(View.VISIBLE);
                            }

                            public void onSdcardUnavailable(int status) {
                                // Statuses 11, 12 and 13 each toast a different download-directory
                                // problem: no space, unusable, or missing. Any other status shows
                                // nothing.
                                switch (status) {
                                case 11:
                                    ToastUtils2.showToast("下载目录空间不足");
                                    break;
                                case 12:
                                    ToastUtils2.showToast("下载目录不可用");
                                    break;
                                case 13:
                                    ToastUtils2.showToast("下载目录不存在");
                                    break;
                                }
                            }
                
                        });
                    }
                });

                break;

            case R.id.tv_downloading_delete_all:
                // Clearing every task needs confirmation; the cancel button has no listener, so
                // cancelling leaves the tasks untouched.
                KwDialog dialog = new KwDialog(getActivity(), -1);
                dialog.setOnlyTitle("确定要清空下载任务吗？");
                dialog.setCancelBtn("取消", null);
                dialog.setOkBtn("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UserManager.getDownloadMgr().deleteAllTasks();
                        initData();
                    }
                });
                dialog.show();

                break;
            case R.id.mine_list_item_delete:
                // The tag of the delete view must hold its DownloadTask; a tag of another type
                // fails this cast.
                DownloadTask task = (DownloadTask) v.getTag();
                UserManager.getDownloadMgr().deleteTask(task);
                initData();
                break;

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebugToFile(TAG, "onCreate");
        unfinshedAdapter = new DownloadingAdapter(getActivity(), this);
        // Opening the download page resets the stored "download_add_count" counter to 0 and clears
        // the "top_panel_new" flag.
        ConfigManager.setIntValue("download", "download_add_count", 0, true);
        ConfigManager.setBoolValue("toppanelnew", "top_panel_new", false, true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_download, container, false);
        mBackImg = (ImageView) view.findViewById(R.id.btn_back);
        mBackImg.setOnClickListener(this);

        mUnfinishedTv = (TextView) view.findViewById(R.id.downloading_page);
        mUnfinishedTv.setOnClickListener(this);

        mFinishedTv = (TextView) view.findViewById(R.id.downloaded_page);
        mFinishedTv.setOnClickListener(this);

        musicListView = (ListView) view.findViewById(R.id.listview_music);
        // Added before initMusicView runs; on older Android versions a ListView footer must be
        // added before an adapter is set.
        mFootTipTv = (TextView) inflater.inflate(R.layout.downloaded_foot_tip, null);
        musicListView.addFooterView(mFootTipTv);

        initMusicView(view, false);
        AppLogger.logDebugToFile(TAG, "onCreateView");

        unfinishedLayout = view.findViewById(R.id.layout_downloading);
        ListView unfinishedListView = (ListView) view.findViewById(R.id.download_unfinished_listview);
        // A row click toggles that task, and the scroll listener passes the scroll state on to the
        // adapter.
        unfinishedListView.setOnItemClickListener(new TaskItemClickListener(this));
        if (unfinishedListView != null) {
            unfinishedListView.setOnScrollListener(new LVScrollListener(this));
            unfinishedListView.setAdapter(unfinshedAdapter);
        }
        mDownloadPauseAll = (RelativeLayout) view.findViewById(R.id.rll_downloading_pause_all);
        mDownloadPauseAll.setOnClickListener(this);

        mDownloadPlayAll = (RelativeLayout) view.findViewById(R.id.rll_downloading_start_all);
        mDownloadPlayAll.setOnClickListener(this);

        mDownloadDeleteAll = (TextView) view.findViewById(R.id.tv_downloading_delete_all);
        mDownloadDeleteAll.setOnClickListener(this);

        // The first fill uses whatever curSelIndex setDownloading or setDownloadWithState recorded
        // before the view was created.
        initData();

        requestLocalState();

        positionPlaying();

        // These three attachments are matched by the detachMessage calls in onDestroyView.
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD, this);
        //初始化的时候就开始监听，而不是在Resume的时候才开始监听

        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_PLAYCONTROL,
                                               playControlObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LIST,
                                               listObserver);
        return view;
    }

    @Override
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        // A task that reaches Finished moves to the finished list, so everything is reloaded. Any
        // other change updates only the count, the control buttons and that task's row.
        if (task.state == DownloadState.Finished) {
            initData();
        } else {
            refreshCount();
            unfinshedAdapter.refreshState(task);
        }
    }

    @Override
    public void IDownloadObserver_OnListChanged(int type) {
        initOther();
    }

    @Override
    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        // Progress ticks update only the adapter's row for that task, with no reload of the lists.
        unfinshedAdapter.refreshProgress(task);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_PLAYCONTROL,
                                               playControlObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_LIST,
                                               listObserver);
    }

    @Override
    public void Resume() {
        super.Resume();
        AppLogger.logDebugToFile(TAG, "onResume");
        initData();
    }

    @Override
    protected void setNullPageStr() {
        // Empty-state tip for the finished list, using the no-music image and the no-download
        // text; the remaining arguments are passed as -1.
        mKwTipView.showTip(R.drawable.mine_list_no_music, R.string.mine_no_download_music, -1, -1,
                           -1);
    }

    private void refreshCount() {
        // The work runs inside a VersionedMessage handed to ObserverManager.run. It replaces
        // musicList only when the "download.finish" list exists, then recomputes isPauseALL and
        // updates the buttons.
        ObserverManager.getInstance().run(new VersionedMessage() {

                          @Override
                          public void call() {
                              MusicList uiObserve = UserManager.getListMgr()
                                                                        .getList("download.finish");
                              if (uiObserve != null) {
                                  musicList = uiObserve;// 获取存储的文件的列表
                                  final int downloadcount = uiObserve.size();
                              }
                              isPauseALL = false;// 一开始都是暂停的状态
                              List<DownloadTask> allTasks = UserManager.getDownloadMgr().getAllTasks();
                              // A null task list leaves isPauseALL false, so start-all is shown.
                              for (int i = 0; allTasks != null && i < allTasks.size(); i++) {
                                  if (allTasks.get(i).state == DownloadState.Downloading) {
                                      isPauseALL = true;
                                      // 只要有一个是可以下载，即显示暂停按钮
                                  }
                              }
                              changeControlView();
                          }
                      });
    }

    /**
     * Static nested listener that holds an explicit fragment reference and forwards scroll-state
     * changes to the adapter; onScroll does nothing.
     */
    static class LVScrollListener implements AbsListView.OnScrollListener {

        final DownloadFragment fragment;

        LVScrollListener(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            fragment.unfinshedAdapter.setScrollState(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    }

    /**
     * 点击下载中任务列表监听工具类
     */
    static class TaskItemClickListener implements AdapterView.OnItemClickListener {

        final DownloadFragment fragment;

        TaskItemClickListener(DownloadFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Downloading or Waiting tasks are paused, and Paused or Failed ones are started after
            // the network dialog and the storage check. Tasks in any other state are left alone.
            final DownloadTask item = (DownloadTask) fragment.unfinshedAdapter.getItem(position);
            switch (item.state) {
                case Downloading:
                case Waiting:
                    UserManager.getDownloadMgr().pauseTask(item);
                    break;
                case Paused:
                case Failed:
                    WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {

                        @Override
                        public void onClickConnnet() {
                            PathUtils.checkSdcard(new SdcardListener() {

                                public void onSdcardAvailable(boolean success, String root) {
                                    UserManager.getDownloadMgr().startTask(item, true);
                                }
                                
                                public void onSdcardUnavailable(int status) {
                                    switch (status) {
                                    case 11:
                                        ToastUtils2.showToast("下载目录空间不足");
                                        break;
                                    case 12:
                                        ToastUtils2.showToast("下载目录不可用");
                                        break;
                                    case 13:
                                        ToastUtils2.showToast("下载目录不存在");
                                        break;
                                    }
                                }
                                

                            });
                        }
                    });
                    break;
            }
            // The control button is then recomputed from the current task states, and the loop
            // stops at the first Downloading task.
            fragment.isPauseALL = false;// 一开始都是暂停的状态
            List<DownloadTask> allTasks = UserManager.getDownloadMgr().getAllTasks();
            for (int i = 0; i < allTasks.size(); i++) {
                if (allTasks.get(i).state == DownloadState.Downloading) {
                    fragment.isPauseALL = true;
                    // 只要有一个是可以下载，即显示暂停按钮
                    break;
                }
            }
            fragment.changeControlView();
        }
    }

    /**
     * A completed list load reloads everything, while a music update reloads only when it names
     * the list currently held in musicList.
     */
    private ListObserverAdapter listObserver = new ListObserverAdapter() {
        @Override
        public final void IListObserver_initComplete() {
            initData();
        }

        @Override
        public void IListObserver_updateMusic(java.lang.String name, java.util.List addList, java.util.List deleteList) {
            if (musicList.getName().equals(name)) {
                initData();
            }
        }
    };
}

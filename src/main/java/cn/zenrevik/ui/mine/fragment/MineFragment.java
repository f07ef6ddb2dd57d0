/*
 * Builds and maintains the user's "mine" page: a header with a grid of shortcut lists and a VIP
 * status line, above a list of playlists that ends with a create-list row. initData takes the list
 * manager's show list, filters it through MineFragmentManager, appends a null create marker, and
 * initList splits it into grid data and row data for two adapters. onCreateView builds the views,
 * loads data if the list manager is ready, and attaches observers that call initData or repaint
 * the adapters when lists, config, scans, downloads, VIP or cloud sync change; onDestroyView
 * detaches the same set. Public static flags record cloud sync success and whether the default and
 * PC default lists are shown. Local-file counting runs on TaskExecutor threads, and one path posts
 * its result back through ObserverManager.
 */
package cn.zenrevik.ui.mine.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.CloudObserver;
import cn.zenrevik.observer2.ConfigMgrObserver;
import cn.zenrevik.observer2.DownloadObserver;
import cn.zenrevik.observer2.DownloadTaskObserver;
import cn.zenrevik.observer2.LocalMgrObserver;
import cn.zenrevik.core.listener.music.GameHallObserverAdapter;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.observer2.VipMgrObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.list.ListMgrImpl;
import cn.zenrevik.mod.offlinemusic.OfflineMusicDialogUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.MineUserInfo;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.mine.adapter.MineGridviewAdapter;
import cn.zenrevik.ui.mine.manager.MineFragmentManager;
import cn.zenrevik.ui.mine.manager.SendLocalDataRunner;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Acts as its own click listener for the manage button, header and adapter rows, as the row click
 * listener, and as the config and download observer.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ConfigMgrObserver, DownloadObserver {
    private static final String TAG = "MineFragment";
    /**
     * Cleared when a cloud sync starts and set only when one ends with success; initList consumes
     * it when it hides the default list for a logged-in user.
     */
    public static boolean isCloudComplete = false;
    /**
     * Written only by the LIST_DEFAULT branch of initList, so it keeps its last value while the
     * list manager is loading.
     */
    public static boolean isDefaultVisible = false;
    /**
     * True only when the PC default list was seen with at least one song.
     */
    public static boolean isPcDefaultVisible = false;
    MineAdapter mListAdapter;
    MineGridviewAdapter mGridAdapter;
    /**
     * Filled by initList in show-list order; the grid click handler reads items 0 to 3 by tap
     * position, so it relies on this order.
     */
    List mGridViewDatas;
    /**
     * Playlist rows, including a null create-row marker; the same object is handed to
     * ListManageFragment and to checkAllListMusic.
     */
    List mListViewDatas;
    public MineFragmentManager mineFmInstance;
    private int mineColNumber = 4;
    private View view = null;
    private ListView mListView;
    private GridView mGridView;
    private MineUserInfo mineUserInfo;
    private TextView tvSectionCount;
    private Button mManageBtn;
    /**
     * Set true only when onCreateView loaded the data, so Resume does not load it a second time.
     */
    private Boolean isInitList = false;
    /**
     * Controls the manage button; set by initList when a user-created, default or program list is
     * kept.
     */
    private boolean mHasUserCreate = false;
    /**
     * When true, the section count also leaves out the game list row.
     */
    private boolean mHasGameList = false;
    /**
     * The list from getShowList, changed in place by filterList and by the appended null.
     */
    private List mAllDatas;
    /**
     * Refreshes the VIP labels once VIP data has loaded.
     */
    private VipMgrObserver vipObserver = new VipMgrObserver() {

        @Override
        public void IVipMgrObserver_OnLoaded() {
            AppLogger.logWarn(MineFragment.TAG, "loading");
            MineFragment.this.setVipInfo();
        }
    };
    /**
     * Passed unchanged to checkAllListMusic on each background check.
     */
    boolean isCheckingAll = false;
    /**
     * Every callback is empty; it is attached to and detached from the MV download channel
     * together with mvDownloadObeserver.
     */
    private DownloadTaskObserver downloadObserver = new DownloadTaskObserver() {

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        }

        @Override
        public void IDownloadObserver_OnListChanged(int listId) {
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        }
    };
    private CloudObserver cloudObserver = new CloudObserver() {

        @Override
        public void ICloudObserver_start() {
            MineFragment.isCloudComplete = false;
        }

        @Override
        public void ICloudObserver_end(boolean success) {
            // A failed sync leaves the flag false, as the start callback set it.
            if (success) {
                MineFragment.isCloudComplete = true;
            }
        }
    };
    private LocalMgrObserver scanObserver = new LocalMgrObserver() {

        @Override
        public void ILocalMgrObserver_OnStart() {
            // Only the list adapter is checked: the grid adapter is built in onCreateView before
            // this observer is attached.
            if (MineFragment.this.mListAdapter != null) {
                MineFragment.this.mListAdapter.notifyDataChanged();
                MineFragment.this.mGridAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void ILocalMgrObserver_OnProgress(int progress, int max, int mediaType, String path) {
        }

        @Override
        public void ILocalMgrObserver_OnFinished(int result, int nNumAdd, int nNumRemove, Collection c, List mapList) {
            // Uploads when the network is available and wifi-only mode is off, or when wifi-only
            // mode is on and wifi is connected; with wifi-only on and only mobile data, nothing is
            // sent.
            if ((NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect()) || (NetworkStateUtil.isOnlyWifiConnect() && NetworkStateUtil.isWifi())) {
                // Takes a list of every local song from the local manager and sends it from the
                // NET thread, off the calling thread.
                SendLocalDataRunner sendLocalDataRunner = new SendLocalDataRunner(UserManager.getLocalMgr().getAllMusics().toList());
                TaskExecutor.runThread(ThreadType.NET, sendLocalDataRunner);
            }
            if (MineFragment.this.mListAdapter != null) {
                MineFragment.this.mListAdapter.notifyDataChanged();
                MineFragment.this.mGridAdapter.notifyDataSetChanged();
            }
        }

        public void ILocalMgrObserver_OnListChanged(Collection c) {
        }
    };
    /**
     * Any MV download list change rebuilds the whole page through initData.
     */
    private DownloadTaskObserver mvDownloadObeserver = new DownloadTaskObserver() {

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
        }

        @Override
        public void IDownloadObserver_OnListChanged(int state) {
            MineFragment.this.initData();
        }
    };
    private ListObserverAdapter listObserver = new ListObserverAdapter() {

        @Override
        public final void IListObserver_insertList(String listName) {
            MineFragment.this.initData();
            // When the inserted list's name equals this literal, the page is rebuilt a second time
            // 3000 ms later.
            if (!TextUtils.isEmpty(listName) && listName.equals("PC\u9ed8\u8ba4\u5217\u8868")) {
                ObserverManager.getInstance().asyncRunDelayed(3000, new VersionedMessage() {

                    @Override
                    public void call() {
                        MineFragment.this.initData();
                    }
                });
            }
        }

        @Override
        public final void IListObserver_deleteList(String listName) {
            MineFragment.this.initData();
            // The recount of every list waits 500 ms after the delete.
            ObserverManager.getInstance().asyncRunDelayed(500, new VersionedMessage() {

                @Override
                public void call() {
                    MineFragment.this.checkLocalFileNum(null);
                }
            });
        }

        @Override
        public final void IListObserver_changeName(String oldName, String newName) {
            MineFragment.this.initData();
            // Recounts only the renamed list, looked up by its new name.
            MineFragment.this.checkLocalFileNumInList(newName);
        }

        @Override
        public final void IListObserver_updateMusic(String listName, List list, List unList) {
            MineFragment.this.initData();
            // When songs were removed from the list, its cached pay-access data is dropped.
            if (unList != null && unList.size() > 0) {
                AppLogger.logWarn("MusicPayAccessorImpl", listName + " IListObserver_updateMusic " + unList.size());
                MusicPayAccessorImpl.deleteMusicPayAccessFromCache(listName);
            }
        }

        @Override
        public final void IListObserver_loadComplete() {
            // A completed load rebuilds the page and then recounts local files across all rows.
            MineFragment.this.initData();
            MineFragment.this.checkLocalFileNum(null);
        }

        @Override
        public final void IListObserver_initComplete() {
            MineFragment.this.initData();
        }

        @Override
        public final void IListObserver_startLoad() {
        }

        // Download state changes only repaint; the row data is not rebuilt.
        @Override
        public void IListObserver_OnWifiDownStateChanged(String listName, int wifiDownCount, Music music, int successNum) {
            if (MineFragment.this.mListAdapter != null) {
                MineFragment.this.mListAdapter.notifyDataChanged();
            }
        }

        @Override
        public void IListObserver_OnWifiDownSuccess(String listName, Music music2) {
            // Recounts local files, passing the song that just finished downloading.
            MineFragment.this.checkLocalFileNum(music2);
        }

        @Override
        public void IListObserver_OnWifiDownFlagChanged(String listName, boolean tag) {
            if (MineFragment.this.mListAdapter != null) {
                MineFragment.this.mListAdapter.notifyDataChanged();
            }
        }

        @Override
        public void IListObserver_OnOfflineDownStateChanged(boolean state) {
            if (MineFragment.this.mListAdapter != null) {
                MineFragment.this.mListAdapter.notifyDataChanged();
            }
        }
    };
    /**
     * Inserts the game list under a fixed title literal and repaints the list adapter; initData is
     * not called here.
     */
    private GameHallObserverAdapter gameHallMgrObserver = new GameHallObserverAdapter() {

        @Override
        public void onBecomeGameUser() {
            UserManager.getListMgr().insertList(ListType.LIST_MY_GAME, "\u6211\u7684\u6e38\u620f");
            MineFragment.this.mListAdapter.notifyDataChanged();
        }
    };

    /**
     * Empty config callback; of the config callbacks only IConfigMgrObserver_ItemChanged acts.
     */
    public void IConfigMgrObserver_OtherUpdateFinish(boolean success, String which, boolean skip) {
    }

    /**
     * Of the fragment's own download callbacks only IDownloadObserver_OnStateChanged acts.
     */
    public void IDownloadObserver_OnListChanged(int type) {
    }

    public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
    }

    public void IConfigMgrObserver_UpdateFinish(boolean success) {
    }

    public void IConfigMgrObserver_VipUpdateFinish(boolean success, String which, boolean skip) {
    }

    public MineFragment() {
        this.bPopFragment = false;
        this.bSpecialLayer = false;
    }

    /**
     * Needs mineFmInstance from onCreate and the data lists, manage button and count view from
     * onCreateView, so it must not run before onCreateView.
     */
    final void initData() {
        this.mAllDatas = UserManager.getListMgr().getShowList();
        this.mineFmInstance.filterList(this.mAllDatas, getActivity());
        // Trailing null entry stands for the "create list" item
        this.mAllDatas.add(null);
        // initList refills both data lists from mAllDatas before they are handed to the adapters.
        initList();
        this.mGridAdapter.setList(this.mGridViewDatas);
        this.mListAdapter.setList(this.mListViewDatas);
        // The manage button shows only when initList kept a user-created, default or program list.
        if (!this.mHasUserCreate) {
            this.mManageBtn.setVisibility(View.GONE);
        } else {
            this.mManageBtn.setVisibility(View.VISIBLE);
            this.mManageBtn.setOnClickListener(this);
        }
        if (this.mHasGameList) {
            // The count leaves out the null create row and the game row: rows [A, B, null, game]
            // give size 4 and show "(2)"; without a game list, [A, B, null] gives size 3 and also
            // shows "(2)".
            this.tvSectionCount.setText("(" + (this.mListViewDatas.size() - 2) + ")");
            return;
        }
        this.tvSectionCount.setText("(" + (this.mListViewDatas.size() - 1) + ")");
    }

    private void initGridView() {
        this.mGridAdapter = new MineGridviewAdapter(getActivity());
        // A fully transparent selector, so a tapped cell draws no highlight.
        this.mGridView.setSelector(new ColorDrawable(0));
        this.mGridView.setAdapter(this.mGridAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Each case opens the grid item stored at the same index as the tapped cell.
                switch (i) {
                    case 0:
                        UserManager.getAdMgr().sendCommClickStatic("text_ad_1912");
                        MineBaseFragment lf = LocalMusicFragment.newInstance();
                        lf.argument = MineFragment.this.mGridViewDatas.get(0);
                        // Opening local music clears the new-local-music and top-panel flags once,
                        // and repaints the grid only when the first flag was set.
                        if (ConfigManager.getBoolValue("localnewmusic", "local_new_music", false)) {
                            ConfigManager.setBoolValue("localnewmusic", "local_new_music", false, false);
                            ConfigManager.setBoolValue("toppanelnew", "top_panel_new", false, false);
                            MineFragment.this.mGridAdapter.notifyDataSetChanged();
                        }
                        FragmentControl.getInstance().showSubFrag(lf, LocalMusicFragment.class.getName());
                        // Resets the newly scanned song count after the local list is opened.
                        UserManager.getLocalMgr().setNewScanMusicNum(0);
                        return;
                    case 1:
                        UserManager.getAdMgr().sendCommClickStatic("text_ad_1913");
                        DownloadFragment downloadFragment = new DownloadFragment();
                        downloadFragment.argument = MineFragment.this.mGridViewDatas.get(1);
                        // Resets a nonzero added-download count to 0 and repaints the grid before
                        // moving to the download screen.
                        if (ConfigManager.getLongValue("download", "download_add_count", 0L) != 0L) {
                            ConfigManager.setLongValue("download", "download_add_count", 0L, false);
                            MineFragment.this.mGridAdapter.notifyDataSetChanged();
                        }
                        JumperUtils.JumpToDownloadWithState();
                        return;
                    case 2:
                        SimpleListFragment simpleListFragment = new SimpleListFragment();
                        simpleListFragment.argument = MineFragment.this.mGridViewDatas.get(2);
                        FragmentControl.getInstance().showSubFrag(simpleListFragment, SimpleListFragment.class.getName());
                        return;
                    case 3:
                        SimpleListFragment simplelf = new SimpleListFragment();
                        simplelf.argument = MineFragment.this.mGridViewDatas.get(3);
                        // Moves to the MV download screen through JumperUtils.
                        JumperUtils.JumpToMVDownloadWithState();
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Resets both flags and both data lists and sorts every entry of mAllDatas, where a null entry
     * stands for the create row.
     */
    private void initList() {
        this.mHasUserCreate = false;
        this.mHasGameList = false;
        this.mGridViewDatas.clear();
        this.mListViewDatas.clear();
        // The count includes the trailing null that initData appends.
        int count = this.mAllDatas.size();
        // The game list is held back and placed right after the "create list" entry
        MusicList myGameList = null;
        for (int i = 0; i < count; i++) {
            MusicList ml = (MusicList) this.mAllDatas.get(i);
            ListType lt = null;
            if (ml != null) {
                lt = ml.getType();
            }
            // These four types go to the grid and skip the flag checks at the end of the loop; a
            // null entry has a null type, so it never goes to the grid.
            if (lt == ListType.LIST_DOWNLOAD_FINISHED || lt == ListType.LIST_LOCAL_ALL || lt == ListType.LIST_DOWNLOAD_MV || lt == ListType.LIST_RECENTLY_PLAY) {
                this.mGridViewDatas.add(ml);
                continue;
            }
            if (lt != ListType.LIST_MY_GAME) {
                // The null create row is followed by the held-back game list; because initData
                // appends the null last, a game list seen anywhere earlier is added here.
                if (ml == null) {
                    this.mListViewDatas.add(ml);
                    if (myGameList != null) {
                        this.mListViewDatas.add(myGameList);
                    }
                } else if (lt == ListType.LIST_PC_DEFAULT) {
                    // The PC default list is shown only when it has songs.
                    if (ml.size() > 0) {
                        this.mListViewDatas.add(ml);
                        isPcDefaultVisible = true;
                    } else {
                        isPcDefaultVisible = false;
                    }
                } else if (lt != ListType.LIST_DEFAULT) {
                    this.mListViewDatas.add(ml);
                } else if (!ListMgrImpl.getInstance().isLoading()) {
                    // On the first launch, an empty default list with no login is hidden and the
                    // device's "unlogin" key is set, so the not-logged-in branch below hides it in
                    // later passes too.
                    if (AppEnvironment.launchCount == 1 && ml.size() == 0 && UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                        ConfigManager.setBoolValue("", "unlogin" + AppEnvironment.getUid(), true, false);
                        continue;
                    }
                    if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_ONLINE || UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_OFFLINE) {
                        UserInfo mUinfo = UserManager.getUserInfoMgr().getUserInfo();
                        // Logged in: hidden if the user's "login" key is set, or if the list is
                        // empty and the "loginclear" key is not; for example, an empty list with
                        // "loginclear" unset is hidden.
                        if (mUinfo != null && (ConfigManager.getBoolValue("", "login" + mUinfo.getUid(), false) || (ml.size() == 0 && !ConfigManager.getBoolValue("", "loginclear" + mUinfo.getUid(), false)))) {
                            // After a successful cloud sync the flag is consumed once and the
                            // "login" key is saved, so the default list stays hidden on later
                            // passes.
                            if (isCloudComplete) {
                                isCloudComplete = false;
                                ConfigManager.setBoolValue("", "login" + mUinfo.getUid(), true, false);
                            }
                            isDefaultVisible = false;
                            continue;
                        }
                        // Shown when the "login" key is unset and the list has songs, or is empty
                        // with the "loginclear" key set.
                        if (mUinfo != null && !ConfigManager.getBoolValue("", "login" + mUinfo.getUid(), false) && ((ml.size() == 0 && ConfigManager.getBoolValue("", "loginclear" + mUinfo.getUid(), false)) || ml.size() > 0)) {
                            this.mListViewDatas.add(ml);
                            isDefaultVisible = true;
                        }
                    } else if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                        // Not logged in: the same rule on the "unlogin" and "unloginclear" keys
                        // for the device uid, and hiding sets the "unlogin" key so the list stays
                        // hidden.
                        if (ConfigManager.getBoolValue("", "unlogin" + AppEnvironment.getUid(), false) || (ml.size() == 0 && !ConfigManager.getBoolValue("", "unloginclear" + AppEnvironment.getUid(), false))) {
                            ConfigManager.setBoolValue("", "unlogin" + AppEnvironment.getUid(), true, false);
                            isDefaultVisible = false;
                            continue;
                        }
                        if (!ConfigManager.getBoolValue("", "unlogin" + AppEnvironment.getUid(), false) && ((ml.size() == 0 && ConfigManager.getBoolValue("", "unloginclear" + AppEnvironment.getUid(), false)) || ml.size() > 0)) {
                            this.mListViewDatas.add(ml);
                            isDefaultVisible = true;
                        }
                    }
                }
            }
            // The continue statements above skip this, so a hidden default list does not count
            // toward mHasUserCreate.
            if (lt == ListType.LIST_USER_CREATE || lt == ListType.LIST_DEFAULT || lt == ListType.LIST_MY_PROGRAM) {
                this.mHasUserCreate = true;
            } else if (lt == ListType.LIST_MY_GAME) {
                this.mHasGameList = true;
                // The game list is held back here and added after the create row.
                myGameList = ml;
            }
        }
    }

    private void setGridviewparameter(GridView gv) {
        gv.setNumColumns(this.mineColNumber);
        // GridView spacing values are in pixels.
        gv.setVerticalSpacing(20);
        gv.setHorizontalSpacing(10);
    }

    /**
     * Reads labels from the inflated root view, so it needs onCreateView to have run; with no VIP
     * info or an empty expireDate it shows the open text and hides the time.
     */
    final void setVipInfo() {
        TextView vipInfo = (TextView) this.view.findViewById(R.id.local_root_vipinfo);
        TextView vipTime = (TextView) this.view.findViewById(R.id.local_root_viptime);
        VipUserInfo info = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
        if (info != null) {
            if (TextUtils.isEmpty(info.expireDate)) {
                // 8 is View.GONE and 0 is View.VISIBLE.
                vipTime.setVisibility(8);
                vipInfo.setText(R.string.mine_open_vip);
                return;
            }
            vipTime.setVisibility(0);
            // expireDate is only tested for emptiness; the displayed date is formatted from
            // expireTime, with a fixed suffix literal.
            DateTime time = new DateTime(info.expireTime);
            vipTime.setText(time.format(time.getDatePattern()) + "\u5230\u671f");
            vipInfo.setText(R.string.mine_continue_vip);
            return;
        }
        vipTime.setVisibility(8);
        vipInfo.setText(R.string.mine_open_vip);
    }

    /**
     * Checks every rule in turn, so one change can both repaint and rebuild; some rules also test
     * the category, while the download count rules test only the name.
     */
    public void IConfigMgrObserver_ItemChanged(String category, String name) {
        if ("program".equals(category) && "program_need_show_update".equals(name)) {
            this.mListAdapter.notifyDataChanged();
        }
        if (name.equals("download_add_count")) {
            this.mListAdapter.notifyDataChanged();
        }
        if (name.equals("mvdownload_add_count")) {
            // Once the MV download list has been shown, a count change only repaints; before that,
            // the data is rebuilt.
            if (ConfigManager.getBoolValue("", "has_show_mvdownload_list", false)) {
                this.mListAdapter.notifyDataChanged();
            } else {
                initData();
            }
        }
        if ("program".equals(category) && "program_add_count".equals(name)) {
            // Same rule for the program count, keyed on the program-list shown flag.
            if (ConfigManager.getBoolValue("", "has_show_program_list", false)) {
                this.mListAdapter.notifyDataChanged();
            } else {
                initData();
            }
        }
    }

    /**
     * Only Finished and Failed states are logged, at levels 0 and 1; the detail string is empty
     * when the task has no music.
     */
    public void IDownloadObserver_OnStateChanged(DownloadTask task) {
        if (task != null) {
            StringBuilder sb = new StringBuilder();
            if (task.music != null) {
                // Builds "NA:name|AR:artist|AL:album|RID:rid" from the task's song.
                sb.append("NA:").append(task.music.name).append("|AR:").append(task.music.artist).append("|AL:").append(task.music.album).append("|RID:").append(task.music.rid);
            }
            if (task.state == DownloadState.Finished) {
                StatLogger.logEventWithLevel(LogEvent.DOWN_MUSIC.name(), sb.toString(), 0);
            } else if (task.state == DownloadState.Failed) {
                StatLogger.logEventWithLevel(LogEvent.DLMUSIC.name(), sb.toString(), 1);
            }
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        AppLogger.logWarn(TAG, "onResume");
        this.mineUserInfo.onResume(this);
        // Loads only when the list manager is ready and onCreateView did not load; isInitList is
        // not set here, so while it stays false every Resume repeats the load.
        if (UserManager.getListMgr().isReady() && !this.isInitList.booleanValue()) {
            AppLogger.logWarn(TAG, "onResume -- initData()");
            initData();
            checkLocalFileNum(null);
        }
    }

    public void onClick(View v2) {
        // Header and adapter clicks also arrive here, but only the manage button acts.
        switch (v2.getId()) {
            case R.id.tv_mine_list_section_manage:
                ListManageFragment fm = new ListManageFragment();
                // Hands over the same row list object, including the null create row.
                fm.mManageList = this.mListViewDatas;
                FragmentControl.getInstance().showMainFragAnimation(fm, "ListManageFragment", R.anim.slide_bottom_in);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logWarn(TAG, "onCreate");
        // The list adapter is made here, before any view exists, so onCreateView can attach it and
        // observer callbacks can find it.
        this.mListAdapter = new MineAdapter(getActivity());
        this.mListAdapter.setOnClickListener(this);
        // An existing MineUserInfo is kept and initialised again.
        if (this.mineUserInfo == null) {
            this.mineUserInfo = new MineUserInfo(this);
        }
        this.mineUserInfo.initOnCreate();
        this.mineFmInstance = MineFragmentManager.getInstance();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AppLogger.logWarn(TAG, "onCreateView");
        // The steps run in order: grid adapter, list adapter and data lists must exist before
        // initData, and observers are attached only after that.
        this.view = inflater.inflate(R.layout.fragment_mine, container, false);
        this.mListView = (ListView) this.view.findViewById(R.id.playlist_listview);
        View user_info = inflater.inflate(R.layout.mine_headview, null);
        View userinfo = user_info.findViewById(R.id.sub_userinfo);
        userinfo.setOnClickListener(this);
        this.tvSectionCount = (TextView) user_info.findViewById(R.id.tv_mine_list_section_count);
        this.mGridView = (GridView) user_info.findViewById(R.id.gridViewId);
        setGridviewparameter(this.mGridView);
        initGridView();
        this.mListView.addHeaderView(user_info, null, false);
        View vipinfo = user_info.findViewById(R.id.local_root_vipinfo);
        // The VIP line is shown only while the VIP switch is on.
        if (MusicChargeUtils.isVipSwitch()) {
            vipinfo.setVisibility(0);
        } else {
            vipinfo.setVisibility(8);
        }
        this.mManageBtn = (Button) this.view.findViewById(R.id.tv_mine_list_section_manage);
        this.mListView.setAdapter(this.mListAdapter);
        this.mListView.setOnItemClickListener(this);
        // These lists are created before initData, which clears and fills them.
        this.mGridViewDatas = new ArrayList<>();
        this.mListViewDatas = new ArrayList<>();
        // If the list manager is not ready, data arrives later through Resume or the list observer
        // callbacks.
        if (UserManager.getListMgr().isReady()) {
            this.isInitList = true;
            initData();
            checkLocalFileNum(null);
        }
        this.mineUserInfo.initOnCreateView(userinfo);
        // Nine registrations, two for the fragment itself; onDestroyView detaches the same set.
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LIST, this.listObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_MVDOWNLOAD, this.downloadObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_CONF, this);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_LOCAL, this.scanObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_GAMEHALL, this.gameHallMgrObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_VIP, this.vipObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_CLOUD, this.cloudObserver);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverManager.getInstance().attachMessage(ObserverType.OBSERVER_MVDOWNLOAD, this.mvDownloadObeserver);
        ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
        // Unless live content is hidden, inserts the game list and decorates it: the shield group
        // becomes its picture and backup path when non-empty, the region its game text and the
        // scope its title.
        if (shieldInfo != null && !shieldInfo.isHideLive()) {
            MusicList list = UserManager.getListMgr().insertList(ListType.LIST_MY_GAME, "\u6211\u7684\u6e38\u620f");
            String mImgUrl = shieldInfo.getShieldGroup();
            String mLabel = shieldInfo.getShieldRegion();
            String mName = shieldInfo.getShieldScope();
            if (list != null) {
                if (!TextUtils.isEmpty(mImgUrl)) {
                    list.setPicturePath(mImgUrl);
                    list.imageBackupPath = mImgUrl;
                }
                list.setGameText(mLabel);
                list.setTitle(mName);
                this.mListAdapter.notifyDataChanged();
            }
        }
        // Marks the offline-music guide as shown before displaying it.
        if (OfflineMusicDialogUtils.isShowMineTab()) {
            ConfigManager.setBoolValue("", "has_show_offlinemusic_guidedialog", true, false);
            OfflineMusicDialogUtils.showOfflineTipDialog(true, false);
        }
        return this.view;
    }

    @Override
    public final void onDestroy() {
        // onDestroyView runs before this and still uses mineUserInfo, so clearing it here comes
        // after its last use.
        this.mineUserInfo = null;
        super.onDestroy();
        AppLogger.logWarn(TAG, "onDestroy");
    }

    public final void onDestroyView() {
        AppLogger.logWarn(TAG, "onDestroyView");
        // With the list view gone, setUserVisibleHint stops clearing the top-panel flag.
        this.mListView = null;
        this.mineUserInfo.onDestroyView();
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_MVDOWNLOAD, this.downloadObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_LIST, this.listObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_CONF, this);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_LOCAL, this.scanObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_GAMEHALL, this.gameHallMgrObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_VIP, this.vipObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_CLOUD, this.cloudObserver);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_DOWNLOAD, this);
        ObserverManager.getInstance().detachMessage(ObserverType.OBSERVER_MVDOWNLOAD, this.mvDownloadObeserver);
        super.onDestroyView();
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 is the list header
        MusicList musicList = (MusicList) this.mListViewDatas.get(position - 1);
        // The null row is the create-list entry and opens the create screen.
        if (musicList == null) {
            FragmentControl.getInstance().showMainFragAnimation(new CreateListFragment(), "CreateListFragment", R.anim.slide_bottom_in);
            return;
        }
        // Sends a list click statistic for every type except temporary lists.
        if (musicList.getType() != ListType.LIST_TEMP) {
            EventStatistics.sendListClick(getActivity(), musicList.getType().getStatCode());
        }
        switch (musicList.getType()) {
            case LIST_OFFLINE_MUSIC_ALL:
                // Opening the offline music list marks its guide dialog as shown.
                if (!ConfigManager.getBoolValue("", "has_show_offlinemusic_guidedialog", false)) {
                    ConfigManager.setBoolValue("", "has_show_offlinemusic_guidedialog", true, false);
                }
                MineBaseFragment mineBaseFragment = new OfflineMusicFragment();
                mineBaseFragment.argument = musicList;
                FragmentControl.getInstance().showSubFrag(mineBaseFragment, OfflineMusicFragment.class.getName());
                return;
            case LIST_MY_PROGRAM:
                JumperUtils.JumpToMyProgram();
                return;
            case LIST_DOWNLOAD_MV:
                MineMVDownedFragment mineMVDownedFragment = new MineMVDownedFragment();
                FragmentControl.getInstance().showSubFrag(mineMVDownedFragment, MineMVDownedFragment.class.getName());
                // Opening the MV downloads resets the added MV download count to 0.
                ConfigManager.setLongValue("download", "mvdownload_add_count", 0L, false);
                return;
            case LIST_MY_GAME:
                UserManager.getAdMgr().sendReCommClickStatic("text_ad_2428");
                JumperUtils.JumpToGameHall(getActivity(), "9", null);
                return;
            default:
                // Every type not handled above opens the tabbed song list for that list.
                UserSongListTabFragment fragment = UserSongListTabFragment.newInstance(musicList);
                FragmentControl.getInstance().showSubFrag(fragment, UserSongListTabFragment.class.getName());
                return;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears the top-panel flag only once the view exists and the page is visible.
        if (isVisibleToUser && this.mListView != null) {
            ConfigManager.setBoolValue("toppanelnew", "top_panel_new", false, true);
        }
    }

    /**
     * Synchronized on the fragment but only schedules work; the worker reads the fields when it
     * runs, not when it is scheduled.
     */
    final synchronized void checkLocalFileNum(final Music music) {
        if (this.mListViewDatas != null) {
            // Skips the check when there are no rows or no adapter yet.
            if (!this.mListViewDatas.isEmpty() && this.mListAdapter != null) {
                TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {

                    public void run() {
                        MineFragment.this.mineFmInstance.checkAllListMusic(MineFragment.this.isCheckingAll, MineFragment.this.mListViewDatas, music, MineFragment.this.mListAdapter);
                    }
                });
            }
        }
    }

    final synchronized void checkLocalFileNumInList(String listName) {
        if (!TextUtils.isEmpty(listName)) {
            if (this.mListAdapter != null) {
                final MusicList list = UserManager.getListMgr().getList(listName);
                // Only lists with wifi download enabled are recounted; an unknown name does
                // nothing.
                if (list != null && list.isUseWifiDown()) {
                    TaskExecutor.runThread(ThreadType.NORMAL, new Runnable() {

                        public void run() {
                            // The count runs on a NORMAL worker thread, and the adapter update is
                            // posted through asyncRun.
                            final int rs = MineFragment.this.mineFmInstance.getLocalFileNum(list);
                            ObserverManager.getInstance().asyncRun(new VersionedMessage() {

                                @Override
                                public void call() {
                                    // Stores the count under the list's show name, then repaints.
                                    MineFragment.this.mListAdapter.localListFileNum.put(list.getShowName(), rs);
                                    MineFragment.this.mListAdapter.notifyDataChanged();
                                }
                            });
                        }
                    });
                }
            }
        }
    }
}

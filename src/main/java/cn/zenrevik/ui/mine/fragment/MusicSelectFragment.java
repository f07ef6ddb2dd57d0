/*
 * Lets the user pick local songs and add them to the playlist held in musicList, browsing first by
 * folder and then by the songs inside one folder. Both levels share one ListView pair, one
 * select-all checkbox and one add button, and isDirectory decides which adapter they act on.
 * Folder data is rebuilt from the local manager on every resume, when a scan finishes and when
 * songs are deleted. Observers are attached when the view is created and detached when it is
 * destroyed, so callbacks only arrive while the views exist. Adding songs inserts them into the
 * target list, sorts that list unless it is the default one, and closes the fragment.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer2.LocalMgrObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.DirectoryListAdapter;
import cn.zenrevik.ui.mine.adapter.SubMusicListAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MusicSelectFragment extends MineBaseFragment implements View.OnClickListener,
        LocalMgrObserver, KwTipView.OnButtonClickListener {

    private static final String TAG = "MusicSelectFragment";
    /**
     * Recreated by initPathViewData on each reload, so selections made in the folder view do not
     * survive a resume or rescan.
     */
    DirectoryListAdapter folderAdapter;
    SubMusicListAdapter subMusicListAdapter;
    CheckBox buttonAllCheck;
    ListView folderListView;
    ListView subMusicsListView;
    KwTitleBar mTitleBar;
    /**
     * Target playlist for the add button; it must be set before the add button is clicked, since
     * onClick reads its name and type without a null check.
     */
    public MusicList musicList;
    /**
     * True while the folder list is shown, false while one folder's songs are shown; back,
     * select-all and add all branch on it.
     */
    boolean isDirectory = true;

    @Override
    public final void Resume() {
        super.Resume();
        AppLogger.logDebugToFile(TAG, "onResume");
        initData();
    }

    /**
     * In the folder view, back leaves the fragment; in the song view, it only returns to the
     * folders.
     */
    final void doBack() {
        if (isDirectory) {
            FragmentControl.getInstance().closeFragment();
            return;
        }
        isDirectory = true;
        folderListView.setVisibility(View.VISIBLE);
        subMusicsListView.setVisibility(View.GONE);
        // The checkbox is shared by both levels, so on return it must reflect the folder adapter's
        // state rather than whatever the song view left behind.
        if (folderAdapter.isSelectAll()) {
            buttonAllCheck.setChecked(true);
        } else {
            buttonAllCheck.setChecked(false);
        }
        mTitleBar.setMainTitle("本地歌曲");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logDebugToFile(TAG, "onCreate");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_music_select, container, false);

        mTitleBar = (KwTitleBar) ret.findViewById(R.id.mine_header);
        mTitleBar.setMainTitle("本地歌曲").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                doBack();
            }
        });
        mScrollFlag = false;
        AppLogger.logDebugToFile(TAG, "onCreateView");
        folderListView = (ListView) ret.findViewById(R.id.local_folder_listview);
        subMusicsListView = (ListView) ret.findViewById(R.id.list_musics);
        buttonAllCheck = (CheckBox) ret.findViewById(R.id.check_all);
        buttonAllCheck.setVisibility(View.VISIBLE);
        Button buttonAdd = (Button) ret.findViewById(R.id.btn_add);
        buttonAdd.setOnClickListener(this);
        buttonAllCheck.setOnClickListener(this);
        // Registers for local-scan callbacks and for list changes, which trigger the reloads
        // below; the matching detach is in onDestroyView.
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_LOCAL, this);
        ObserverManager.getInstance().attach(ObserverType.OBSERVER_LIST, listObserver);
        return ret;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_LOCAL, this);
        ObserverManager.getInstance().detach(ObserverType.OBSERVER_LIST, listObserver);
    }

    /**
     * The tip view's top button offers a scan, and its click is handled by onTopButtonClick.
     */
    @Override
    public void hideOtherView() {
        mKwTipView.setTopButtonText(R.string.mine_local_scan_music);
        mKwTipView.setOnButtonClickListener(this);
    }

    private void initData() {
        showMusicList = false;
        initPathViewData();
    }

    /**
     * Builds a new folder adapter from the current path view and hands it the shared checkbox.
     * Only the folder level is rebuilt; an open song view keeps its adapter.
     */
    private void initPathViewData() {
        List<MusicList> musicLists = UserManager.getLocalManager().getPathView();
        folderAdapter = new DirectoryListAdapter(musicLists, buttonAllCheck);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnItemClickListener(new MusiclistItemClickListener());
    }

    /**
     * Opening a folder builds a fresh song adapter, so song selections are lost when the user goes
     * back and reopens the folder.
     */
    class MusiclistItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            MusicList musicList = folderAdapter.getItem(position);
            subMusicListAdapter = new SubMusicListAdapter(musicList.toList(), buttonAllCheck);
            subMusicsListView.setAdapter(subMusicListAdapter);
            folderListView.setVisibility(View.GONE);
            subMusicsListView.setVisibility(View.VISIBLE);
            mTitleBar.setMainTitle(musicList.getShowName());
            isDirectory = false;
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.check_all:
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state the user asked for.
                boolean isHaveSelect = buttonAllCheck.isChecked();
                if (isDirectory) {
                    if (folderAdapter != null) {
                        if (isHaveSelect) {
                            folderAdapter.selectAll();
                        } else {
                            folderAdapter.cancelAll();
                        }
                    }
                } else {
                    if (subMusicListAdapter != null) {
                        if (isHaveSelect) {
                            subMusicListAdapter.selectAll();
                        } else {
                            subMusicListAdapter.cancelAll();
                        }
                    }
                }
                break;
            case R.id.btn_add:
                if (isDirectory) {
                    // Selections here are whole folders; each selected member is expanded with
                    // toList and merged into one song list.
                    List<MusicListMem> list = folderAdapter.getSelectedList();
                    if (list == null || list.size() == 0) {
                        ToastUtils2.show("请选择歌曲");
                        return;
                    }
                    List musics = new ArrayList();
                    for (MusicListMem each : list) {
                        musics.addAll(each.toList());
                    }
                    UserManager.getMusicListManager().insertMusic(musicList.getName(), musics);
                    // Only lists other than the default one are re-sorted, using the local
                    // manager's current comparator.
                    if (musicList.getType() != ListType.LIST_DEFAULT) {
                        UserManager.getMusicListManager().sortMusic(musicList.getName(),
                                UserManager.getLocalManager().getCurrentSortComparator());
                    }
                    // The count is of songs, not folders: two selected folders with 3 and 5 songs
                    // report 8.
                    ToastUtils2.show("已添加" + musics.size() + "首歌曲");
                    FragmentControl.getInstance().closeFragment();
                } else {
                    // In the song view the adapter already returns individual songs, so no
                    // expansion is needed.
                    List list = subMusicListAdapter.getSelectedMusicList();
                    if (list == null || list.size() == 0) {
                        ToastUtils2.show("请选择歌曲");
                        return;
                    }
                    UserManager.getMusicListManager().insertMusic(musicList.getName(), list);
                    if (musicList.getType() != ListType.LIST_DEFAULT) {
                        UserManager.getMusicListManager().sortMusic(musicList.getName(),
                                UserManager.getLocalManager().getCurrentSortComparator());
                    }
                    ToastUtils2.show("已添加" + list.size() + "首歌曲");
                    FragmentControl.getInstance().closeFragment();
                }
                break;
        }
    }

    @Override
    public void ILocalMgrObserver_OnStart() {
    }

    @Override
    public void ILocalMgrObserver_OnFinished(int result, int total, int mode, Collection finished,
            List unfinished) {
        // A finished scan can change the folder set, so the folder view is rebuilt.
        this.initData();
    }

    public void ILocalMgrObserver_OnListChanged(Collection newMusics) {
    }

    @Override
    public void ILocalMgrObserver_OnProgress(int step, int current, int total, String path) {
    }

    @Override
    public void onMusicDeleted() {
        // Deleted songs may empty or shrink folders, so the folder view is rebuilt.
        initData();
    }

    @Override
    public void onBottomButtonClick(View v) {
    }

    @Override
    public void onTopButtonClick(View v) {
        MineUtility.naviToScan();
    }
}

/*
 * Shows one music list in a fragment that subclasses extend. onCreate reads the list from the
 * public argument field and builds a SimpleMusicAdapter. initMusicView then wires the list view,
 * letter side bar, wifi-download header switch and the play-random and batch buttons.
 * initMusicData reloads the adapter from musicList, moves songs by artists named in albumData to
 * the front, switches between the empty tip and the song layout, and calls empty hooks that
 * subclasses override. The playback and list observer adapters and the local-file check callback
 * lead back into initMusicData or adapter redraws. Row taps turn a list-view row into a list index
 * and play through TemporaryPlayUtils, and the overflow dialog's buttons carry integer tags that
 * MenuBtnOnClickListener switches on.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.core.listener.music.ListObserverAdapter;
import cn.zenrevik.core.listener.music.PlayControlObserverAdapter;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ActionMenu;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.list.temporary.TemporaryPlayUtils;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.dialog.bean.DialogButtonInfo;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.ui.mine.utils.MineUtility;
import cn.zenrevik.ui.mine.widget.SideBar;
import cn.zenrevik.ui.settings.KuwoSwitch;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the adapter in onCreate, so deletions the adapter reports come back
 * through onMusicDeleted and reload the list.
 */
public class MineBaseFragment extends BaseFragment implements SimpleMusicAdapter.IMusicListChangedListener {
   private static final String TAG = "MineBaseFragment";
   private static final int CMD_SCAN = 0;
   private static final int CMD_SEARCH = 1;
   private static final int CMD_SORTBYNAME = 2;
   private static final int CMD_SORTBYARTIST = 3;
   private static final int CMD_SORTBYTIME = 4;
   private static final int CMD_DOWNLOAD_LYRICS = 5;
   private static final int CMD_CLEAR_LIST = 6;
   /**
    * Must be set before onCreate runs, which casts it to MusicList, so it has to hold a MusicList
    * or null.
    */
   public Object argument;
   protected MainActivity activity;
   protected LinearLayout musicLayout;
   protected ListView musicListView;
   protected SimpleMusicAdapter musicAdapter;
   protected SideBar mSideBar;
   protected MusicList musicList;
   protected TextView mDialogText;
   protected KwTipView mKwTipView;
   /**
    * When false, initMusicData never makes musicLayout visible, even for a non-empty list, though
    * it still hides it for an empty one.
    */
   protected boolean showMusicList = true;
   /**
    * Optional map whose "music_list" entry is a JSON array string of objects with a "name" field;
    * getAlbumData reads it to order songs.
    */
   protected Map albumData = null;
   /**
    * Distinct artist names taken from albumData. Names are only ever appended, so repeated reloads
    * keep earlier names and skip duplicates.
    */
   private List albumMusics = new ArrayList();
   /**
    * Overflow menu dialog. It is non-null while shown, which stops showMenu from building a second
    * one, and it is cleared on dismiss and after a menu button runs.
    */
   KwDialog dialog;
   /**
    * Set when the wifi-download switch is clicked and cleared only when
    * IListObserver_OnWifiDownFlagChanged reports this list, so clicks in between are ignored.
    */
   boolean isChangeing = false;
   /**
    * Inclusive index range written by LVScrollListener.onScroll and used as subList bounds when
    * scrolling stops.
    */
   protected int firstVisibleIndex;
   protected int lastVisibleIndex;
   /**
    * initMusicView sets this true only for the local-all list under the saved time sort (value 3);
    * its other paths set it false.
    */
   protected boolean mScrollFlag = false;
   KuwoSwitch chk_wifiDown;
   /**
    * True once the wifi-download header has been added to the list view. Row positions then
    * include header views and are shifted back before indexing musicList.
    */
   boolean isWifiDown;
   IListMgr mListMgr;
   protected ActionMenu menu;
   /**
    * Jumps to the first row of the section for the touched letter's first character; a result of
    * -1 leaves the selection unchanged.
    */
   SideBar.OnTouchingLetterChangedListener onTouchLetterListener = new SideBar.OnTouchingLetterChangedListener() {
      public void onTouchingLetterChanged(String letter) {
         int position = MineBaseFragment.this.musicAdapter.getPositionForSection(letter.charAt(0));
         if (position != -1) {
            MineBaseFragment.this.musicListView.setSelection(position);
         }

      }

      public void onThouchFinish() {
      }
   };
   /**
    * Result callback for the asynchronous local-file checks started by requestLocalState and
    * LVScrollListener. It ignores the counts and reloads the whole list, so rows pick up any
    * changed local state.
    */
   DownloadProxy.ChecHaskLocalFileDelegate localCheckListener = new DownloadProxy.ChecHaskLocalFileDelegate() {
      public void checkHasLocalFileResult(List negQulityMusicList, int succeedCount, int failCount) {
         MineBaseFragment.this.initMusicData();
      }
   };
   /**
    * Play, pause and continue all route to refreshPlayingState, so the adapter redraws the playing
    * marker.
    */
   protected PlayControlObserverAdapter playControlObserver = new PlayControlObserverAdapter() {
      public void IPlayControlObserver_Play() {
         MineBaseFragment.this.refreshPlayingState();
      }

      public void IPlayControlObserver_Pause() {
         MineBaseFragment.this.refreshPlayingState();
      }

      public void IPlayControlObserver_Continue() {
         MineBaseFragment.this.refreshPlayingState();
      }
   };
   protected ListObserverAdapter listObserver = new ListObserverAdapter() {
      public void IListObserver_updateMusic(String listName, List addMusicList, List deleteMusicList) {
         AppLogger.logDebugToFile("MineBaseFragment", listName + " 收到updateMusic消息 ：");
         if (MineBaseFragment.this.musicList != null) {
            // The else branch runs only when this fragment shows an artist, path or album view and
            // the update named local.all or one of those views. Such a view is fetched again from
            // the local manager through initMusicData(true). Example: showing local.album and
            // receiving local.all takes the else branch. Showing a list named X and receiving X
            // reloads in place and calls updateList. Any other name does nothing.
            if (!"local.artist".equals(MineBaseFragment.this.musicList.getName()) && !"local.path".equals(MineBaseFragment.this.musicList.getName()) && !"local.album".equals(MineBaseFragment.this.musicList.getName()) || !"local.all".equals(listName) && !"local.artist".equals(listName) && !"local.path".equals(listName) && !"local.album".equals(listName)) {
               if (MineBaseFragment.this.musicList.getName().equals(listName)) {
                  MineBaseFragment.this.initMusicData();
                  MineBaseFragment.this.updateList();
               }
            } else {
               MineBaseFragment.this.initMusicData(true);
            }
         }

      }

      public void IListObserver_OnWifiDownFlagChanged(String listName, boolean wifiDownOpen) {
         // The hint switches to the vip variant when MusicChargeUtils.isVipSwitch() is true; it is
         // only used if the dialog below is shown.
         int dialogHint = R.string.wifidown_wifidownopenbtn_toast;
         if (MusicChargeUtils.isVipSwitch()) {
            dialogHint = R.string.wifidown_wifidownopenbtn_vip_toast;
         }

         // Only events for the list on screen update the switch. This is also the only place
         // isChangeing is cleared, so the switch accepts clicks again once the change for this
         // list arrives.
         if (listName != null && MineBaseFragment.this.musicList != null && MineBaseFragment.this.musicList.getName() != null && listName.equals(MineBaseFragment.this.musicList.getName())) {
            MineBaseFragment.this.chk_wifiDown.setChecked(wifiDownOpen);
            // The explanatory dialog appears only when the flag is now on and
            // MineUtility.checkSDCardNoToast() passes.
            if (MineBaseFragment.this.chk_wifiDown.isChecked() && MineUtility.checkSDCardNoToast()) {
               KwDialog dialog = new KwDialog(MainActivity.getInstance(), 0 - 1);
               dialog.setTitle(R.string.alert_title);
               dialog.setMessage(dialogHint);
               dialog.setOkBtn(R.string.alert_iknow, (View.OnClickListener)null);
               dialog.show();
            }

            if (MineBaseFragment.this.musicAdapter != null) {
               MineBaseFragment.this.musicAdapter.notifyDataChanged();
            }

            MineBaseFragment.this.isChangeing = false;
         }

      }

      public void IListObserver_OnWifiDownStateChanged(String listName, int downloadState, Music m, int percent) {
         // Per-song download progress only redraws rows; musicList is not reloaded.
         if (listName != null && MineBaseFragment.this.musicList != null && MineBaseFragment.this.musicList.getName() != null && listName.equals(MineBaseFragment.this.musicList.getName()) && MineBaseFragment.this.musicAdapter != null) {
            MineBaseFragment.this.musicAdapter.notifyDataChanged();
         }

      }

      public void IListObserver_loadComplete() {
         // After the list manager finishes loading, a list whose type is in MINE_JUMP_TYPES sends
         // the app to the mine page, but only while a main activity instance exists.
         if (MineBaseFragment.this.musicList != null && ListType.MINE_JUMP_TYPES.contains(MineBaseFragment.this.musicList.getType()) && MainActivity.getInstance() != null) {
            JumperUtils.JumpToMine();
         }

      }
   };
   private View.OnClickListener chkWifiDownClickListener = new View.OnClickListener() {
      public void onClick(View v) {
         if (!MineBaseFragment.this.isChangeing) {
            MineBaseFragment.this.isChangeing = true;
            // The switch state is flipped by hand only when the click came from a view that is not
            // a switch; otherwise its current checked state is used as it is.
            if (!(v instanceof KuwoSwitch)) {
               MineBaseFragment.this.chk_wifiDown.setChecked(!MineBaseFragment.this.chk_wifiDown.isChecked());
            }

            // A statistics event is sent only when turning the flag off, with a fallback label
            // when no list is set.
            if (!MineBaseFragment.this.chk_wifiDown.isChecked()) {
               EventStatistics.onWifiDownOff(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList != null ? MineBaseFragment.this.musicList.getName() : "未知列表");
            }

            // Sends the new flag to the list manager by list name. isChangeing stays set until the
            // flag-changed callback for this list arrives.
            MineBaseFragment.this.mListMgr.setListWifiDownOpenOrClose(MineBaseFragment.this.musicList.getName(), MineBaseFragment.this.chk_wifiDown.isChecked());
         }

      }
   };

   /**
    * Empty hooks for subclasses. initMusicData calls hideOtherView for an empty list (only once
    * the tip view exists) and showOtherView otherwise, and calls initOther after every reload. The
    * list observer calls updateList after a matching list update.
    */
   protected void hideOtherView() {
   }

   protected void showOtherView() {
   }

   protected void initOther() {
   }

   protected void updateList() {
   }

   /**
    * Redraws from the current musicList object without fetching a rebuilt artist, path or album
    * list.
    */
   protected void initMusicData() {
      this.initMusicData(false);
   }

   /**
    * Called by the adapter through IMusicListChangedListener; reloads from the same list object.
    */
   public void onMusicDeleted() {
      this.initMusicData();
   }

   /**
    * With notify true, artist, path and album views are fetched again from the local manager by
    * show name or path. A null result empties an in-memory list instead of keeping stale songs.
    * The album ordering is then applied, the empty tip or the song layout is shown, and the
    * adapter gets both the list and its toList() result. initOther runs even when musicList is
    * null.
    */
   protected void initMusicData(boolean notify) {
      if (this.musicList != null) {
         if (notify) {
            MusicList newMusicList = null;
            if ("local.artist".equals(this.musicList.getName())) {
               newMusicList = UserManager.getLocalMgr().getArtistPlaylist(this.musicList.getShowName());
            } else if ("local.path".equals(this.musicList.getName())) {
               newMusicList = UserManager.getLocalMgr().getPathPlaylist(this.musicList.getListPath());
            } else if ("local.album".equals(this.musicList.getName())) {
               newMusicList = UserManager.getLocalMgr().getAlbumPlaylist(this.musicList.getShowName());
            }

            if (newMusicList == null) {
               // Only a MusicListMem can be cleared here; other list types keep their songs when
               // no rebuilt list comes back.
               if (this.musicList instanceof MusicListMem && this.musicList.size() != 0) {
                  ((MusicListMem)this.musicList).clear();
               }
            } else {
               this.musicList = newMusicList;
            }
         }

         // Reordering happens before the adapter is handed the list, so rows appear in the
         // artist-first order.
         this.sortAlbumMusics();
         if (this.musicList.size() == 0) {
            // The tip view exists only after initMusicView has run, so before that an empty list
            // sets no tip and skips hideOtherView.
            if (this.mKwTipView != null) {
               this.setNullPageStr();
               this.hideOtherView();
            }

            if (this.musicLayout != null) {
               this.musicLayout.setVisibility(View.GONE);
            }
         } else {
            if (this.mKwTipView != null) {
               this.mKwTipView.hideTip();
            }

            this.showOtherView();
            if (this.musicLayout != null && this.showMusicList) {
               this.musicLayout.setVisibility(View.VISIBLE);
            }
         }

         // musicAdapter must be non-null here, so onCreate has to run before any reload with a
         // list set.
         this.musicAdapter.setMusicList(this.musicList);
         this.musicAdapter.setList(this.musicList.toList());
      }

      this.initOther();
   }

   /**
    * Must run after onCreate, since it uses musicAdapter and mListMgr. A true initSortType shows
    * the letter side bar and turns off the list's fast scroll; false leaves fast scroll on. The
    * same flag becomes the adapter's isShow. The layout must provide the side bar and dialog text
    * views used below.
    */
   protected final void initMusicView(View view, boolean initSortType) {
      this.musicLayout = (LinearLayout)view.findViewById(R.id.layout_music);
      this.musicListView = (ListView)view.findViewById(R.id.listview_music);
      this.musicListView.setDivider(null);
      this.musicListView.setOnItemClickListener(new MineBaseFragment.MusicItemClickListener());
      this.musicListView.setOnItemLongClickListener(new MineBaseFragment.MusicItemLongClickListener());
      this.mSideBar = (SideBar)view.findViewById(R.id.listview_sidebar);
      if (initSortType) {
         if (this.mSideBar != null) {
            this.mSideBar.setVisibility(View.VISIBLE);
         }

         this.musicListView.setFastScrollEnabled(false);
      } else {
         this.musicListView.setFastScrollEnabled(true);
      }

      if (this.musicList != null) {
         // The scroll listener that checks local files for visible rows is installed only when a
         // list was passed in.
         this.musicListView.setOnScrollListener(new MineBaseFragment.LVScrollListener());
      }

      // The saved sort type defaults to 1, and only the local-all list is re-sorted here: 1 and 2
      // sort by name, 3 by time, and any other value leaves the order. Example: value 2, written
      // by the artist menu item, still gives a name sort on the next open.
      int type = ConfigManager.getInt("local", "local_sort_type", 1);
      if (this.musicList != null && ListType.LIST_LOCAL_ALL.equals(this.musicList.getType())) {
         switch(type) {
         case 1:
         case 2:
            this.mListMgr.sortMusic(this.musicList.getName(), Music.COMPARE_BY_NAME);
            this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_NAME);
            this.mScrollFlag = false;
            break;
         case 3:
            this.mListMgr.sortMusic(this.musicList.getName(), Music.COMPARE_BY_TIME);
            this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_TIME);
            this.mScrollFlag = true;
            break;
         default:
            this.mScrollFlag = false;
         }
      } else {
         this.mScrollFlag = false;
      }

      this.mDialogText = (TextView)view.findViewById(R.id.listview_dialog_text);
      this.mSideBar.setTextView(this.mDialogText);
      this.mSideBar.setOnTouchingLetterChangedListener(this.onTouchLetterListener);
      this.mKwTipView = (KwTipView)view.findViewById(R.id.kw_tip_view);
      // The header is inflated on every call, and its switch gets the click listener, but the
      // header is added to the list only for lists that use wifi download.
      View header = this.getActivity().getLayoutInflater().inflate(R.layout.local_songlist_head, (ViewGroup)null);
      View wifiDownHeadLayout = header.findViewById(R.id.llyt_favorite_wifi_down);
      this.chk_wifiDown = (KuwoSwitch)header.findViewById(R.id.chk_favorite_wifi_down);
      this.chk_wifiDown.setOnClickListener(this.chkWifiDownClickListener);
      MineBaseFragment.MyClickListener listener = new MineBaseFragment.MyClickListener();
      view.findViewById(R.id.btn_local_play_random).setOnClickListener(listener);
      view.findViewById(R.id.btn_local_batch).setOnClickListener(listener);
      // Adding the header shifts every row position by getHeaderViewsCount(), which is why
      // isWifiDown is recorded for the click, long-click and positionPlaying paths. The header is
      // added before setAdapter below, which older platform versions require.
      if (this.musicList != null && this.musicList.isUseWifiDown()) {
         this.chk_wifiDown.setChecked(this.musicList.isWifiDownOpened());
         this.musicAdapter.isWifiDown = true;
         this.isWifiDown = true;
         this.musicListView.addHeaderView(header);
         wifiDownHeadLayout.setVisibility(View.VISIBLE);
      }

      this.musicListView.setAdapter(this.musicAdapter);
      this.musicAdapter.setListView(this.musicListView);
      this.musicAdapter.isShow = initSortType;
   }

   /**
    * Scrolls to the song the player reports as current, found by a linear isSameMusic scan.
    * Nothing happens when nothing plays, the list is empty, or the match lies past the adapter's
    * count. Example: a match at index 4 with one header row selects row 5.
    */
   protected void positionPlaying() {
      Music curMusic = UserManager.getPlayerMgr().getNowPlayingMusic();
      if (curMusic != null) {
         if (this.musicList != null && !this.musicList.isEmpty()) {
            int size = this.musicList.size();

            for(int i = 0; i < size; ++i) {
               if (curMusic.isSameMusic((Music)this.musicList.get(i))) {
                  if (this.musicAdapter.getCount() > i) {
                     this.musicListView.setSelection(this.isWifiDown ? i + this.musicListView.getHeaderViewsCount() : i);
                  }
                  break;
               }
            }
         }

      }
   }

   /**
    * Returns the first child fragment of the top fragment when that is a LocalMusicFragment;
    * otherwise returns the given default, which is null at every call in this class.
    */
   final LocalFragment getSongfragment(LocalFragment defaultFragment) {
      Fragment f = FragmentControl.getInstance().getTopFragment();
      if (f != null && f instanceof LocalMusicFragment) {
         return (LocalFragment)((LocalMusicFragment)f).getFragments().get(0);
      }
      return defaultFragment;
   }

   /**
    * Reloads only in-memory lists; used after a song has been removed from a local list.
    */
   final void initMemMusicData() {
      if (this.musicList instanceof MusicListMem) {
         this.initMusicData();
      }

   }

   /**
    * Passes the player's current index to the adapter, which decides which row to mark.
    */
   final void refreshPlayingState() {
      int nowPlayMusicIndex = UserManager.getPlayerMgr().getNowPlayMusicIndex();
      if (this.musicAdapter != null) {
         this.musicAdapter.refreshPlayingState(nowPlayMusicIndex);
      }

   }

   /**
    * The default list gets a delete button instead of an image. Tapping it removes the list's
    * wifi-download songs, deletes the list by name and closes the fragment. Any other type shows
    * the no-music image and text.
    */
   protected void setNullPageStr() {
      if (this.musicList.getType() == ListType.LIST_DEFAULT) {
         this.mKwTipView.showTip(-1, R.string.mine_default_delete_tips, -1, -1, -1);
         this.mKwTipView.setDeleteButton();
         this.mKwTipView.setOnDeleteListener(new View.OnClickListener() {
            public void onClick(View v) {
               UserManager.getLocalMgr().deleteWifiDownMusic(MineBaseFragment.this.musicList, MineBaseFragment.this.musicList.toList());
               UserManager.getListMgr().deleteList(MineBaseFragment.this.musicList.getName());
               FragmentControl.getInstance().closeFragment();
            }
         });
      } else {
         this.mKwTipView.showTip(R.drawable.mine_list_no_music, R.string.mine_nomusic_tips, -1, -1, -1);
      }

   }

   /**
    * Forwards to FragmentControl.showMainFrag; navigateToFragment below uses showSubFrag instead.
    */
   public static final void navigateToMainFragment(Fragment showFrag, String tag) {
      FragmentControl.getInstance().showMainFrag(showFrag, tag);
   }

   public static final void navigateToFragment(Fragment showFrag, String tag) {
      FragmentControl.getInstance().showSubFrag(showFrag, tag);
   }

   /**
    * Reads the list from argument, so argument must be set before this runs. The adapter registers
    * this fragment as its list-changed listener, and mListMgr is fetched here for later sorting
    * and flag changes.
    */
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AppLogger.logDebugToFile("MineBaseFragment", "onCreate");
      this.musicList = (MusicList)this.argument;
      this.activity = (MainActivity)this.getActivity();
      this.musicAdapter = new SimpleMusicAdapter(this.getActivity());
      this.musicAdapter.hasRightGuideView = true;
      this.musicAdapter.setListChangedListener(this);
      this.mListMgr = UserManager.getListMgr();
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      AppLogger.logDebugToFile("MineBaseFragment", "onCreateView");
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   public void onDestroy() {
      super.onDestroy();
      AppLogger.logDebugToFile("MineBaseFragment", "onDestroy");
   }

   public void onDestroyView() {
      super.onDestroyView();
      AppLogger.logDebugToFile("MineBaseFragment", "onDestroyView");
   }

   public void Resume() {
      super.Resume();
      AppLogger.logDebugToFile("MineBaseFragment", "onResume");
   }

   public void Pause() {
      super.Pause();
      AppLogger.logDebugToFile("MineBaseFragment", "onPause");
      // Dismisses any open row action menu when the fragment pauses.
      if (this.menu != null) {
         this.menu.dismiss();
      }

   }

   /**
    * Starts an asynchronous local-file check for at most the first 8 adapter rows, and the result
    * callback reloads the list. Example: 20 rows gives subList(0, 8) and 5 rows gives subList(0,
    * 5). An adapter whose getList() is null checks an empty list.
    */
   protected void requestLocalState() {
      if (this.musicAdapter != null) {
         short CHECK_COUNT = 8;
         int count = this.musicAdapter.getCount();
         if (count > 0) {
            int subLength = count <= CHECK_COUNT ? count : CHECK_COUNT;
            List tmp = new ArrayList();
            List list = this.musicAdapter.getList() != null ? this.musicAdapter.getList().subList(0, subLength) : tmp;
            if (ServiceMgr.getDownloadProxy() != null) {
               ServiceMgr.getDownloadProxy().asyncCheckHasLocalFile((List)list, 0, 0, this.localCheckListener);
            }
         }
      }

   }

   /**
    * Builds the dialog only when none is open. Button tags match the cases in
    * MenuBtnOnClickListener: 0 scans for local-all, default and user-created lists. Local-all also
    * gets one sort toggle (2 or 4) while the LocalMusicFragment pager is on its first page, plus 5
    * for lyrics. A default list gets 6 to clear it.
    */
   protected void showMenu() {
      if (this.dialog == null) {
         this.dialog = new KwDialog(this.getActivity());
         // 8 is View.GONE, so the dialog shows only its bottom buttons.
         this.dialog.setTitleBarVisibility(8);
         List buttonInfos = new ArrayList();
         MineBaseFragment.MenuBtnOnClickListener listener = new MineBaseFragment.MenuBtnOnClickListener();
         if (this.musicList != null && (ListType.LIST_LOCAL_ALL.equals(this.musicList.getType()) || ListType.LIST_DEFAULT.equals(this.musicList.getType()) || ListType.LIST_USER_CREATE.equals(this.musicList.getType()))) {
            buttonInfos.add(new DialogButtonInfo("扫描歌曲", listener, Integer.valueOf(0)));
         }

         if (this.musicList != null && ListType.LIST_LOCAL_ALL.equals(this.musicList.getType())) {
            Fragment topF = FragmentControl.getInstance().getTopFragment();
            if (topF != null && topF instanceof LocalMusicFragment && ((LocalMusicFragment)topF).mViewpager.getCurrentItem() == 0) {
               int orderType = this.musicAdapter.getSortType();
               // The toggle offers the other order: under time sort it offers name sort (tag 2),
               // under any other sort it offers time sort (tag 4).
               if (SimpleMusicAdapter.SORT_BY_TIME == orderType) {
                  buttonInfos.add(new DialogButtonInfo("按歌曲名排序", listener, Integer.valueOf(2)));
               } else {
                  buttonInfos.add(new DialogButtonInfo("按添加时间排序", listener, Integer.valueOf(4)));
               }
            }

            buttonInfos.add(new DialogButtonInfo("一键匹配词图", listener, Integer.valueOf(5)));
         }

         if (this.musicList != null && ListType.LIST_DEFAULT.equals(this.musicList.getType())) {
            buttonInfos.add(new DialogButtonInfo("清空列表", listener, Integer.valueOf(6)));
         }

         this.dialog.setupBottomVerticalButtons(buttonInfos);
         this.dialog.setCanceledOnTouchOutside(true);
         // Clearing the field on dismiss lets the next showMenu build a fresh dialog.
         this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
               MineBaseFragment.this.dialog = null;
            }
         });
         this.dialog.show();
      }

   }

   /**
    * Asks for confirmation before removing deleteList. For download or local lists the checkbox is
    * shown and pre-checked, and its state goes to the local manager and, when checked, to the
    * download proxy's deleteDownloadMusic. Other lists delete through the list manager by the name
    * captured when the dialog opens.
    */
   private void deleteMusics(final List deleteList) {
      final String listName = this.musicList.getName();
      final ListType listType = this.musicList.getType();
      boolean isLocalMusicList = ListHelp.isDownloadOrLocal(listType);
      LayoutInflater inflater = (LayoutInflater)MainActivity.getInstance().getSystemService("layout_inflater");
      View diaView = inflater.inflate(R.layout.dialog_delete_check, (ViewGroup)null);
      TextView delTips = (TextView)diaView.findViewById(R.id.tvDelTips);
      String delMsg = "您确认清空列表吗？";
      delTips.setText(delMsg);
      final CheckBox box = (CheckBox)diaView.findViewById(R.id.cb_music_delete);
      final View boxText = diaView.findViewById(R.id.cb_music_delete_text);
      if (isLocalMusicList) {
         box.setVisibility(View.VISIBLE);
         boxText.setVisibility(View.VISIBLE);
         box.setChecked(true);
      }

      KwDialog dialog = new KwDialog(MainActivity.getInstance(), 0 - 1);
      dialog.setContentView(diaView);
      dialog.setTitle(R.string.alert_clear_confirm);
      dialog.setCancelBtn(R.string.alert_cancel, (View.OnClickListener)null);
      dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
         public void onClick(View v) {
            boolean isChecked = box.isChecked();
            if (ListHelp.isDownloadOrLocal(listType)) {
               UserManager.getLocalMgr().deleteLocalMusic(MineBaseFragment.this.musicList, deleteList, isChecked);
            } else {
               MineBaseFragment.this.mListMgr.deleteMusic(listName, deleteList);
            }

            if (isChecked) {
               ServiceMgr.getDownloadProxy().deleteDownloadMusic(deleteList);
            }

            ToastUtils2.show("清空成功");
         }
      });
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.show();
   }

   /**
    * Requires an in-memory list whenever albumMusics is non-empty, because of the MusicListMem
    * cast. Songs matching one name keep their relative order. Example: names [A, B] and songs
    * x(B), y(A), z(C), w(A) become y, w, x, z.
    */
   private void sortAlbumMusics() {
      if (this.musicList != null && !this.musicList.isEmpty()) {
         this.getAlbumData();
         if (!this.albumMusics.isEmpty()) {
            MusicListMem sortList = (MusicListMem)this.musicList;
            int index = 0;
            Iterator itList = this.albumMusics.iterator();

            // moves the songs matching each album entry to the front, in album order
            while(itList.hasNext()) {
               String artist = (String)itList.next();
               // Matches are collected first and moved afterwards, so the list is never changed
               // while its own iterator is walking it.
               ArrayList delMusics = new ArrayList();
               Iterator itMusic = sortList.iterator();

               while(itMusic.hasNext()) {
                  Music music = (Music)itMusic.next();
                  if (music != null && !TextUtils.isEmpty(music.artist) && music.artist.equals(artist)) {
                     delMusics.add(music);
                  }
               }

               itMusic = delMusics.iterator();

               while(itMusic.hasNext()) {
                  Music music = (Music)itMusic.next();
                  sortList.remove(music);
                  // After the removal, an index at or past the end appends the song instead of
                  // inserting it.
                  if (index >= sortList.size()) {
                     sortList.add(music);
                  } else {
                     sortList.addAt(index, music);
                  }

                  ++index;
               }
            }
         }
      }
   }

   /**
    * Parses the "music_list" string as a JSON array, and malformed JSON is treated as no data.
    * Each element that is exactly a JSONObject adds its non-empty "name" once.
    */
   private void getAlbumData() {
      if (this.albumData != null && this.albumData.get("music_list") != null) {
         String artist = null;

         JSONArray array;
         try {
            array = new JSONArray((String)this.albumData.get("music_list"));
         } catch (JSONException e) {
            array = null;
         }

         if (array != null) {
            int length = array.length();

            for(int i = 0; i < length; ++i) {
               Object object = array.opt(i);
               // The exact class-name check accepts only plain JSONObject elements; strings,
               // numbers, nested arrays and subclasses are skipped.
               if (object != null && object.getClass().getName().equals(JSONObject.class.getName())) {
                  JSONObject obj = (JSONObject)array.opt(i);
                  if (obj != null) {
                     artist = obj.optString("name");
                     if (!TextUtils.isEmpty(artist) && !this.albumMusics.contains(artist)) {
                        this.albumMusics.add(artist);
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Opens the adapter's row menu after removing header rows from the position. Presses on the
    * header or past the list show nothing but are still reported as handled.
    */
   class MusicItemLongClickListener implements AdapterView.OnItemLongClickListener {
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
         if (MineBaseFragment.this.isWifiDown) {
            position -= MineBaseFragment.this.musicListView.getHeaderViewsCount();
         }

         if (MineBaseFragment.this.musicAdapter != null && position >= 0 && position < MineBaseFragment.this.musicList.size()) {
            MineBaseFragment.this.musicAdapter.showMenu(view, position);
         }

         return true;
      }
   }

   class MusicItemClickListener implements AdapterView.OnItemClickListener {
      public final void onItemClick(AdapterView<?> parent, View view, int row, long id) {
         if (MineBaseFragment.this.musicListView != null && MineBaseFragment.this.musicList != null) {
            // index into the music list, without the wifi-download header
            int position;
            if (MineBaseFragment.this.isWifiDown) {
               position = row - MineBaseFragment.this.musicListView.getHeaderViewsCount();
            } else {
               position = row;
            }

            // Negative positions are header taps. A position past the list is accepted only
            // when the list has no footer.
            if (position >= 0 && (position < MineBaseFragment.this.musicList.size() || MineBaseFragment.this.musicListView.getFooterViewsCount() <= 0)) {
               // Download or local lists need the sd card mounted. A song whose file is present
               // plays. A missing scanned song offers only removal, and a missing downloaded song
               // offers re-download or removal.
               if (ListHelp.isDownloadOrLocal(MineBaseFragment.this.musicList)) {
                  if (!SDCardUtils2.isMounted()) {
                     ToastUtils2.show("sd卡不可用");
                  } else {
                     final Music music = MineBaseFragment.this.musicList.get(position);
                     if (!ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO)) {
                        if (music.isScannedMusic()) {
                           UIUtils.showSimpleDialog("本地文件已不存在，是否移除此歌曲？此歌曲为扫描歌曲", "移除", new UIUtils.SimpleDialogListener() {
                              public void onOKClick() {
                                 ArrayList deleteList = new ArrayList();
                                 deleteList.add(music);
                                 // Passes false as the last argument, the slot that deleteMusics
                                 // fills from its delete-file checkbox.
                                 UserManager.getLocalMgr().deleteLocalMusic(MineBaseFragment.this.musicList, deleteList, false);
                                 MineBaseFragment.this.initMemMusicData();
                              }
                           });
                        } else {
                           UIUtils.showSimpleDialog("提示", "本地文件已不存在，是否重新下载？", "重新下载", "移出列表", new UIUtils.SimpleDialogListener() {
                              public void onOKClick() {
                                 if (music != null && music.noCopyright) {
                                    UIUtils.showNoCopyrightDialog();
                                 } else {
                                    MineUtility.downloadMusic(music, false);
                                 }

                              }
                           }, new UIUtils.SimpleDialogListener() {
                              public void onOKClick() {
                                 // Local lists remove the song with the last argument true, unlike
                                 // the scanned-song branch; other download lists drop it through
                                 // ListHelp.deleteRelatedMusic.
                                 if (ListHelp.isLocal(MineBaseFragment.this.musicList.getType())) {
                                    ArrayList deleteList = new ArrayList();
                                    deleteList.add(music);
                                    UserManager.getLocalMgr().deleteLocalMusic(MineBaseFragment.this.musicList, deleteList, true);
                                    MineBaseFragment.this.initMemMusicData();
                                 } else {
                                    ListHelp.deleteRelatedMusic(music);
                                 }

                              }
                           });
                        }
                     } else {
                        this.playMusic(music);
                     }
                  }
               } else {
                  final Music music = MineBaseFragment.this.musicList.get(position);
                  if (ServiceMgr.getDownloadProxy().syncCheckHasLocalFile(music, DownloadProxy.Quality.Q_AUTO)) {
                     this.playMusic(music);
                  } else if (music != null && music.noCopyright) {
                     UIUtils.showNoCopyrightDialog();
                  } else if (ConfigManager.getBoolean("", "audition_use_only_wifi_enable", false)) {
                     WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                        public void onClickConnnet() {
                           MusicItemClickListener.this.playMusic(music);
                        }
                     });
                  } else {
                     this.playMusic(music);
                  }
               }

            }
         }
      }

      /**
       * For default, favourite, recently played, PC default and user-created lists, a song without
       * a local path copies localPath, localKey and localId from the first matching song in
       * local.all, changing the passed object in place. The song then plays within this whole list
       * in the player's current play mode.
       */
      final void playMusic(final Music music) {
         EventStatistics.onPlayListClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getStatName());
         if (TextUtils.isEmpty(music.localPath) && (MineBaseFragment.this.musicList.getType() == ListType.LIST_DEFAULT || MineBaseFragment.this.musicList.getType() == ListType.LIST_MY_FAVORITE || MineBaseFragment.this.musicList.getType() == ListType.LIST_RECENTLY_PLAY || MineBaseFragment.this.musicList.getType() == ListType.LIST_PC_DEFAULT || MineBaseFragment.this.musicList.getType() == ListType.LIST_USER_CREATE)) {
            MusicList myList = MineBaseFragment.this.mListMgr.getList("local.all");
            if (myList != null) {
               Iterator iterator = myList.iterator();

               while(iterator.hasNext()) {
                  Music music1 = (Music)iterator.next();
                  if (music1.isSameMusic(music)) {
                     music.localPath = music1.localPath;
                     music.localKey = music1.localKey;
                     music.localId = music1.localId;
                     break;
                  }
               }
            }
         }

         if (MineBaseFragment.this.musicList.getType() == ListType.LIST_LOCAL_ALBUM) {
            EventStatistics.onLocalAlbumPlay(MineBaseFragment.this.getActivity());
         }

         TemporaryPlayUtils.playLocalMusic(music, MineBaseFragment.this.musicList.toList(), UserManager.getPlayerMgr().getPlayMode());
      }
   }

   class MenuBtnOnClickListener implements View.OnClickListener {
      /**
       * Holds the last search fragment this listener opened.
       */
      MineBaseFragment searchFragment = null;

      /**
       * Tags come from showMenu. After any tag, including unmatched ones, the dialog is dismissed
       * and the field cleared, so the dialog must still be set when a button fires.
       */
      public void onClick(View v) {
         Object obj = v.getTag();
         if (MineBaseFragment.this.musicList != null && obj != null) {
            switch((Integer)obj) {
            // Local-all goes straight to scanning. Other lists open the song picker when the local
            // manager has path views, and otherwise go to scanning.
            case 0:
               EventStatistics.onScanClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getStatName());
               if (ListType.LIST_LOCAL_ALL.equals(MineBaseFragment.this.musicList.getType())) {
                  MineUtility.naviToScan(MineBaseFragment.this.musicList);
                  break;
               }

               List pathList = UserManager.getLocalMgr().getPathView();
               if (pathList != null && pathList.size() != 0) {
                  MusicSelectFragment lf4 = new MusicSelectFragment();
                  lf4.musicList = MineBaseFragment.this.musicList;
                  MineBaseFragment.navigateToMainFragment(lf4, MusicSelectFragment.class.getName());
               } else {
                  MineUtility.naviToScan(MineBaseFragment.this.musicList);
               }
               break;
            case 1:
               EventStatistics.onSearchClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getStatName());
               this.searchFragment = new SearchFragment();
               this.searchFragment.argument = MineBaseFragment.this.musicList;
               MineBaseFragment.navigateToMainFragment(this.searchFragment, SearchFragment.class.getName());
               break;
            default:
               break;
            case 2:
               // Each sort case re-sorts by list name, saves the order (1 name, 2 artist, 3 time)
               // that initMusicView reads back, reloads, and updates the local songs page. Only
               // name sort shows its side bar.
               MineBaseFragment.this.mListMgr.sortMusic(MineBaseFragment.this.musicList.getName(), Music.COMPARE_BY_NAME);
               ConfigManager.setInt("local", "local_sort_type", 1, false);
               MineBaseFragment.this.initMusicData();
               LocalFragment lf1 = null;
               lf1 = MineBaseFragment.this.getSongfragment(lf1);
               lf1.mScrollFlag = true;
               lf1.musicAdapter.isShow = true;
               MineBaseFragment.this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_NAME);
               if (lf1 != null && lf1.mSideBar != null) {
                  lf1.mSideBar.setVisibility(View.VISIBLE);
               }

               if (lf1 != null && lf1.musicListView != null) {
                  lf1.musicListView.setFastScrollEnabled(false);
               }
               break;
            case 3:
               MineBaseFragment.this.mListMgr.sortMusic(MineBaseFragment.this.musicList.getName(), Music.COMPARE_BY_ARTIST);
               ConfigManager.setInt("local", "local_sort_type", 2, false);
               MineBaseFragment.this.initMusicData();
               LocalFragment lf2 = null;
               lf2 = MineBaseFragment.this.getSongfragment(lf2);
               MineBaseFragment.this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_ARTIST);
               lf2.musicAdapter.isShow = false;
               lf2.mScrollFlag = true;
               if (lf2 != null && lf2.mSideBar != null) {
                  lf2.mSideBar.setVisibility(View.GONE);
               }

               if (lf2 != null && lf2.musicListView != null) {
                  lf2.musicListView.setFastScrollEnabled(false);
               }
               break;
            case 4:
               MineBaseFragment.this.mListMgr.sortMusic(MineBaseFragment.this.musicList.getName(), Music.COMPARE_BY_TIME);
               ConfigManager.setInt("local", "local_sort_type", 3, false);
               MineBaseFragment.this.initMusicData();
               LocalFragment lf3 = null;
               lf3 = MineBaseFragment.this.getSongfragment(lf3);
               MineBaseFragment.this.musicAdapter.setSortType(SimpleMusicAdapter.SORT_BY_TIME);
               lf3.musicAdapter.isShow = false;
               lf3.mScrollFlag = false;
               if (lf3 != null && lf3.mSideBar != null) {
                  lf3.mSideBar.setVisibility(View.GONE);
               }

               if (lf3 != null && lf3.musicListView != null) {
                  lf3.musicListView.setFastScrollEnabled(false);
               }
               break;
            case 5:
               // Lyrics are fetched for the whole list through the local songs page, and only when
               // that page is found and the list has songs.
               LocalFragment f = null;
               f = MineBaseFragment.this.getSongfragment(f);
               if (f != null && MineBaseFragment.this.musicList != null && !MineBaseFragment.this.musicList.isEmpty()) {
                  f.autoDownloadLyrics(MineBaseFragment.this.musicList.toList());
               }
               break;
            case 6:
               // Clearing passes the whole list to deleteMusics, which asks for confirmation
               // first.
               if (MineBaseFragment.this.musicList != null && !MineBaseFragment.this.musicList.isEmpty()) {
                  MineBaseFragment.this.deleteMusics(MineBaseFragment.this.musicList.toList());
               }
            }

            MineBaseFragment.this.dialog.dismiss();
            MineBaseFragment.this.dialog = null;
         }

      }
   }

   /**
    * Tracks the visible range while scrolling and, once scrolling stops (state 0, idle), checks
    * local files for those rows.
    */
   class LVScrollListener implements AbsListView.OnScrollListener {
      public void onScrollStateChanged(AbsListView view, int scrollState) {
         if (scrollState == 0 && MineBaseFragment.this.musicAdapter != null) {
            List mList = MineBaseFragment.this.musicAdapter.getList();
            // The check is skipped unless the adapter's list is longer than lastVisibleIndex.
            if (mList != null && mList.size() > 0 && mList.size() > MineBaseFragment.this.lastVisibleIndex) {
               // subList's end is exclusive, hence lastVisibleIndex + 1.
               List list = mList.subList(MineBaseFragment.this.firstVisibleIndex, MineBaseFragment.this.lastVisibleIndex + 1);
               ServiceMgr.getDownloadProxy().asyncCheckHasLocalFile(list, 0, 0, MineBaseFragment.this.localCheckListener);
            }
         }

      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
         // The first index is moved back by one and clamped at 0; the last is clamped at
         // totalItemCount - 2. Example: first 3 with 10 visible of 50 gives 2..12, and first 40
         // with 10 visible of 50 gives 39..48.
         MineBaseFragment.this.firstVisibleIndex = firstVisibleItem - 1;
         MineBaseFragment.this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
         if (MineBaseFragment.this.firstVisibleIndex < 0) {
            MineBaseFragment.this.firstVisibleIndex = 0;
         }

         if (MineBaseFragment.this.lastVisibleIndex >= totalItemCount - 1) {
            MineBaseFragment.this.lastVisibleIndex = totalItemCount - 2;
         }

      }
   }

   /**
    * Click handler dispatched by view id. initMusicView attaches it to the play-random and batch
    * buttons.
    */
   public class MyClickListener implements View.OnClickListener {
      protected MyClickListener() {
      }

      public void onClick(View v) {
         switch(v.getId()) {
         case R.id.tv_Title:
         case R.id.back_relative:
         case R.id.btn_mine_back:
            FragmentControl.getInstance().closeFragment();
            break;
         case R.id.btn_mine_open_menu:
            FragmentControl.getInstance().showMenu();
            break;
         // Random play passes no start song, the whole list and play mode 3.
         case R.id.btn_local_play_random:
            EventStatistics.onRandomPlayClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getStatName());
            EventStatistics.onPlayListClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getStatName());
            TemporaryPlayUtils.playLocalMusic((Music)null, MineBaseFragment.this.musicList.toList(), 3);
            break;
         case R.id.btn_local_batch:
            EventStatistics.onBatchClick(MineBaseFragment.this.getActivity(), MineBaseFragment.this.musicList.getType().getStatName());
            // Opens the batch screen for this list with all four flags false and no extra
            // argument.
            JumperUtils.JumpToBatch(MineBaseFragment.this.musicList, false, false, false, false, null);
         }

      }
   }
}

/*
 * Runs a local-music scan screen: it starts a scan through the local manager, shows its progress
 * and result, and files the songs found into music lists. onCreateView binds every button to one
 * ScanClickListener and registers the fragment as a local observer, which onDestroyView removes. A
 * scan starts either from the scan-all button with every storage path, or on Resume from the
 * folder list that the folder picker left in SelectDirFragment.selectedDirList. The manager then
 * calls ILocalMgrObserver_OnProgress to update the labels. It then calls
 * ILocalMgrObserver_OnFinished, which restores the buttons and, after a successful scan that found
 * songs, writes them into lists through addScanedMusics.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.observer2.LocalMgrObserver;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicListMem;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.settings.ScanFilterFragment;
import cn.zenrevik.ui.settings.SelectDirFragment;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.Collection;
import java.util.List;

public class ScanFragment extends MineBaseFragment implements LocalMgrObserver  {
   /**
    * Target list for the scan. It is passed to the local manager's scan, and when it has a
    * non-empty name other than local.all it also receives the inserted songs.
    */
   public MusicList musicList = null;
   private static final String TAG = "ScanFragment";

   private View scanRotate;
   private Button btnScanBackground;
   private Button btnCancelScan;
   private Button btnPlay;
   private Button btnScanAll;

   private LinearLayout llytBottomSelect;

   private TextView tvScanInfo;
   private TextView tvScanPath;
   private View statusLayout;

   /**
    * Set by the first finish callback whatever its result, and not reset in this class; once true,
    * every later progress callback returns at once.
    */
   private boolean isScanComplete = false;

   /**
    * Passed unchanged as the second argument of every scan request; being static, a change here
    * applies to all instances.
    */
   public static boolean timeLimit = true;

   private static final ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.parseColor("#46b4e6"));
   /**
    * Shared text buffer; every writer clears it with setLength(0) before appending, so no text
    * from an earlier message carries over.
    */
   StringBuilder sb = new StringBuilder();
   /**
    * scanTotal and alreadyScanned stay zero until refreshRealAdd sets them when a scan finishes.
    */
   private int scanTotal = 0;
   private int alreadyScanned = 0;

   private static final int CMD_SELECT_FOLDER = 5;
   private static final int CMD_FILTER = 6;

   /**
    * A single instance serves all six buttons, and the clicked view's id picks the action.
    */
   public class ScanClickListener implements View.OnClickListener {
       protected ScanClickListener() {
       }

       @Override
       public void onClick(View v) {
           switch (v.getId()) {
           // Unlike the cancel case, this closes the screen without asking the local manager to
           // stop.
           case R.id.btn_mine_scan_bgscan:
               // 后台扫描，关闭当前页面
               FragmentControl.getInstance().closeFragment();
               break;
           case R.id.btn_mine_scan_cancel:
               // The scan is stopped before the fragment closes.
               UserManager.getLocalMgr().stop();
               FragmentControl.getInstance().closeFragment();
               break;
           case R.id.btn_mine_scan_play:
               FragmentControl.getInstance().closeFragment();
               break;
           case R.id.btn_mine_scan_scanall:
               // Scans every storage path that SDCardUtils2 reports for the application context.
               Context applicationContext = App.getInstance().getApplicationContext();
               List<String> scanFolders = SDCardUtils2.getStoragePaths(applicationContext);
               scan(scanFolders);
               break;
           case R.id.btn_scan_choose_file:
               // 选择扫描文件
               SelectDirFragment selectDirFragment = new SelectDirFragment();
               // isScan is set before navigating. When the picker returns, Resume reads
               // SelectDirFragment.selectedDirList and starts the scan.
               selectDirFragment.isScan=true;
               navigateToMainFragment(selectDirFragment, SelectDirFragment.class.getName());
               break;
           case R.id.btn_scan_choose_filter:
               navigateToMainFragment(new ScanFilterFragment(), ScanFilterFragment.class.getName());
               break;
           }
       }
   }

   /**
    * 将扫描到的歌曲加入歌单，顺供扫描list&local.all
    * 
    * @param mInsertMusics
    */
   private void addScanedMusics(List mInsertMusics) {
       String listName;

       // Falls back to local.all when there is no target list or its name is empty, so the named
       // insert below is skipped and the songs go only into local.all.
       if ((musicList != null) && (!TextUtils.isEmpty(musicList.getName()))) {
           listName = musicList.getName();
       } else {
           listName = "local.all";
       }

       if ((!TextUtils.isEmpty(listName)) && (!listName.equals("local.all"))) {
           UserManager.getListMgr().insertMusic(listName, mInsertMusics);
       }

       // Every scan result lands in local.all, and that list is then re-sorted with the local
       // manager's current comparator so the new songs take their sorted places.
       UserManager.getListMgr().insertMusic("local.all", mInsertMusics);
       UserManager.getListMgr().sortMusic("local.all", UserManager.getLocalMgr().getCurrentSortComparator());

       // 从未扫描列表和已删除列表中移除新加入的歌曲
       if (UserManager.getListMgr().getList("local.noscan") != null) {
           AppLogger.logDebugToFile("Scan", "local.noscan列表删除" + UserManager.getListMgr().deleteMusicEx("local.noscan", mInsertMusics)
                   + "首歌曲");
       }
       if (UserManager.getListMgr().getList("local.delete") != null) {
           AppLogger.logDebugToFile("Scan", "local.delete列表删除" + UserManager.getListMgr().deleteMusicEx("local.delete", mInsertMusics)
                   + "首歌曲");
       }

       // Runs after all the list edits and passes the same inserted songs on to the playing-list
       // update.
       UserManager.getLocalMgr().updatePlayingList(mInsertMusics);
   }

   private void initView(View fragView) {
       // 设置titlebar
       KwTitleBar kwTitleBar = (KwTitleBar) fragView.findViewById(R.id.mine_header);
       // Back on the title bar closes the fragment without stopping a running scan.
       kwTitleBar.setMainTitle(getResources().getString(R.string.mine_local_scan_music)).setBackListener(new KwTitleBar.OnBackClickListener() {
           @Override
           public void onBackStack() {
               FragmentControl.getInstance().closeFragment();
           }
       });
       scanRotate = fragView.findViewById(R.id.iv_mine_scan_rotate);

       ScanClickListener clickListener = new ScanClickListener();
       btnScanBackground = (Button) fragView.findViewById(R.id.btn_mine_scan_bgscan);
       btnScanBackground.setOnClickListener(clickListener);
       btnCancelScan = (Button) fragView.findViewById(R.id.btn_mine_scan_cancel);
       btnCancelScan.setOnClickListener(clickListener);
       btnPlay = (Button) fragView.findViewById(R.id.btn_mine_scan_play);
       btnPlay.setOnClickListener(clickListener);
       btnScanAll = (Button) fragView.findViewById(R.id.btn_mine_scan_scanall);
       btnScanAll.setOnClickListener(clickListener);
       llytBottomSelect = (LinearLayout) fragView.findViewById(R.id.llyt_bottom_select);
       Button btnSelectFolder = (Button) fragView.findViewById(R.id.btn_scan_choose_file);
       Button btnFilter = (Button) fragView.findViewById(R.id.btn_scan_choose_filter);
       btnSelectFolder.setOnClickListener(clickListener);
       btnFilter.setOnClickListener(clickListener);

       tvScanInfo = (TextView) fragView.findViewById(R.id.tv_mine_scan_info);
       tvScanPath = (TextView) fragView.findViewById(R.id.tv_mine_scan_path);
       statusLayout = fragView.findViewById(R.id.layout_scan_status);

   }

   /**
    * 构造歌单，跳转到歌曲选择页
    * 
    * @param mNoScanMusics
    */
   private void jumpToSelectNoScanMusic(List mNoScanMusics) {
       if ((mNoScanMusics == null) || (mNoScanMusics.size() == 0)) {
           return;
       }
       MusicListMem musicmem = new MusicListMem(ListType.LIST_TEMP);
       musicmem.setName("添加到本地歌曲");
       musicmem.setShowName("添加到本地歌曲");
       musicmem.addAll(mNoScanMusics);

       JumperUtils.JumpToBatch(musicmem, false, false, false, true, musicList);
   }

   /**
    * Shows only the running count of new songs; for example, mAddCount 12 gives 新扫描到12首歌曲.
    */
   private void refreshProgress(int total, int mDeleteCount, int mAddCount) {
       sb.setLength(0);
       sb.append("新扫描到").append(mAddCount).append("首歌曲");
       tvScanInfo.setText(sb.toString());
   }

   /**
    * As called from ILocalMgrObserver_OnFinished, mNoDeleteCount carries the inserted-song count,
    * mNoChanegCount the scanner's error-file count and mErrorFileCount the number of failed delete
    * paths. Example: total 120, 5 error files, 30 inserted and 2 failed paths give
    * 共扫描到115首歌曲，新增32首歌曲.
    */
   private void refreshRealAdd(int total, int mNoScanCount, int mNoDeleteCount, int mNoChanegCount, int mErrorFileCount) {
       scanTotal = total;// 扫描到的
       alreadyScanned = mNoDeleteCount;// 已扫描过的

       sb.setLength(0);
       sb.append("扫描完成，共扫描到").append(total - mNoChanegCount).append("首歌曲，").append("新增")
               .append(alreadyScanned + mErrorFileCount).append("首歌曲");
       tvScanInfo.setText(sb.toString());
       // The scan-path label is hidden once the final summary is shown.
       tvScanPath.setVisibility(View.GONE);
   }

   /**
    * 扫描
    */
   final void scan(List<String> sdCardList) {

       // Swipe-back stays off while scanning and is turned back on only by a successful finish
       // callback.
       setSwipeBackEnable(false);
       // The scan itself runs in the local manager. Progress and the final result come back
       // through the observer callbacks of this class.
       UserManager.getLocalMgr().scan(sdCardList, timeLimit, musicList, false);

       // 显示这几个按钮
       btnCancelScan.setVisibility(View.VISIBLE);
       btnScanBackground.setVisibility(View.VISIBLE);
       // 隐藏 选择按钮、播放按钮
       btnScanAll.setVisibility(View.GONE);
       btnPlay.setVisibility(View.GONE);
       statusLayout.setVisibility(View.VISIBLE);

       // 隐藏按钮所在的layout
       llytBottomSelect.setVisibility(View.GONE);

       Animation ani1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scan_file_rotate);
       // A linear interpolator keeps the rotation at constant speed; the animation is cleared on a
       // successful finish.
       ani1.setInterpolator(new LinearInterpolator());
       scanRotate.setVisibility(View.VISIBLE);
       scanRotate.startAnimation(ani1);

       ToastUtils2.show("扫描已开始");
       StatLogger.log(LogAction.SCANLOCAL.toString(), null);
   }

   /**
    * Consumes the menu key so that it does nothing on this screen; every other key goes to the
    * base class.
    */
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       if (keyCode == KeyEvent.KEYCODE_MENU) {
           return true;
       } else {
           return super.onKeyDown(keyCode, event);
       }
   }


   private void updateNewAddNum(int mAddCount) {
       // alreadyScanned is zero until a scan finishes, so during progress this shows mAddCount
       // alone; for example, 7 gives 新增7首歌曲.
       int addSongs = (alreadyScanned + mAddCount);
       sb.setLength(0);
       sb.append("新增").append(addSongs).append("首歌曲");
       tvScanInfo.setText(sb.toString());
   }

   @Override
   public void Resume() {
       super.Resume();
       FragmentControl.getInstance().setTouchModeNONE();

       // The static list hands the chosen folders over from the folder picker. Clearing it after
       // the scan keeps a later Resume from scanning the same folders again.
       if(SelectDirFragment.selectedDirList != null) {/* 从选择文件页面返回的,若为空，则是其他line中的流程回来的*/
    		scan(SelectDirFragment.selectedDirList);
    		SelectDirFragment.selectedDirList = null;
       }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View fragView = inflater.inflate(R.layout.fragment_mine_scan, container, false);
       initView(fragView);
       // Pairs with detachObserver in onDestroyView, so callbacks stop once the view is gone.
       ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LOCAL, this);
       return fragView;
   }

   @Override
   public final void onDestroyView() {
       super.onDestroyView();
       ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LOCAL, this);
   }

   @Override
   public void ILocalMgrObserver_OnStart() {
   }

   @Override
   public void ILocalMgrObserver_OnProgress(int total, int mDeleteCount, int mAddCount, String cur) {
       // Progress that arrives after a finish is dropped, so it cannot overwrite the summary.
       if (isScanComplete) {
           return;
       }
       // When cur is the marker "noUpdate" instead of a path, the path label keeps its text and
       // only the added count changes.
       if (!TextUtils.isEmpty(cur) && cur.equals("noUpdate")) {
           updateNewAddNum(mAddCount);
           return;
       }
       tvScanPath.setText("扫描位置：" + cur);
       refreshProgress(total, mDeleteCount, mAddCount);
   }

   @Override
   public final void ILocalMgrObserver_OnFinished(int result, int total, int mErrorFileCount, Collection mDeleteFailedPath,
           List mInsertMusics) {
       AppLogger.logDebugToFile(TAG, "扫描结束，结果：" + result);
       // Set for every result, so progress is ignored after a cancel as well.
       isScanComplete = true;
       // Only result 1 counts as success. Any other value only shows the cancel toast and leaves
       // the buttons, animation and swipe-back state as they were.
       if (result == 1) {

           // 扫描完成，操作按钮恢复
           btnCancelScan.setVisibility(View.GONE);
           btnScanBackground.setVisibility(View.GONE);
           // 隐藏全部扫描按钮，显示播放按钮
           btnScanAll.setVisibility(View.GONE);
           btnPlay.setVisibility(View.VISIBLE);
           scanRotate.clearAnimation();
           scanRotate.setVisibility(View.GONE);
           setSwipeBackEnable(true);

           // If nothing was inserted, the summary label is not updated and no list changes.
           if ((mInsertMusics == null) || (mInsertMusics.size() == 0)) {
               return;
           }
           int errorCount = 0;
           // A null or empty collection of failed paths counts as zero.
           if ((mDeleteFailedPath != null) && (mDeleteFailedPath.size() != 0)) {
               errorCount = mDeleteFailedPath.size();
           }

           refreshRealAdd(total, total, mInsertMusics.size(), mErrorFileCount, errorCount);
           // The summary is shown before the songs are written into the lists.
           addScanedMusics(mInsertMusics);
       } else {
           ToastUtils2.show("取消扫描");
       }
   }

   public void ILocalMgrObserver_OnListChanged(Collection mAddByFavorites) {
   }

   @Override
   public void Pause() {
       super.Pause();
   }
}

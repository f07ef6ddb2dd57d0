/*
 * Multi-select screen over the inherited musicList and musicAdapter for acting on many songs at
 * once. onCreateView puts the adapter into selection mode, makes this fragment its select-count
 * listener and, when musicList is set, builds the views. initView chooses the visible action
 * buttons from the isQuKu, isKTV and isScan flags. All six buttons share one BatchClickListener,
 * which reads the adapter's selection and dispatches on the button id. The two scan actions move
 * songs between "local.all", the scan list, "local.noscan" and "local.delete" through the list
 * manager.
 */
package cn.zenrevik.ui.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LocalMgrObserver;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.SDCardUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.FlowUtils.SimOperator;
import cn.zenrevik.mod.list.ListHelp;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.dialog.OnlineDialogUtils;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.SimpleMusicAdapter;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchFragment extends MineBaseFragment implements SimpleMusicAdapter.OnSelectCountChangedListener {
    
    public static final String Tag = "BatchFragment";
    
    /**
     * showOrder and showTrend are copied onto the adapter in onCreateView, so they must be set
     * before the view is created.
     */
    public boolean showOrder = false;
    public boolean showTrend = false;
    public boolean isQuKu = false;//是否是曲库来源
    public boolean isKTV = false;//是否是KTV进来的
    /**
     * When true, initView shows only the scan add and abandon buttons plus the selection info row.
     */
    public boolean isScan;//扫描之后的界面
    /**
     * Scan result list that also receives added songs; when null or unnamed, songs go into
     * "local.all" only.
     */
    public MusicList scanList = null;
    private CheckBox mCheckAllTv;
    private TextView tvSelectInfo;
    private View view;

    public BatchFragment() {
        isScan = false;
    }

    /**
     * Sends the given songs to "local.noscan", creating that list with type LIST_NO_SCAN on first
     * use. Null or empty input returns before any list is created.
     */
    @SuppressWarnings("rawtypes")
    final void abandonMusics(List musics)
    {
      if(musics == null || musics.isEmpty())
          return;

      MusicList noScanList = UserManager.getListMgr().getList("local.noscan");
      if(noScanList == null)
          UserManager.getListMgr().insertList(ListType.LIST_NO_SCAN, "local.noscan");

      UserManager.getListMgr().insertMusic("local.noscan", musics);
    }

    /**
     * Restores songs into the library: into the scan list when it is named something other than
     * "local.all", always into "local.all" (then re-sorted with the local manager's current
     * comparator), out of "local.noscan" and "local.delete" when those lists exist, and finally
     * into the playing list update.
     */
    @SuppressWarnings("rawtypes")
    final void addDeletedMusics(List musics)
    {
      String listName;
      if(scanList == null || TextUtils.isEmpty(scanList.getName()))
          listName = "local.all";
      else
          listName = scanList.getName();

      // The equals check stops songs being inserted twice when the scan list is "local.all"
      // itself; e.g. scanList named "X" puts songs into X and "local.all", while a null scanList
      // puts them into "local.all" once.
      if(!TextUtils.isEmpty(listName) && !listName.equals("local.all"))
          UserManager.getListMgr().insertMusic(listName, musics);

      UserManager.getListMgr().insertMusic("local.all", musics);
      UserManager.getListMgr().sortMusic("local.all", UserManager.getLocalMgr().getCurrentSortComparator());

      int count;
      if(UserManager.getListMgr().getList("local.noscan") != null)
      {
          // deleteMusicEx returns how many songs it removed, which is only logged.
          count = UserManager.getListMgr().deleteMusicEx("local.noscan", musics);
          AppLogger.logDebugToFile("Scan", "local.noscan列表删除" + count + "首歌曲");
      }

      if(UserManager.getListMgr().getList("local.delete") != null)
      {
          count = UserManager.getListMgr().deleteMusicEx("local.delete", musics);
          AppLogger.logDebugToFile("Scan", "local.delete列表删除" + count + "首歌曲");
      }

      UserManager.getLocalMgr().updatePlayingList(musics);
    }

    @SuppressWarnings("rawtypes")
    public class BatchClickListener implements View.OnClickListener {

        protected BatchClickListener() {
        }

        @Override
        public void onClick(View v) {
            List selectList = musicAdapter.getSelectMusic();
            
            // An empty selection stops every button here with a prompt toast, including scan
            // abandon, which otherwise ignores the selection.
            if (selectList.size() == 0) {
                ToastUtils2.show("请选择歌曲");
                return;
            }
            
            if (v.getId() != R.id.btn_mine_batch_delete) {
                selectList = filterNoCopyList(selectList);
                if (selectList.size() == 0) {
                    UIUtils.showNoCopyrightDialog();
                    return;
                }
            }
            
            switch (v.getId()) {
              case R.id.btn_scan_add: {
                  if(selectList != null && !selectList.isEmpty()) {
                      // Copied into a final local so the async observer callback can read its
                      // size.
                      final List finalList = selectList;
                      addDeletedMusics(selectList);
                      List unSelectList = musicAdapter.getUnSelectMusic();
                      // Songs left unchecked in the scan result are sent to "local.noscan".
                      abandonMusics(unSelectList);
                      ToastUtils2.show("已添加" + selectList.size() + "首歌曲");

                      // Local-manager observers get an async progress call carrying the added
                      // count and the "noUpdate" tag.
                      ObserverManager.getInstance().asyncNotify(ObserverType.OBSERVER_LOCAL, new Message2() {
                          @Override
                          public void call() {
                              ((LocalMgrObserver)ob).ILocalMgrObserver_OnProgress(0, 0, finalList.size(), "noUpdate");
                          }
                      });
                      
                      UIUtils.slideOut(getSwipeBackLayout());
                  } else {
                      ToastUtils2.show("请选择歌曲");
                  }
              }break;

              case R.id.btn_scan_abandon: {
                  // Abandon moves the whole musicList into "local.noscan", not just the selection.
                  List list = musicList.toList();
                  abandonMusics(list);
                  ToastUtils2.show("已舍弃" + list.size() + "首歌曲");
                  UIUtils.slideOut(getSwipeBackLayout());
              }break;

              case R.id.btn_mine_batch_addto:
                if (selectList.size() == 0) {
                    ToastUtils2.show("请选择歌曲");
                    return;
                    
                } else if (isKTV) {
                    // KTV mode adds only songs the KTV manager does not already hold and saves the
                    // KTV local list once after the loop; the toast counts the whole selection,
                    // including songs already present.
                    for ( int i = 0; i < selectList.size(); i++) {
                        Music music = (Music) selectList.get(i);
                        if (!UserManager.getKtvMgr().contains(music)) {
                            UserManager.getKtvMgr().addKtvLocal(music);
                        }
                    }
                    UserManager.getKtvMgr().saveKtvLocalList();
                    ToastUtils2.showToast(getActivity(), "添加成功" + selectList.size() + "首歌曲!");
                    FragmentControl.getInstance().closeFragment();
                    
                } else {
                    // Otherwise the add-to-playlist dialog needs a live MainActivity; when it is
                    // null or finishing, the click does nothing.
                    MainActivity activity = MainActivity.getInstance();
                    if (activity != null && !activity.isFinishing()) {
                        OnlineDialogUtils.showAddToPlayListDialog(activity, selectList,true);
                    }
                }
                break;
              case R.id.btn_mine_batch_delete:
                  if (selectList.size() == 0) {
                      ToastUtils2.show("请选择歌曲");
                      return;
                      
                  } else {
                      // deleteMusics only builds a confirmation dialog; nothing is removed until
                      // its OK button is pressed.
                      deleteMusics(selectList);
                  }
                  break; 
                  
              case R.id.btn_mine_batch_download:{
                  if (selectList.size() == 0) {
                      ToastUtils2.show("请选择歌曲");
                      return;
                  }
                  final List list = selectList;
                  // On a mobile connection whose SIM operator is MOBILE or TELECOM, the download
                  // charge check runs only from the data-usage warning's confirm button; in all
                  // other cases it starts at once.
                  SimOperator simOperator = FlowUtils.getSimOperator();
                  if (FlowUtils.isMobileNetwork() && (simOperator == SimOperator.MOBILE || simOperator == SimOperator.TELECOM)) {
                      UIUtils.showUserFlowWorning(MainActivity.getInstance(), new View.OnClickListener() {
                          public void onClick(View v) {
                              MusicChargeManager.getInstance().checkBatchMusicBeforeDownload(list, -1);
                          }
                      }, null);
                  }
                  else {
                      MusicChargeManager.getInstance().checkBatchMusicBeforeDownload(selectList, -1);
                  }

              }break;
              
              case R.id.btn_mine_batch_play:
                  if (selectList.size() == 0) {
                      ToastUtils2.show("请选择歌曲");
                      return;
                  }
                  
                  // Playback needs a mounted SD card; otherwise the no-SD-card string is toasted
                  // and the switch is left.
                  if (!SDCardUtils2.isMounted()) {
                      String tips = getActivity().getString(R.string.alert_no_sdcard);
                      ToastUtils2.show(tips);
                      break;
                  }
                  
                  MusicChargeManager.getInstance().checkBatchListenMusics(selectList);
                  break;
            }
        }
    }
    
    /**
     * Set when onCreateView builds the views, so the first Resume skips notifyDataSetChanged and
     * clears the flag, while later resumes refresh the adapter.
     */
    private boolean isInit = false;

    @SuppressWarnings("rawtypes")
    final List filterNoCopyList(List list) {
        List tmpList = new ArrayList();
        for (Music m: (List<Music>)list) {
            if (!m.noCopyright) tmpList.add(m);
        }
        return tmpList;
    }

    @SuppressWarnings("rawtypes")
    final void deleteMusics(final List list) {
        final String name = musicList.getName();
        final ListType type = musicList.getType();
        final boolean isLocalOrDownload = ListHelp.isDownloadOrLocal(type);
        
        LayoutInflater factory = (LayoutInflater) MainActivity.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout dialogLayout = (LinearLayout) factory.inflate(R.layout.dialog_delete_check, null);
        final CheckBox delChk = (CheckBox) dialogLayout.findViewById(R.id.cb_music_delete);
        View delTv = (View) dialogLayout.findViewById(R.id.cb_music_delete_text);

        KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
        dialog.setTitle(R.string.alert_delete_confirm);
        if (isLocalOrDownload) {
            delChk.setVisibility(View.VISIBLE);
            delTv.setVisibility(View.VISIBLE);
            delChk.setChecked(true);
            dialog.setContentView(dialogLayout);
        } else {
            dialog.setNoContentView();
        }
        dialog.setCancelBtn(R.string.alert_cancel, null);
        dialog.setOkBtn(R.string.alert_confirm, new View.OnClickListener() {
            public void onClick(View v) {
            	// clearing the whole default list marks it as cleared for the current user
            	if(type == ListType.LIST_DEFAULT) {
            		if(musicList.toList().size() == list.size()) {
            			if(UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGGED_IN) {
            				ConfigManager.setBoolValue("", "unloginclear" + AppEnvironment.getUid(), true, false);
            			}
            			else {
            				UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            				if(userInfo!= null) {
            					ConfigManager.setBoolValue("", "loginclear" + userInfo.getUserId(), true, false);
            				}
            			}
            		}
            	}
                boolean delFile = delChk.isChecked();
                // Local and download lists go through the local manager, which also gets delFile;
                // other lists just remove entries by name. Downloaded copies are removed only when
                // delFile is true, while Wi-Fi download entries are removed in both cases.
                if (isLocalOrDownload) {
                    UserManager.getLocalMgr().deleteLocalMusic(musicList, list, delFile);
                } else {
                    UserManager.getListMgr().deleteMusic(name, list);
                }
                if (delFile) {
                    ServiceMgr.getDownloadProxy().deleteDownloadMusic(list);
                }
                UserManager.getLocalMgr().deleteWifiDownMusic(musicList, list);
                ToastUtils2.show("删除成功");
                FragmentControl.getInstance().closeFragment();//关闭删除的fragment
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    
    /**
     * Wires the title, the shared button listener, the check-all box, the counter and the list
     * view. QuKu hides delete and shows play; otherwise download is hidden for download or local
     * lists, delete shown and play hidden. KTV then relabels add and hides delete and download,
     * and scan runs last, so with isQuKu and isScan both true only the scan buttons stay.
     */
    private void initView(View v) {
        KwTitleBar titleBar = (KwTitleBar) v.findViewById(R.id.mine_header);
        titleBar.setMainTitle(musicList.getShowName());
        titleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
            public void onBackStack() {
            	UIUtils.slideOut(getSwipeBackLayout());
            }
        });

        BatchClickListener listener = new BatchClickListener();

        LinearLayout addBtn = (LinearLayout) v.findViewById(R.id.btn_mine_batch_addto);
        TextView addText = (TextView) v.findViewById(R.id.tv_mine_batch_addto);
        addBtn.setOnClickListener(listener);

        LinearLayout downloadBtn = (LinearLayout) v.findViewById(R.id.btn_mine_batch_download);
        downloadBtn.setOnClickListener(listener);

        LinearLayout deleteBtn = (LinearLayout) v.findViewById(R.id.btn_mine_batch_delete);
        deleteBtn.setOnClickListener(listener);
        
        LinearLayout playBtn = (LinearLayout) v.findViewById(R.id.btn_mine_batch_play);
        playBtn.setOnClickListener(listener);

        LinearLayout btn_scan_add = (LinearLayout) v.findViewById(R.id.btn_scan_add);
        btn_scan_add.setOnClickListener(listener);

        LinearLayout btn_scan_abandon = (LinearLayout) v.findViewById(R.id.btn_scan_abandon);
        btn_scan_abandon.setOnClickListener(listener);

        mCheckAllTv = (CheckBox) v.findViewById(R.id.cb_check_all);
        mCheckAllTv.setChecked(false);
        
        // Selects or clears every adapter row, then sets the counter straight to the full count or
        // to zero without waiting for the adapter callback.
        mCheckAllTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox)v;
                boolean checked = cb.isChecked();
                musicAdapter.selectAll(checked);
                if (checked) {
                    updateSelectText(musicAdapter.getCount(), musicAdapter.getCount());
                } else {
                    updateSelectText(musicAdapter.getCount(), 0);
                }
            }
        });
        
        tvSelectInfo = (TextView)v.findViewById(R.id.tv_mine_batch_info);
        // The first counter uses musicList.size(), while later updates use the adapter's count.
        updateSelectText(musicList.size(), 0);
        
        musicListView = (ListView) v.findViewById(R.id.listview_music);
        musicListView.setAdapter(musicAdapter);

        if (isQuKu) {
            deleteBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.VISIBLE);
        } else {
            if (ListHelp.isDownloadOrLocal(musicList))
                downloadBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);
            playBtn.setVisibility(View.GONE);
        }
        if (isKTV) {
            addText.setText("添加到KTV");
            deleteBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
        }
        if (isScan) {
            btn_scan_add.setVisibility(View.VISIBLE);
            btn_scan_abandon.setVisibility(View.VISIBLE);
            addBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
            v.findViewById(R.id.llyt_mine_batch_info).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders "selected/total" into the info text; e.g. selectCount 3 and total 20 shows 3/20.
     */
    final void updateSelectText(int total, int selectCount) {
        tvSelectInfo.setText("已选" + selectCount + "/" +total + "首歌曲" );
    }
    
    /**
     * Adapter callback: check-all is ticked exactly when unselectCount is 0, which includes an
     * empty adapter.
     */
    @Override
    public void OnMusicSelectCountChanged(int selectCount, int unselectCount) {
        if (unselectCount == 0) mCheckAllTv.setChecked(true);
        else mCheckAllTv.setChecked(false);
        updateSelectText(musicAdapter.getCount(), selectCount);
    }
    
    @Override
    public void Resume() {
        super.Resume();
        if (!isInit) {
            if(musicAdapter != null) {
                musicAdapter.notifyDataSetChanged();
            }
        } else isInit = false;
        // Touch mode is set to NONE on every resume, whether or not the adapter is refreshed.
        FragmentControl.getInstance().setTouchModeNONE();
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine_batch, container, false);
        musicAdapter.setSelectionMode(true);
        musicAdapter.setOnSelectCountChangedListener(this);
        musicAdapter.isQuKu = isQuKu;
        musicAdapter.isKTV = isKTV;
        musicAdapter.isBatch = true;
        musicAdapter.showOrder = showOrder;
        musicAdapter.showTrend = showTrend;
        musicAdapter.isChecked = false;
        if (musicList != null) {
            isInit = true;
            initView(view);
            initMusicData();
        }
        return view;
    }

    // swallow the menu key
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes key code 82 so the superclass never sees it; every other key is
        // passed on.
        if (keyCode == 82)
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

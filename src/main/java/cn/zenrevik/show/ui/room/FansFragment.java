/*
 * Shows a live room's fan ranking in three tabs (current, week and thirty-day), using one list
 * plus separate loading, error and empty-result views. The first Resume asks the room manager for
 * all three ranks at once. Results come back through a room observer registered in onCreateView
 * and are cached per rank, so a tab switch is served from the cache without a new request. The tab
 * handler, the retry button and the observer all choose one of four states through setNetStatus,
 * so onCreateView must have run before any of them fires. Tapping an online fan opens that user's
 * profile, and the back key or the close areas close the fragment through XCFragmentControl.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.mod.room.RoomDefine.RankType;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;

import java.util.ArrayList;

public class FansFragment extends BaseFragment {
   private View mContentView = null;
   private ListView contentList = null;
   private View error = null;
   private View non = null;
   /**
    * Holds the state most recently passed to setNetStatus; it starts as LOADING.
    */
   private FansFragment.NETSTATUS currentStatus;
   private View loading;
   private boolean isShow;
   /**
    * Holds the ordinal of the RankType whose tab is visible, starting at CURRENT. Every check
    * compares it against RankType ordinals, not against the FANS_TYPE constants.
    */
   int currentType;
   /**
    * Holds the ordinal of the rank whose load failed most recently, or -1 before any failure. Only
    * one rank is remembered at a time.
    */
   int errorType;
   private ImageView fans_back;
   /**
    * Each rank cache has three states: null means no result has arrived yet, an empty list means
    * the rank loaded with no rows, and anything else holds the rows.
    */
   ArrayList currentList;
   ArrayList weekList;
   ArrayList monthList;
   static final int FANS_TYPE_CURRENT = 1;
   static final int FANS_TYPE_WEEK = 2;
   static final int FANS_TYPE_MONTH = 3;
   View currentTab;
   View weekTab;
   View monthTab;
   ImageLoader imageLoad;
   FansAdapter adapter;
   /**
    * Set by initData so that the three rank requests are sent only once for each fragment
    * instance.
    */
   boolean isInit;
   boolean dataLoadFinish;
   View.OnClickListener clickListener;
   AdapterView.OnItemClickListener listener;
   RoomObserverAdapter roomMgrObserver;

   /**
    * Builds all three listeners up front so that onCreateView can attach them. No view exists yet
    * at this point, so nothing here may call setNetStatus.
    */
   public FansFragment() {
      this.currentStatus = FansFragment.NETSTATUS.LOADING;
      this.loading = null;
      this.isShow = false;
      this.currentType = RankType.CURRENT.ordinal();
      this.errorType = -1;
      this.currentList = null;
      this.weekList = null;
      this.monthList = null;
      this.currentTab = null;
      this.weekTab = null;
      this.monthTab = null;
      this.adapter = null;
      this.isInit = false;
      this.dataLoadFinish = false;
      this.clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            switch(v.getId()) {
            // The right menu button and the top space area both close the fragment, just as the
            // back arrow does.
            case R.id.btn_rigth_menu:
            case R.id.fans_top_space:
               XCFragmentControl.getInstance().closeFragment();
               break;
            case R.id.fans_back:
               XCFragmentControl.getInstance().closeFragment();
               break;
            case R.id.select_current_layout:
               // Only acts when the tab is not already selected. With an empty result cached, it shows
               // the empty view. With nothing cached, it shows the error state if this rank failed last,
               // and loading otherwise, because its response may still be on the way.
               if(FansFragment.this.currentType != RankType.CURRENT.ordinal()) {
                  FansFragment.this.currentTab.setSelected(true);
                  FansFragment.this.weekTab.setSelected(false);
                  FansFragment.this.monthTab.setSelected(false);
                  if(FansFragment.this.currentList == null || FansFragment.this.currentList.size() == 0) {
                     if(FansFragment.this.currentList != null) {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.NON);
                     } else if(FansFragment.this.errorType == RankType.CURRENT.ordinal()) {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.ERROR);
                     } else {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.LOADING);
                     }
                  } else {
                     FansFragment.this.setNetStatus(FansFragment.NETSTATUS.SUCCESS);
                  }

                  // Passes the cache as it is, which is null while this rank is still pending. The
                  // loading view is the list's empty view and covers the list in that case.
                  FansFragment.this.adapter.setItems(FansFragment.this.currentList);
                  FansFragment.this.adapter.notifyDataSetChanged();
                  // From here on, results for this rank update the screen directly, because the
                  // observer compares each result's type against currentType.
                  FansFragment.this.currentType = RankType.CURRENT.ordinal();
               }

               return;
            // Follows the same steps as the current tab, but for the week rank and weekList.
            case R.id.select_week_layout:
               if(FansFragment.this.currentType != RankType.WEEK.ordinal()) {
                  FansFragment.this.currentTab.setSelected(false);
                  FansFragment.this.weekTab.setSelected(true);
                  FansFragment.this.monthTab.setSelected(false);
                  if(FansFragment.this.weekList == null || FansFragment.this.weekList.size() == 0) {
                     if(FansFragment.this.weekList != null) {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.NON);
                     } else if(FansFragment.this.errorType == RankType.WEEK.ordinal()) {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.ERROR);
                     } else {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.LOADING);
                     }
                  } else {
                     FansFragment.this.setNetStatus(FansFragment.NETSTATUS.SUCCESS);
                  }

                  FansFragment.this.adapter.setItems(FansFragment.this.weekList);
                  FansFragment.this.adapter.notifyDataSetChanged();
                  FansFragment.this.currentType = RankType.WEEK.ordinal();
               }

               return;
            // The month tab maps to RankType.THIRTY and to monthList.
            case R.id.select_month_layout:
               if(FansFragment.this.currentType != RankType.THIRTY.ordinal()) {
                  FansFragment.this.currentTab.setSelected(false);
                  FansFragment.this.weekTab.setSelected(false);
                  FansFragment.this.monthTab.setSelected(true);
                  if(FansFragment.this.monthList == null || FansFragment.this.monthList.size() == 0) {
                     if(FansFragment.this.monthList != null) {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.NON);
                     } else if(FansFragment.this.errorType == RankType.THIRTY.ordinal()) {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.ERROR);
                     } else {
                        FansFragment.this.setNetStatus(FansFragment.NETSTATUS.LOADING);
                     }
                  } else {
                     FansFragment.this.setNetStatus(FansFragment.NETSTATUS.SUCCESS);
                  }

                  FansFragment.this.adapter.setItems(FansFragment.this.monthList);
                  FansFragment.this.adapter.notifyDataSetChanged();
                  FansFragment.this.currentType = RankType.THIRTY.ordinal();
               }

               return;
            case R.id.online_error_refresh:
               // Retry requests only the visible rank. With no network it only shows a toast and
               // leaves the error view in place.
               if(!NetworkStateUtil.isAvailable()) {
                  ToastUtils2.show(MainActivity.getInstance().getResources().getString(R.string.network_no_available));
                  return;
               } else {
                  if(FansFragment.this.currentType == RankType.CURRENT.ordinal()) {
                     UserManager.getRoomMgr().getFansrank(RankType.CURRENT);
                  } else if(FansFragment.this.currentType == RankType.WEEK.ordinal()) {
                     UserManager.getRoomMgr().getFansrank(RankType.WEEK);
                  } else if(FansFragment.this.currentType == RankType.THIRTY.ordinal()) {
                     UserManager.getRoomMgr().getFansrank(RankType.THIRTY);
                  }

                  // LOADING is set right after the request is sent, and the observer replaces it
                  // once the outcome arrives.
                  FansFragment.this.setNetStatus(FansFragment.NETSTATUS.LOADING);
                  return;
               }
            default:
            }
         }
      };
      this.listener = new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UserInfo item = (UserInfo)parent.getAdapter().getItem(position);
            // Only fans whose online status is "1" open a profile. A tap on any other fan does
            // nothing.
            if("1".equals(item.getOnlinestatus())) {
               // The current rank passes the item's getId as the uid, while the week and
               // thirty-day ranks pass getFid. The two kinds of rank therefore carry the user in
               // different fields.
               if(FansFragment.this.currentType == RankType.CURRENT.ordinal()) {
                  // The show MainActivity request, with the back-from-profile target, is handed to
                  // the profile request through next(). The profile request itself is built on the
                  // player's MainActivity.
                  NaviRequest request = Navigator.with(MainActivity.class).target(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
                  Navigator.with(cn.zenrevik.player.activities.MainActivity.class).param("type1", "-1").param("uid", item.getId())
                        .target(NaviTarget.NAVI_MAIN_PROFILE).next(request).navigate(FansFragment.this.getActivity());
               } else if(FansFragment.this.currentType == RankType.WEEK.ordinal()) {
                  NaviRequest request = Navigator.with(MainActivity.class).target(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
                  Navigator.with(cn.zenrevik.player.activities.MainActivity.class).param("type1", "-1").param("uid", item.getFid())
                        .target(NaviTarget.NAVI_MAIN_PROFILE).next(request).navigate(FansFragment.this.getActivity());
               } else if(FansFragment.this.currentType == RankType.THIRTY.ordinal()) {
                  NaviRequest request = Navigator.with(MainActivity.class).target(NaviTarget.NAVI_SHOW_BACK_FROM_PROFILE);
                  Navigator.with(cn.zenrevik.player.activities.MainActivity.class).param("type1", "-1").param("uid", item.getFid())
                        .target(NaviTarget.NAVI_MAIN_PROFILE).next(request).navigate(FansFragment.this.getActivity());
               }

            }
         }
      };
      this.roomMgrObserver = new RoomObserverAdapter() {
         @Override
         public void IRoomMgrObserver_onFansRankLoad(RequestStatus status, RankType type, ArrayList result) {
            // Empty successes are recorded as an empty list. The view is touched only when the result's type
            // is the visible tab, so loads for the other two tabs just fill their caches.
            if(status == RequestStatus.SUCCESS) {
               // A null result is treated like an empty success, not like a failure.
               if(result != null && result.size() != 0) {
                  if(type == RankType.CURRENT) {
                     FansFragment.this.currentList = result;
                  } else if(type == RankType.WEEK) {
                     FansFragment.this.weekList = result;
                  } else if(type == RankType.THIRTY) {
                     FansFragment.this.monthList = result;
                  }

                  if(type.ordinal() == FansFragment.this.currentType) {
                     FansFragment.this.setNetStatus(FansFragment.NETSTATUS.SUCCESS);
                     FansFragment.this.adapter.setItems(result);
                     FansFragment.this.adapter.notifyDataSetChanged();
                  }

               } else {
                  if(type == RankType.CURRENT) {
                     // A fresh empty list marks this rank as loaded, so a later tab switch shows
                     // NON instead of LOADING.
                     FansFragment.this.currentList = new ArrayList();
                  } else if(type == RankType.WEEK) {
                     FansFragment.this.weekList = new ArrayList();
                  } else if(type == RankType.THIRTY) {
                     FansFragment.this.monthList = new ArrayList();
                  }

                  if(type.ordinal() == FansFragment.this.currentType) {
                     FansFragment.this.setNetStatus(FansFragment.NETSTATUS.NON);
                  }

               }
            } else {
               // A failure for another rank overwrites this value, and the failed rank's cached
               // list keeps whatever it held before.
               FansFragment.this.errorType = type.ordinal();
               if(type.ordinal() == FansFragment.this.currentType) {
                  FansFragment.this.setNetStatus(FansFragment.NETSTATUS.ERROR);
               }

            }
         }
      };
   }

   @Override
   public View getView() {
      return super.getView();
   }

   @Override
   public void Resume() {
      this.isShow = true;
      this.initData();
   }

   /**
    * Sends all three requests together so that tab switches can use cached results. LOADING is set
    * first, which needs the views from onCreateView to exist.
    */
   void initData() {
      if(!this.isInit) {
         this.setNetStatus(FansFragment.NETSTATUS.LOADING);
         UserManager.getRoomMgr().getFansrank(RankType.CURRENT);
         UserManager.getRoomMgr().getFansrank(RankType.WEEK);
         UserManager.getRoomMgr().getFansrank(RankType.THIRTY);
         this.isInit = true;
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.mContentView = inflater.inflate(R.layout.liveroom_fans, container, false);
      this.contentList = (ListView)this.mContentView.findViewById(R.id.content_list);
      this.loading = this.mContentView.findViewById(R.id.load_content);
      this.fans_back = (ImageView)this.mContentView.findViewById(R.id.fans_back);
      this.fans_back.setOnClickListener(this.clickListener);
      // Registers the loading view as the list's empty view, so the ListView shows it in place of
      // rows while the adapter has no items.
      this.contentList.setEmptyView(this.loading);
      this.contentList.setOnItemClickListener(this.listener);
      this.imageLoad = new ImageLoader(this.getActivity());
      // currentList may still be null here. Later items come from the observer or from a tab click
      // through setItems.
      this.adapter = new FansAdapter(this.currentList, this.getActivity(), this.imageLoad);
      this.contentList.setAdapter(this.adapter);
      this.error = this.mContentView.findViewById(R.id.online_error_content);
      this.mContentView.findViewById(R.id.online_error_refresh).setOnClickListener(this.clickListener);
      this.currentTab = this.mContentView.findViewById(R.id.select_current_layout);
      this.currentTab.setOnClickListener(this.clickListener);
      // The current tab starts selected to match the initial currentType.
      this.currentTab.setSelected(true);
      this.weekTab = this.mContentView.findViewById(R.id.select_week_layout);
      this.weekTab.setOnClickListener(this.clickListener);
      this.monthTab = this.mContentView.findViewById(R.id.select_month_layout);
      this.monthTab.setOnClickListener(this.clickListener);
      this.mContentView.findViewById(R.id.fans_top_space).setOnClickListener(this.clickListener);
      this.non = this.mContentView.findViewById(R.id.non_content);
      // The observer is attached last, after every view that setNetStatus touches has been looked
      // up.
      ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, this.roomMgrObserver);
      return this.mContentView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the attach in onCreateView. The observer stays registered until the fragment
      // itself is destroyed, not just until its view is.
      ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, this.roomMgrObserver);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean show = true;
      // Back closes this fragment and the event is consumed.
      if(keyCode == KeyEvent.KEYCODE_BACK) {
         XCFragmentControl.getInstance().closeFragment();
         return show;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      this.isShow = false;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
   }

   /**
    * Must run only after onCreateView has set the four views. All four are made visible first,
    * then the ones that do not belong to the state are hidden (GONE). LOADING keeps the list and its
    * empty view, ERROR shows only the error view, SUCCESS shows only the list, and NON shows only
    * the empty-result view.
    */
   void setNetStatus(FansFragment.NETSTATUS status) {
      this.currentStatus = status;
      this.error.setVisibility(View.VISIBLE);
      this.contentList.setVisibility(View.VISIBLE);
      this.non.setVisibility(View.VISIBLE);
      // In LOADING the list and the loading view both stay visible. Because loading is the list's
      // empty view, the ListView decides which of the two appears, based on whether the adapter is
      // empty.
      this.loading.setVisibility(View.VISIBLE);
      switch(this.currentStatus) {
      case LOADING:
         this.error.setVisibility(View.GONE);
         this.non.setVisibility(View.GONE);
         return;
      case ERROR:
         this.contentList.setVisibility(View.GONE);
         this.non.setVisibility(View.GONE);
         this.loading.setVisibility(View.GONE);
         return;
      case SUCCESS:
         this.error.setVisibility(View.GONE);
         this.non.setVisibility(View.GONE);
         this.loading.setVisibility(View.GONE);
         return;
      case NON:
         this.error.setVisibility(View.GONE);
         this.contentList.setVisibility(View.GONE);
         this.loading.setVisibility(View.GONE);
         return;
      default:
      }
   }

   /**
    * These are the four screen states applied by setNetStatus: loading, failed load, rows shown,
    * and loaded but empty.
    */
   static enum NETSTATUS {
      LOADING,
      ERROR,
      SUCCESS,
      NON;

      private NETSTATUS() {
      }
   }
}

/*
 * Lets the user choose a target playlist for the songs in musics. onCreateView wires the back
 * button and puts a MineAdapter in add-to mode, then initData filters mSongList into
 * mRealManageList with a null placeholder at index 0 and binds it. onItemClick maps the tapped row
 * back into that list: the placeholder opens a create-list screen carrying the songs, and any
 * other row passes the list name, songs and isBatch to MusicChargeManager. mSongList must be set
 * before the view is created.
 */
package cn.zenrevik.ui.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeManager;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.mine.adapter.MineAdapter;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AddtoListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
   private MineAdapter mAdapter;
   public List musics;
   public List mSongList;
   private List mRealManageList;
   private ListView mListView;
   private KwTitleBar mTitleBar;
   public boolean isBatch;
   private View view;

   public AddtoListFragment() {
   }

   /**
    * Default and PC-default lists are kept only when MineFragment's matching visibility flag is
    * on; every other type passes. For example, with isDefaultVisible false a LIST_DEFAULT entry is
    * dropped while a user-made list stays. Needs mSongList non-null and mAdapter already built.
    */
   private void initData() {
      this.mRealManageList = new ArrayList();

      for(int i = 0; i < this.mSongList.size(); ++i) {
         MusicList list = (MusicList)this.mSongList.get(i);
         if((list.getType() != ListType.LIST_DEFAULT || MineFragment.isDefaultVisible) && (list.getType() != ListType.LIST_PC_DEFAULT || MineFragment.isPcDefaultVisible)) {
            this.mRealManageList.add(this.mSongList.get(i));
         }
      }

      // first row is the "create new list" entry
      this.mRealManageList.add(0, null);
      this.mAdapter.setList(this.mRealManageList);
      this.mListView.setOnItemClickListener(this);
      this.mListView.setAdapter(this.mAdapter);
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.view = inflater.inflate(R.layout.mine_addto_list, container, false);
      this.mTitleBar = (KwTitleBar)this.view.findViewById(R.id.addto_list_title);
      this.mTitleBar.setBackListener(new KwTitleBar.OnBackClickListener() {
         public void onBackStack() {
            UIUtils.slideOut(AddtoListFragment.this.getSwipeBackLayout());
         }
      });
      this.mListView = (ListView)this.view.findViewById(R.id.mine_addto_list_listview);
      this.mAdapter = new MineAdapter(this.getActivity());
      this.mAdapter.setIsAddTo(true);
      this.initData();
      return this.view;
   }

   public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
      // position indexes mRealManageList directly, so row 0 is the null placeholder and row n is
      // the (n-1)th filtered list.
      MusicList musicList = (MusicList)this.mRealManageList.get(position);
      if(musicList == null) {
         CreateListFragment fragment = new CreateListFragment();
         fragment.setAddMusics(this.musics);
         fragment.setNeedAddMusics(true);
         fragment.isBatch = this.isBatch;
         // The current fragment is closed before the create screen is shown with the bottom
         // slide-in animation.
         FragmentControl.getInstance().closeFragment();
         FragmentControl.getInstance().showMainFragAnimation(fragment, "CreateListFragment", R.anim.slide_bottom_in);
      } else {
         String listName = musicList.getName();
         MusicChargeManager.getInstance().checkAddToPlayListMusics(listName, this.musics, this.isBatch);
         UIUtils.slideOut(this.getSwipeBackLayout());
      }

   }
}

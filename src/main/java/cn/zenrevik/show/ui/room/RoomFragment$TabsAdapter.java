/*
 * Backs the room's tab pager: a list of TabInfo entries supplies pages, titles and lazily built
 * fragments, and the adapter also listens for page changes. It registers itself on the ViewPager
 * at construction and uses the fragment manager of the MainActivity singleton. Page selection
 * updates the tab headers, moves onPause/onResume from the old page to the new one, and adjusts
 * chat badges and the input fragment. Pause, Resume and destroyAllItem act on every tab fragment
 * that is currently added.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.utils.PageTrace;
import cn.zenrevik.show.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

class RoomFragment$TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
   private final Context mContext;
   /**
    * Tab order in this list is page order; entries are only appended.
    */
   private final ArrayList mTabs = new ArrayList();
   private final ViewPager mViewPager;
   /**
    * Holds -1 until the first selection, so the first onPageSelected pauses and resumes nothing.
    */
   int oldPosition = -1;
   final RoomFragment roomFragment;

   public RoomFragment$TabsAdapter(RoomFragment fragment, FragmentActivity context, ViewPager viewPager) {
      // Requires MainActivity.getInstance() to be non-null at construction.
      super(MainActivity.getInstance().getSupportFragmentManager());
      this.roomFragment = fragment;
      this.mContext = context;
      this.mViewPager = viewPager;
      this.mViewPager.setAdapter(this);
      viewPager.setOnPageChangeListener(this);
   }

   /**
    * Forwards onPause to each tab fragment that exists and is added, skipping null entries; Resume
    * mirrors this with onResume.
    */
   public void Pause() {
      Iterator iterator = this.mTabs.iterator();

      while(true) {
         RoomFragment$TabsAdapter$TabInfo info;
         do {
            if(!iterator.hasNext()) {
               return;
            }

            info = (RoomFragment$TabsAdapter$TabInfo)iterator.next();
         } while(info == null);

         if(info.fragment != null && info.fragment.isAdded()) {
            info.fragment.onPause();
         }
      }
   }

   public void Resume() {
      Iterator iterator = this.mTabs.iterator();

      while(true) {
         RoomFragment$TabsAdapter$TabInfo info;
         do {
            if(!iterator.hasNext()) {
               return;
            }

            info = (RoomFragment$TabsAdapter$TabInfo)iterator.next();
         } while(info == null);

         if(info.fragment != null && info.fragment.isAdded()) {
            info.fragment.onResume();
         }
      }
   }

   public void addTab(String tag, String title, Class clazz, Bundle args) {
      RoomFragment$TabsAdapter$TabInfo info = new RoomFragment$TabsAdapter$TabInfo(this, tag, title, clazz, args);
      this.mTabs.add(info);
      // notifyDataSetChanged makes the pager pick up the new count.
      this.notifyDataSetChanged();
   }

   /**
    * Removes all added tab fragments in one transaction; commitAllowingStateLoss lets it commit
    * even after state was saved. Does nothing without a MainActivity instance.
    */
   public void destroyAllItem() {
      if(MainActivity.getInstance() != null) {
         FragmentTransaction transaction = MainActivity.getInstance().getSupportFragmentManager().beginTransaction();
         Iterator iterator = this.mTabs.iterator();

         while(true) {
            RoomFragment$TabsAdapter$TabInfo info;
            do {
               if(!iterator.hasNext()) {
                  transaction.commitAllowingStateLoss();
                  return;
               }

               info = (RoomFragment$TabsAdapter$TabInfo)iterator.next();
            } while(info == null);

            if(info.fragment != null && info.fragment.isAdded()) {
               transaction.remove(info.fragment);
            }
         }
      }
   }

   public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
   }

   public int getCount() {
      return this.mTabs.size();
   }

   /**
    * Returns the cached fragment without creating one; an out-of-range position or a null entry
    * gives null.
    */
   public Fragment getFragment(int position) {
      Fragment fragment;
      if(position < this.mTabs.size() && position >= 0) {
         RoomFragment$TabsAdapter$TabInfo info = (RoomFragment$TabsAdapter$TabInfo)this.mTabs.get(position);
         if(info != null) {
            fragment = info.fragment;
         } else {
            fragment = null;
         }
      } else {
         fragment = null;
      }

      return fragment;
   }

   /**
    * Creates the fragment on first request from its class name and args, then keeps it in the
    * TabInfo so later calls return the same instance.
    */
   public Fragment getItem(int position) {
      Fragment fragment;
      if(position >= this.mTabs.size()) {
         fragment = null;
      } else {
         RoomFragment$TabsAdapter$TabInfo info = (RoomFragment$TabsAdapter$TabInfo)this.mTabs.get(position);
         if(info.fragment == null) {
            info.fragment = Fragment.instantiate(this.mContext, info.clazz.getName(), info.args);
         }

         fragment = info.fragment;
      }

      return fragment;
   }

   public CharSequence getPageTitle(int position) {
      CharSequence title;
      if(this.mTabs.size() == 0) {
         title = null;
      } else {
         // The modulo wraps positions: with 3 tabs, position 4 gets tab 1's title.
         title = ((RoomFragment$TabsAdapter$TabInfo)this.mTabs.get(position % this.mTabs.size())).title;
      }

      return title;
   }

   public void onPageScrollStateChanged(int state) {
   }

   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   public void onPageSelected(int position) {
      PageTrace.pageIndex = position;
      PageTrace.pageTime = System.currentTimeMillis();
      int childCount = this.roomFragment.tabs.getChildCount();

      // Marks only the header child at the selected index as selected.
      for(int i = 0; i < childCount; ++i) {
         boolean selected;
         if(i == position) {
            selected = true;
         } else {
            selected = false;
         }

         this.roomFragment.tabs.getChildAt(i).setSelected(selected);
      }

      // Example: moving from page 0 to page 2 calls onPause on tab 0 and onResume on tab 2;
      // getItem builds either fragment if it does not exist yet.
      if(this.oldPosition >= 0 && this.oldPosition != position) {
         this.getItem(this.oldPosition).onPause();
         this.getItem(position).onResume();
      }
      this.oldPosition = position;

      // Page 1 hides the chat count badge and page 0 hides the public chat bubble; the input
      // fragment is told about every new page.
      if(position == 1) {
         this.roomFragment.chatCunt.setVisibility(View.GONE);
      }

      this.roomFragment.inputFragment.setCurrentPage(position);
      if(position == 0) {
         this.roomFragment.pubchatBubble.setVisibility(View.GONE);
      }

   }
}

/*
 * Turns the shared gift catalogue into swipeable pages, with one GridView per category key other
 * than 0. Each page lists only the gifts whose sale window strictly contains the current time.
 * That time is the current user's server time when it is set, and otherwise the device clock in
 * seconds. The pages are built once in the constructor and kept in pageViews, and the pager
 * methods only attach and detach those same views. Every grid shares one click listener, which
 * records selectGift before handing the click to the caller's listener and then to the grid's own
 * adapter.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.GifInfo;
import cn.zenrevik.show.base.bean.UserPageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 礼物列表分页适配器
 * Builds one GridView page for each non-zero gift category key,
 * showing only the gifts that are on sale at the current time.
 */
public class GiftViewPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    //viewpage的view列表
    private ArrayList pageViews;
    /**
     * Holds the inflated page views in sorted key order; it stays null when the gift manager
     * returns no data, and getCount then reports 0 pages.
     */
    private Context context;

    // click event callback
    AdapterView.OnItemClickListener clickListener;

    // image loader
    ImageLoader mLoader;

    public GiftViewPageAdapter(Context context, AdapterView.OnItemClickListener listener, ImageLoader loader) {
        this.clickListener = listener;
        this.context = context;
        this.mLoader = loader;

        // Each key is expected to be an Integer category and each value a List of GifInfo, as the
        // casts below require.
        HashMap giftData = UserManager.getGiftManager().getGiftData();
        ArrayList superAndWeeklyGiftsIDs = UserManager.getGiftManager().getSuperAndWeekData();
        long now;

        UserPageInfo info = UserManager.getUserMgr().getCurrentUser();
        if(info != null
                && info.getSystemtime() != null
                && !info.getSystemtime().equals("")
                && !info.getSystemtime().equals("0")) {
            // Long.parseLong throws NumberFormatException if the server time is not a plain
            // number.
            now = Long.parseLong(info.getSystemtime());
        }
        else {
            //获取手机的系统时间
            now = System.currentTimeMillis() / 1000;
        }

        if (giftData != null) {
            this.pageViews = new ArrayList();

            // sort the keyset of the dic
            Object[] keys = giftData.keySet().toArray();
            // Sorting puts the category pages in ascending key order, so page position does not
            // follow the key values once key 0 and null lists are dropped.
            Arrays.sort(keys);

            // For each page, make a GridView
            for (int i = 0; i < keys.length; i++) {
                if ((Integer) keys[i] == 0) {
                    continue;
                }

                // keep only the gifts whose sale period contains now
                List<GifInfo> gifInfoList = (List<GifInfo>) giftData.get(keys[i]);
                ArrayList<GifInfo> dataList;
                if (gifInfoList != null) {
                    dataList = new ArrayList<GifInfo>();

                    for (GifInfo gifInfo : gifInfoList) {
                        // Both bounds are exclusive: with now = 1000, a gift whose start is 1000
                        // or whose end is 1000 is left out.
                        if (now > gifInfo.getStarttm() && now < gifInfo.getEndtm()) {
                            dataList.add(gifInfo);
                        }
                    }
                } else {
                    continue;
                }

                // inflate the gridview
                // and setting the adapters and listeners
                View view = LayoutInflater.from(this.context).inflate(R.layout.liveroom_gift_gridview, null);
                GridView gridView = (GridView) view.findViewById(R.id.gift_shop_grid);
                GiftGridViewAdapter myAdapter = new GiftGridViewAdapter(this.context, dataList, this, this.mLoader, superAndWeeklyGiftsIDs);
                if (myAdapter != null) {
                    myAdapter.notifyDataSetChanged();
                }
                gridView.setAdapter(myAdapter);
                gridView.setOnScrollListener(myAdapter);
                // myListener is a field initializer, so it has already been assigned when the
                // constructor body runs, even though it is declared further down.
                gridView.setOnItemClickListener(myListener);

                // Add to the viewpager list
                this.pageViews.add(view);
            }

        }


    }

    @Override
    public int getCount() {
        return (pageViews == null) ? 0 : pageViews.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the stored view and does not discard it, so instantiateItem can add the same
        // instance again later.
        container.removeView((View) pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the page view itself as the key object, which is why isViewFromObject compares
        // by identity.
        View view = (View) pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        AppLogger.logDebugToFile("show", "onPageSelected");
        // Refreshes the newly visible grid, so gift state changed while the page was off screen is
        // redrawn.
        View view = (View) pageViews.get(position);
        GridView gridView = (GridView) view.findViewById(R.id.gift_shop_grid);
        ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            GiftGridViewAdapter adapter = (GiftGridViewAdapter)parent.getAdapter();
            // selectGift is set before the external listener is called, so that listener can read
            // the chosen gift.
            selectGift = adapter.getItem(position);
            if(clickListener != null) {
                clickListener.onItemClick(parent, view, position, id);
            }
            adapter.onItemClick(parent, view, position, id);
            adapter.notifyDataSetChanged();

        }
    };

    public GifInfo selectGift = null;
}

/*
 * Renders a banner section as one list row holding a looping gallery with one dot indicator per
 * item. getView inflates the row once, and on reuse only swaps the gallery adapter's items.
 * bindBanner then jumps the gallery to a far position, makes the dot count match the item count
 * and starts auto scrolling. The last bound holder is kept in a field that the selected-item
 * listener reads to highlight the current dot, and clicks go to BannerItemClickListener.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.section.KSingBannerSection;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.ui.quku.MyGallery;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends SectionItem {

    private AdapterView.OnItemSelectedListener itemSelectedListener = new BannerItemSelectedListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new BannerItemClickListener(this);
    /**
     * Holder of the most recently bound row, shared with BannerItemSelectedListener; it is null
     * until the first getView.
     */
    BannerViewHolder holder;

    public BannerAdapter(KSingBannerSection section, int view_type,
            BaseSectionAdapter adapter) {
        super(section, view_type, adapter);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = createBannerView(parent, holder, position);
        } else {
            // Reused row: the existing gallery adapter keeps its layout choice and only receives
            // the new item list.
            KSingBannerSection item = (KSingBannerSection) getItem(position);
            List items = item.getKSingInfos();
            holder = (BannerViewHolder) convertView.getTag();
            holder.adapter.setItems(items);
            holder.adapter.notifyDataSetChanged();
        }
        bindBanner(holder, position);
        return convertView;
    }
    
    private View createBannerView(ViewGroup parent, BannerViewHolder holder, int position) {
        View view = null;
        boolean hasCompetition = false;
        KSingBannerSection item = (KSingBannerSection) getItem(position);
        List items = item.getKSingInfos();
        // The first item decides the layout. A KSingCompetition gets the match layout with the
        // banner nested inside it; anything else, or an empty list, gets the bare banner.
        if(items != null && items.size() > 0) {
            Object obj = items.get(0);
            if(obj instanceof KSingCompetition) {
                hasCompetition = true;
                view = View.inflate(getContext(), R.layout.ksing_main_match_layout, null);
                ViewGroup banner = (ViewGroup) View.inflate(getContext(), R.layout.online_banner_v3, null);
                ((ViewGroup)view).addView(banner);
            }
        }
        if(view == null) {
            view = (ViewGroup) View.inflate(getContext(), R.layout.online_banner_v3, null);
        }
        holder.gallery = (MyGallery) view.findViewById(R.id.banner_gallery_v3);
        holder.hintPanel = (ViewGroup) view.findViewById(R.id.banner_hint_panel_v3);

        // hasCompetition tells the gallery adapter which kind of items it is showing.
        holder.adapter = new GalleryAdapter2(items, viewType, adapter, getContext(), hasCompetition);
        holder.gallery.setAdapter(holder.adapter);

        // The adapter state must be a KSingRequestTask here or the cast fails. The scroller is
        // registered for window attach and detach so it can start and stop its timer.
        holder.autoScroller = new BannerAutoScroller((KSingRequestTask)this.getAdapterState(), holder.gallery);
        holder.gallery.setOnWindowAttachedChanged(holder.autoScroller);

        view.setTag(holder);
        return view;
    }

    private void bindBanner(BannerViewHolder holder, int position) {
        KSingBannerSection item = (KSingBannerSection) getItem(position);
        // For the selection below, 4 items give position 400, and 400 % 4 = 0, so the gallery
        // starts on the first item with room to scroll in both directions.
        List kSingInfos = item.getKSingInfos();

        // 使用很大数实现无限循环的假象
        holder.gallery.setSelection(kSingInfos.size() * 100);

        // Dot size and side margin: 7 dp converted to pixels.
        int margin = DensityUtils.dip2px(7.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(margin, margin);

        int numIndicator = 0;
        int size = kSingInfos.size();
        if (holder.indicators != null) {
            numIndicator = holder.indicators.size();
        } else {
            holder.indicators = new ArrayList();
        }
        // Makes the dot count equal the item count. Extra dots are removed from the front, e.g. 5
        // dots for 3 items removes the first two; missing dots are appended at the end.
        if (numIndicator > size) {
            for (int i = 0; i < numIndicator - size; i++) {
                View view = (View) holder.indicators.get(0);
                holder.hintPanel.removeView(view);
                holder.indicators.remove(view);
            }
        } else if (numIndicator < size) {
            for (int i = 0; i < size - numIndicator; i++) {
                ImageView indicator = new ImageView(this.getContext());
                indicator.setBackgroundResource(R.drawable.banner_indicator_narmal);
                indicator.setTag(String.valueOf(i));
                // One params object is shared by all new dots, since margins and weight are the
                // same for each.
                params.setMargins(margin, 0, margin, 0);
                params.weight = 1;
                holder.hintPanel.addView(indicator, params);
                holder.indicators.add(indicator);
            }
        }
        // Listeners are reset on each bind. The click listener is set through the holder field,
        // which getView has just pointed at this same holder.
        holder.gallery.setOnItemSelectedListener(itemSelectedListener);

        // 开启自动滚动
        holder.autoScroller.startAutoScroll();

        // 添加点击事件监听器
        this.holder.gallery.setOnItemClickListener(this.itemClickListener);
    }

}

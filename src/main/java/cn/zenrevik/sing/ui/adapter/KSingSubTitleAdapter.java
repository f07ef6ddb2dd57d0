/*
 * Draws a section title row: a label, an optional "more" text, and a click action chosen by an
 * integer style fixed at construction. On each bind, initData first resets the margin, width,
 * gravity, text size, more text and listeners that some styles change. Its switch then sets
 * visibility and listeners for the style, so a recycled row keeps nothing from an earlier style.
 * Clicks go to one shared listener that maps styles 1, 2, 4, 5, 6 and 7 to navigation or actions.
 * Styles with no case there, such as 3, accept the click and do nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.IContent;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingPlayProduction;
import cn.zenrevik.sing.bean.section.KSingSecTitleSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

public class KSingSubTitleAdapter extends
        SectionItem {
    /**
     * Style code that selects both the layout variant in initData and the action in
     * onClickListener. Values 1 to 11 appear in the switches.
     */
    private int style;

    public KSingSubTitleAdapter(KSingSecTitleSection baseInfo,
                                int position, BaseSectionAdapter parent, int style) {
        super(baseInfo, position, parent);
        this.style = style;
    }

    private static class ViewHolder {
        public TextView lableTv;
        public TextView moreTv;
        public View contentView;
        public View emptyView;
        public View bottomDivid;
        public View topDivid;
    }

    /**
     * One listener for the label area and the more text, dispatched on style rather than on the
     * clicked view. Style 5 reports the current play using the request task's context.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (style) {
                case 4:
                    SingUtils.openByRequestCode(102);
                    break;
                case 1:
                    KSingNavigator.showHotProduction();
                    break;
                case 2:
                    KSingNavigator.showNearby();
                    break;
                case 5: {
                    SingUtils.reportCurrentPlay(((KSingRequestTask) getAdapterState()).context);
                }
                break;
                case 6: {
                    // Style 6 does something only if the now-playing content is a
                    // KSingPlayProduction with a non-null curPro. It builds an accompaniment
                    // holding only that production's rid and title, then opens its detail page.
                    IContent content = UserManager.getPlayControl().getNowPlayingContent();
                    KSingPlayProduction pro = null;
                    if (content != null && content instanceof KSingPlayProduction) {
                        pro = (KSingPlayProduction) content;
                    }
                    if (pro != null && pro.curPro != null) {
                        KSingAccompany accompany = new KSingAccompany();
                        accompany.setRid(pro.curPro.getRid());
                        accompany.setName(pro.curPro.getTitle());
                        KSingNavigator.showAccompanyDetailMain(((KSingRequestTask) getAdapterState()).context, accompany);
                    }
                }
                break;
                case 7:
                    KSingNavigator.showCompetition();
                    break;
            }
        }
    };

    /**
     * Sets the top margin and zeroes the left, right and bottom margins. This happens only for
     * RelativeLayout or LinearLayout params; other param types stay as they are but are still
     * reapplied. Reapplying the mutated params through setLayoutParams makes the view lay out
     * again.
     */
    private void setPara(View view, int topMargin) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if(lp != null && lp instanceof RelativeLayout.LayoutParams){
                ((RelativeLayout.LayoutParams)lp).setMargins(0, topMargin, 0, 0);
            }else if(lp != null && lp instanceof LinearLayout.LayoutParams){
                ((LinearLayout.LayoutParams)lp).setMargins(0, topMargin, 0, 0);
            }
            if (lp != null) {
                view.setLayoutParams(lp);
            }
        }
    }

    /**
     * Changes the width only when the view already has layout params. Without them there is
     * nothing to modify and the call is skipped.
     */
    private void setWidth(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                lp.width = width;
                view.setLayoutParams(lp);
            }
        }
    }

    private void initData(ViewHolder holder, int position) {
        KSingSecTitleSection secTitle = (KSingSecTitleSection) getItem(position);
        // Every bind restores the 10dp top margin, because style 4 sets it to 0 and rows are
        // recycled.
        setPara(holder.contentView, DensityUtils.dip2px(10));
        holder.lableTv.setText(secTitle.getLable());
        // Defaults restored on every bind: wrap-content width, start gravity and 18sp. Style 4
        // overrides them with full width, centered and 16sp.
        setWidth(holder.lableTv, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.lableTv.setGravity(Gravity.START);
        holder.lableTv.setTextSize(18);
        holder.moreTv.setVisibility(View.VISIBLE);
        // A null or empty more string becomes "" so a recycled row does not show old text.
        if (TextUtils.isEmpty(secTitle.getMore())) {
            holder.moreTv.setText("");
        } else {
            holder.moreTv.setText(secTitle.getMore());
        }
        // Both listeners are cleared before the switch, so only the styles below that set them
        // again leave the row clickable.
        holder.moreTv.setOnClickListener(null);
        holder.contentView.setOnClickListener(null);
        // A style with no case here, such as 0 or 12, changes no visibility. The empty view,
        // content and dividers keep whatever an inflation or an earlier bind left.
        switch (style) {
            case 1:
            case 2:
            case 7:
            case 9:
            case 10:
                holder.emptyView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.bottomDivid.setVisibility(View.GONE);
                holder.topDivid.setVisibility(View.GONE);
                // The more text appears only when it is non-empty, and only then do both the more
                // text and the content area respond to clicks.
                if (TextUtils.isEmpty(secTitle.getMore())) {
                    holder.moreTv.setVisibility(View.GONE);
                } else {
                    holder.moreTv.setVisibility(View.VISIBLE);
                    holder.moreTv.setText(secTitle.getMore());
                    holder.moreTv.setOnClickListener(onClickListener);
                    holder.contentView.setOnClickListener(onClickListener);
                }
                break;
            // Style 3 hides the more text but always makes the content area clickable.
            case 3:
                holder.emptyView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.bottomDivid.setVisibility(View.GONE);
                holder.topDivid.setVisibility(View.GONE);
                holder.moreTv.setVisibility(View.GONE);
                holder.contentView.setOnClickListener(onClickListener);
                break;
            // Style 4 shows a full-width centered 16sp label with no top margin; the whole content
            // area takes clicks.
            case 4:
                holder.lableTv.setTextSize(16);
                holder.emptyView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.bottomDivid.setVisibility(View.GONE);
                holder.topDivid.setVisibility(View.GONE);
                holder.moreTv.setVisibility(View.GONE);
                setWidth(holder.lableTv, ViewGroup.LayoutParams.MATCH_PARENT);
                holder.lableTv.setGravity(Gravity.CENTER);
                holder.contentView.setOnClickListener(onClickListener);
                setPara(holder.contentView, 0);
                break;
            case 5:
            case 6:
            case 11:
                holder.emptyView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.VISIBLE);
                holder.bottomDivid.setVisibility(View.GONE);
                holder.topDivid.setVisibility(View.GONE);
                if (TextUtils.isEmpty(secTitle.getMore())) {
                    holder.moreTv.setVisibility(View.GONE);
                } else {
                    holder.moreTv.setVisibility(View.VISIBLE);
                    holder.moreTv.setText(secTitle.getMore());
                    holder.moreTv.setOnClickListener(onClickListener);
                    holder.contentView.setOnClickListener(onClickListener);
                }
                break;
            // Style 8 shows the empty view in place of the content. The listeners stay cleared
            // from above.
            case 8:
                holder.emptyView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.GONE);
                holder.bottomDivid.setVisibility(View.GONE);
                holder.topDivid.setVisibility(View.GONE);
                break;
        }
    }

    public int getStyle() {
        return style;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root element's own layout attributes are not
            // applied. setPara and setWidth act on child views, whose params come from the layout.
            view = LayoutInflater.from(getContext()).inflate(
                    R.layout.ksing_online_title, null);
            holder.emptyView = view.findViewById(R.id.content_empty);
            holder.lableTv = (TextView) view
                    .findViewById(R.id.pan_square_lable_textview);
            holder.moreTv = (TextView) view
                    .findViewById(R.id.pan_square_more_textview);
            holder.contentView = view.findViewById(R.id.content_layout);
            holder.bottomDivid = view.findViewById(R.id.divid_bottom);
            holder.topDivid = view.findViewById(R.id.divid_top);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // New and recycled rows both go through initData, which sets every attribute a style may
        // change.
        initData(holder, position);
        return view;
    }
}

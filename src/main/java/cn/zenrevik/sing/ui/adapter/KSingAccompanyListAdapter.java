/*
 * Renders one accompaniment track as a row in a sectioned list. It inflates a row or reuses one,
 * then fills in the track name and a line with the artist and formatted size. It wires a sing
 * button to play or download the track and a row tap to open the track's detail page. The divider
 * under the row is hidden for the last row of the section.
 */
package cn.zenrevik.sing.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;

/**
 * 全民k歌伴奏单项列表Adapter. <br/>
 * 包含一个伴奏，和包含对应按钮
 */
public class KSingAccompanyListAdapter extends SectionItem {

    /**
     * Set once by the constructor. When true, the row's bottom divider is hidden so the section
     * ends without a trailing line.
     */
    private boolean isLastItem = false;

    public KSingAccompanyListAdapter(KSingAccompany object, int viewType, BaseSectionAdapter parentAdapter, boolean isLastItem) {
        super(object, viewType, parentAdapter);
        this.isLastItem = isLastItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ksing_accompany_adapter, null);
            holder = new Holder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.ksing_item_title);
            holder.descTextView = (TextView) convertView.findViewById(R.id.ksing_item_desc);
            holder.playTextView = (TextView) convertView.findViewById(R.id.ksing_item_btn);
            holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ksing_item_layout);
            holder.line = convertView.findViewById(R.id.ksing_item_divider);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The item is captured as final so both click listeners below act on the track bound in
        // this call. Both listeners are set again on every bind, so a recycled row never keeps the
        // previous track's handlers.
        final KSingAccompany item = (KSingAccompany) getItem(position);
        holder.titleTextView.setText(item.getName());
        holder.playTextView.setText("演唱");
        holder.descTextView.setText(item.getArtist() + "-" + TextFormat.formatSize(item.getMusicSize()));

        holder.playTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item's context must be an Activity, because the cast fails otherwise.
                SingUtils.playOrDownloadAccompany(item, (Activity) getContext());
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter state must be a KSingRequestTask, and its context is used to open
                // the detail page.
                KSingNavigator.showAccompanyDetail(((KSingRequestTask) getAdapterState()).context, item);
            }
        });

        // Both branches are needed because a recycled row may come from another position and still
        // carry the other visibility.
        if (isLastItem) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class Holder {
        TextView titleTextView;
        TextView descTextView;
        TextView playTextView;
        LinearLayout linearLayout;
        View line;
    }

}

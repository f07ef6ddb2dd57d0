/*
 * Binds one accompaniment row inside a sectioned list, showing its name, how many people sang it
 * and a sing button that plays or downloads the accompaniment through SingUtils. Tapping the row
 * body opens the accompaniment's detail page, using the context held by the adapter state.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;

public class KSingMainAccompanyAdapter extends
        SectionItem {

    /**
     * Set once by the constructor, so every row drawn by this item uses the same divider choice.
     */
    private boolean isLast = false;

    public KSingMainAccompanyAdapter(KSingAccompany t, int position,
            BaseSectionAdapter adapter, boolean last) {
        super(t, position, adapter);
        isLast = last;
    }

    @Override
    public View getView(final int pos, View c, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        Holder holder;
        // Cast without a check; the item passed to the constructor is a KSingAccompany.
        final KSingAccompany item = (KSingAccompany) getItem(pos);

        if (c == null) {
            c = inflater.inflate(R.layout.ksing_accompany_adapter, null);
            holder = new Holder();
            holder.titleTextView = (TextView) c
                    .findViewById(R.id.ksing_item_title);
            holder.descTextView = (TextView) c.findViewById(R.id.ksing_item_desc);
            holder.playTextView = (TextView) c.findViewById(R.id.ksing_item_btn);
            holder.linearLayout = (LinearLayout) c.findViewById(R.id.ksing_item_layout);
            holder.dividerView = c.findViewById(R.id.ksing_item_divider);
           
            c.setTag(holder);
        } else {
            holder = (Holder) c.getTag();
        }
        holder.titleTextView.setText(item.getName());
        holder.playTextView.setText("演唱");
        holder.descTextView.setText(item.getSingCnt() + "人唱过");
        // INVISIBLE keeps the divider's space in the layout, unlike GONE.
        if (isLast) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // Click listeners are reattached on every bind so a recycled view acts on the current
        // item.
        holder.playTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingUtils.playOrDownloadAccompany(item, MainActivity.getInstance());
            }
        });
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
        	
            public void onClick(View v) {
            	
            	// getAdapterState must be a KSingRequestTask here or the cast throws.
            	KSingNavigator.showAccompanyDetail(((KSingRequestTask) getAdapterState()).context, item);
            	
            }
        });
        return c;
    }

    class Holder {
        TextView titleTextView;
        TextView descTextView;
        TextView playTextView;
        View dividerView;
        LinearLayout linearLayout;
    }
}

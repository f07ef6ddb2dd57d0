/*
 * Renders a menu section as one row holding a grid of menu entries. getView inflates the row once,
 * keeps the GridView in a ViewHolder tag, then builds a new KSingGridviewAdapter on every call
 * from the section's info list and attaches it to the grid.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.section.KSingMenuSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;

import java.util.List;

public class KSingSongListMenuAdapter extends SectionItem {
    public KSingSongListMenuAdapter(KSingMenuSection item, int position, BaseSectionAdapter globleAdapter) {
        super(item, position, globleAdapter);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Gets the inflater through the system service using its string key.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService("layout_inflater");
        if (convertView == null) {
            // Inflated with no parent, so the row's root layout params come from default values,
            // not from the parent.
            convertView = inflater.inflate(R.layout.ksing_song_main_menu, null);
            holder = new ViewHolder();
            holder.mGridView = (GridView) convertView.findViewById(R.id.ksing_song_gridview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the section held by this adapter (mItem) rather than ((KSingMenuSection) getItem(position)).
        List infos = ((KSingMenuSection) this.data).getKSingInfos();
        convertView.setTag(holder);
        // A new grid adapter is made each time, so the grid always reflects the list read just
        // above.
        KSingGridviewAdapter mAdapter = new KSingGridviewAdapter(getContext());
        mAdapter.setList(infos);
        holder.mGridView.setAdapter(mAdapter);
        return convertView;
    }

    public class ViewHolder {
        GridView mGridView;
    }
}

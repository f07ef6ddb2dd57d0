/*
 * Renders one section entry as a single clickable name row for a list of remote music categories.
 * getView reuses a recycled row through its ViewHolder tag, binds the item's name and, at a fixed
 * set of positions, shows a blank spacer above the row instead of a separator line. A tap first
 * goes through SingUtils.checkNetworkThen, and only its connect callback opens the remote music
 * list for the tapped item's id and name.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingRomoteMusic;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

public class KSingRomoteMusicAdapter extends SectionItem {

    public KSingRomoteMusicAdapter(KSingRomoteMusic item, int position, BaseSectionAdapter globleAdapter) {
        super(item, position, globleAdapter);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row takes the parent's layout
            // params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_artist_list_item, parent, false);
            holder = new ViewHolder();
            holder.TvList = (TextView) convertView.findViewById(R.id.artist_list_name);
            holder.line = convertView.findViewById(R.id.line);
            holder.ViewEmpty = convertView.findViewById(R.id.empty_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is final so the click callbacks below can capture it.
        final KSingRomoteMusic item = (KSingRomoteMusic) getItem(position);
        // Positions 0, 3, 6 and 8 show the spacer and hide the line; every other position shows
        // the line and hides the spacer. Both views are set on every call because rows are
        // recycled.
        if (position == 0 || position == 3 || position == 6 || position == 8) {
            holder.ViewEmpty.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
        } else {
            holder.ViewEmpty.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.TvList.setText(item.getName());
        // A new listener is set on each bind, replacing the one left from the row's previous
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
                    public void onClickConnect() {
                        KSingNavigator.showRemoteMusicList(item.getId(), item.getName());
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        private View ViewEmpty;
        private TextView TvList;
        private View line;

        ViewHolder() {
        }
    }
}

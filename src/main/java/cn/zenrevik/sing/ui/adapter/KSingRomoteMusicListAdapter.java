/*
 * Renders one section entry as a single text row holding the item's name. getView reuses a
 * recycled row through its ViewHolder tag and sets a fresh click listener on each bind. The
 * listener calls SingUtils.checkNetworkThen with the main activity, and only its connect callback
 * opens the artist fragment for the tapped item.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.adapter.home.SectionItem;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

public class KSingRomoteMusicListAdapter extends SectionItem {

    public KSingRomoteMusicListAdapter(KSingRomteMusicList item, int position, BaseSectionAdapter globleAdapter) {
        super(item, position, globleAdapter);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.ksing_textview_adpter, parent, false);
            holder = new ViewHolder();
            holder.TvList = (TextView) convertView.findViewById(R.id.TvRomoteMusci);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the nested callbacks can reach the item when the tap happens.
        final KSingRomteMusicList item = (KSingRomteMusicList) getItem(position);
        holder.TvList.setText(item.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
                    public void onClickConnect() {
                        // The whole list item is passed to the navigator, not just its id or name.
                        KSingNavigator.showArtistFragment(item);
                    }
                });
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView TvList;

        ViewHolder() {
        }
    }
}

/*
 * Feeds a grid of Mine-page entries from a list of MusicList objects: local music, finished
 * downloads, downloaded MVs and recently played. getView inflates a cell or reuses one with a
 * tagged ViewHolder and hands its views to setDate. setDate chooses the icon, name, count and
 * new-item tip by list type, reading counts from the local manager, the MV download manager and
 * config. setList swaps the data and asks the grid to redraw.
 */
package cn.zenrevik.ui.mine.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;

import java.util.List;

public class MineGridviewAdapter extends BaseAdapter {
    private Activity mContext;
    private List mMusiclist;

    /**
     * Views of one cell, kept as the cell view's tag so recycled cells skip findViewById.
     */
    public class ViewHolder {
        KwImageView minelayoutImg;
        TextView minelayoutName;
        TextView minelayoutNumber;
        ImageView newTipView;

        public ViewHolder() {
        }
    }

    public MineGridviewAdapter(Activity activity) {
        this.mContext = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (this.mMusiclist != null) {
            return this.mMusiclist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return this.mMusiclist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id belongs to a slot rather than to a list.
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = this.mContext.getLayoutInflater().inflate(R.layout.minelayout_gridview_item, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.minelayoutNumber = (TextView) view.findViewById(R.id.minelayout_tv_number);
            viewHolder.minelayoutName = (TextView) view.findViewById(R.id.minelayout_tv_name);
            viewHolder.minelayoutImg = (KwImageView) view.findViewById(R.id.minelayout_img);
            viewHolder.newTipView = (ImageView) view.findViewById(R.id.new_count_tip);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setDate(i, viewHolder.minelayoutNumber, viewHolder.minelayoutName, viewHolder.minelayoutImg, viewHolder.newTipView, (MusicList) this.mMusiclist.get(i));
        return view;
    }

    /**
     * Fills one cell by type. Local music shows a scanning text while a scan runs, or else its
     * size. When the last scan found new songs, it also turns on the new tip and the
     * local_new_music and top_panel_new flags. Finished downloads show the tip when
     * download_add_count is above 0. MV downloads count the MV manager's downloaded list, and
     * recently played shows its own size. Only the local and finished-download branches set the
     * tip, a count of 0 is shown as blank text, and other types leave the cell unchanged.
     */
    public void setDate(int i, TextView numberView, TextView nameView, KwImageView iconView, ImageView newTipView, MusicList list) {
        if (list.getType() != null && list.getType() == ListType.LIST_LOCAL_ALL) {
            if (UserManager.getLocalMgr().isScaning()) {
                numberView.setText("扫描中...");
            } else {
                int newScanMusicNum = UserManager.getLocalMgr().getNewScanMusicNum();
                boolean hasNewMusic = false;
                if (newScanMusicNum <= 0) {
                    newTipView.setVisibility(View.GONE);
                } else {
                    if (newScanMusicNum > list.size()) {
                        newScanMusicNum = list.size();
                    }
                    newTipView.setVisibility(View.VISIBLE);
                    hasNewMusic = true;
                }
                if (hasNewMusic) {
                    ConfigManager.setBoolValue("localnewmusic", "local_new_music", true, false);
                    ConfigManager.setBoolValue("toppanelnew", "top_panel_new", true, true);
                }
                numberView.setText(list.size() == 0 ? "" : list.size() + "");
            }
            nameView.setText(list.getShowName());
            iconView.setStatusImage("location_img", this.mContext);
        } else if (list.getType() == null || list.getType() != ListType.LIST_DOWNLOAD_FINISHED) {
            if (list.getType() != null && list.getType() == ListType.LIST_DOWNLOAD_MV) {
                iconView.setStatusImage("mine_mv", this.mContext);
                nameView.setText("下载MV");
                numberView.setText(UserManager.getMvDownloadMgr().getDownloadedList().size() == 0 ? "" : UserManager.getMvDownloadMgr().getDownloadedList().size() + "");
            } else if (list.getType() != null && list.getType() == ListType.LIST_RECENTLY_PLAY) {
                iconView.setStatusImage("order_play", this.mContext);
                nameView.setText(list.getShowName());
                numberView.setText(list.size() == 0 ? "" : list.size() + "");
            }
        } else {
            if (ConfigManager.getIntValue("download", "download_add_count", 0) > 0) {
                newTipView.setVisibility(View.VISIBLE);
            } else {
                newTipView.setVisibility(View.GONE);
            }
            iconView.setStatusImage("down_music", this.mContext);
            int size = list.size();
            nameView.setText(list.getShowName());
            numberView.setText(size == 0 ? "" : size + "");
        }
    }

    /**
     * Stores the given list itself as the backing data and redraws the grid; null makes the grid
     * empty.
     */
    public void setList(List list) {
        this.mMusiclist = list;
        notifyDataSetChanged();
    }
}

/*
 * Binds a list of GameInfo entries to rows of a list view and reuses each row's
 * GameListViewHolder, which is stored as the row's tag. setItems supplies the list. getCount,
 * getItem, getItemById and getPosition all read that list, and the holder reads it through mItems
 * to number each row. getView sets the icon according to the memory check and whether an image
 * loader exists. It then writes the download and size text, or the no-download label for H5 games,
 * and hands the entry to the holder for rating stars and download button state.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import java.util.List;

public class AdapterGameList extends GameBaseAdapter {

    private int mMemClass;
    private int mMemLimit;
    Context mContext;
    /**
     * The list has no element type, so every read casts its elements to GameInfo; null counts as
     * an empty list.
     */
    List mItems;

    /**
     * memClass 小于 memLimit 时只显示默认图标，不加载网络图片
     */
    public AdapterGameList(Context context, int memClass, int memLimit, ImageLoader imageloader) {
        super(context, memClass, memLimit, imageloader);
        this.mContext = context;
        mMemClass = memClass;
        mMemLimit = memLimit;

    }

    public void clearLoadBitmapTask() {
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the upper bound is checked, so a position at or past getCount returns null instead
        // of reaching the list.
        return position < getCount() ? (GameInfo) mItems.get(position) : null;
    }

    /**
     * A linear scan by mId that returns the first match, or null when the list is null or no entry
     * has that id.
     */
    public GameInfo getItemById(int gameId) {
        GameInfo result = null;
        if (mItems != null) {
            for (Object item : mItems) {
                if (((GameInfo) item).mId == gameId) {
                    result = (GameInfo) item;
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so the ids shift whenever setItems installs a
        // reordered list.
        return position;
    }

    /**
     * Finds the entry by id and then locates it with indexOf; returns -1 when no entry has the id.
     */
    public int getPosition(int gameId) {
        int result = -1;
        GameInfo game = getItemById(gameId);
        if (game != null) {
            result = mItems.indexOf(game);
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameListViewHolder holder = null;
        // A new row is inflated only when there is no recycled row, so the findViewById lookups
        // run once per row and later binds read the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_type_list_item, null);
            holder = new GameListViewHolder(AdapterGameList.this);
            holder.imgLogo = (RecyclingImageView) convertView.findViewById(R.id.game_iv_type_img);
            holder.tvOrder = (TextView) convertView.findViewById(R.id.game_tv_type_order);
            holder.tvName = (TextView) convertView.findViewById(R.id.game_tv_type_name);
            holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.game_ll_type_rank);
            holder.tvNum = (TextView) convertView.findViewById(R.id.game_tv_type_num);
            holder.tvSize = (TextView) convertView.findViewById(R.id.game_tv_type_size);
            holder.btnDown = (GameProgressTextView) convertView.findViewById(R.id.game_tv_type_net_downbtn);
            // One listener is created per holder, and it reads holder.game when clicked, so it
            // acts on whichever entry was bound to the row last.
            holder.btnDown.setOnClickListener(holder.btnClickListener);
            convertView.setTag(holder);
        } else {
            holder = (GameListViewHolder) convertView.getTag();
        }

        GameInfo item = (GameInfo) getItem(position);
        if (item != null) {
            holder.game = item;

            if (mMemClass < mMemLimit) {

                holder.imgLogo.setImageResource(R.drawable.game_default_icon);
            } else if (mImageLoader != null) {

                // A recycled row whose image view tag already equals this entry's URL is not
                // reloaded; a null or empty tag always triggers a load.
                Object tag = holder.imgLogo.getTag();
                if (TextUtils.isEmpty((String) tag) || !(tag.equals(item.mImageUrl))) {
                    mImageLoader.displayImage(item.mImageUrl, holder.imgLogo);
                }
            } else {
                // Without a loader the placeholder is set as the background, which leaves any
                // image source set earlier on this recycled view in place.
                holder.imgLogo.setBackgroundResource(R.drawable.game_list_default_imageloder);
            }

            // Non-H5 rows build their text from fields, so an mNumber of 1200 shows "1200次下载" and
            // the size line reads type|size|版本 followed by the version.
            if (!TextUtils.isEmpty(item.mGameClientType)
                    && item.mGameClientType.equals("H5")) {
                holder.tvNum.setText("免下载");
                holder.tvSize.setText("");
            } else {
                holder.tvNum.setText(item.mNumber + "次下载");
                holder.tvSize.setText(item.mGameType + "|" + item.mSize + "|版本"
                        + item.getVersion());
            }
            holder.tvName.setText(item.mName);
            // setGameInfo numbers the row from the entry's index in mItems, and
            // updateDownloadState then syncs the button with the download manager.
            holder.setGameInfo(item);
            holder.updateDownloadState(item);
        }

        return convertView;
    }

    /**
     * Only the reference is swapped; no change notification is sent from here.
     */
    public void setItems(List items) {
        this.mItems = items;

    }

}

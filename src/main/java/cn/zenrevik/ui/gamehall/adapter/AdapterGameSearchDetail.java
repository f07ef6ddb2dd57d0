/*
 * Binds search-result GameInfo entries to list rows and reuses each row's
 * GameSearchDetailViewHolder from its tag. setItems supplies the list that getCount, getItem,
 * getItemById and getPosition read. getView sets the icon by the memory check and loader presence,
 * then writes the name and either the H5 text or the download and size text. It also sets a tag
 * label whose background depends on whether the entry has a tag. The holder then draws the rating
 * stars and the download button. The isSearched flag is only stored and returned, and no code here
 * reads it.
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

public class AdapterGameSearchDetail extends GameBaseAdapter {

    private int mMemClass;
    private int mMemLimit;
    Context mContext;
    /**
     * The list has no element type, so reads cast its elements to GameInfo; null is treated as
     * empty.
     */
    private List gamelist;
    private boolean isSearched;

    /**
     * memClass 小于 memLimit 时只显示默认图标，不加载网络图片
     */
    public AdapterGameSearchDetail(Context context, int memClass, int memLimit, ImageLoader imageloader) {
        super(context, memClass, memLimit, imageloader);
        this.mContext = context;
        mMemClass = memClass;
        mMemLimit = memLimit;

    }

    public void clearLoadBitmapTask() {

    }

    @Override
    public int getCount() {
        return gamelist == null ? 0 : gamelist.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past getCount yields null, and only that upper bound is checked.
        return position < getCount() ? (GameInfo) gamelist.get(position) : null;
    }

    /**
     * Returns the first entry whose mId matches, or null when the list is null or holds no such
     * id.
     */
    public GameInfo getItemById(int gameId) {
        GameInfo result = null;
        if (gamelist != null) {
            for (Object item : gamelist) {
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
        // The position doubles as the id, so it is not stable across calls to setItems.
        return position;
    }

    /**
     * Returns -1 when getItemById finds nothing; otherwise returns the index that indexOf gives
     * for the found entry.
     */
    public int getPosition(int gameId) {
        int result = -1;
        GameInfo game = getItemById(gameId);
        if (game != null) {
            result = gamelist.indexOf(game);
        }

        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GameSearchDetailViewHolder holder = null;
        // The row is inflated and its views are looked up only on first use; recycled rows take
        // their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gamehall_search_detail_listitem, null);
            holder = new GameSearchDetailViewHolder(AdapterGameSearchDetail.this);
            holder.imgLogo = (RecyclingImageView) convertView.findViewById(R.id.game_iv_type_img);
            holder.tvName = (TextView) convertView.findViewById(R.id.game_tv_type_name);
            holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.game_ll_type_rank);
            holder.tvNum = (TextView) convertView.findViewById(R.id.game_tv_type_num);
            holder.tvSize = (TextView) convertView.findViewById(R.id.game_tv_type_size);
            holder.tvTag = (TextView) convertView.findViewById(R.id.game_tv_type_tag);
            holder.btnDown = (GameProgressTextView) convertView.findViewById(R.id.game_tv_type_net_downbtn);
            holder.btnDown.setOnClickListener(holder.btnClickListener);
            // This is recorded only when the row is inflated, so a recycled row keeps its first
            // position, which can differ from the entry shown now.
            holder.position = position;
            convertView.setTag(holder);
        } else {
            holder = (GameSearchDetailViewHolder) convertView.getTag();
        }

        GameInfo item = (GameInfo) getItem(position);
        if (item != null) {
            holder.game = item;

            if (mMemClass < mMemLimit) {

                holder.imgLogo.setImageResource(R.drawable.game_default_icon);
            } else if (mImageLoader != null) {

                // The tag is compared with the entry's URL so that a recycled row already showing
                // this image skips the reload; a null or empty tag always loads.
                Object tag = holder.imgLogo.getTag();
                if (TextUtils.isEmpty((String) tag) || !(tag.equals(item.mImageUrl))) {
                    mImageLoader.displayImage(item.mImageUrl, holder.imgLogo);
                }
            } else {
                // The placeholder goes to the background, so an image set earlier on a recycled
                // view stays on top of it.
                holder.imgLogo.setBackgroundResource(R.drawable.game_list_default_imageloder);

            }

            holder.tvName.setText(item.mName);
            // Calling equals on the literal keeps a null client type on the non-H5 path rather
            // than throwing. H5 rows blank the size and tag text and reset the tag background.
            if ("H5".equals(item.getGameClientType())) {
                holder.tvNum.setText("免下载");
                holder.tvSize.setText("");
                holder.tvTag.setText("");
                holder.tvTag.setBackgroundResource(R.drawable.game_top_bg);
            } else {
                holder.tvNum.setText(item.mNumber + "次下载");
                holder.tvSize.setText(item.mGameType + "|" + item.mSize + "|版本"
                        + item.getVersion());

                // A non-empty mTag gets the tag background, and an empty or null one gets
                // game_top_bg. Each bind therefore replaces any background left from a previous
                // entry.
                holder.tvTag.setText(item.mTag);
                if (!TextUtils.isEmpty(item.mTag)) {
                    holder.tvTag.setBackgroundResource(R.drawable.game_tag_bg);
                } else {
                    holder.tvTag.setBackgroundResource(R.drawable.game_top_bg);
                }
            }
            // This runs after the text because setGameInfo rebuilds the stars and
            // updateDownloadState reads live download state for this entry.
            holder.setGameInfo(item);
            holder.updateDownloadState(item);
        }

        return convertView;
    }

    /**
     * This flag is kept for callers and does not change how the rows are bound.
     */
    public boolean isSearched() {
        return isSearched;
    }

    public void setItems(List items) {
        this.gamelist = items;
    }

    public void setSearched(boolean isSearched) {
        this.isSearched = isSearched;
    }

}

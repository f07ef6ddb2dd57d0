/*
 * Binds a list of GameGiftInfo entries into gift rows. Each row shows the gift name, description,
 * validity period, remaining-stock percentage and bar, an optional tag badge and the game icon.
 * The get button is given the injected click listener with the gift as its tag, and GiftHelper
 * sets its state. The row view carries the gift's GameInfo under the layout_gift_index_item key.
 * setGiftInfo replaces the backing list, and getGiftByGameId searches it by game id.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.mod.gamehall.helper.GiftHelper;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

public class AdapterGameGiftIndex extends GameBaseAdapter {
    
    /**
     * Holds one row's views and is stored as the row view's plain tag.
     */
    class ViewHolder {
        public TextView textGiftHot;
        public TextView textGiftName;
        public ProgressBar progressGiftLeft;
        public TextView textGiftLeft;
        public TextView textGiftDesc;
        public TextView textGiftPeroid;
        public TextView btnGetGift;
        public RecyclingImageView imgGameIcon;
    }

    private Context ctx;
    private View.OnClickListener clickListener;
    /**
     * Raw list of GameGiftInfo set by setGiftInfo; null counts as empty.
     */
    private List giftInfo;
    private int mMemClass;
    private int mMemLimit;

    public AdapterGameGiftIndex(Context context, View.OnClickListener clickListener,
            int memClass, int memLimit, ImageLoader imageloader) {
        super(context, memClass, memLimit, imageloader);
        ctx = context;
        this.clickListener = clickListener;
        mMemClass = memClass;
        mMemLimit = memLimit;
    }

    @Override
    public void clearLoadBitmapTask() {
    }

    public int getCount() {
        return giftInfo == null ? 0 : giftInfo.size();
    }

    /**
     * Returns null when no list is set or the position is at or past the end.
     */
    public Object getItem(int position) {
        return giftInfo == null ? null : (position < giftInfo.size() ? giftInfo
                .get(position) : null);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row reuses the holder from its tag; a new row is inflated against parent
        // without attaching and has its views looked up once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(ctx).inflate(
                    R.layout.game_list_item_gift_index, parent, false);
            holder = new ViewHolder();
            holder.imgGameIcon = (RecyclingImageView) convertView.findViewById(R.id.img_game_icon);
            holder.textGiftName = (TextView) convertView
                    .findViewById(R.id.text_gift_name);
            holder.textGiftHot = (TextView) convertView
                    .findViewById(R.id.text_gift_tag);
            holder.progressGiftLeft = (ProgressBar) convertView
                    .findViewById(R.id.progress_gift_left);
            holder.textGiftLeft = (TextView) convertView
                    .findViewById(R.id.text_gift_left);
            holder.textGiftDesc = (TextView) convertView
                    .findViewById(R.id.text_gift_desc);
            holder.textGiftPeroid= (TextView) convertView
                    .findViewById(R.id.text_gift_period);
            holder.btnGetGift = (TextView) convertView
                    .findViewById(R.id.btn_get_gift);
            convertView.setTag(holder);
        }

        GameInfo ginfo = null;
        GameGiftInfo info = (GameGiftInfo) getItem(position);
        
        if (info == null) {
            return convertView;
        }
        ginfo = info.getGameInfo();
        // Rows whose gift has no game show only the gift's name and description.
        if (ginfo == null || info == null || ginfo == null) {
            convertView.setTag(R.id.layout_gift_index_item, null);
            holder.textGiftName.setText(info.getName());
            holder.textGiftDesc.setText(info.getDesc());
            holder.textGiftPeroid.setText("");
            holder.textGiftLeft.setText("");
            holder.progressGiftLeft.setProgress(0);
            holder.textGiftHot.setVisibility(View.GONE);
            holder.btnGetGift.setOnClickListener(null);
            holder.btnGetGift.setTag(null);
            return convertView;
        }

        // Stores the GameInfo under a separate tag key, so it does not replace the holder kept as
        // the plain tag.
        convertView.setTag(R.id.layout_gift_index_item, ginfo);
        holder.textGiftName.setText(info.getName());
        holder.textGiftDesc.setText(info.getDesc());
        holder.textGiftPeroid.setText(String.format("%s至 %s", info.getStartTime(),
                info.getEndTime()));
        // Integer percentage of stock left, e.g. 37 left of 150 gives 3700 / 150 = 24. A total of
        // 0 keeps 0 instead of dividing by zero, and %% in the label prints a literal percent
        // sign.
        int leftper = 0;
        if (info.getTotalNum() != 0) {
            leftper = info.getLeftNum() * 100 / info.getTotalNum();
        }
        holder.progressGiftLeft.setProgress(leftper);
        holder.textGiftLeft.setText(String.format("剩余%d%%", leftper));
        // The listener receives the button view, and the gift can be read back from its tag.
        holder.btnGetGift.setOnClickListener(clickListener);
        holder.btnGetGift.setTag(info);

        // The badge shows the game's tag text and is hidden when that text is empty.
        if (TextUtils.isEmpty(info.getGameInfo().getTag())) {
            holder.textGiftHot.setVisibility(View.GONE);
        } else {
            holder.textGiftHot.setVisibility(View.VISIBLE);
            holder.textGiftHot.setText(info.getGameInfo().getTag());
        }

        GiftHelper.updateBtnState(holder.btnGetGift, info);

     // set game icon
        if (mMemClass < mMemLimit) {
            holder.imgGameIcon.setImageResource(R.drawable.game_default_icon);
        } else if (mImageLoader != null) {
            String imgUrl = (String) holder.imgGameIcon.getTag();
            if (TextUtils.isEmpty(imgUrl)
                    || !imgUrl.equals(ginfo.getImageUrl())) {
                mImageLoader.displayImage(ginfo.getImageUrl(),
                        holder.imgGameIcon);
            }
        } else {
            holder.imgGameIcon.setBackgroundResource(R.drawable.game_list_default_imageloder);
        }
        
        return convertView;
    }

    /**
     * Keeps the given list reference without copying and does not rebind; callers need
     * notifyDataSetChanged.
     */
    public void setGiftInfo(List pGiftInfo) {
        giftInfo = pGiftInfo;
    }

    /**
     * Linear search that returns the first gift whose game id matches, skipping null gifts and
     * gifts without a game. Returns null when nothing matches or no list is set.
     */
    public GameGiftInfo getGiftByGameId(int gameId) {
        if (giftInfo == null)
            return null;
        for (GameGiftInfo info : (List<GameGiftInfo>) giftInfo) {
            if (info != null && info.getGameInfo() != null) {
                if (info.getGameInfo().getId() == gameId) {
                    return info;
                }
            }
        }
        return null;
    }
}

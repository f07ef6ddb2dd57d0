/*
 * Binds a list of ranking entries to list rows, inflating rank_list_item only when no recycled row
 * is offered and caching its child views in a holder kept as the row's tag. getView hands every
 * row to showData. showData first resets the avatar and chooses between the top-three badge and
 * the plain number. It then lets showAdapterCommonView set which fields are visible for the
 * current rankType, and finally fills the row from the RankInfo at that position. rankType picks
 * one of four layouts, 1 to 4. setList swaps the backing list and asks the list to redraw.
 */
package cn.zenrevik.ui.show.ranking;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.ranking.RankInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.ui.room.EmoticonParser;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
    /**
     * Raw list whose entries are cast to RankInfo on every access. It is kept by reference, so the
     * caller's list is what the adapter reads.
     */
    private List items = null;
    private Context context = null;
    /**
     * Selects the row layout in both showData and showAdapterCommonView. Only 1 to 4 fill any
     * data.
     */
    private int rankType = 0;
    private int rankPeriod = 0;
    protected ImageLoader mLoader;

    public RankingAdapter(Context context, List items, int rankType, int rankPeriod, ImageLoader mLoader2) {
        this.context = context;
        this.rankType = rankType;
        this.rankPeriod = rankPeriod;
        this.items = items;
        this.mLoader = mLoader2;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public RankInfo getItem(int position) {
        return (RankInfo) this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's view type, not its position, so several rows can share one id. A
        // null entry gives 0.
        return this.items.get(position) == null ? 0 : ((RankInfo) this.items.get(position)).getViewType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder;
        // A null convertView means no recycled row is available. Only then is the layout inflated
        // and the child views looked up once.
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.rank_list_item, null);
            holder = new CommonViewHolder();
            holder.ranking_num = (TextView) convertView.findViewById(R.id.ranking_num);
            holder.rank_three_numm = (ImageView) convertView.findViewById(R.id.rank_three_numm);
            holder.common_ranking_head_pic = (ImageView) convertView.findViewById(R.id.common_ranking_head_pic);
            holder.common_name = (TextView) convertView.findViewById(R.id.ranking_common_name);
            holder.common_level = (ImageView) convertView.findViewById(R.id.common_level);
            holder.common_status = (TextView) convertView.findViewById(R.id.common_status);
            holder.common_role = (ImageView) convertView.findViewById(R.id.common_role);
            holder.gift_holder_name = (TextView) convertView.findViewById(R.id.gift_holder_name);
            holder.ranking_list_num = (ViewGroup) convertView.findViewById(R.id.ranking_list_num);
            convertView.setTag(holder);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike. The holder still shows the previous position's
        // state, so showData has to set every view it changes.
        showData(position, holder, parent);
        return convertView;
    }

    private void showData(int num, CommonViewHolder holder, ViewGroup parent) {
        int resource = 0;
        // Resets the avatar before any loading starts. Without it, a recycled row would show the
        // previous person's picture while loading or when the entry is null.
        holder.common_ranking_head_pic.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_head_default));
        // Positions 0, 1 and 2 show a badge image instead of a number. Position 0 uses
        // ranking_one, 1 uses ranking_two and 2 uses ranking_three. For later positions, resource
        // stays 0 and is never read.
        if (num < 3) {
            showNumThree(holder);
            hideNum(holder);
            resource = R.drawable.ranking_one;
            if (num == 1) {
                resource = R.drawable.ranking_two;
            }
            if (num == 2) {
                resource = R.drawable.ranking_three;
            }
        } else {
            hideNumThree(holder);
            showNum(holder);
        }
        showAdapterCommonView(num, this.rankType, holder);
        RankInfo info = getItem(num);
        // A null entry stops here for types 1 to 3, after visibility has been set. Type 4 goes on
        // and checks for null inside its own case.
        if (info == null && this.rankType != 4) {
            return;
        }
        switch (this.rankType) {
            case 1:
                showRankNum(holder);
                holder.gift_holder_name.setVisibility(View.GONE);
                this.mLoader.displayImage(info.getPic(), holder.common_ranking_head_pic);
                if (StringUtils2.isNotEmpty(info.getNickName())) {
                    holder.common_name.setText(info.getNickName());
                } else {
                    // Shown when the nickname is empty, so the name field is never left with the
                    // text of a recycled row.
                    holder.common_name.setText("未知");
                }
                if (info.getCount() != 0) {
                    // A nonzero count shows the "live now" text, and zero shows the "not live"
                    // text.
                    holder.common_status.setText("正在直播");
                } else {
                    holder.common_status.setText("暂无直播");
                }
                // The icon is found by building a resource name and looking it up in DrawableIds.
                // A result of 0 or less means no match, and the level view is cleared.
                int levelIdHome = EmoticonParser.getImageResId("g" + info.getLevel(), this.context, DrawableIds.class);
                if (levelIdHome > 0) {
                    Drawable d4 = this.context.getResources().getDrawable(levelIdHome);
                    // Bounds are a third of the intrinsic size; for example, a 90×45 icon gets
                    // bounds of 30×15.
                    d4.setBounds(0, 0, d4.getIntrinsicWidth() / 3, d4.getIntrinsicHeight() / 3);
                    holder.common_level.setImageDrawable(d4);
                } else {
                    holder.common_level.setImageDrawable(null);
                }
                // For the top three, the badge is already visible from above and only its bitmap
                // is set here. Later rows show a 1-based number, so position 3 shows "4".
                if (num < 3) {
                    holder.rank_three_numm.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), resource));
                    return;
                }
                hideNumThree(holder);
                showNum(holder);
                holder.ranking_num.setText("" + (num + 1));
                return;
            case 2:
                showRankNum(holder);
                holder.gift_holder_name.setVisibility(View.GONE);
                this.mLoader.displayImage(info.getPic(), holder.common_ranking_head_pic);
                if (StringUtils2.isNotEmpty(info.getNickName())) {
                    holder.common_name.setText(info.getNickName());
                } else {
                    holder.common_name.setText("未知");
                }
                EmoticonParser.getInstance();
                // Role icons use the "f" prefix, while level icons use "g". A lookup result of 0
                // or less clears the role view.
                int roleIdHome = EmoticonParser.getImageResId("f" + info.getRole(), this.context, DrawableIds.class);
                if (roleIdHome > 0) {
                    Drawable d3 = this.context.getResources().getDrawable(roleIdHome);
                    // The text size of the name, in pixels, becomes the icon height.
                    int size = (int) holder.common_name.getTextSize();
                    // Keeps the aspect ratio at the name's text height. A 60×30 icon with text
                    // size 42 gives width 60*42/30 = 84 and height 42, with integer division
                    // truncating.
                    d3.setBounds(0, 0, (d3.getIntrinsicWidth() * size) / d3.getIntrinsicHeight(), size);
                    holder.common_role.setImageDrawable(d3);
                } else {
                    holder.common_role.setImageDrawable(null);
                }
                if (num < 3) {
                    holder.rank_three_numm.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), resource));
                    return;
                }
                hideNumThree(holder);
                showNum(holder);
                holder.ranking_num.setText("" + (num + 1));
                return;
            // Song ranking: the name field shows the song name and the extra field shows the song
            // count with a suffix, so a count of 12 shows "12首".
            case 3:
                showRankNum(holder);
                holder.gift_holder_name.setVisibility(View.VISIBLE);
                this.mLoader.displayImage(info.getPic(), holder.common_ranking_head_pic);
                if (StringUtils2.isNotEmpty(info.getSongName())) {
                    holder.common_name.setText(info.getSongName());
                } else {
                    holder.common_name.setText("未知");
                }
                holder.gift_holder_name.setText(info.getSongCount() + "首");
                if (info.getCount() != 0) {
                    holder.common_status.setText("正在直播");
                } else {
                    holder.common_status.setText("暂无直播");
                }
                EmoticonParser.getInstance();
                int levelIdHome1 = EmoticonParser.getImageResId("g" + info.getLevel(), this.context, DrawableIds.class);
                if (levelIdHome1 > 0) {
                    Drawable d2 = this.context.getResources().getDrawable(levelIdHome1);
                    d2.setBounds(0, 0, d2.getIntrinsicWidth() / 3, d2.getIntrinsicHeight() / 3);
                    holder.common_level.setImageDrawable(d2);
                } else {
                    holder.common_level.setImageDrawable(null);
                }
                if (num < 3) {
                    holder.rank_three_numm.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), resource));
                    return;
                }
                hideNumThree(holder);
                showNum(holder);
                holder.ranking_num.setText("" + (num + 1));
                return;
            // Hides the whole ranking number group, so this layout shows neither a badge nor a
            // number. The title, the count and the nickname go into the name, status and extra
            // fields.
            case 4:
                hideRankNum(holder);
                holder.gift_holder_name.setVisibility(View.VISIBLE);
                if (info != null) {
                    holder.common_name.setText(info.getTitle());
                    holder.common_status.setText("" + info.getCount());
                    holder.gift_holder_name.setText(info.getNickName());
                    // Logs the picture address under a fixed tag before loading it into the
                    // avatar.
                    Log.i("SmallPicCacheMgrImpl", info.getPic());
                    this.mLoader.displayImage(info.getPic(), holder.common_ranking_head_pic);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Replacing the list and calling notifyDataSetChanged makes the list call getCount and getView
     * again. As with any adapter, this belongs on the main thread.
     */
    public void setList(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sets which optional fields are visible for each type. Type 1 and type 3 show level and
     * status, type 2 shows level and role, and type 4 shows status only. Each case sets all three
     * fields, so recycled rows never keep another type's visibility.
     */
    public void showAdapterCommonView(int num, int rankType, CommonViewHolder holder) {
        switch (rankType) {
            case 1:
                showLevel(holder);
                showStatus(holder);
                hideRole(holder);
                return;
            case 2:
                showLevel(holder);
                hideStatus(holder);
                showRole(holder);
                return;
            case 3:
                showLevel(holder);
                showStatus(holder);
                hideRole(holder);
                return;
            case 4:
                hideLevel(holder);
                showStatus(holder);
                hideRole(holder);
                return;
            default:
                return;
        }
    }

    /**
     * Each of these helpers sets the visibility of a single holder view. showData and
     * showAdapterCommonView call them in pairs, so that exactly one of the badge and the number is
     * visible.
     */
    public void hideNumThree(CommonViewHolder holder) {
        holder.rank_three_numm.setVisibility(View.GONE);
    }

    public void showNumThree(CommonViewHolder holder) {
        holder.rank_three_numm.setVisibility(View.VISIBLE);
    }

    public void hideNum(CommonViewHolder holder) {
        holder.ranking_num.setVisibility(View.GONE);
    }

    public void showNum(CommonViewHolder holder) {
        holder.ranking_num.setVisibility(View.VISIBLE);
    }

    public void hideLevel(CommonViewHolder holder) {
        holder.common_level.setVisibility(View.GONE);
    }

    public void showLevel(CommonViewHolder holder) {
        holder.common_level.setVisibility(View.VISIBLE);
    }

    public void hideStatus(CommonViewHolder holder) {
        holder.common_status.setVisibility(View.GONE);
    }

    public void showStatus(CommonViewHolder holder) {
        holder.common_status.setVisibility(View.VISIBLE);
    }

    public void hideRole(CommonViewHolder holder) {
        holder.common_role.setVisibility(View.GONE);
    }

    public void showRole(CommonViewHolder holder) {
        holder.common_role.setVisibility(View.VISIBLE);
    }

    /**
     * Types 1 to 3 make the group visible again, which undoes the hiding that type 4 applies to a
     * recycled row.
     */
    public void showRankNum(CommonViewHolder holder) {
        holder.ranking_list_num.setVisibility(View.VISIBLE);
    }

    public void hideRankNum(CommonViewHolder holder) {
        holder.ranking_list_num.setVisibility(View.GONE);
    }

    /**
     * One holder exists per inflated row and is stored with setTag, so findViewById runs only when
     * a row is created.
     */
    class CommonViewHolder {
        ImageView common_level;
        TextView common_name;
        ImageView common_ranking_head_pic;
        ImageView common_role;
        TextView common_status;
        TextView gift_holder_name;
        ImageView rank_three_numm;
        ViewGroup ranking_list_num;
        TextView ranking_num;

        CommonViewHolder() {
        }
    }
}

/*
 * Turns a flat list of GameInfo objects into rows of two games each and binds every row's left and
 * right cells in a list view: icon, tag, size line, name, phrase, and a download button with a
 * progress bar. setItems builds the rows in mItems, and getView reads one DoubleData per position.
 * getView stores the row position as a tag on each cell layout and on each download button's
 * parent, so the shared clickListener can map a click back to its GameInfo. It then passes the
 * game to the fragment callback or to the download helper. Four boolean flags are shared across
 * getView calls so that each pair of show statistics is sent at most once for each adapter
 * instance.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UrlDownloadTask;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.ui.gamehall.GameDownloadBtnHelper;
import cn.zenrevik.ui.gamehall.IGameFragmentEventListener;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.ui.gamehall.view.GameProgressTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterGameInfo extends GameBaseAdapter {
    private Context mContext;
    /**
     * Compared with mMemLimit in getView: when mMemClass is below mMemLimit, icons are never
     * loaded and a fixed default drawable is shown instead.
     */
    private int mMemClass;
    private int mMemLimit;
    /**
     * Selector values for getGameInfo; any other type value makes it return null.
     */
    public static final int DOUBLE_DATA_LEFT = 1;
    public static final int DOUBLE_DATA_RIGHT = 2;
    IGameFragmentEventListener mCallback;
    /**
     * Holds DoubleData rows, not GameInfo objects, and is rebuilt by setItems; a position used
     * anywhere in this adapter is a row index.
     */
    List mItems;
    /**
     * Only its first character is checked: a leading "H" selects the hot-list statistics keys, and
     * a leading "R" selects the recommend keys for the second-row show statistics.
     */
    String mPos;
    /**
     * None of these four flags is reset in this class, so once a flag is set its statistics are
     * not sent again.
     */
    private boolean hotIsShowOne = false;
    private boolean hotIsShowTwo = false;
    private boolean reIsShowOne = false;
    private boolean reIsShowTwo = false;

    /**
     * mItems starts empty, so getCount returns 0 until setItems is called.
     */
    public AdapterGameInfo(Context context, IGameFragmentEventListener cb, int memClass, int memLimit,
                           String pos, ImageLoader imageloader) {
        super(context, memClass, memLimit, imageloader);
        this.mContext = context;
        this.mCallback = cb;
        this.mMemClass = memClass;
        this.mMemLimit = memLimit;
        this.mPos = pos;
        this.mItems = new ArrayList();
    }

    public void clearLoadBitmapTask() {
    }

    /**
     * Counts rows, not games: for five games it returns 3.
     */
    public int getCount() {
        if (this.mItems == null) {
            return 0;
        }
        return this.mItems.size();
    }

    /**
     * Expects a position below getCount(); getItem returns null beyond that, and reading a cell
     * from the null row would throw.
     */
    public GameInfo getGameInfo(int position, int type) {
        GameInfo info = null;

        DoubleData data = (DoubleData) getItem(position);
        switch (type) {
            case DOUBLE_DATA_LEFT:
                info = data.left;
                break;
            case DOUBLE_DATA_RIGHT:
                info = data.right;
                break;
        }
        return info;
    }

    public Object getItem(int position) {
        // A position at or past the end yields null, while a negative position reaches List.get,
        // which throws IndexOutOfBoundsException.
        if (position < getCount()) {
            return mItems.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Matches the id against both cells of every row and keeps the index of the last matching row,
     * or -1 if none matches; a null row ends the scan. For example, ids 5, 7, 9 form rows [5,7]
     * and [9], so getPosition(9) returns 1.
     */
    public int getPosition(int id) {
        int result = -1;
        DoubleData double_data;
        for (Iterator it = this.mItems.iterator(); it.hasNext(); ) {
            double_data = (DoubleData) it.next();
            if (double_data == null) {
                break;
            }
            if ((double_data.left != null && double_data.left.mId == id) || (double_data.right != null && double_data.right.mId == id)) {
                result = this.mItems.indexOf(double_data);
            }
        }
        return result;
    }

    /**
     * Caches one row's views on the inflated view's tag so findViewById runs only when a new view
     * is inflated.
     */
    final class ViewHolder {
        RecyclingImageView iconLeft;
        RelativeLayout rlLeft;
        TextView nameLeft, sizeLeft, numLeft, iconTagLeft;
        GameProgressTextView downLeft;

        RecyclingImageView iconRight;
        RelativeLayout rlRight;
        TextView nameRight, sizeRight, numRight, iconTagRight;
        GameProgressTextView downRight;

        ViewHolder() {
        }
    }

    /**
     * One list row; right is null only for the final row of an odd-length list built by setItems.
     */
    class DoubleData {
        public GameInfo left;
        public GameInfo right;

        DoubleData() {
        }
    }

    /**
     * The label is read before the helper runs, so the statistic reflects the button's state
     * before the click. It is sent only for the two listed labels and only when the context
     * implements the listener, and any Throwable is swallowed so the helper call always runs.
     */
    final void clickDownBtn(TextView downBtn, GameInfo curItem) {

        String downText = downBtn.getText().toString();
        if ("下载".equals(downText) || "更新".equals(downText)) {
            try {
                if (mContext != null && mContext instanceof IGameFragmentEventListener) {
                    final String pos = "shouye";
                    ((IGameFragmentEventListener) mContext).sendGameDownloadStat(pos, mPos, curItem.mId);
                }
            } catch (Throwable e) {
            }
        }

        GameDownloadBtnHelper.onDownloadBtnClick(mContext, curItem, downBtn);
    }

    /**
     * The download manager supplies the state and the helper sets the button label. Progress is
     * task.speed times 100, truncated, so 0.456 shows as 45. The second argument is true only
     * while the state is Downloading, and with no task the bar is reset to 0.
     */
    private void updateDownloadState(GameProgressTextView down, GameInfo info) {
        KwDebug.classicAssert(info != null, "AdapterGameSingle.updateDownloadState() but game is null");

        DownloadState dState = UserManager.getGameDownloadMgr().updateDownloadStateGame(info);
        GameDownloadBtnHelper.updateDownloadBtnState(down, info, dState);
        UrlDownloadTask task = UserManager.getGameDownloadMgr().getDowningTask(info);
        int process = (task != null ? (int) (task.speed * 100.0F) : 0);
        if (task != null && DownloadState.Downloading.equals(dState)) {
            down.setProgress(process, true);
        } else if (task != null) {
            down.setProgress(process, false);
        } else {
            down.setProgress(0, false);
        }
    }

    /**
     * Recycled views keep old content for any field not rewritten here, so each cell sets every
     * text, background and visibility on every bind.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Inflated without a parent; the holder is attached as the view's tag so recycled views
        // skip the lookups below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.game_recom_list_item,
                    null);
            holder = new ViewHolder();

            holder.rlLeft = (RelativeLayout) convertView.findViewById(R.id.game_rl_recom_left);
            holder.iconLeft = (RecyclingImageView) convertView
                    .findViewById(R.id.game_iv_recom_left_icon);
            holder.nameLeft = (TextView) convertView
                    .findViewById(R.id.game_tv_recom_left_name);
            holder.sizeLeft = (TextView) convertView
                    .findViewById(R.id.game_tv_recom_left_size);
            holder.downLeft = (GameProgressTextView) convertView
                    .findViewById(R.id.game_tv_recom_left_down);
            holder.numLeft = (TextView) convertView
                    .findViewById(R.id.game_tv_recom_left_down_num);
            holder.iconTagLeft = (TextView) convertView
                    .findViewById(R.id.game_iv_recom_left_icon_tag);

            holder.rlRight = (RelativeLayout) convertView.findViewById(R.id.game_rl_recom_right);
            holder.iconRight = (RecyclingImageView) convertView
                    .findViewById(R.id.game_iv_recom_right_icon);
            holder.nameRight = (TextView) convertView
                    .findViewById(R.id.game_tv_recom_right_name);
            holder.sizeRight = (TextView) convertView
                    .findViewById(R.id.game_tv_recom_right_size);
            holder.downRight = (GameProgressTextView) convertView
                    .findViewById(R.id.game_tv_recom_right_down);
            holder.numRight = (TextView) convertView
                    .findViewById(R.id.game_tv_recom_right_down_num);
            holder.iconTagRight = (TextView) convertView
                    .findViewById(R.id.game_iv_recom_right_icon_tag);

            // One listener serves all four views and dispatches on the clicked view's id.
            holder.rlLeft.setOnClickListener(clickListener);
            holder.rlRight.setOnClickListener(clickListener);
            holder.downLeft.setOnClickListener(clickListener);
            holder.downRight.setOnClickListener(clickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // If the row's left game is null, nothing in the row is rebound.
        DoubleData data = (DoubleData) this.getItem(position);
        GameInfo leftItem = data.left;
        if (leftItem != null) {
            // Low-memory devices skip image loading entirely. Without an ImageLoader, a background
            // drawable is set instead of an image.
            if (mMemClass < mMemLimit) {
                holder.iconLeft.setImageResource(R.drawable.game_default_icon);
            } else if (mImageLoader != null) {
                String oldUrl = (String) holder.iconLeft.getTag();
                // When the icon's tag is non-empty and equals the item's URL, displayImage is
                // skipped for this recycled view.
                if (!TextUtils.isEmpty(oldUrl) && oldUrl.equals(leftItem.mImageUrl)) {

                } else {
                    mImageLoader.displayImage(leftItem.mImageUrl, holder.iconLeft);
                }
            } else {
                holder.iconLeft.setBackgroundResource(R.drawable.game_list_default_imageloder);
            }

            // H5 games show their client type as the tag and a fixed size text. Other games show
            // mTag, with the background chosen by whether it is empty, and a size line of type
            // plus size.
            if (!TextUtils.isEmpty(leftItem.mGameClientType) && leftItem.mGameClientType.equals("H5")) {
                holder.iconTagLeft.setText(leftItem.mGameClientType);
                holder.iconTagLeft.setBackgroundResource(R.drawable.game_tag_bg);
                holder.sizeLeft.setText("H5游戏");
            } else {
                holder.iconTagLeft.setText(leftItem.mTag);
                if (!TextUtils.isEmpty(leftItem.mTag)) {
                    holder.iconTagLeft.setBackgroundResource(R.drawable.game_tag_bg);
                } else {
                    holder.iconTagLeft.setBackgroundResource(R.drawable.game_top_bg);
                }
                holder.sizeLeft.setText(leftItem.mGameType + " " + leftItem.mSize);
            }
            holder.nameLeft.setText(leftItem.mName);
            holder.numLeft.setText(leftItem.mPhrase);
            updateDownloadState(holder.downLeft, leftItem);
            ((View) holder.downLeft.getParent()).setTag(position);
            // This tag and the one just set on the download button's parent both carry the row
            // position that clickListener reads back.
            holder.rlLeft.setTag(position);

            // The right cell is handled only inside the left-cell branch. It is hidden when absent
            // and made visible again when a recycled view shows a full row.
            GameInfo rightItem = data.right;
            if (rightItem != null) {
                // VISIBLE must be reset here because the recycled view may come from a final odd
                // row where the right cell was set to GONE.
                holder.rlRight.setVisibility(View.VISIBLE);
                if (mMemClass < mMemLimit) {
                    holder.iconRight.setImageResource(R.drawable.game_default_icon);
                } else if (mImageLoader != null) {
                    String oldUrl = (String) holder.iconRight.getTag();
                    if (!TextUtils.isEmpty(oldUrl) && oldUrl.equals(rightItem.mImageUrl)) {

                    } else {
                        mImageLoader.displayImage(rightItem.mImageUrl, holder.iconRight);
                    }
                } else {
                    holder.iconRight.setBackgroundResource(R.drawable.game_list_default_imageloder);
                }

                if (!TextUtils.isEmpty(rightItem.mGameClientType) && rightItem.mGameClientType.equals("H5")) {
                    holder.iconTagRight.setText(rightItem.mGameClientType);
                    holder.iconTagRight.setBackgroundResource(R.drawable.game_tag_bg);
                    holder.sizeRight.setText("H5游戏");
                } else {
                    holder.iconTagRight.setText(rightItem.mTag);
                    if (!TextUtils.isEmpty(rightItem.mTag)) {
                        holder.iconTagRight.setBackgroundResource(R.drawable.game_tag_bg);
                    } else {
                        holder.iconTagRight.setBackgroundResource(R.drawable.game_top_bg);
                    }
                    holder.sizeRight.setText(rightItem.mGameType + " " + rightItem.mSize);
                }
                holder.nameRight.setText(rightItem.mName);
                holder.numRight.setText(rightItem.mPhrase);
                updateDownloadState(holder.downRight, rightItem);
                ((View) holder.downRight.getParent()).setTag(position);
                holder.rlRight.setTag(position);
            } else {
                holder.rlRight.setVisibility(View.GONE);
            }
        }
        // The show statistics are tied to the first rows being bound. With an "H" prefix, row 0
        // sends SH_REC slots 2 and 3, row 1 sends SH_HOT slots 0 and 1, and row 2 sends SH_HOT
        // slots 2 and 3. With an "R" prefix, row 1 sends SH_REC slots 0 and 1. Each pair is
        // guarded by its own flag.
        if (mPos.startsWith("H") && position == 0 && !reIsShowTwo) {
            reIsShowTwo = true;
            //推荐榜第3
            UserManager.getGameHallManager().sendGameShowStatic("SH_REC", 0, "", 2);
            //推荐榜第4
            UserManager.getGameHallManager().sendGameShowStatic("SH_REC", 0, "", 3);
        }
        //游戏列表第二行
        if (position == 1) {
            //热门榜第1
            if (mPos.startsWith("H") && !hotIsShowOne) {
                hotIsShowOne = true;
                UserManager.getGameHallManager().sendGameShowStatic("SH_HOT", 0, "", 0);
                UserManager.getGameHallManager().sendGameShowStatic("SH_HOT", 0, "", 1);
            } else if (mPos.startsWith("R") && !reIsShowOne) {
                reIsShowOne = true;
                //推荐榜的第1
                UserManager.getGameHallManager().sendGameShowStatic("SH_REC", 0, "", 0);
                //推荐榜的第2
                UserManager.getGameHallManager().sendGameShowStatic("SH_REC", 0, "", 1);
            }
        }
        //热门榜第3
        if (mPos.startsWith("H") && position == 2 && !hotIsShowTwo) {
            hotIsShowTwo =true;
            UserManager.getGameHallManager().sendGameShowStatic("SH_HOT", 0, "", 2);
            //热门榜第4
            UserManager.getGameHallManager().sendGameShowStatic("SH_HOT", 0, "", 3);
        }

        return convertView;
    }

    /**
     * Cell clicks go to mCallback with the view id and game. Download-button clicks go to
     * clickDownBtn.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.game_rl_recom_left: {
                    // The tag set in getView is an Integer position; reading it assumes getView
                    // has bound this view at least once.
                    int position = (Integer) v.getTag();
                    GameInfo leftItem = ((DoubleData) mItems.get(position)).left;
                    mCallback.OnClickListener(v.getId(), leftItem);
                    // Click statistics cover only rows 0 and 1. The slot is position*2 for the
                    // left cell, so row 1 left reports slot 2. An "H" prefix uses CLI_HOT and
                    // anything else uses CLI_REC.
                    if (position < 2) {
                        if (mPos.startsWith("H")) {
                            UserManager.getGameHallManager().sendGameClickStaticPosition("CLI_HOT", position * 2 + 0, leftItem.mId, "hotClick");
                        } else {
                            UserManager.getGameHallManager().sendGameClickStaticPosition("CLI_REC", position * 2 + 0, leftItem.mId, "recClick");
                        }
                    }

                }
                break;
                case R.id.game_tv_recom_left_down: {
                    // The download button carries no tag of its own; its parent was tagged with
                    // the row position in getView.
                    int position = (Integer) ((View) v.getParent()).getTag();
                    GameInfo leftItem = ((DoubleData) mItems.get(position)).left;
                    clickDownBtn((TextView) v, leftItem);
                }

                break;
                case R.id.game_rl_recom_right: {
                    int position = (Integer) v.getTag();
                    GameInfo rightItem = ((DoubleData) mItems.get(position)).right;
                    mCallback.OnClickListener(v.getId(), rightItem);
                    // The right cell's slot is position*2 + 1, so row 1 right reports slot 3,
                    // which fills the four slots with the left cells.
                    if (position < 2) {
                        if (mPos.startsWith("H")) {
                            UserManager.getGameHallManager().sendGameClickStaticPosition("CLI_HOT", position * 2 + 1, rightItem.mId, "hotClick");
                        } else {
                            UserManager.getGameHallManager().sendGameClickStaticPosition("CLI_REC", position * 2 + 1, rightItem.mId, "recClick");
                        }
                    }

                }
                break;
                case R.id.game_tv_recom_right_down: {
                    int position = (Integer) ((View) v.getParent()).getTag();
                    GameInfo rightItem = ((DoubleData) mItems.get(position)).right;
                    clickDownBtn((TextView) v, rightItem);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Pairs consecutive games into rows. For five games, doubleNum is 2, giving rows [0,1] and
     * [2,3], and then the odd remainder adds [4,null], for three rows in all. A null or empty list
     * just clears the rows.
     */
    public void setItems(List list) {
        this.mItems.clear();
        int totalNum = list == null ? 0 : list.size();
        int doubleNum = (totalNum) / 2;

        int i = 0;
        while (i < doubleNum) {
            DoubleData data = new DoubleData();
            data.left = (GameInfo) list.get(i * 2);
            data.right = (GameInfo) list.get(i * 2 + 1);
            this.mItems.add(data);
            i++;
        }
        // The odd leftover is always the last element, placed on the left with right set to null,
        // which getView hides.
        if (totalNum % 2 == 1) {
            DoubleData data = new DoubleData();
            data.left = (GameInfo) list.get(list.size() - 1);
            data.right = null;
            this.mItems.add(data);
        }
    }

    /**
     * Unlike getPosition, null rows are skipped here rather than ending the scan. The left cell is
     * checked before the right, the first match is returned, and null is returned when no game has
     * the id.
     */
    public GameInfo getItemById(int id) {
        DoubleData double_data;
        GameInfo info = null;
        for (Iterator it = this.mItems.iterator(); it.hasNext(); ) {
            double_data = (DoubleData) it.next();
            if (double_data == null) {
                continue;
            }
            info = double_data.left;
            if (info != null && info.mId == id) {
                return info;
            }
            info = double_data.right;
            if (info != null && info.mId == id) {
                return info;
            }
        }
        return null;
    }

}

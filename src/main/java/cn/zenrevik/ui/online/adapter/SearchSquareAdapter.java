/*
 * Feeds a grid of square tiles, each showing the image and name of one item from a
 * ContentCollInfo. Tile side is fixed at construction from the screen width. The grid shows at
 * most three tiles until setExplan(true) expands it to all items. Callers swap data with setInfo
 * and read getItemHeight to size the grid.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.ContentCollInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;

import java.util.List;

public class SearchSquareAdapter extends BaseAdapter {

    /**
     * Tiles per row, used as the divisor for the tile width.
     */
    private int count = 3;
    private int mWidth;
    private ImageLoader mImgLoader;
    private LayoutInflater mInflter;
    private ContentCollInfo mInfo;
    private SearchSquareViewHolder mHolder;
    /**
     * False caps the visible items at three.
     */
    private boolean isExplaned;

    public SearchSquareAdapter(LayoutInflater inflater, ImageLoader imgLoader, ContentCollInfo info) {
        isExplaned = false;
        mImgLoader = imgLoader;
        mInflter = inflater;
        mInfo = info;
        Resources res = App.getInstance().getResources();
        int marginLeft = res.getDimensionPixelSize(R.dimen.recommend_list_pic_marginLeft);
        // Subtracts four left margins, then splits by count, e.g. a 1080px screen with a 20px
        // margin gives (1080-80)/3 = 333px per tile.
        mWidth = (ScreenUtils.screenWidth - marginLeft * 4) / count;
    }

    /**
     * Returns null past the end of the list instead of throwing.
     */
    private BaseQukuItem getInfo(int pos) {
        List<BaseQukuItem> infoList = mInfo.getItemList();

        if (pos < infoList.size()) {
            return infoList.get(pos);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        // Collapsed, 7 items give 3 and 2 items give 2; expanded, 7 items give 7.
        int infoSize = mInfo.getItemList().size();

        if (isExplaned) {
            return infoSize;
        } else if (infoSize > 3) {
            return 3;
        } else {
            return infoSize;
        }
    }

    public ContentCollInfo getInfo() {
        return mInfo;
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads its data through getInfo(position) instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the square mWidth-by-mWidth cell params are set
            // explicitly below.
            convertView = mInflter.inflate(R.layout.search_sruare_item, null);

            mHolder = new SearchSquareViewHolder(this);

            mHolder.img = (ImageView) convertView.findViewById(R.id.search_square_item_img);
            mHolder.name = (TextView) convertView.findViewById(R.id.search_square_name);

            AbsListView.LayoutParams param = new AbsListView.LayoutParams(mWidth, mWidth);
            convertView.setLayoutParams(param);

            convertView.setTag(mHolder);
        } else {
            mHolder = (SearchSquareViewHolder) convertView.getTag();
        }

        BaseQukuItem item = getInfo(position);

        // Image and name are rebound on every call so a recycled tile shows the current item.
        mImgLoader.displayImage(item.getImageUrl(), mHolder.img);
        mHolder.name.setText(item.getName());

        return convertView;
    }

    /**
     * Only stores the flag; the grid changes when the caller notifies the adapter.
     */
    public void setExplan(boolean explan) {
        this.isExplaned = explan;
    }

    public boolean getExplan() {
        return this.isExplaned;
    }

    /**
     * Replaces the data source without notifying; the caller triggers the refresh.
     */
    public void setInfo(ContentCollInfo info) {
        this.mInfo = info;
    }

    /**
     * Tiles are square, so the height equals the computed width.
     */
    public int getItemHeight() {
        return mWidth;
    }
}

/*
 * Renders one row for a group collection. It picks the content collection that matches the parent
 * adapter's focus index, or the first one when that index is 0, and shows its title and
 * description. It fills a three-column grid through a SearchSquareAdapter kept on the row's
 * holder. getView binds mHolder before calling onTextChange, which writes through it. Grid clicks
 * go to the multi-type click listener and send stats, the "more" label toggles the grid's expanded
 * state, and refresh rebinds so the content is picked again for the current focus.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.ContentCollInfo;
import cn.zenrevik.base.bean.online.GroupCollInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.log2.StatAction;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUtils;

import java.util.Iterator;
import java.util.List;

/*
 * 组合集合由GroupCollInfo加上多个ContentCollInfo组成。
 * 本Adapter显示其中与主Adapter焦点对应的ContentCollInfo（无焦点时显示第一个），混在主Adapter中显示。
 */
public class GroupAdapter extends SingleViewAdapterV3 {

    /**
     * Holder of the row most recently bound; it is replaced on every bind, so the "more" handler
     * works from a final local copy.
     */
    GroupAdapterViewHolder mHolder;

    public GroupAdapter(Context context, ImageLoader imageLoader,
            GroupCollInfo info, String psrc, OnlineExtra onlineExtra,
            MultiTypeClickListenerV3 listener, MultiTypeAdapterV3 parentAdapter) {
        super(context, imageLoader, info, psrc, onlineExtra, listener, parentAdapter);
    }

    /**
     * Returns null when the group has no contents or when a non-zero focus index matches no
     * content's index, e.g. focus 2 with contents indexed 1 and 3.
     */
    private ContentCollInfo getItem() {
        // Position 0 is cast to GroupCollInfo, so the base adapter's item must be of that type.
        GroupCollInfo group = (GroupCollInfo) getItem(0);
        List<ContentCollInfo> contents = group.getContents();
        if (contents.size() == 0) {
            return null;
        }
        if (getParentAdapter().mFocusIndex != 0) {
            Iterator<ContentCollInfo> it = contents.iterator();
            while (it.hasNext()) {
                ContentCollInfo next = it.next();
                if (next.getIndex() == getParentAdapter().mFocusIndex) {
                    return next;
                }
            }
            return null;
        } else {
            return contents.get(0);
        }
    }

    private int getItemSize() {
        ContentCollInfo item = getItem();
        if (item != null) {
            return item.getItems().size();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLogger.logFatal("AppInfo", "GroupAdapter getView " + position);
        // The first bind inflates the row and caches its four views in a new holder stored as the
        // tag; later binds reuse that tag.
        if (convertView == null) {
            mHolder = new GroupAdapterViewHolder(this);
            convertView = getLayoutInflater().inflate(
                    R.layout.search_bigset_result_group_item, parent, false);
            mHolder.title = (TextView) convertView
                    .findViewById(R.id.search_bigset_result_group_item_title);
            mHolder.content = (GridView) convertView
                    .findViewById(R.id.search_bigset_result_group_item_gridview);
            mHolder.desc = (TextView) convertView
                    .findViewById(R.id.search_bigset_result_group_item_desc);
            mHolder.more = (TextView) convertView
                    .findViewById(R.id.search_bigset_result_group_item_more);
            convertView.setTag(mHolder);
        } else {
            mHolder = (GroupAdapterViewHolder) convertView.getTag();
        }
        int size = getItemSize(); // 项目不超过三个，就隐藏“更多”按钮
        if (size <= 3) {
            mHolder.more.setVisibility(View.GONE);
        } else {
            mHolder.more.setVisibility(View.VISIBLE);
        }
        // This call must come after mHolder is set above, since onTextChange writes title and
        // description through it.
        onTextChange();
        final ContentCollInfo item = getItem();
        if (item != null) {
            // The grid adapter is created once per holder, and its three columns and 20 px
            // vertical spacing are set only then.
            if (mHolder.adapter == null) {
                mHolder.adapter = new SearchSquareAdapter(getLayoutInflater(),
                        getImageLoader(), item);
                mHolder.content.setAdapter(mHolder.adapter);
                mHolder.content.setNumColumns(3);
                mHolder.content.setVerticalSpacing(20);
            }
            // The grid is refreshed whenever the content object changes, even under the same id.
            if (item != mHolder.adapter.getInfo()) {
                mHolder.adapter.setInfo(item);
                mHolder.adapter.notifyDataSetChanged();
            }
            // The listener is replaced on each bind so it captures the current content; the
            // clicked position indexes that content's item list directly.
            mHolder.content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view,
                        int position, long id) {
                    BaseQukuItem item2 = (BaseQukuItem) item.getItems().get(
                            position);
                    // The source path is psrc, then a fixed group marker, then the content title,
                    // e.g. "home->组合大合集->T" for psrc "home" and title "T".
                    getMultiTypeClickListener().onMultiTypeClick(getContext(),
                            null,
                            mPsrc + "->组合大合集->" + item.getTitle(),
                            getOnlineExra(), "", item2);
                    OnlineUtils.sendNewBigSetLog("组合式", "", false);
                    // The collection-click stat is logged only for a non-null item, while the
                    // big-set log above is sent for every click.
                    if (item2 != null) {
                        BigSetTypeHelper.getInstance().logItemClick(
                                StatAction.COLLECTIONCLICK.toString(), item2);
                    }
                }
            });
            final GroupAdapterViewHolder holder = mHolder;
            mHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the grid adapter's explan flag, redraws the grid and switches the
                    // label between ">>更多" and "<<收起".
                    if (holder.adapter.getExplan()) {
                        holder.adapter.setExplan(false);
                        holder.adapter.notifyDataSetChanged();
                        holder.more.setText(">>更多");
                    } else {
                        holder.adapter.setExplan(true);
                        holder.adapter.notifyDataSetChanged();
                        holder.more.setText("<<收起");
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onImageChange() {
    }

    @Override
    public void onShadeChange() {
    }

    /**
     * With no selected content, title and description are left unchanged.
     */
    @Override
    public void onTextChange() {
        ContentCollInfo item = getItem();
        if (item != null) {
            mHolder.title.setText(item.getTitle());
            mHolder.desc.setText(item.getDesc());
        }
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }
}

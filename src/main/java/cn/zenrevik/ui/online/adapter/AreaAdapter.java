/*
 * Renders a single clickable row showing an area name. The row's data is always item 0 of the base
 * adapter. getView reuses or inflates the row, keeps an AreaViewHolder in the view's tag, rebinds
 * the click listener on every call and sets the text. A click turns item 0 into a TemplateAreaInfo
 * and hands it to the shared multi-type click listener. The image, shade and text change hooks do
 * nothing here.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlineAreaInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class AreaAdapter extends SingleViewAdapterV3 {

    /**
     * Holds the row most recently handled by getView; it is reassigned on every call, so it refers
     * to the current row only while getView runs.
     */
    private AreaViewHolder mHolder;

    public AreaAdapter(Context context,
                       ImageLoader loader,
                       OnlineAreaInfo info,
                       String psrc,
                       OnlineExtra onlineExtra,
                       MultiTypeClickListenerV3 typeListener,
                       MultiTypeAdapterV3 multiTypeAdapter) {
        super(context, loader, info, psrc, onlineExtra, typeListener,
                multiTypeAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // The holder is created before inflation and stored as the view tag, so a recycled
            // view can recover it in the else branch.
            mHolder = new AreaViewHolder(this);
            convertView = getLayoutInflater().inflate(
                    R.layout.search_bigset_result_area, parent,
                    false);
            mHolder.mText = (TextView) convertView
                    .findViewById(R.id.search_bigset_result_area_name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (AreaViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id and name come from item 0, and the description is filled with the name as
                // well, because no separate description is read from OnlineAreaInfo.
                TemplateAreaInfo info = new TemplateAreaInfo();
                info.setId(((OnlineAreaInfo) getItem(0)).getId());
                info.setName(((OnlineAreaInfo) getItem(0)).getName());
                info.setDescription(((OnlineAreaInfo) getItem(0)).getName());
                // The source path gets a template-area suffix; the view argument is null and the
                // position string is empty, so the listener cannot rely on either for this row.
                getMultiTypeClickListener().onMultiTypeClick(getContext(), null,
                        mPsrc + "->模板化专区", getOnlineExra(), "", info);
            }
        });
        mHolder.mText.setText(((OnlineAreaInfo) getItem(0)).getName());
        return convertView;
    }

    @Override
    public void onImageChange() {

    }

    @Override
    public void onShadeChange() {

    }

    @Override
    public void onTextChange() {

    }

}

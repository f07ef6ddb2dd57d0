/*
 * Renders one recommendation-ad row in one of three forms: a full-width banner, a small icon
 * beside an underlined title, or a dark text-only strip. getView inflates or recycles a row
 * through RecadViewHolder and sizes the icon and title from the item's subtitle. It then wires the
 * click to the shared multi-type listener and requests the picture through SmallPicCache, binding
 * it when the callback fires. The single RecadInfo comes from the base class.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.RecadInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class RecadAdapter extends SingleViewAdapterV3 {

    /**
     * Holder of the row bound most recently by getView; the picture callback reads this field when
     * it runs, not a value captured at bind time.
     */
    RecadViewHolder mViewHolder;

    public RecadAdapter(Context context, ImageLoader imageLoader, RecadInfo recad, OnlineExtra extra, MultiTypeClickListenerV3 multiTypeClickListener,
                        MultiTypeAdapterV3 multiTypeAdapter) {
        // An empty suffix makes the base class use the extra's psrc unchanged as mPsrc.
        super(context, imageLoader, recad, "", extra, multiTypeClickListener, multiTypeAdapter);
    }

    // 创建一个新视图
    private View inflaterNewView(ViewGroup parent, RecadViewHolder holder, int position) {
        View convertView;
        convertView = getLayoutInflater().inflate(R.layout.recad_item, parent, false);
        holder.recadIcon = (ImageView) convertView.findViewById(R.id.recad_item_img_icon);
        holder.recadTitle = (TextView) convertView.findViewById(R.id.recad_item_txt_title);
        holder.recadContainer = (RelativeLayout) convertView.findViewById(R.id.recad_item_background);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The base adapter returns the same RecadInfo for every position.
        final RecadInfo item = (RecadInfo) getItem(position);
        if (convertView == null) {
            mViewHolder = new RecadViewHolder();
            convertView = inflaterNewView(parent, mViewHolder, position);
        } else {
            mViewHolder = (RecadViewHolder) convertView.getTag();
        }

        final Context context = getContext();
        // A recycled view may come from another recad row, so every view is styled and bound below.
        mViewHolder.recadContainer.setVisibility(View.VISIBLE);
        // The name is wrapped in <u> tags and parsed as HTML, so it shows underlined; any markup
        // inside the name is parsed as well.
        mViewHolder.recadTitle.setText(Html.fromHtml("<u>" + item.getName() + "</u>"));
        mViewHolder.recadTitle.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black));
        mViewHolder.recadContainer.setBackgroundResource(R.drawable.bg_list_item);
        mViewHolder.recadTitle.setPadding(0, 0, 0, 0);

        int height = DensityUtils.dipToPx(55F);

        // These casts require margin-capable params on icon and title and LinearLayout params on
        // the container; any other parent layout throws ClassCastException here.
        ViewGroup.MarginLayoutParams imgParam = (ViewGroup.MarginLayoutParams) mViewHolder.recadIcon.getLayoutParams();
        ViewGroup.MarginLayoutParams txtParam = (ViewGroup.MarginLayoutParams) mViewHolder.recadTitle.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewHolder.recadContainer.getLayoutParams();

        layoutParams.topMargin = DensityUtils.dipToPx(3F);
        int margin = 5;
        // The icon starts GONE. The small branch keeps its space with INVISIBLE, other image rows
        // show it only in the picture callback, and SIZE_NONE rows never show it.
        mViewHolder.recadIcon.setVisibility(View.GONE);
        // SIZE_SMALL gives a 40dp square icon slot and 20sp title; any other subtitle gives a
        // full-width banner.
        if (RecadInfo.SIZE_SMALL.equalsIgnoreCase(item.getSubtitle())) {
            height = DensityUtils.dipToPx(40F);
            imgParam.width = height;
            // setMargins takes pixels, so 20 and 5 here are raw pixels, not dp.
            imgParam.setMargins(20, margin, margin, margin);
            mViewHolder.recadIcon.setVisibility(View.INVISIBLE);
            mViewHolder.recadTitle.setTextSize(20F);

        } else {
            imgParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            DisplayMetrics metrics = new DisplayMetrics();
            MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //这里的640是指ui上普通手机的宽度
            height = (int) (metrics.widthPixels * 110 / 640.0f);

        }
        // The title gets the icon's height so text and image share one row height.
        imgParam.height = height;
        txtParam.height = height;
        txtParam.setMargins(margin, 0, 0, margin);

        // FIT_XY stretches the bitmap to the computed box without keeping its aspect ratio.
        mViewHolder.recadIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        mViewHolder.recadIcon.setLayoutParams(imgParam);

        mViewHolder.recadTitle.setLayoutParams(txtParam);
        mViewHolder.recadContainer.setLayoutParams(layoutParams);

        // Position followed by ",0", e.g. "2,0" for position 2.
        final String pos = position + ",0";
        mViewHolder.recadContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMultiTypeClickListener().onMultiTypeClick(context, v, mPsrc,
                        getOnlineExra(), pos, item);
            }
        });

        // SIZE_NONE rows skip the image fetch and show white 20sp text on a dark background, with
        // a 40dp title height replacing the one set above.
        if (RecadInfo.SIZE_NONE.equalsIgnoreCase(item.getSubtitle())) {
            mViewHolder.recadTitle.setTextColor(context.getResources().getColor(R.color.kw_common_cl_white));
            mViewHolder.recadContainer.setBackgroundColor(context.getResources().getColor(R.color.kw_common_cl_black_4));
            txtParam.height = DensityUtils.dipToPx(40F);
            mViewHolder.recadTitle.setTextSize(20F);
            mViewHolder.recadTitle.setLayoutParams(txtParam);
        } else {
            // Asynchronous; on completion the bitmap is reloaded from ImageCache2 by the final
            // URL. With an empty finalUrl the icon is still made visible with whatever image it
            // already holds.
            SmallPicCache.getPic(item.getImageUrl(), new PicFinishListener() {
                @Override
                public void onGetPicFinish(boolean success, String source, String finalUrl, Object extraObj, Bitmap bmp) {
                    // Any Throwable while binding is swallowed, leaving the row as styled above.
                    try {
                        mViewHolder.recadContainer.setBackgroundResource(R.drawable.bg_list_item);
                        if (!TextUtils.isEmpty(finalUrl)) {
                            Bitmap bitmap = ImageCache2.getInstance().loadBitmap(finalUrl, false);
                            mViewHolder.recadIcon.setImageBitmap(bitmap);
                            ImageCache2.fadeInView(mViewHolder.recadIcon);
                        }
                        mViewHolder.recadIcon.setVisibility(View.VISIBLE);
                        mViewHolder.recadTitle.setTextColor(context.getResources().getColor(R.color.kw_common_cl_black));
                        mViewHolder.recadTitle.setPadding(0, 0, 0, 0);
                    } catch (Throwable e) {
                        // 图片加载失败时忽略
                    }
                }
            }, null, false);
        }
        return convertView;

    }

    /**
     * This row type does nothing on text, image or shade changes.
     */
    @Override
    public void onTextChange() {

    }

    @Override
    public void onImageChange() {
    }

    @Override
    public void onShadeChange() {

    }
}

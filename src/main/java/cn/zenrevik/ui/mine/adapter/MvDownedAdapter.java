/*
 * Lists downloaded MVs from a MusicList, showing each item's thumbnail, name, description and a
 * delete button. setItems swaps the list and refreshes. getView inflates or reuses a row, binds
 * the Music at that position and starts an asynchronous thumbnail load. That load writes into
 * whichever image view still carries the item's URL as its tag. One click listener serves every
 * row's delete button, and each button carries its row position as its tag, so the listener has a
 * way to tell which item was tapped.
 */
package cn.zenrevik.ui.mine.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.pic.PicFinishListener;
import cn.zenrevik.base.pic.SmallPicCache;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.ImageCache2;
import cn.zenrevik.live0.player.R;

/**
 * MV已下载
 */
public class MvDownedAdapter extends BaseAdapter {
    private Context mContext;
    private MusicList items;
    private LayoutInflater layoutInflater;
    private View.OnClickListener btnDelClickListener;

    /**
     * Drops the list without calling notifyDataSetChanged, so an attached list view only sees the
     * empty count on its next refresh.
     */
    public void clearAll() {
        items = null;
    }

    public MvDownedAdapter(Context context, View.OnClickListener btnListener) {
        mContext = context;
        btnDelClickListener = btnListener;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        // Returns null rather than throwing when no list is set or the position is past the end.
        if (items != null && pos < items.size()) {
            return items.get(pos);
        }
        return null;
    }

    public View.OnClickListener getBtnDelClickListener() {
        return btnDelClickListener;
    }

    /**
     * Only rows inflated after this call get the new listener; reused rows keep the listener
     * attached when they were created.
     */
    public void setBtnDelClickListener(View.OnClickListener btnDelClickListener) {
        this.btnDelClickListener = btnDelClickListener;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final ViewHolder vh;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.library_mvlist_item, null);

            vh = new ViewHolder();
            vh.imgLogo = (ImageView) view.findViewById(R.id.list_icon);
            if (vh.imgLogo != null) {
                // Forces the thumbnail to 80 by 55 dp, converted to pixels for the current screen
                // density.
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) vh.imgLogo
                        .getLayoutParams();
                if (rlParams != null) {
                    rlParams.width = DensityUtils.dip2px(mContext, 80.0F);
                    rlParams.height = DensityUtils.dip2px(mContext, 55.0F);
                    vh.imgLogo.setLayoutParams(rlParams);
                }
            }
            vh.btnOpt = (KwImageView) view.findViewById(R.id.list_pointer);
            vh.btnOpt.setStatusImage("mv_downloaded_delete", mContext);

            vh.tvName = (TextView) view.findViewById(R.id.list_title);

            vh.tvDesc = (TextView) view.findViewById(R.id.list_desc);

            vh.btnOpt.setOnClickListener(btnDelClickListener);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        if (items != null) {
            Music music = items.get(position);
            if (music != null) {
                // Stores the row position on the button so the shared click listener can identify
                // the row.
                vh.btnOpt.setTag(position);

                // Tagging the image view with the URL lets the callback find it again with
                // findViewWithTag. If the row has since been reused for another item, its tag has
                // changed and the stale image is not applied to it.
                vh.imgLogo.setTag(music.imageUrl);
                // Background and placeholder are reset on every bind so a reused row never shows
                // the previous item's thumbnail while the new one loads.
                int c = mContext.getResources().getColor(R.color.kw_common_cl_black_alpha_15);
                vh.imgLogo.setBackgroundColor(c);
                vh.imgLogo.setImageResource(R.drawable.ic_online_list_mv_bg);
                if (!TextUtils.isEmpty(music.imageUrl)) {
                    SmallPicCache.getPic(music.imageUrl, new PicFinishListener() {
                        @Override
                        public void onGetPicFinish(boolean ret,
                                String url,
                                String path,
                                Object param,
                                Bitmap bm) {
                            if (!TextUtils.isEmpty(path)) {
                                ImageView ivBack = (ImageView) parent.findViewWithTag(url);
                                if (ivBack != null) {
                                    Bitmap bitmap = ImageCache2.getInstance()
                                            .getBitmapForView(ivBack, path);
                                    if (bitmap != null) {
                                        // Once a bitmap is available, the placeholder background
                                        // is cleared and the image is stretched to the view's
                                        // size.
                                        ivBack.setScaleType(ImageView.ScaleType.FIT_XY);
                                        ivBack.setBackgroundColor(Color.TRANSPARENT);
                                        ivBack.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        }
                    }, null, false);
                }
                vh.tvName.setText(music.name);

                vh.tvDesc.setText(music.desc);
            }
        }
        return view;
    }

    public void setItems(MusicList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView imgLogo;

        TextView tvName;

        TextView tvDesc;
        KwImageView btnOpt;
    }
}

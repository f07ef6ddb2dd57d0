/*
 * Builds the banner row of an online page: a looping MyGallery of section items above a row of dot
 * indicators. getView records the row position and inflates the banner only when no recycled view
 * exists. inflaterNewView wires a GalleryAdapter, an auto-scroll listener, an item click handler
 * and an indicator updater. A click goes to the multi-type click listener with the stored row
 * position, and a click on an app item with a URL also sends a tracking request. mHintList holds
 * the dot views shared by the inflation loop and the selection listener.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.http.HttpClient2;
import cn.zenrevik.base.http.HttpListener;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineUtils;
import cn.zenrevik.ui.quku.MyGallery;
import cn.zenrevik.ui.quku.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends SingleViewAdapterV3 {
    private ViewHolder                          mViewHolder;
    private BannerOnWindowAttachedChangedListener mOnWindowAttachedChanged;
    /**
     * Dot indicators in gallery order; cleared and refilled on each inflation and read by the
     * selection listener to highlight the current one.
     */
    List                                        mHintList = new ArrayList();
    /**
     * Set at the start of every getView and read when a banner item is clicked, so a click reports
     * the position of the last row bound.
     */
    int                                         mRowPosition;

    public BannerAdapter(Context context,
                         ImageLoader loader,
                         BaseOnlineSection section,
                         OnlineExtra onlineExtra,
                         MultiTypeClickListenerV3 typeClickListener,
                         MultiTypeAdapterV3 multiTypeAdapter) {
        super(context, loader, section, section.getTitle(), onlineExtra,
                typeClickListener, multiTypeAdapter);

        // Replaces the title-based psrc set by the super call with the extra's psrc, or a default
        // supplied through OnlineUtils.getDefaultString, plus a banner suffix.
        mPsrc = OnlineUtils.getDefaultString(onlineExtra.getPsrc(), "其他")
                + "->焦点图";
    }

    private View inflaterNewView(final ViewGroup parent,
                                 ViewHolder holder, int position) {
        // Inflated without a parent view, unlike the other adapters here.
        ViewGroup convertView = (ViewGroup) View.inflate(getContext(),
                R.layout.online_banner_v3, null);
        holder.gallery = (MyGallery) convertView
                .findViewById(R.id.banner_gallery_v3);
        holder.hitPanel = (ViewGroup) convertView
                .findViewById(R.id.banner_hint_panel_v3);
        // The gallery is fed the items of the section found at this position.
        List items = ((BaseOnlineSection) getItem(position)).getItems();

        final GalleryAdapter adapter = new GalleryAdapter(getContext(), items);
        holder.gallery.setAdapter(adapter);

        // Reads mViewHolder.gallery rather than holder.gallery; the two are the same because
        // getView assigns mViewHolder to this holder before calling this method.
        mOnWindowAttachedChanged = new BannerOnWindowAttachedChangedListener(
                getOnlineExra(), mViewHolder.gallery, adapter);
        holder.gallery.setOnWindowAttachedChanged(mOnWindowAttachedChanged);

        holder.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterview, View view,
                                    int position, long id) {
                BaseQukuItem item = (BaseQukuItem) ((MyGallery) adapterview)
                        .getItemAtPosition(position);
                OnlineExtra onlineExtra = getOnlineExra();
                // Row position plus column 0; for example, row 2 gives "2,0".
                String exra = mRowPosition + ",0";
                getMultiTypeClickListener().onMultiTypeClick(getContext(), view,
                        mPsrc, onlineExtra, exra, item);

                // 统计推荐页游戏的点击量
                if (item.getQukuItemType().equals("app")) {
                    AppLogger.logTrace("SingleViewAdapter", "统计推荐页游戏的点击量");
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        sendRecommendGalleyGameClickToServer();
                    }
                }

            }

        });

        final int size = items.size();

        // 设置默认选中第一个
        holder.gallery.setSelection(size * 100);

        // 7dp converted to pixels serves as each dot's width and height and as its left and right
        // margin.
        int padding = DensityUtils.dipToPx(7.0F);
        Context context = getContext();
        // One LayoutParams instance is passed for every dot, each time with the same margins and
        // weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                padding, padding);
        mHintList.clear();
        for (int i = 0; i < size; i++) {
            ImageView imgView = new ImageView(context);
            imgView.setBackgroundResource(R.drawable.banner_indicator_narmal);
            // The tag holds the dot's index as a string.
            imgView.setTag(String.valueOf(i));

            params.setMargins(padding, 0, padding, 0);
            params.weight = 1;
            holder.hitPanel.addView(imgView, params);
            mHintList.add(imgView);
        }

        holder.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterview, View view,
                                       int position, long id) {
                for (int i = 0; i < size; i++) {
                    // Skips any index that has no matching dot in mHintList.
                    if (mHintList == null || mHintList.size() <= i) {
                        continue;
                    }
                    View imgView = (View) mHintList.get(i);

                    // position % size maps the looping gallery position to a dot; for example,
                    // position 503 with 4 items selects dot 3 and resets every other dot to
                    // normal.
                    if (i == position % size) {
                        imgView.setBackgroundResource(R.drawable.banner_indicator_selected);
                    } else {
                        imgView.setBackgroundResource(R.drawable.banner_indicator_narmal);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stored before the recycle check, so clicks on recycled banners also use the current row
        // position.
        mRowPosition = position;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = inflaterNewView(parent, mViewHolder, position);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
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

    // 统计推荐页游戏运营位
    protected void sendRecommendGalleyGameClickToServer() {

        // Builds a GET query from the app version, channel id, apk name, app uid and current user
        // id. It sends the query asynchronously with a 10 second timeout and no listener, so the
        // response and any failure are not handled here, and then logs the URL.
        StringBuilder sb = new StringBuilder();
        sb.append("http://g.ads.example/g.real?");
        sb.append("aid=text_ad_2962");
        sb.append("&ver=" + AppEnvironment.appVersion);
        sb.append("&cid=" + ScreenUtils.channelId);
        sb.append("&src=" + AppEnvironment.apkFileName);
        sb.append("&appuid=" + AppEnvironment.getUid());
        sb.append("&userid=" + UserManager.getUserInfoMgr().getCurrentUserId());
        HttpClient2 httpClient = new HttpClient2();
        httpClient.setTimeout(10 * 1000);
        httpClient.asyncGet(sb.toString(), (HttpListener) null);
        AppLogger.logInfo("BannerAdapter", sb.toString());
    }

    /**
     * Views of one banner row, stored in the row's tag.
     */
    static class ViewHolder {
        MyGallery gallery;
        ViewGroup hitPanel;
    }
}

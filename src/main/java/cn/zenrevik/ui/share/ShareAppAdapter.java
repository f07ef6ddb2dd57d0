/*
 * Supplies the rows of a share-target picker as an Android adapter. The constructor builds an
 * ordered list of ShareProvider entries, each holding an icon key, a label and a type code, and
 * getView binds one entry per row. getInstance keeps one shared adapter and rebuilds it only when
 * the share type differs from the last request.
 */
package cn.zenrevik.ui.share;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareAppAdapter extends BaseAdapter {

    public static final int SONG_LIST_CARD = -1;
    public static final int OTHER_SHARE = 0;

    private final ArrayList mProviders;
    private final Context mContext;

    private static ShareAppAdapter instance = null;
    private static int instanceShareType;

    /**
     * The cached adapter is reused while the share type stays the same, so a different context
     * passed later is ignored; for example, OTHER_SHARE followed by SONG_LIST_CARD builds a second
     * adapter.
     */
    public static ShareAppAdapter getInstance(Context context, int shareType){
        if(instance == null || instanceShareType != shareType){
              instance = new ShareAppAdapter(context,shareType);
              instanceShareType = shareType;
        }
        return instance;
    }

    /**
     * The order of the adds fixes the row order. SONG_LIST_CARD yields three rows (weixin,
     * pengyouquan, sina), and any other type yields five, with the two QQ rows placed before sina.
     */
    public ShareAppAdapter(Context context,int shareType) {
        super();
        mContext = context;
        mProviders = new ArrayList();
        ShareProvider weixin = new ShareProvider("weixin", "微信好友", 1);
        ShareProvider pengyou = new ShareProvider("pengyouquan", "朋友圈", 2);
        mProviders.add(weixin);
        mProviders.add(pengyou);

        // QQ targets are not offered for song list cards
        if(shareType != SONG_LIST_CARD)
        {
            ShareProvider qqz = new ShareProvider("qq", "QQ好友", 6);
            ShareProvider qq = new ShareProvider("qzone", "QQ空间", 5);
            mProviders.add(qqz);
            mProviders.add(qq);
        }
        ShareProvider sina = new ShareProvider("sina", "新浪微博", 3);
        mProviders.add(sina);
    }

    @Override
    public int getCount() {
        return mProviders.size();
    }

    @Override
    public ShareProvider getItem(int position) {
        return (ShareProvider)mProviders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ShareProviderHolder holder = null;
        // A recycled view already carries its holder in its tag, so only a fresh inflation creates
        // and stores one.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.share_provider_item, parent, false);
            holder = new ShareProviderHolder();
            holder.icon = (KwImageView) view.findViewById(R.id.icon);
            holder.name = (TextView) view.findViewById(R.id.name);

            // smaller label text on low-density screens
            if (ScreenUtils.densityDpi < 160) {
                holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }

            view.setTag(holder);
        }
       // Both branches read the holder from the tag and rebind the icon and label, so recycled
       // rows show the current entry.
       holder = (ShareProviderHolder) view.getTag();
      holder.icon.setStatusImage(getItem(position).icon, mContext);
      holder.name.setText(getItem(position).name);

        return view;
    }

    public static class ShareProvider implements Serializable {
        private static final long serialVersionUID = 1383453713093558451L;

        public String icon;
        public String name;
        public int type;

        public ShareProvider(String icon, String name, int type) {
            this.icon = icon;
            this.name = name;
            this.type = type;
        }

    }

    /**
     * Keeps a row's two child views so that findViewById runs once per inflated view.
     */
    class ShareProviderHolder {
        public KwImageView icon;
        public TextView name;
    }
}

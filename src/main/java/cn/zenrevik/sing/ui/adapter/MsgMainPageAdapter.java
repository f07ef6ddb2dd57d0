/*
 * Lists the message categories on the message main page. Each KSingMsgTypeInfo row gets an icon
 * and a tinted background chosen by its type. MsgMainPageViewHolder then fills the unread badge,
 * name, date and last message. Rows are inflated once and recycled through the view tag, and
 * getView colors the icon before handing the item to the holder.
 */
package cn.zenrevik.sing.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.msg.KSingMsgMainPage;
import cn.zenrevik.sing.bean.msg.KSingMsgTypeInfo;

/**
 * 消息主页的 Adapter
 */
public class MsgMainPageAdapter extends BaseAdapter {
    private KSingMsgMainPage mainPage;
    private String userId;
    private LayoutInflater inflater;

    /**
     * Indexed by type minus one, so type 1 uses the first entry and type 6 the last; typeColors
     * follows the same order.
     */
    private int[] typeIcons = {
            R.drawable.msg_main_official_notice,
            R.drawable.msg_main_comment,
            R.drawable.msg_main_zambia,
            R.drawable.msg_main_flowers,
            R.drawable.msg_main_pay_attention,
            R.drawable.msg_main_collect
    };

    private int[] typeColors = {
            Color.rgb(235, 185, 97),
            Color.rgb(79, 212, 191),
            Color.rgb(96, 189, 227),
            Color.rgb(255, 118, 118),
            Color.rgb(255, 118, 176),
            Color.rgb(246, 170, 114)
    };

    /**
     * Only types 1 to 6 are valid: type 3 reads index 2, while 0 or 7 falls outside the array and
     * throws.
     */
    private int iconRes(int type) {
        return typeIcons[type - 1];
    }

    private int colorOf(int type) {
        return typeColors[type - 1];
    }

    public void bindIcon(KSingMsgTypeInfo item, ImageView imgView) {
        Drawable background = imgView.getBackground();
        // The layout's background must be a GradientDrawable for this cast; a view with no
        // background gets only the icon.
        if (background != null) {
            GradientDrawable shape = (GradientDrawable)background;
            shape.setColor(colorOf(item.type));
        }

        int resId = iconRes(item.type);
        imgView.setImageResource(resId);
    }

    /**
     * Keeps the page as given; the list reads mainPage.items on each call, so changes to it show
     * once the list is refreshed.
     */
    public MsgMainPageAdapter(String userId, KSingMsgMainPage mainPage, LayoutInflater inflater) {
        this.userId = userId;
        this.mainPage = mainPage;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        if (mainPage != null && mainPage.items != null) {
            return mainPage.items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        if (mainPage != null && mainPage.items != null && pos < mainPage.items.size()) {
            return mainPage.items.get(pos);
        }
        return null;
    }

    @Override
    public long getItemId(int pos) {
        if (mainPage != null && mainPage.items != null && pos < mainPage.items.size()) {
            // The category type doubles as the row id.
            return ((KSingMsgTypeInfo) mainPage.items.get(pos)).type;
        }
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        MsgMainPageViewHolder holder = null;

        if (convertView == null) {
            holder = new MsgMainPageViewHolder();
            convertView = inflater.inflate(R.layout.list_item_msg_mainpage, null);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MsgMainPageViewHolder)convertView.getTag();
        }

        KSingMsgTypeInfo msgItem = (KSingMsgTypeInfo)this.getItem(pos);
        bindIcon(msgItem, holder.iconView);
        holder.bind(msgItem);
        return convertView;
    }
}

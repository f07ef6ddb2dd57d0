/*
 * Gives quku list adapters shared fields and one row builder. Subclasses must set context before
 * any row is built, because dp and every new view need it. getRowView builds a horizontal row of a
 * 48 dp picture beside a name and a description once per recycled view, keeps the child views in a
 * RowHolder tag, and on each call binds one item's name, description and image into them. Pictures
 * load only through mLoader.
 */
package cn.zenrevik.ui.quku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.ValueHolder;
import cn.zenrevik.base.image.ImageLoader;

/**
 * Base of the quku list adapters: the page's extras, an image loader, and the standard row (a
 * picture, the item's name and its description).
 */
public abstract class BaseQukuAdapter extends BaseAdapter {

    /**
     * Set by subclasses; dp and row creation use it directly.
     */
    protected Context context;
    protected ValueHolder valueHolder;
    /**
     * When null, rows hide their picture instead of loading it.
     */
    protected ImageLoader mLoader;

    public abstract String getTAG();

    /**
     * Cached child views of one standard row, stored as the row's tag so a recycled row is rebound
     * without searching its views.
     */
    static final class RowHolder {
        ImageView icon;
        TextView name;
        TextView desc;
    }

    /**
     * Converts dp to whole pixels with the screen density, truncating. For example, at density
     * 1.5, dp(10) is 15 and dp(48) is 72.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The standard row for item; convertView is reused when it is such a row.
     */
    protected View getRowView(int position, BaseQukuItem item, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view is reused only if its tag is a RowHolder. Any other view gets a fresh
        // row, so a view of another layout is never bound as a row.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(10), dp(6), dp(10), dp(6));
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            holder = new RowHolder();
            holder.icon = new ImageView(context);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(holder.icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(10), 0, 0, 0);
            holder.name = new TextView(context);
            holder.name.setSingleLine(true);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.desc = new TextView(context);
            holder.desc.setSingleLine(true);
            holder.desc.setTextColor(Color.GRAY);
            holder.desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            texts.addView(holder.name);
            texts.addView(holder.desc);
            // A width of 0 with weight 1 lets the text column take all width left after the icon,
            // so long names are cut off by setSingleLine instead of pushing the row wider.
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        // A null item blanks the row and hides the description and icon. Because the next bind
        // sets visibility again, a reused row recovers.
        if (item == null) {
            holder.name.setText("");
            holder.desc.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            return convertView;
        }
        holder.name.setText(item.getName());
        String desc = item.getDescription();
        holder.desc.setText(desc);
        // An empty or null description hides its line, so the name centres vertically beside the
        // icon.
        holder.desc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        String url = item.getImageUrl();
        // Visibility is set on every bind, so a recycled row without a URL does not keep showing
        // the previous item's picture.
        if (mLoader != null && !TextUtils.isEmpty(url)) {
            holder.icon.setVisibility(View.VISIBLE);
            mLoader.displayImage(url, holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}

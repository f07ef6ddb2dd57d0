package cn.zenrevik.sing.ui.widget.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are text. A row is a TextView built in code, or the view of an item
 * layout whose text view (itemTextResource) shows the text.
 */
public abstract class AbstractWheelTextAdapter {

    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The row view for index, reusing convertView when given. Null for an index out of range.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            if (itemResourceId != 0) {
                convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            } else {
                TextView view = new TextView(context);
                view.setTextSize(DEFAULT_TEXT_SIZE);
                view.setGravity(android.view.Gravity.CENTER);
                view.setLines(1);
                convertView = view;
            }
        }
        TextView textView;
        if (itemTextResourceId != 0) {
            textView = (TextView) convertView.findViewById(itemTextResourceId);
        } else {
            textView = (TextView) convertView;
        }
        if (textView == null) {
            throw new IllegalStateException("item layout has no text view " + itemTextResourceId);
        }
        textView.setText(getItemText(index));
        return convertView;
    }
}

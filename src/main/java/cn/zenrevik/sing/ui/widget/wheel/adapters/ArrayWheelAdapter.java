/*
 * Serves a fixed array as the wheel's text rows: the count is the array length, and each row's
 * text is the element itself when it is a CharSequence, otherwise its toString().
 */
package cn.zenrevik.sing.ui.widget.wheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter extends AbstractWheelTextAdapter {
    
    // items
    private Object items[];

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, Object items[]) {
        super(context);
        this.items = items;
        

    }

    
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            Object item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        // An index outside 0..length-1 yields null rather than throwing.
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}

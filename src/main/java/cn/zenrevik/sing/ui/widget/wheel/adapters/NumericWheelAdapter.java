/*
 * Supplies a wheel with consecutive integers: row index i shows minValue + i, and the base class's
 * getItem builds and fills each row through getItemsCount and getItemText.
 */
package cn.zenrevik.sing.ui.widget.wheel.adapters;

import android.content.Context;

/**
 * Rows minValue..maxValue as plain numbers; below 10 shown through format when given (e.g. "0%d"
 * gives 07, then 10).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Leaves format null, so every row shows its plain number in the given item layout.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int itemResource,
                               int itemTextResource) {
        super(context, itemResource, itemTextResource);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            return format != null && value < 10 ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: min 1 and max 12 give 12 rows. A max below min gives zero or
        // fewer, so every index counts as out of range.
        return maxValue - minValue + 1;
    }
}

/*
 * A ListView whose measured height is capped at a value the caller sets.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class KwAutoHListView extends ListView {
    /**
     * Starts at 0, which caps the height at 0 until setListViewHeight runs. Any negative value,
     * such as -1, turns the cap off.
     */
    private int mHeight;

    public KwAutoHListView(Context context) {
        super(context);
    }

    public KwAutoHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KwAutoHListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getListViewHeight() {
        return this.mHeight;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.mHeight > -1) {
            // -2147483648 is MeasureSpec.AT_MOST, and it replaces whatever mode the parent gave.
            // Example: a value of 300 lets the list measure up to 300 px but no taller.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mHeight, -2147483648);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListViewHeight(int height) {
        this.mHeight = height;
    }
}

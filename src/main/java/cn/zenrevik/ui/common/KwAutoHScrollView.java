/*
 * A ScrollView with a maximum height, read from the KwAutoHView styleable or set from code, and
 * applied as an AT_MOST spec when measuring.
 */
package cn.zenrevik.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import cn.zenrevik.live0.player.R;

public class KwAutoHScrollView extends ScrollView {
    private int mHeight;

    public KwAutoHScrollView(Context context) {
        // Built from code like this, mHeight stays 0, so the height is capped at 0 until the
        // setter runs.
        super(context);
    }

    public KwAutoHScrollView(Context context, AttributeSet attrs, int defStyle) {
        // Drops defStyle and delegates to the two-argument constructor, so the height attribute is
        // still read.
        this(context, attrs);
    }

    public KwAutoHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KwAutoHView);
        // Index 0 is the styleable's first attribute. getDimension returns pixels, defaulting to
        // 180 pixels when the attribute is absent, and the cast truncates the fraction.
        this.mHeight = (int)array.getDimension(0, 180.0F);
        array.recycle();
    }

    public int getScrollViewMaxHeight() {
        return this.mHeight;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(this.mHeight > -1) {
            // -2147483648 is MeasureSpec.AT_MOST, so content taller than mHeight scrolls inside
            // that height. A negative mHeight turns the cap off.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(this.mHeight, -2147483648);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollViewMaxHeight(int height) {
        this.mHeight = height;
    }
}

/*
 * Measures every child to one cell size, then places child i at row i / colNum and column i %
 * colNum, so the order of children is the order of cells, filling each row left to right.
 */
package cn.zenrevik.ui.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of colNum equal cells, each childHeight high, in the order they
 * were added; the cells draw their own lines.
 */
public class MenuLineLayout extends ViewGroup {

    /**
     * Defaults to 3 columns; setColNum keeps it at least 1, so divisions by colNum stay defined.
     */
    private int colNum = 3;
    /**
     * Zero or less means cells take the height of the tallest child.
     */
    private int childHeight = 0;

    public MenuLineLayout(Context context) {
        super(context);
    }

    public MenuLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColNum(int colNum) {
        this.colNum = colNum > 0 ? colNum : 1;
        requestLayout();
    }

    public void setChildHeight(int childHeight) {
        this.childHeight = childHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / colNum;
        int count = getChildCount();
        int cellHeight = childHeight;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // With no fixed height, children are first measured with unlimited height to find the
            // tallest.
            int hSpec = childHeight > 0 ? MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), hSpec);
            if (childHeight <= 0) {
                cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
            }
        }
        if (childHeight <= 0) {
            // A second pass makes every child exactly the tallest height, so all rows are equally
            // high and onLayout can use each child's measured height.
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
        // Rows round up, e.g. 7 children in 3 columns need 3 rows.
        int rows = (count + colNum - 1) / colNum;
        setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Integer division leaves the remainder unused at the right, e.g. 1000 pixels over 3
        // columns gives 333-pixel cells and 1 spare pixel; child positions are relative to this
        // layout, so l and t are not added.
        int cellWidth = (r - l) / colNum;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int row = i / colNum;
            int col = i % colNum;
            int cellHeight = childHeight > 0 ? childHeight : child.getMeasuredHeight();
            int left = col * cellWidth;
            int top = row * cellHeight;
            child.layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}

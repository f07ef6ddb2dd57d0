package cn.zenrevik.ui.gamehall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list laid out at its full height, for lists placed inside a scrolling page.
 */
public class GameListView extends ListView {

    public GameListView(Context context) {
        super(context);
    }

    public GameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

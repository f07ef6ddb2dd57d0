package cn.zenrevik.ui.quku;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The artist index (A-Z) list: a pullable list whose fast-scroll thumb shows the section letters
 * of its SectionIndexer adapter.
 */
public class IndexListView extends PullableListView {

    public IndexListView(Context context) {
        super(context);
        setFastScrollEnabled(true);
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(true);
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFastScrollEnabled(true);
    }
}

/*
 * Tests whether a view is at its top. A list must show its first item with that item's top not
 * scrolled off, and a ScrollView must have scrollY of 0 or less. Null and any other view count as
 * at the top.
 */
package cn.zenrevik.ui.common;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class KwFirstItemUtils {
    public KwFirstItemUtils() {
    }

    public static boolean isFirstItem(View view) {
        return view == null?true:(view instanceof AbsListView?isFirstItemInAbsListView((AbsListView)view):(view instanceof ScrollView?isFirstItemInScrollView((ScrollView)view):true));
    }

    private static boolean isFirstItemInAbsListView(AbsListView view) {
        // Example: first visible position 0 with a first child whose top is -5 is not at the top.
        // A list with no children counts as top 0.
        return view.getFirstVisiblePosition() == 0 && (view.getChildAt(0) == null?0:view.getChildAt(0).getTop()) >= 0;
    }

    private static boolean isFirstItemInScrollView(ScrollView view) {
        return view.getScrollY() <= 0;
    }
}

/*
 * Unit-checks two common views built straight on the application context. One is a title bar whose
 * setters chain; clicks on its back and right buttons are counted through atomic counters. The
 * other is a tip view that switches between visible and gone.
 */
package cn.zenrevik.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The title bar's back and right buttons reach their listeners; the tip view shows and hides. */
@RunWith(RobolectricTestRunner.class)
public class KwTitleBarTest {

    @Test
    public void backAndRightListeners() {
        KwTitleBar bar = new KwTitleBar(RuntimeEnvironment.getApplication());
        // AtomicInteger gives the anonymous listeners a counter they can change from inside their
        // bodies.
        final AtomicInteger back = new AtomicInteger();
        final AtomicInteger right = new AtomicInteger();
        bar.setMainTitle("title").setBackListener(new KwTitleBar.OnBackClickListener() {
            @Override
            public void onBackStack() {
                back.incrementAndGet();
            }
        }).setRightListener(new KwTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                right.incrementAndGet();
            }
        }).setRightTextBtn("edit");
        assertEquals("title", bar.getMainTitle());
        // child 0 is the back button
        assertTrue(bar.getChildAt(0).performClick());
        assertEquals(1, back.get());
        // The right panel is the bar's second child, and its first child is the text button set by
        // setRightTextBtn.
        ViewGroup rightPanel = (ViewGroup) bar.getChildAt(1);
        assertTrue(rightPanel.getChildAt(0).performClick());
        assertEquals(1, right.get());
    }

    @Test
    public void tipViewShowsAndHides() {
        KwTipView tip = new KwTipView(RuntimeEnvironment.getApplication());
        // Called with -1 for all five arguments; only the visibility change is checked.
        tip.showTip(-1, -1, -1, -1, -1);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.hideTip();
        assertEquals(View.GONE, tip.getVisibility());
    }
}

/*
 * Checks how a sectioned adapter maps flat list positions onto section headers and rows, and that
 * the static library page history pops pages in reverse order of pushing.
 */
package cn.zenrevik.ui.quku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ui.quku.adapter.BaseSectionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sectioned lists flatten headers and rows; the library page history is a stack. */
@RunWith(RobolectricTestRunner.class)
public class SectionAdapterTest {

    static class Sections extends BaseSectionAdapter {
        /**
         * Three sections of two, zero and three rows give eight flat positions: header S0 at 0,
         * rows 0:0 and 0:1 at 1 and 2, S1 at 3, S2 at 4, then 2:0 to 2:2 at 5 to 7.
         */
        final int[] rows = {2, 0, 3};

        public String getTAG() {
            return "Sections";
        }

        public int getSectionCount() {
            return rows.length;
        }

        public int getRowCount(int section) {
            return rows[section];
        }

        public Object getRowItem(int row, int section) {
            // Putting both section and row into the item text lets each assertion name the exact
            // cell that a flat position resolves to.
            return section + ":" + row;
        }

        public Object getSectionItem(int section) {
            return "S" + section;
        }

        public View getRowView(int row, int section, int flatPosition, View convertView, ViewGroup parent) {
            return null;
        }

        public View getSectionView(int position, int section, View convertView, ViewGroup parent) {
            return null;
        }
    }

    @Test
    public void flatPositions() {
        Sections adapter = new Sections();
        assertEquals(8, adapter.getCount());
        assertTrue(adapter.getIndexItem(0).isSection());
        assertEquals("0:1", adapter.getItem(2));
        assertEquals("S1", adapter.getItem(3));
        // S2 at position 4, right after S1 at 3, shows that the empty middle section still takes a
        // header slot but adds no rows.
        assertEquals("S2", adapter.getItem(4));
        assertEquals("2:2", adapter.getItem(7));
    }

    @Test
    public void historyIsAStack() {
        // The history is static and can outlive one test, so it is drained first; the loop ends
        // when pop returns null on the empty stack.
        while (ViewHistory.pop() != null) {
        }
        cn.zenrevik.base.bean.quku.RootInfo first = new cn.zenrevik.base.bean.quku.RootInfo();
        cn.zenrevik.base.bean.quku.RootInfo second = new cn.zenrevik.base.bean.quku.RootInfo();
        ViewHistory.push(first);
        ViewHistory.push(second);
        assertEquals(second, ViewHistory.pop());
        assertEquals(first, ViewHistory.pop());
        assertNull(ViewHistory.pop());
    }
}

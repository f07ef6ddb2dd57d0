package cn.zenrevik.sing.util;

import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.sing.bean.KSingRomteMusicList;
import cn.zenrevik.sing.bean.base.KSingRootInfo;
import cn.zenrevik.sing.bean.section.KSingRomoteListSection;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.ui.mine.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a letter side bar to a section list: touching a letter scrolls the list to the first row
 * of the first section whose index contains it. Row positions follow the section adapter's
 * layout of a remote list section: one row per list, then the section title row.
 */
public class SideBarHelper implements SideBar.OnTouchingLetterChangedListener {

    private final ListView listView;
    private final List<String> indexes = new ArrayList<String>();
    private final List<Integer> positions = new ArrayList<Integer>();

    public SideBarHelper(SideBar sideBar, TextView dialogText, ListView listView,
                         KSingRootInfo rootInfo, BaseSectionAdapter adapter) {
        this.listView = listView;
        int position = 0;
        if (rootInfo != null) {
            for (Object section : rootInfo.getKSingSections()) {
                if (section instanceof KSingRomoteListSection) {
                    KSingRomoteListSection listSection = (KSingRomoteListSection) section;
                    indexes.add(listSection.getIndex() == null ? "" : listSection.getIndex());
                    positions.add(position);
                    for (Object info : listSection.getKSingInfos()) {
                        if (info instanceof KSingRomteMusicList) {
                            position++;
                        }
                    }
                    // the section title row
                    position++;
                }
            }
        }
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(this);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        for (int i = 0; i < indexes.size(); i++) {
            if (indexes.get(i).contains(s)) {
                listView.setSelection(positions.get(i));
                return;
            }
        }
    }

    @Override
    public void onThouchFinish() {
    }
}

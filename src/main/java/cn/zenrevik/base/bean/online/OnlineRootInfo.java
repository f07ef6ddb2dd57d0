/*
 * Holds the ordered sections of one online page. Sections are appended in call order and read back
 * in that order. A page counts as empty when its sections hold no items in total, even if some
 * sections exist. Several names return the first section, for pages made of a single section.
 */
package cn.zenrevik.base.bean.online;

import java.util.ArrayList;
import java.util.List;

public class OnlineRootInfo {
    /**
     * Starts as an empty ArrayList that only grows; nothing here removes sections.
     */
    private List sections = new ArrayList();

    public List<BaseOnlineSection> getSections() {
        return this.sections;
    }

    public void addSection(BaseOnlineSection section) {
        this.sections.add(section);
    }

    public BaseOnlineSection getFirstSection() {
        // Returns null for a page with no sections instead of throwing. getSection,
        // getRootSection, getContentInfo and getData all go through this method.
        return this.sections.size() == 0 ? null : (BaseOnlineSection) this.sections.get(0);
    }

    public BaseOnlineSection getLastSection() {
        int size = this.sections.size();
        return size == 0 ? null : (BaseOnlineSection) this.sections.get(size - 1);
    }

    public boolean isEmpty() {
        // Sums getItemCount over every section: sections holding 0 and 3 items give 3, so the page
        // is not empty, while any number of sections with no items counts as empty.
        int count = 0;
        if (this.sections != null) {
            int maxCount = this.sections.size();
            int i = 0;
            while (i < maxCount) {
                count = count + ((BaseOnlineSection) this.sections.get(i)).getItemCount();
                i++;
            }
        }
        return count == 0;
    }

    @Override
    public String toString() {
        return "OnlineRootInfo [onlineSections=" + this.sections + "]";
    }

    public void add(BaseOnlineSection section) {
        addSection(section);
    }

    public List getSectionList() {
        return getSections();
    }

    // A page of one section (a list, a search result, a content page) is read by these names.
    public BaseOnlineSection getSection() {
        return getFirstSection();
    }

    public BaseOnlineSection getRootSection() {
        return getFirstSection();
    }

    public BaseOnlineSection getContentInfo() {
        return getFirstSection();
    }

    public BaseOnlineSection getData() {
        return getFirstSection();
    }

    /** Adds the create-icon entry of a template area as the last section. */
    public void setCreateIcon(OnlineCreateIcon createIcon) {
        // Appends like addSection, so the icon is last only if no section is added after it.
        addSection(createIcon);
    }
}

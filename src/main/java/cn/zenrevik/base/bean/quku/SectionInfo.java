package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;

public class SectionInfo extends BaseQukuItemList {
    private int count;
    private String description;
    private String extra;
    private boolean hasMore;
    private String imageUrl;
    private int limit;
    private String moreUrl;
    private char separator;
    private long sectionId;
    private String sectionTitle;
    private int start;
    private String subtitle;
    private String summary2;
    private String tag;
    private String url;

    public SectionInfo() {
        super("section");
        this.imageUrl = null;
        this.description = null;
        this.summary2 = null;
        this.separator = '\u0000';
        this.start = -1;
        this.count = 0;
        this.limit = 0;
        this.tag = null;
        this.subtitle = null;
        this.hasMore = false;
        this.url = null;
        this.extra = null;
        this.sectionId = 0;
        this.moreUrl = null;
    }

    public long getSectionId() {
        return this.sectionId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSectionIdText(String sectionId) {
        long id = 0;
        try {
            id = Long.parseLong(sectionId);
        } catch (Exception e) {
        }
        this.sectionId = id;
    }

    @Override
    public void addItems(Collection items) {
        if (items != null && items.size() != 0) {
            super.addItems(items);
        }
    }

    public String getSectionTitle() {
        return this.sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getDescription2() {
        return this.description;
    }

    public void setDescription2(String description) {
        this.description = description;
    }

    public void setImageUrl3(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSeparator(String separator) {
        if (TextUtils.isEmpty(separator)) {
            this.separator = '~';
        } else {
            this.separator = separator.charAt(0);
        }
    }

    public void setSummary2(String summary2) {
        this.summary2 = summary2;
    }

    public String getImageUrl3() {
        return this.imageUrl;
    }

    public void setStartText(String start) {
        if (TextUtils.isEmpty(start)) {
            this.start = -1;
            return;
        }
        int value = -1;
        try {
            value = Integer.valueOf(start).intValue();
        } catch (Exception e) {
        }
        this.start = value;
    }

    public char getSeparator() {
        return this.separator;
    }

    public void setCountText(String count) {
        if (TextUtils.isEmpty(count)) {
            this.count = 0;
            return;
        }
        int value = -1;
        try {
            value = Integer.valueOf(count).intValue();
        } catch (Exception e) {
        }
        this.count = value;
    }

    public String getSummary2() {
        return this.summary2;
    }

    public void setLimitText(String limit) {
        if (TextUtils.isEmpty(limit)) {
            this.limit = 0;
            return;
        }
        int value = -1;
        try {
            value = Integer.valueOf(limit).intValue();
        } catch (Exception e) {
        }
        this.limit = value;
    }

    public int getStart() {
        return this.start;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCount() {
        return this.count;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setUrl2(String url) {
        this.url = url;
    }

    public String getTag() {
        return this.tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

    public boolean isPageValid() {
        return this.start >= 0 && this.count > 0 && this.limit > 0 && this.start + this.count < this.limit;
    }

    public String getUrl2() {
        return this.url;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getMoreUrl() {
        return this.moreUrl;
    }

    public int getItemCount() {
        return getChildCount();
    }

    public List getItems() {
        return getChildList();
    }
}

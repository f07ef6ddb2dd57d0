/*
 * Base for one section of sing data: a list of KSingInfo items, paging values, a status string and
 * two counters. Subclasses only supply getViewType, which tells sections of the same type apart.
 * The paging and count fields are plain values that are set and read through accessors, and no
 * consistency between them is checked.
 */
package cn.zenrevik.sing.bean.base;

import java.util.ArrayList;
import java.util.List;

public abstract class KSingSection {

    /**
     * Holds the items in the order they were added; it is created once and never replaced.
     */
    private List mKSingInfos = new ArrayList();
    private int pageNum;
    private int pageCount;
    private int recordCount;
    private int startRecord;
    private int pageSize;
    private String mStatus;
    private int userPlaysCount;
    private int collectionCount;

    /**
     * 向其中增加 KSingInfo
     */
    public void addKSingInfo(KSingInfo info) {
        // A single null item is ignored.
        if (info != null)
            mKSingInfos.add(info);
    }

    public void addKSingInfos(List infos) {
        // A null list is ignored, but its elements are added without a check, so null entries can
        // still get in this way.
        if (infos != null) {
            mKSingInfos.addAll(infos);
        }
    }

    /**
     * 获取 KSingInfo 列表
     */
    public List getKSingInfos() {
        // Returns the live list, so callers that change it change this section.
        return mKSingInfos;
    }

    /**
     * 获取 KSingInfo 个数
     */
    public int getKSingInfoSize() {
        return mKSingInfos.size();
    }

    /**
     * 同类型的，获取不同viewtype
     */
    public abstract int getViewType();

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setStartRecord(int startRecord) {
        this.startRecord = startRecord;
    }

    public int getStartRecord() {
        return startRecord;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setUserPlaysCount(int userPlaysCount) {
        this.userPlaysCount = userPlaysCount;
    }

    public int getUserPlaysCount() {
        return userPlaysCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getCollectionCount() {
        return collectionCount;
    }
}

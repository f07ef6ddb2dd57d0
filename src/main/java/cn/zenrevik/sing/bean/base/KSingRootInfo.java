/*
 * Root container that keeps KSingSection objects in insertion order and gives access to the first,
 * the last and the count.
 */
package cn.zenrevik.sing.bean.base;

import java.util.ArrayList;
import java.util.List;

/**
 * KSing数据的根
 */
public class KSingRootInfo {
    /**
     * 可以有多个KSingSection
     */
    private List mKSingSections = new ArrayList();

    /**
     * 向其中增加 KSingSection
     */
    public void addKSingSection(KSingSection section) {
        // Null sections are dropped, so the list holds only non-null sections added here.
        if (section != null)
            mKSingSections.add(section);
    }

    /**
     * 获取 KSingSection 列表
     */
    public List getKSingSections() {
        // Returns the live list itself, so changes made by callers affect this root.
        return mKSingSections;
    }

    /**
     * 获取第一个 K歌Section
     */
    public KSingSection getFirstKSingSection() {
        // Returns null on an empty root; with a single section the first and last are the same
        // object.
        if (mKSingSections.size() > 0)
            return (KSingSection) mKSingSections.get(0);
        return null;
    }

    /**
     * 获取最后一个 K歌Section
     */
    public KSingSection getLastKSingSection() {
        if (mKSingSections.size() > 0)
            return (KSingSection) mKSingSections.get(mKSingSections.size() - 1);
        return null;
    }

    /**
     * 获取 KSingSection 个数
     */
    public int getKSingSectionSize() {
        return mKSingSections.size();
    }
}

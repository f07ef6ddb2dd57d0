/*
 * Collects game sections keyed by each section's type string, so a section added with
 * addSectionInfo can be fetched back with getSection; equality and hash code depend only on that
 * map.
 */
package cn.zenrevik.mod.gamehall.bean;

import cn.zenrevik.base.utils.KwDebug;

import java.util.HashMap;

public class GameRootInfo {
    public HashMap mSections = new HashMap();

    public void addSectionInfo(GameSectionInfo section) {
        KwDebug.classicAssert(section != null, "GameRootInfo.addSectionInfo() but section is null");
        // A later section with the same mType replaces the earlier one, and a null mType is
        // accepted as a HashMap key.
        this.mSections.put(section.mType, section);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GameRootInfo other = (GameRootInfo) obj;
        if (this.mSections == null) {
            if (other.mSections != null) {
                return false;
            }
        } else if (!this.mSections.equals(other.mSections)) {
            return false;
        }
        return true;
    }

    public GameSectionInfo getSection(String type) {
        return (GameSectionInfo) this.mSections.get(type);
    }

    public int hashCode() {
        return (this.mSections == null ? 0 : this.mSections.hashCode()) + 31;
    }
}

/*
 * Holds one page of games for a section type, plus the paging counters that came with it.
 * addGameInfo appends games, hasNextPage uses the counters to tell whether more remain, and equals
 * and hashCode compare the list, counters and type.
 */
package cn.zenrevik.mod.gamehall.bean;

import cn.zenrevik.base.utils.KwDebug;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameSectionInfo implements Serializable {
    private static final long serialVersionUID = -4127848064198062496L;
    public int mGameCount;
    public List gameList = new ArrayList();
    public int mGameTotal;
    public int mResultCount;
    public int mStartIndex;
    public String mType;

    public void addGameInfo(GameInfo game) {
        KwDebug.classicAssert(game != null, "GameSectionInfo.addGameInfo() but game is null");
        this.gameList.add(game);
    }

    /**
     * mResultCount takes no part in equality, and hashCode leaves it out too, so the two stay
     * consistent.
     */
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
        GameSectionInfo other = (GameSectionInfo) obj;
        if (this.gameList == null) {
            if (other.gameList != null) {
                return false;
            }
        } else if (!this.gameList.equals(other.gameList)) {
            return false;
        }
        if (this.mGameCount != other.mGameCount) {
            return false;
        }
        if (this.mGameTotal != other.mGameTotal) {
            return false;
        }
        if (this.mStartIndex != other.mStartIndex) {
            return false;
        }
        if (this.mType == null) {
            if (other.mType != null) {
                return false;
            }
        } else if (!this.mType.equals(other.mType)) {
            return false;
        }
        return true;
    }

    public boolean hasNextPage() {
        // With mGameTotal 50, mStartIndex 20 and mGameCount 20 this is 50 > 40, true; with
        // mStartIndex 30 it is 50 > 50, false.
        return this.mGameTotal > this.mStartIndex + this.mGameCount;
    }

    public int hashCode() {
        // Hashes the same fields that equals compares, in the order list, count, total, start,
        // type.
        int hashCode = (((((((this.gameList == null ? 0 : this.gameList.hashCode()) + 31) * 31) + this.mGameCount) * 31) + this.mGameTotal) * 31) + this.mStartIndex;
        int typeHash = this.mType == null ? 0 : this.mType.hashCode();
        return (hashCode * 31) + typeHash;
    }
}

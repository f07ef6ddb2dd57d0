/*
 * Holds the VIP membership figures attached to a UserInfo: level, type, status, name, day count,
 * points, bonus, quota, surplus, limit and an expiry time. The status can be set directly or
 * worked out from the expiry by refresh. reset puts every figure back to 0 or null.
 */
package cn.zenrevik.base.bean;

public class VipInfo {
    private int bonus;
    private int days;
    private int level;
    private int limit;
    private String name;
    private int points;
    private int quota;
    private int remain;
    private int status;
    private int surplus;
    private int type;
    private long expireTime;

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int mLevel) {
        this.level = mLevel;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int type) {
        this.status = type;
    }

    public String getName() {
        return this.name;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getDays() {
        return this.days;
    }

    public void setPoints(int mPoints) {
        this.points = mPoints;
    }

    public int getPoints() {
        return this.points;
    }

    public void setBonus(int mBonus) {
        this.bonus = mBonus;
    }

    public int getBonus() {
        return this.bonus;
    }

    public void setQuota(int mQuota) {
        this.quota = mQuota;
    }

    public int getQuota() {
        return this.quota;
    }

    public void setSurplus(int mSurplus) {
        this.surplus = mSurplus;
    }

    public int getSurplus() {
        return this.surplus;
    }

    public void setLimit(int mLimit) {
        this.limit = mLimit;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getRemain() {
        return this.remain;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    /** Back to no VIP: every field cleared. */
    public void reset() {
        bonus = 0;
        days = 0;
        level = 0;
        limit = 0;
        name = null;
        points = 0;
        quota = 0;
        remain = 0;
        status = 0;
        surplus = 0;
        type = 0;
        expireTime = 0;
    }

    /** Sets the status by the expiry: 1 while expireTime (ms) is in the future, else 0. */
    public void refresh() {
        // Replaces whatever setStatus stored. expireTime is compared with epoch milliseconds, so
        // after reset its value 0 is in the past and status becomes 0.
        status = expireTime > System.currentTimeMillis() ? 1 : 0;
    }
}

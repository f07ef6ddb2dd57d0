/*
 * Describes one URL download: its address, local path, progress, speed, state and ordering values.
 * equals and hashCode both work over the same ten fields, and totalSize takes part in neither.
 * Every field is public and mutable, and progress and speed enter the hash, so a task's hash
 * changes whenever its progress or speed is updated.
 */
package cn.zenrevik.base.bean;

import cn.zenrevik.mod.download.DownloadState;

public class UrlDownloadTask {
    public Object extra;
    public int index;
    public boolean paused;
    public float progress;
    public int priority;
    public float speed;
    /**
     * A new task starts Waiting. equals compares state by reference, and hashCode treats a null
     * state as 0.
     */
    public DownloadState state = DownloadState.Waiting;
    public long totalSize;
    public int type;
    public String url;
    public String localPath;

    public UrlDownloadTask() {
        // index, priority and type start at -1, not 0, and these -1 values count in equals and
        // hashCode like any other value.
        this.priority = -1;
        this.index = -1;
        this.type = -1;
    }

    @Override
    public boolean equals(Object obj) {
        // equal starts true and every branch below only ever sets it to false, so the result is
        // true only when index, type, priority, paused, extra, speed, localPath, progress, state
        // and url all match.
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (getClass() != obj.getClass()) {
                equal = false;
            } else {
                UrlDownloadTask other = (UrlDownloadTask) obj;
                if (this.index != other.index) {
                    equal = false;
                } else if (this.type != other.type) {
                    equal = false;
                } else if (this.priority != other.priority) {
                    equal = false;
                } else if (this.paused != other.paused) {
                    equal = false;
                } else {
                    if (this.extra == null) {
                        if (other.extra != null) {
                            equal = false;
                        }
                    } else if (!this.extra.equals(other.extra)) {
                        equal = false;
                    }
                    // Floats are compared by their bit patterns, so two NaN speeds count as equal
                    // while 0.0f and -0.0f do not.
                    if (Float.floatToIntBits(this.speed) != Float.floatToIntBits(other.speed)) {
                        equal = false;
                    } else {
                        if (this.localPath == null) {
                            if (other.localPath != null) {
                                equal = false;
                            }
                        } else if (!this.localPath.equals(other.localPath)) {
                            equal = false;
                        }
                        if (Float.floatToIntBits(this.progress) != Float.floatToIntBits(other.progress)) {
                            equal = false;
                        } else if (this.state != other.state) {
                            equal = false;
                        } else {
                            if (this.url == null) {
                                if (other.url != null) {
                                    equal = false;
                                }
                            } else if (!this.url.equals(other.url)) {
                                equal = false;
                            }
                        }
                    }
                }
            }
        }
        return equal;
    }

    @Override
    public int hashCode() {
        int result;
        int i = 0;
        // Folds the fields in the same order as equals with the multiplier 31, a boolean as 1231
        // or 1237 and a null reference as 0, and int overflow wraps. For a new task (index, type
        // and priority all -1, paused false): 30*31 = 930, 930-1 = 929, 929*31 = 28799, 28799-1 =
        // 28798, 28798*31 = 892738, and adding 1237 gives 893975.
        int hashCode = (((((31 + this.index) * 31) + this.type) * 31) + this.priority) * 31;
        int i2 = (this.paused ? 1231 : 1237) + hashCode;
        i2 *= 31;
        if (this.extra == null) {
            hashCode = 0;
        } else {
            hashCode = this.extra.hashCode();
        }
        hashCode = (((i2 + hashCode) * 31) + Float.floatToIntBits(this.speed)) * 31;
        if (this.localPath == null) {
            result = 0;
        } else {
            result = this.localPath.hashCode();
        }
        hashCode = (((hashCode + result) * 31) + Float.floatToIntBits(this.progress)) * 31;
        if (this.state == null) {
            result = 0;
        } else {
            result = this.state.hashCode();
        }
        result = (hashCode + result) * 31;
        if (this.url != null) {
            i = this.url.hashCode();
        }
        return result + i;
    }
}

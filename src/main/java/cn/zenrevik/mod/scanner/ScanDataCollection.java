/*
 * Holds serializable scan results as a map from data-type key to a per-type inner map, plus a scan
 * counter and two timestamps. The constructor and clean() both make sure inner maps exist under
 * the ALL_RUN and FG_RUN keys, so getMapByDataType gives a live map for those two. ALL_APP has no
 * map unless one is added through getScanData.
 */
package cn.zenrevik.mod.scanner;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ScanDataCollection implements Serializable {
    static final String DATA_TYPE_ALL_APP = "ALL_APP";
    static final String DATA_TYPE_ALL_RUN = "ALL_RUN";
    static final String DATA_TYPE_FG_RUN = "FG_RUN";
    private static final long serialVersionUID = 1;
    long firstScanTime;
    long scanSuccessTime;
    private Map scanData = new HashMap();
    private int scanTimes;

    ScanDataCollection() {
        this.scanData.put(DATA_TYPE_ALL_RUN, new HashMap());
        this.scanData.put(DATA_TYPE_FG_RUN, new HashMap());
    }

    /**
     * Resets the counters and empties the two run maps in place instead of replacing them, so map
     * references already handed out see the cleared state.
     */
    void clean() {
        this.scanTimes = 0;
        this.scanSuccessTime = 0;
        this.firstScanTime = 0;
        if (this.scanData == null) {
            this.scanData = new HashMap();
        }
        if (this.scanData.get(DATA_TYPE_ALL_RUN) == null) {
            this.scanData.put(DATA_TYPE_ALL_RUN, new HashMap());
        } else {
            ((Map) this.scanData.get(DATA_TYPE_ALL_RUN)).clear();
        }
        if (this.scanData.get(DATA_TYPE_FG_RUN) == null) {
            this.scanData.put(DATA_TYPE_FG_RUN, new HashMap());
        } else {
            ((Map) this.scanData.get(DATA_TYPE_FG_RUN)).clear();
        }
    }

    Map getMapByDataType(String dataType) {
        return this.scanData == null ? null : (Map) this.scanData.get(dataType);
    }

    Map getScanData() {
        return this.scanData;
    }

    int getScanTimes() {
        return this.scanTimes;
    }

    void incScanTimes() {
        this.scanTimes++;
    }

    /**
     * True only when the outer map is missing or has no type keys; whether the inner maps hold
     * entries does not count, so after construction or clean() this is false.
     */
    boolean isEmpty() {
        return this.scanData == null || this.scanData.size() <= 0;
    }
}

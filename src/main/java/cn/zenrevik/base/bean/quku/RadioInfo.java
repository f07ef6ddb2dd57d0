/*
 * Radio entry in a quku list, built with "radio" for the base constructor; it keeps a name, a
 * numeric id, a status and a listen count, and the id can be set directly or from server text.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

public class RadioInfo extends BaseQukuItem {
    private int status = 0;
    private int position = -1;
    private String radioName = null;
    private int radioId = 0;
    private String remark = "";
    private String listenCount;

    public RadioInfo() {
        super("radio");
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRadioName(String name) {
        this.radioName = name;
    }

    public String getRadioName() {
        return this.radioName;
    }

    /**
     * Resets the id to 0 first, so null, empty or non-numeric text such as "abc" leaves 0, while
     * "205" gives 205.
     */
    public void setRadioIdText(String id) {
        this.radioId = 0;
        if (!TextUtils.isEmpty(id)) {
            try {
                this.radioId = Integer.valueOf(id).intValue();
            } catch (Exception e) {
            }
        }
    }

    public int getRadioId() {
        return this.radioId;
    }

    public void setRadioId(int radioId) {
        this.radioId = radioId;
    }

    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }
}

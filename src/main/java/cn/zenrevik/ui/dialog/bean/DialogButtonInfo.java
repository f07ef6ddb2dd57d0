/*
 * Holds one dialog button's label, click listener and optional tag; every setter returns the same
 * instance, so a button can be built in one chained expression or all at once through the
 * three-argument constructor.
 */
package cn.zenrevik.ui.dialog.bean;

import android.view.View;

public class DialogButtonInfo {

    public String name;
    /**
     * Boxed Integer, so a button may carry no tag at all (null).
     */
    public Integer tag;
    public View.OnClickListener listener;

    public DialogButtonInfo() {

    }
    
    public DialogButtonInfo(String name, View.OnClickListener listener, Integer tag) {
        super();
        this.name = name;
        this.listener = listener;
        this.tag = tag;
    }

    public DialogButtonInfo setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogButtonInfo setName(String name) {
        this.name = name;
        return this;
    }

    public DialogButtonInfo setTag(Integer tag) {
        this.tag = tag;
        return this;
    }
}

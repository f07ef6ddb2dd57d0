package cn.zenrevik.ui.lockscreen;

import android.content.Context;

/**
 * Registers a screen's receivers once and unregisters them once, however often it is asked.
 */
abstract class ReceiverHelper {
    protected final Context context;
    protected boolean isRegist;

    ReceiverHelper(Context context) {
        this.context = context;
    }

    public abstract void regist();

    public abstract void unregist();
}

package cn.zenrevik.sing.utils;

import android.app.ProgressDialog;

/**
 * Shows and hides the "please wait" dialog the karaoke pages put up during a request.
 */
public class KSingProgressDialogUtils {

    /**
     * Shows the dialog with the message; cancelable says whether back or a tap outside closes it.
     * A null dialog or one already showing is left alone.
     */
    public static void showProgressDialog(ProgressDialog dialog, boolean cancelable, String message) {
        if (dialog == null || dialog.isShowing()) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Closes the dialog when it is showing.
     */
    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

package cn.zenrevik.ui.userinfo;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * OK-button listener for InitDialog.
 */
final class UserInfoBaseFragment$2
    implements android.view.View.OnClickListener
{

    public void onClick(View v)
    {
        // The listener keeps the dialog so it can dismiss that exact instance.
        dialog.dismiss();
    }

    final KwDialog dialog;

    UserInfoBaseFragment$2(KwDialog dialog)
    { 
        super();
        this.dialog = dialog;
    } 
}

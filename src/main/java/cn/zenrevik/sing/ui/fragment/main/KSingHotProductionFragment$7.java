package cn.zenrevik.sing.ui.fragment.main;

import android.view.View;

import cn.zenrevik.ui.common.KwDialog;

/**
 * dialog关闭监听器
 *
 */
class KSingHotProductionFragment$7
    implements android.view.View.OnClickListener
{
	/**
	 * 父Fragment
	 * 子Dialog
	 */
    final KSingHotProductionFragment fragment;
    final KwDialog dialog;

    KSingHotProductionFragment$7(KSingHotProductionFragment ksinghotproductionfragment, KwDialog kwdialog)
    {
        fragment = ksinghotproductionfragment;
        dialog = kwdialog;
    }

    @Override
    public void onClick(View view)
    {
        // Only closes the dialog. The first-time flag was already cleared before it was shown.
        dialog.dismiss();
    }
}

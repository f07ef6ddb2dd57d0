package cn.zenrevik.ui.common;

import android.view.View;

/**
 * Runs the caller's listener, then dismisses. If the listener throws, the dialog stays open.
 */
class KwDialog$ExternalListener implements View.OnClickListener
{
  private View.OnClickListener mListener;
  final KwDialog dialog;

  public KwDialog$ExternalListener(KwDialog kwDialog, View.OnClickListener clickListener)
  {
    this.dialog = kwDialog;
    this.mListener = clickListener;
  }
 
  @Override
  public void onClick(View view)
  {
    this.mListener.onClick(view);
    this.dialog.dismiss();
  }
}

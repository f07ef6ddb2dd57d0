package cn.zenrevik.ui.fragment;

public abstract interface UnicomEntryHelper$onClickOpenUnicomFlowListener {
  /**
   * Called when the caller may go ahead, directly or from the dialog.
   */
  public abstract void onClickConnnet();
}

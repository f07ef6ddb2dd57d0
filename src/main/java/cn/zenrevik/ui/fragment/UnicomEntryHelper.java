/*
 * Decides whether to show the Unicom flow entry dialog before an action, and routes the user's
 * choice. Choices 0 and 2 open the flow page from MainActivity, choice 3 runs the caller's
 * listener and clears UnicomFlowUtils.isMusicNeedJudge, and any other value does nothing. Both
 * overloads need isMusicNeedJudge to be true to show the dialog, so after choice 3 later calls
 * skip the dialog and run the listener at once. When no dialog is needed, the listener runs
 * directly.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.mod.flow.unicom.UnicomFlowUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.UnicomEntrytDialogListener;

public class UnicomEntryHelper
{
  /**
   * A null music does nothing at all: no dialog and no listener call.
   */
  public static void showEntryDialog(Music music, final onClickOpenUnicomFlowListener listener)
  {
    if (music != null) {
      if ((UnicomFlowUtils.isShowFLow(music)) && (UnicomFlowUtils.isMusicNeedJudge)) {
        UIUtils.showUnicomEntryDialog(MainActivity.getInstance(), new UIUtils.UnicomEntrytDialogListener()
    {
          public void UnicomEntrytDialogListener_OnClick(int which) {
            switch (which) {
              case 0: 
                JumperUtils.JumpToFlow(
                  MainActivity.getInstance(), 
                  UnicomFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                break;
              case 3: 
                if (listener != null) {
                  listener.onClickConnnet();
                }
                // Choices 0 and 2 leave the flag set, so the dialog can appear again on the next
                // call.
                UnicomFlowUtils.isMusicNeedJudge = false;
                break;
              case 2: 
                JumperUtils.JumpToFlow(
                  MainActivity.getInstance(), 
                  UnicomFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                break;
            }
        }
        });
      } else if (listener != null) {
        listener.onClickConnnet();
        }
      }
  }
  
  /**
   * Same flow as the music overload, but the show check takes no song, so there is no early return
   * on a null argument.
   */
  public static void showEntryDialog(final onClickOpenUnicomFlowListener listener) {
    if ((UnicomFlowUtils.isShowFLow()) && (UnicomFlowUtils.isMusicNeedJudge)) {
      UIUtils.showUnicomEntryDialog(MainActivity.getInstance(), new UIUtils.UnicomEntrytDialogListener()
  {
          public void UnicomEntrytDialogListener_OnClick(int which) {
            switch (which) {
              case 0: 
                JumperUtils.JumpToFlow(
                  MainActivity.getInstance(), 
                  UnicomFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                break;
              case 3: 
                if (listener != null) {
                  listener.onClickConnnet();
                }
                UnicomFlowUtils.isMusicNeedJudge = false;
                break;
              case 2: 
                JumperUtils.JumpToFlow(
                  MainActivity.getInstance(), 
                  UnicomFlowJavaScriptInterface.FLOW_FROM_MUSIC_DIALOG, true);
                break;
            }
        }
        });
    } else if (listener != null) {
      listener.onClickConnnet();
      }
  }

  public static abstract interface onClickOpenUnicomFlowListener {
    public abstract void onClickConnnet();
  }
}

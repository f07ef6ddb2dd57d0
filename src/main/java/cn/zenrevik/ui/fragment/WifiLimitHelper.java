/*
 * Gates network actions on connectivity and the audition_use_only_wifi_enable setting, calling the
 * listener's onClickConnnet when the action may go ahead. On a metered network, showLimitDialog
 * and show234GLimitDialog ask the user through a dialog in MainActivity. showLimitToast only
 * explains the block with a toast. When the network is unavailable, showLimitDialog and
 * showLimitToast show a toast and call neither listener method.
 */
package cn.zenrevik.ui.fragment;

import android.content.Context;
import android.widget.Toast;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;
import cn.zenrevik.ui.utils.UIUtils.WifiLimitDialogListener;

public class WifiLimitHelper
{
  /**
   * Example: on mobile data with the setting on, the dialog shows; with the setting off, or on
   * wifi, the listener runs immediately.
   */
  public static void showLimitDialog(final WifiLimitHelper.onClickConnnetNetworkListener listener)
  {
    if (!NetworkStateUtil.isAvailable()) {
      if (MainActivity.getInstance() != null) {
        Toast
          .makeText(
            MainActivity.getInstance(),
            "没有联网，暂时不能使用哦",
            Toast.LENGTH_LONG).show();
      }
    } else if ((!ConfigManager.getBoolean("",
        "audition_use_only_wifi_enable", false)) 
      || (NetworkStateUtil.isWifi()))
    {
      if (listener != null) {
        listener.onClickConnnet();
      }
    } else {
      UIUtils.showWifiLimitDialog(MainActivity.getInstance(),
        new UIUtils.WifiLimitDialogListener() {
          public void WifiLimitDialogListener_OnClick(int which) {
            switch (which) {
              case 0:
                // connect anyway and turn the wifi-only setting off
                if (listener != null) {
                  listener.onClickConnnet();
                  // The setting change sits inside the null check, so it only happens when a
                  // listener was given.
                  ConfigManager.setBoolean("",
                      "audition_use_only_wifi_enable", false, true);
                  }
                break;
              case 1:
                // Opens the mine page without calling either listener method.
                JumperUtils.JumpToMine();
                break;
              case 2:
                if (listener != null) {
                  listener.unClickConnet();
                  }
                break;
            }
        }
        });
      }
  }
  
            /**
             * Never shows a dialog: it either toasts the reason or runs the listener. activity is
             * only null-checked, and the toasts use App.getContext with duration 1, which is
             * Toast.LENGTH_LONG.
             */
            public static void showLimitToast(Context activity, WifiLimitHelper.onClickConnnetNetworkListener listener)
  {
    if (!NetworkStateUtil.isAvailable()) {
      if (activity != null) {
        Toast
          .makeText(
            App.getContext(), "没有联网，暂时不能使用哦", 1).show();
      }
    } else if (ConfigManager.getBoolean(
        "", "audition_use_only_wifi_enable", false) && !NetworkStateUtil.isWifi()) {
        Toast
          .makeText(
            App.getContext(), "已打开仅wifi联网,保护流量", 1).show();
    } else if (listener != null) {
      listener.onClickConnnet();
      }
  }

  /**
   * Unlike showLimitDialog, ignores the wifi-only setting: wifi or an active FlowManager proxy
   * lets the listener run at once, otherwise a mobile-data dialog asks first.
   */
  public static void show234GLimitDialog(
    final WifiLimitHelper.onClickConnnetNetworkListener listener)
  {

    if (!NetworkStateUtil.isWifi()) {
      if (!NetworkStateUtil.isAvailable()) {
        if (MainActivity.getInstance() != null) {
          Toast.makeText(
                    MainActivity.getInstance(),
            "没有联网，暂时不能使用哦", 1)
            .show();
        }
      }
      else if (FlowManager.getInstance().isProxying())
      {
        if (listener != null) {
          listener.onClickConnnet();
        }
      } else {
        UIUtils.show234GNetLimitDialog(MainActivity.getInstance(),
          new UIUtils.WifiLimitDialogListener() {
            // Choice 1 is not handled here, so it neither proceeds nor cancels.
            public void WifiLimitDialogListener_OnClick(int which) {
              switch (which) {
                case 0:
                  if (listener != null) {
                    listener.onClickConnnet();
                  }
                  
                  break;
                case 2:
                  if (listener != null) {
                    listener.unClickConnet();
                  }
                  
                  break;
              }

          }
      });
      }
    }
    else if (listener != null) {
      listener.onClickConnnet();
      }
  }

  /**
   * An abstract class rather than an interface, so callers may leave unClickConnet, the cancel
   * callback for dialog choice 2, as a no-op.
   */
  public abstract static class onClickConnnetNetworkListener {
    public abstract void onClickConnnet();

    public void unClickConnet(){}
  }
}

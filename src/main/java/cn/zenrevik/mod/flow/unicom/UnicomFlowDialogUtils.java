package cn.zenrevik.mod.flow.unicom;

import android.app.Activity;

import cn.zenrevik.ui.common.KwDialog;

/**
 * The plan proxy's error dialogs.
 */
public class UnicomFlowDialogUtils {
	/** No plan proxy is stored on this phone. */
	public static void showLocalCacheMissingDialog(Activity activity) {
		show(activity, "联通流量包", "未能获取流量包代理设置，请稍后重试");
	}

	/** The access point gives no usable proxy. */
	public static void showApnSettingErrorDialog(Activity activity) {
		show(activity, "联通流量包", "接入点设置有误，请使用3gnet或3gwap接入点");
	}

	private static void show(Activity activity, String title, String message) {
		KwDialog dialog = new KwDialog(activity, -1);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOkBtn("确定", null);
		dialog.setCloseBtnVisible(false);
		dialog.show();
	}
}

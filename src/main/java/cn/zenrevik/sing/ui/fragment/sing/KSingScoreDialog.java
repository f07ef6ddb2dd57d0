/*
 * Dialog using the ksing_dialog style that shows a caller-supplied view without a title. It
 * applies a given gravity and window animation, and touching outside does not cancel it.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.live0.player.R;

public class KSingScoreDialog extends Dialog {
	private Window window;

	public KSingScoreDialog(Context context) {
		super(context, R.style.ksing_dialog);
	}

	public void showDialog(View contentView,int gravity,int animation) {
		// The no-title feature must be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题栏

		setContentView(contentView);

		window = getWindow();
		window.setWindowAnimations(animation);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = gravity;
		// 对话框的位置
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);

		show();
	}
}

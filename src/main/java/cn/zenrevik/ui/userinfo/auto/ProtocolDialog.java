/*
 * Dialog that shows a given layout at a fixed size in density-independent units, centred on
 * screen. The close view inside that layout dismisses it on click. The three-argument constructor
 * uses a default size of 280 by 400. The other constructor takes explicit dimensions and scales
 * them by the display density before applying them to the window.
 */
package cn.zenrevik.ui.userinfo.auto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;

public class ProtocolDialog extends Dialog implements View.OnClickListener {
	private static int default_width = 280;
	private static int default_height = 400;
	private TextView mTvClose = null;

	public ProtocolDialog(Context context, int layoutResId, int themeResId) {
		this(context, default_width, default_height, layoutResId, themeResId);
	}

	public ProtocolDialog(Context context, int width, int height,
			int layoutResId, int themeResId) {
		super(context, themeResId);
		setContentView(layoutResId);
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window
				.getAttributes();
		float density = getDensity(context);
		// Dimensions are scaled by display density and truncated to int. For example, the 280 by
		// 400 defaults at density 2.0 give a 560 by 800 pixel window.
		layoutParams.width = ((int) (width * density));
		layoutParams.height = ((int) (height * density));
		// 17 equals Gravity.CENTER, the combination of horizontal and vertical centring.
		layoutParams.gravity = 17;
		window.setAttributes(layoutParams);
	}

	private float getDensity(Context context) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		return displayMetrics.density;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.local_login_protocol_close:
			dismiss();
			break;
		default:
		}
	}

	/**
	 * Runs when the dialog is first shown, after the constructor set the content view. The layout
	 * must contain local_login_protocol_close, or setOnClickListener is called on null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTvClose = (TextView) findViewById(R.id.local_login_protocol_close);
		mTvClose.setOnClickListener(this);
	}

}

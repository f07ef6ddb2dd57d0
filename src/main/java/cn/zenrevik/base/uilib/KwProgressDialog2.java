/*
 * A ProgressDialog subclass that adds nothing to the platform dialog.
 */
package cn.zenrevik.base.uilib;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's progress dialog. */
public class KwProgressDialog2 extends ProgressDialog {

	public KwProgressDialog2(Context context) {
		super(context);
	}
}

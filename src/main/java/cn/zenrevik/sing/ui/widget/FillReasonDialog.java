/*
 * Collects a reason in a text field. Ok hands the typed text to OnOkClickListener and dismisses,
 * while cancel only dismisses. Both first hide the keyboard, and touching outside does not close
 * the dialog.
 */
package cn.zenrevik.sing.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.utils.UIUtils;

public class FillReasonDialog extends Dialog implements View.OnClickListener {

	private EditText reason;
	private Button cancel;
	private Button ok;
	
	private FillReasonDialog.OnOkClickListener listener;
	
	public FillReasonDialog(Context context) {
		this(context, R.style.ksing_dialog);
	}

	public FillReasonDialog(Context context, int theme) {
		super(context, theme);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.ksing_fill_reason_dialog);
		// Runs after setContentView so findViewById can find the field and buttons.
		initDialog(context);
	}

	private void initDialog(Context context) {
		reason = (EditText) findViewById(R.id.reason);
		cancel = (Button) findViewById(R.id.cancel_btn);
		ok = (Button) findViewById(R.id.ok_btn);
		
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
	}

	/**
	 * Clears the field's focus and hides the keyboard for it, or falls back to the argument-free
	 * UIUtils call when the field is null.
	 */
	public void hideKeyBoard() {

		if (reason != null) {
			reason.clearFocus();
			UIUtils.hideKeyboard(reason);
		} else {
			UIUtils.hideKeyboard();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			hideKeyBoard();
			dismiss();
			break;
		case R.id.ok_btn:
			hideKeyBoard();
			if(listener != null) {
				// Passes the text as typed, which can be empty, before the dialog is dismissed.
				listener.onOkClick(reason.getText().toString());
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setListener(FillReasonDialog.OnOkClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Focuses the field and shows the keyboard for it; does nothing if the field is null.
	 */
	public void showKeyBoard() {
        if (reason != null) {
        	reason.requestFocus();
            UIUtils.showKeyboard(reason);
        }
    }
	

	public interface OnOkClickListener {
		public void onOkClick(String reason);
	}
}

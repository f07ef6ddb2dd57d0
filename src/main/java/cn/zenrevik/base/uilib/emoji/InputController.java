package cn.zenrevik.base.uilib.emoji;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** The input bar of the message pages: an EmojiInputController, by the names these pages use. */
public class InputController extends EmojiInputController {

	/** The send button pressed. */
	public interface OnSendBtnClickListener extends EmojiSendListener {
	}

	private final View root;

	public InputController(Activity activity, View root) {
		super(activity, root);
		this.root = root;
	}

	public void setSendClickListener(OnSendBtnClickListener listener) {
		setOnSendListener(listener);
	}

	public void clearInput() {
		setText("");
	}

	public void setEditInput(String text) {
		setText(text);
	}

	public void setReplyHint(String hint) {
		setHint(hint);
	}

	public void showKeyboard() {
		requestInputFocus();
	}

	public void hideoftKeyborad() {
		hideSoftKeyboard();
	}

	public void hideFaceView() {
		hideEmojiPanel();
	}

	public boolean isFaceViewShowing() {
		return isEmojiPanelShowing();
	}

	/** Whether the soft keyboard covers part of the window now. */
	public boolean isKeyboardShowing() {
		View decor = activity.getWindow().getDecorView();
		Rect r = new Rect();
		decor.getWindowVisibleDisplayFrame(r);
		return decor.getHeight() - r.bottom > decor.getHeight() / 4;
	}

	public void hideEditAndsoftKeyborad() {
		hideSoftKeyboard();
		hideEmojiPanel();
	}

	/** Hides the whole input bar. */
	public void hideInput() {
		hideEditAndsoftKeyborad();
		root.setVisibility(View.GONE);
	}
}

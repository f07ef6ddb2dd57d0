package cn.zenrevik.base.uilib.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;

/**
 * The message input bar of a page: its text field, its send button and its emoji panel, found in
 * the given view as the first EditText, the first Button and the first list or grid.
 */
public class EmojiInputController {
	protected final Activity activity;
	protected final EditText input;
	protected final Button sendButton;
	protected final View emojiPanel;
	private EmojiSendListener sendListener;

	public EmojiInputController(Activity activity, View root) {
		this.activity = activity;
		this.input = find(root, EditText.class);
		this.sendButton = find(root, Button.class);
		this.emojiPanel = find(root, AbsListView.class);
		if (sendButton != null) {
			sendButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sendListener != null) {
						sendListener.onSendClick(v);
					}
				}
			});
		}
	}

	private static <T> T find(View view, Class<T> type) {
		if (view == null) {
			return null;
		}
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void setOnSendListener(EmojiSendListener listener) {
		sendListener = listener;
	}

	public Button getSendButton() {
		return sendButton;
	}

	public String getInputText() {
		return input == null ? "" : input.getText().toString();
	}

	public void setText(String text) {
		if (input != null) {
			input.setText(text);
			if (!TextUtils.isEmpty(text)) {
				input.setSelection(text.length());
			}
		}
	}

	public void setHint(String hint) {
		if (input != null) {
			input.setHint(hint);
		}
	}

	/** Focuses the text field and opens the soft keyboard. */
	public void requestInputFocus() {
		if (input == null) {
			return;
		}
		input.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && input != null) {
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
	}

	public void hideEmojiPanel() {
		if (emojiPanel != null) {
			emojiPanel.setVisibility(View.GONE);
		}
	}

	public boolean isEmojiPanelShowing() {
		return emojiPanel != null && emojiPanel.getVisibility() == View.VISIBLE;
	}

	/** Lets go of the page: the keyboard is closed and the listener dropped. */
	public void release() {
		hideSoftKeyboard();
		sendListener = null;
	}
}

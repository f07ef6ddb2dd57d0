package cn.zenrevik.base.uilib;

/** An action to run when a view is acted on. */
public interface OnActionListener {
	void onAction();
}

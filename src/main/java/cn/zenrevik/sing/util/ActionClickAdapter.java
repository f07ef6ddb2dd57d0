/*
 * Adapts a SimpleAction to the OnClickConnectListener callback, so each onClickConnect call runs
 * the wrapped action's execute.
 */
package cn.zenrevik.sing.util;

import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

final class ActionClickAdapter implements OnClickConnectListener {
	ActionClickAdapter(SimpleAction action) {
		this.action = action;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickConnect() {
		action.execute();
	}

	private final SimpleAction action;
}

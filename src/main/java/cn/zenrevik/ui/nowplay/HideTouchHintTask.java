/*
 * A posted message that, when it runs, hides the touch hint layout unless the user explicitly set
 * that hint visible.
 */
package cn.zenrevik.ui.nowplay;

import android.view.View;

import cn.zenrevik.observer.VersionedMessage;

class HideTouchHintTask extends VersionedMessage {
	final MVFragment$ViewHolder holder;

	HideTouchHintTask(MVFragment$ViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void call() {
		if (!holder.isUserSetVisible) {
			holder.touchHintLayout.setVisibility(View.INVISIBLE);
		}
	}
}

/*
 * Shows the outcome of a LoadDataTask. It chooses the content, empty or failure view by state and
 * shows it with that state. For search or tab fragments that loaded successfully, it also makes
 * the title bar taller. All of this is skipped once the fragment is no longer alive.
 */
package cn.zenrevik.sing.ui.fragment.base;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;

class ShowResultTask extends VersionedMessage {
	final LoadDataTask parentTask;
	final OnlineFragmentState state;
	final Object data;

	ShowResultTask(LoadDataTask parentTask, OnlineFragmentState state, Object data) {
		this.parentTask = parentTask;
		this.state = state;
		this.data = data;
	}

	@Override
	public void call() {
		if (parentTask.fragment.isFragmentAlive()) {
			View v = null;
			if (state == OnlineFragmentState.SUCCESS) {
				v = parentTask.fragment.createContentView(parentTask.fragment.getLayoutInflater(),
						parentTask.fragment.getContentContainer(), data);
				// A null content view triggers a debug assertion but is still passed to
				// showContentView.
				if (v == null) {
					KwDebug.classicAssert(false, parentTask.fragment.mSimpleName + " [onCreateContentView] return null");
				}
			} else if (state == OnlineFragmentState.EMPTY) {
				v = parentTask.fragment.onCreateEmptyView(parentTask.fragment.getLayoutInflater(),
						parentTask.fragment.getContentContainer());
			} else {
				v = parentTask.fragment.onCreateFailureView(parentTask.fragment.getLayoutInflater(),
						parentTask.fragment.getContentContainer());
			}
			parentTask.fragment.showContentView(v, state);
			if (state == OnlineFragmentState.SUCCESS && parentTask.fragment.isSearchOrTabFragment()) {
				// On API 19 and above, the view tagged titleBar grows by a 25dp offset, and its
				// content is padded down by the same amount. At density 2.0 the offset is 50px, so
				// a 96px bar becomes 146px with its content 50px lower.
				if (Build.VERSION.SDK_INT >= 19 && parentTask.fragment.getView() != null) {
					View vTitleBar = parentTask.fragment.getView().findViewWithTag("titleBar");
					if (vTitleBar != null) {
						ViewGroup.LayoutParams vgp = vTitleBar.getLayoutParams();
						int offset = DensityUtils.dipToPx(25.0F);
						vgp.height += offset;
						vTitleBar.setPadding(0, offset, 0, 0);
						vTitleBar.setLayoutParams(vgp);
					}
				}
			}
		}
	}
}

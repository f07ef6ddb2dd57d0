/*
 * Deferred action that opens the sing screen for the accompaniment in a list row once a network
 * check lets it run.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

class AccompanyConnectListener implements OnClickConnectListener {
	final LocalAccompanyItemClickListener listener;
	final AdapterView view;
	final int position;

	AccompanyConnectListener(LocalAccompanyItemClickListener listener,
			AdapterView view, int position) {
		this.listener = listener;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onClickConnect() {
		// The item is looked up only when onClickConnect runs, so at that moment the adapter must
		// hold a KSingAccompany at position.
		KSingAccompany accompaniment = (KSingAccompany) this.view.getAdapter()
				.getItem(position);
		KSingNavigator.openSingActivity(listener.fragment.getActivity(),
				accompaniment);
	}

}

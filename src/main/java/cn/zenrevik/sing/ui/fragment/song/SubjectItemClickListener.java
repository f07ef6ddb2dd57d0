/*
 * Row-click handler for the subject list. Each click first runs SingUtils.checkNetworkThen on the
 * main activity. It passes a ThemeSongConnectListener built from this listener and the clicked row
 * view, not from the row's position.
 */
package cn.zenrevik.sing.ui.fragment.song;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;

class SubjectItemClickListener implements OnItemClickListener {
	final KSingSubjectFragment fragment;

	SubjectItemClickListener(KSingSubjectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 检查网络类型
		SingUtils.checkNetworkThen(MainActivity.getInstance(),
				new ThemeSongConnectListener(this, view));
	}
}

/*
 * Opens a user's main page when a flower grid cell is tapped. The user comes from the section
 * item's info list at the tapped position, and the context comes from the adapter state, which is
 * cast to KSingRequestTask.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingFlowerListUser;
import cn.zenrevik.sing.bean.base.KSingSection;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.KSingNavigator;

class FlowerItemClickListener implements AdapterView.OnItemClickListener {
    final FlowerSectionAdapter adapter;

	FlowerItemClickListener(FlowerSectionAdapter section) {
        adapter = section;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		KSingFlowerListUser user = (KSingFlowerListUser) ((KSingSection) adapter.getItem(position)).getKSingInfos().get(position);
		KSingNavigator.showUserMain(((KSingRequestTask)adapter.getAdapterState()).context, user.getUserName(), user.getUid());
	}
}

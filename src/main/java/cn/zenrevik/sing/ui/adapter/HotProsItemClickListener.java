/*
 * Handles a tap on a hot productions grid cell. It takes the production at the tapped position
 * from the section item's info list. It passes that production, the whole list and the context
 * from the adapter state to SingUtils.showWifiLimitForList.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.section.KSingPlayHotProsSection;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.SingUtils;

class HotProsItemClickListener implements AdapterView.OnItemClickListener {
    final HotProsSectionAdapter adapter;

	HotProsItemClickListener(HotProsSectionAdapter section) {
        adapter = section;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		KSingProduction pos = (KSingProduction) ((KSingPlayHotProsSection) adapter.getItem(position)).getKSingInfos().get(position);
		SingUtils.showWifiLimitForList(((KSingPlayHotProsSection) adapter.getItem(position)).getKSingInfos(), pos, ((KSingRequestTask)adapter.getAdapterState()).context);
	}
}

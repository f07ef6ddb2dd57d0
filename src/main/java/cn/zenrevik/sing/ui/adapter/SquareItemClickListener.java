/*
 * Grid item click handler for SquareAdapter: it looks up the section and the production at the
 * clicked position and passes the section's list, the production and the request task's context to
 * SingUtils.showWifiLimitForList.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.section.KSingMainProSection;
import cn.zenrevik.sing.ui.task.KSingRequestTask;
import cn.zenrevik.sing.util.SingUtils;

class SquareItemClickListener implements AdapterView.OnItemClickListener {

	final SquareAdapter adapter;

	SquareItemClickListener(SquareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		KSingMainProSection pData = (KSingMainProSection) adapter.getItem(position);
		KSingProduction production = (KSingProduction) pData.getKSingInfos().get(position);
		// The adapter state must be a KSingRequestTask, or the cast throws.
		SingUtils.showWifiLimitForList(pData.getKSingInfos(), production, ((KSingRequestTask) adapter.getAdapterState()).context);
	}
}

/*
 * Click handler for nearby-list squares: for the left or right square it reads the work index
 * tagged by NearbyProductionAdapter, fetches that work and passes it, the whole list and the
 * source name to SingUtils.showWifiLimitForList.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;

public class ProductionClickListener implements View.OnClickListener {

	final NearbyProductionAdapter adapter;

	public ProductionClickListener(NearbyProductionAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_square:
			case R.id.right_square: {
				Integer position = (Integer) v.getTag(R.id.tag_list_item_position);
				KSingProduction production = (KSingProduction) adapter.items.get(position);
				SingUtils.showWifiLimitForList(adapter.items, production, adapter.sourceName);
				break;
			}
			// Other view ids do nothing.
			default:
				break;
		}
	}
}

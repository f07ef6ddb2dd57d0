/*
 * Resolves a tap on either square of a grid row to its production via the index tag set in
 * getView. It then passes the whole list, that production and the adapter's source tag to
 * SingUtils.showWifiLimitForList. Clicks from views with other ids do nothing.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.util.SingUtils;

public class ProductGridClickListener implements View.OnClickListener {
	@SuppressWarnings("synthetic-access")
	final ProductGridAdapter adapter;

	@SuppressWarnings("synthetic-access")
	public ProductGridClickListener(ProductGridAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.left_square:
		case R.id.right_square:
			Integer position = (Integer) v
					.getTag(R.id.tag_list_item_position);
			KSingProduction clickedProduction = (KSingProduction) adapter.products
					.get(position.intValue());
			SingUtils.showWifiLimitForList(adapter.products,
					clickedProduction, adapter.sourceTag);
			break;
		}
	}
}

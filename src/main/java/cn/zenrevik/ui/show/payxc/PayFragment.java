/*
 * Builds the recharge page as a plain list of pay-method names; a tap on a row opens the pay
 * detail page for the pay type stored at the same index.
 */
package cn.zenrevik.ui.show.payxc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * The show's recharge page: the ways to buy show coins, each opening its PayDetailFragment.
 */
public class PayFragment extends BaseFragment {
	private static final String[] PAY_NAMES = { "支付宝", "充值卡" };
	/**
	 * PAY_TYPES is read by row position, so it must stay index-aligned with PAY_NAMES and be at
	 * least as long: row 0 opens the Alipay type, row 1 the card type.
	 */
	private static final int[] PAY_TYPES = { PayDetailFragment.PAY_TYPE_ALIPAY, PayDetailFragment.PAY_TYPE_PAYSZF };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, PAY_NAMES));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JumperUtils.jumpToPayDetailFragment(PAY_TYPES[position]);
			}
		});
		return list;
	}
}

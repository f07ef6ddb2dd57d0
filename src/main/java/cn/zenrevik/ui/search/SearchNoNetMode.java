/*
 * Tip screen for when no network is available. It inflates the tip layout into the container, sets
 * the image, message and two buttons, and handles the buttons itself. The top button asks the
 * parent search fragment to refresh, and the bottom one jumps to the mine page.
 */
package cn.zenrevik.ui.search;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * 无网络界面
 */
public class SearchNoNetMode extends SearchViewMode implements
		KwTipView.OnButtonClickListener {
	private Activity mActivity;

	public SearchNoNetMode(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(ViewGroup container) {
		super.onCreateView(container);
		// With a non-null root, inflate attaches the layout and returns container, so the lookup
		// searches the container.
		View v = inflater.inflate(R.layout.kw_tip_view, container);
		KwTipView tipView = (KwTipView) v.findViewById(R.id.kw_tip_view);
		tipView.setTipImage(R.drawable.net_unavailable);
		tipView.setTopTextTip(R.string.net_unavailable);
		tipView.setTopButtonText(R.string.set_net_connection);
		tipView.setBottomButtonText(R.string.jump_to_local);
		tipView.setOnButtonClickListener(this);
		return v;
	}

	@Override
	public void onTopButtonClick(View v) {
		if (searchParent != null) {
			searchParent.Refresh();
		}
	}

	@Override
	public void onBottomButtonClick(View v) {
		JumperUtils.JumpToMine();
	}
}

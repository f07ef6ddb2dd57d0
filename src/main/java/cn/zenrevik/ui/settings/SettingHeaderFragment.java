/*
 * Base fragment for settings pages that wires up a shared header layout. The back button, the back
 * area and, for one title, a clickable popup title each close the current fragment after hiding
 * the soft keyboard. The header picks which title view to show by comparing the title text. It
 * also moves the shadow image out of the header into the header's parent when that parent is a
 * RelativeLayout. onKeyDown reads the title that initHeader stores, so initHeader has to run
 * first.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.KwDebug;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class SettingHeaderFragment extends BaseFragment {

	private String titleString;

	@Override
	public void Resume() {
		super.Resume();
		// Each resume resets the fragment touch mode to none.
		FragmentControl.getInstance().setTouchModeNONE();
	}

	public class MyClickListener implements View.OnClickListener {

		protected MyClickListener() {
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_setting_back:
			case R.id.back_relative:
			case R.id.tv_pan_Title:
				InputMethodUtil.hideSoftInput(getActivity());
				FragmentControl.getInstance().closeFragment();
				break;
			}
		}
	}

	public void initHeader(View root, String title) {
		titleString = title;
		KwImageView btnBack = (KwImageView) root
				.findViewById(R.id.btn_setting_back);
		MyClickListener listener = new MyClickListener();
		btnBack.setOnClickListener(listener);

		RelativeLayout backRelative = (RelativeLayout) root
				.findViewById(R.id.back_relative);
		backRelative.setOnClickListener(listener);

		// The select-all checkbox is made visible only on the start-scan page; on other pages its
		// layout visibility is left as it is.
		if (title.equals(getString(R.string.directory_start_scan))) {
			CheckBox allCheckButton = (CheckBox) root
					.findViewById(R.id.button_all_check);
			allCheckButton.setVisibility(View.VISIBLE);
		}

		TextView tvTitle = (TextView) root.findViewById(R.id.tv_setting_title);
		TextView tvPopupTitle = (TextView) root.findViewById(R.id.tv_pan_Title);

		// This one title uses the popup title view, which also closes the fragment when tapped;
		// every other title uses the plain title view.
		if (title.equals("我常听的节目")) {
			tvPopupTitle.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.GONE);
			tvPopupTitle.setText(title);
			tvPopupTitle.setOnClickListener(listener);
		} else {
			tvPopupTitle.setVisibility(View.GONE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}

		RelativeLayout relative = (RelativeLayout) root
				.findViewById(R.id.rl_setting_header);
		// Asserts that the header container was found, since the getParent call below relies on
		// it.
		KwDebug.classicAssert(relative != null,
				"Header的layout为null，可能原因是id被改变了");
		ViewParent parent = relative.getParent();

		// 将阴影线移到父布局中
		if (parent instanceof RelativeLayout) {
			KwImageView shadow = (KwImageView) root
					.findViewById(R.id.iv_setting_shadow);
			// The shadow is removed before it is added because a view can have only one parent;
			// the parent gets it as its last child.
			relative.removeView(shadow);
			((RelativeLayout) parent).addView(shadow);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		return root;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// Consumes the menu key on every page except the one titled with my_program. On that
			// page, as with all other keys, the event falls through as unhandled.
			if (!titleString.equals(getString(R.string.my_program))) {
				return true;
			}
			break;
		}
		return false;
	}
}

/*
 * Click handler that closes the current fragment through the shared fragment controller; the
 * stored adapter is not used on click.
 */
package cn.zenrevik.sing.ui.adapter;

import android.view.View;

import cn.zenrevik.ui.fragment.FragmentControl;

class CloseFragmentListener implements View.OnClickListener {

	final KSingPhotoBrowseAdapter adapter;

	CloseFragmentListener(KSingPhotoBrowseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		FragmentControl.getInstance().closeFragment();
	}
}

/*
 * A WebFragment whose Resume sets FragmentControl's touch mode to NONE; view creation simply
 * returns the parent's view.
 */
package cn.zenrevik.ui.show;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.web.WebFragment;

public class ShowWebFragment extends WebFragment {

	@Override
	public void Resume() {
		FragmentControl.getInstance().setTouchModeNONE();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v=super.onCreateView(inflater, container, savedInstanceState);
		
		
		
		return v;
	}

}

/*
 * Static navigation helpers for VIP pages. showVipOpenPage reuses the fragment already registered
 * under the "VipOpenFragment" tag or creates one, sets its mode, and shows it through
 * FragmentControl. The other helpers close the current fragment or jump to registration.
 */
package cn.zenrevik.ui.vip;

import android.support.v4.app.Fragment;

import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

public class VipFragmentTransUtils {
	
	public static void showVipOpenPage(int type){
		Fragment tempFragment = FragmentControl.getInstance().getFragment("VipOpenFragment");
        if (tempFragment == null) {
        	tempFragment = new VipOpenFragment();
        }
        VipOpenFragment fragment = (VipOpenFragment) tempFragment;
        fragment.setType(type);
        FragmentControl.getInstance().showMainFrag(fragment, "VipOpenFragment");
	}
	
	public static void closeVipPage(){
		FragmentControl.getInstance().closeFragment();
	}
	
	public static void showRegisterPage(){
		JumperUtils.jumpToRegistMobile();
	}
	
}

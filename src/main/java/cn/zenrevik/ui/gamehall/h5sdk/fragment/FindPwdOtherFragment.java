/*
 * Static screen pointing the user to other ways of recovering a password; its single button
 * returns to the login screen through switchFrag with no arguments.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.zenrevik.live0.player.R;

public class FindPwdOtherFragment extends BaseFragment implements View.OnClickListener {
	
	private Button mBtnReturn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.game_h5sdk_find_pwd_other, container, false);
		
		mBtnReturn = (Button) view.findViewById(R.id.game_h5sdk_find_pwd_other_btn_return);
		
		mBtnReturn.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.game_h5sdk_find_pwd_other_btn_return:
			
			super.switchFrag(BaseFragment.FRAGMENT_MAIN_ACTIVITY_LOGIN);
			
			break;
			
		default:
			break;
		}
	}
	
}

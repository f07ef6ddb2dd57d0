/*
 * Shows a prompt with two buttons whose texts come from the host's GamePassPars; the positive
 * button moves to the login screen and the negative one closes the whole activity.
 */
package cn.zenrevik.ui.gamehall.h5sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.h5sdk.bean.GamePassPars;

public class BindTipsFragment extends BaseFragment implements View.OnClickListener {

	private TextView mTvTips;
	private Button mBtnPositive;
	private Button mBtnNegative;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.game_h5sdk_bind_tips, container, false);
		
		mTvTips = (TextView) view.findViewById(R.id.game_h5sdk_bind_tips_tv_tips);
		mBtnPositive = (Button) view.findViewById(R.id.game_h5sdk_bind_tips_btn_positive);
		mBtnNegative = (Button) view.findViewById(R.id.game_h5sdk_bind_tips_btn_negative);
		
		mBtnPositive.setOnClickListener(this);
		mBtnNegative.setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initAssign();
	}
	
	/**
	 * Each label keeps its layout default when the pass parameters are null or the matching text
	 * is empty, e.g. an empty tips string leaves the XML text unchanged.
	 */
	private void initAssign() {
		
		GamePassPars passPars = super.getPassPars();
		
		if (passPars != null) {
			if (!TextUtils.isEmpty(passPars.getTips())) {
				mTvTips.setText(passPars.getTips());
			}
			if (!TextUtils.isEmpty(passPars.getPositive())) {
				mBtnPositive.setText(passPars.getPositive());
			}
			if (!TextUtils.isEmpty(passPars.getNegative())) {
				mBtnNegative.setText(passPars.getNegative());
			}
		}
		
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.game_h5sdk_bind_tips_btn_positive:
			
			// Goes through switchFrag, so nothing happens if the host is not
			// GameH5sdkMainActivity.
			super.switchFrag(BaseFragment.FRAGMENT_MAIN_ACTIVITY_LOGIN);
			
			break;
		case R.id.game_h5sdk_bind_tips_btn_negative:
			// Finishes the host activity rather than returning to an earlier screen.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}

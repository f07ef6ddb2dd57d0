/*
 * Base fragment for the singing flow inside the sing activity. onCreateView only caches the
 * hosting activity and returns null, so subclasses supply the layout. Both navigation helpers pack
 * the accompaniment, the volumes and, for the processed screen, the processed-file info into
 * arguments, then hand over to switchFragment. handleEvent and handleKeyDown are empty hooks for
 * subclasses, and the key hook reports keys as unhandled by returning false.
 */
package cn.zenrevik.sing.ui.fragment.sing;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingProcessInfo;
import cn.zenrevik.sing.ui.activity.KSingSingActivity;

public class KSingBaseFragment extends Fragment {
	protected KSingSingActivity activity;
	/**
	 * Acts only while an activity is attached and not finishing. After finishing, it kills its own
	 * process and exits the VM, so code after a call cannot rely on running.
	 */
	public void exitApp(){
		if(getActivity() != null && !getActivity().isFinishing()){
			getActivity().finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}
	
	/**
	 * 转到演唱界面
	 * @param accInfo 伴奏信息
	 * @param accompanyVolume 伴奏音量
	 * @param singerVolume 人声音量
	 */
	public void showSingFragment(KSingAccompany accInfo, int accompanyVolume, int singerVolume){
		KSingSingFragment singFragment = new KSingSingFragment();
		Bundle args = new Bundle();
		args.putSerializable("music", accInfo);
		args.putInt("ksing_accom_vol", accompanyVolume);
		args.putInt("ksing_singer_vol", singerVolume);
		singFragment.setArguments(args);
		
		switchFragment(this, singFragment);
	}
	
	/**
	 * 切换演唱作品播放器
	 * @param accInfo 伴奏信息
	 * @param processedInfo 已处理的文件信息
	 */
	public void showProcessedFragment(KSingAccompany accInfo, KSingProcessInfo processedInfo, 
			int accompanyVolume, int singerVolume){
		try {
			Bundle args = new Bundle();
			args.putSerializable("music", accInfo);
			args.putSerializable("KSingProcessInfo", processedInfo);
			args.putInt("ksing_accom_vol", accompanyVolume);
			args.putInt("ksing_singer_vol", singerVolume);
			KSingProcessedFragment processedFragment = new KSingProcessedFragment();
			
			processedFragment.setArguments(args);
			switchFragment(this, processedFragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void switchFragment(KSingBaseFragment fromFragment, KSingBaseFragment toFragment){
		// The new fragment is recorded as current only when the activity was already cached.
		// Otherwise the activity is fetched and cached instead.
		if(activity != null){
			activity.setCurrentFragment(toFragment);
		}else{
			activity = (KSingSingActivity)getActivity();
		}
		
		FragmentManager fm = activity.getSupportFragmentManager();		
		FragmentTransaction ft = fm.beginTransaction();
		// Removal and replacement share one transaction, so the container swaps in a single
		// commit.
		if(fromFragment != null){
			ft.remove(fromFragment);
		}
		if(toFragment != null){
			ft.replace(R.id.sing_main_container, toFragment);
		}
		ft.commit();
	}
	
	public void handleEvent(Object object){
		
	}
	
	public boolean handleKeyDown(int keyCode, KeyEvent event){
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (KSingSingActivity)getActivity();
		return null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        	View titleBar = view.findViewWithTag("titleBar");
        	if(titleBar != null){
        		ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        		int height = getResources().getDimensionPixelOffset(R.dimen.title_height);
        		// The title bar is made 25 dp taller and gets that much top padding. For example,
        		// with a 144 px title height and 25 dp at 75 px, the bar becomes 219 px tall with
        		// 75 px of top padding.
        		int status_height = DensityUtils.dip2px(25.0F);
        		params.height = height + status_height;
        		titleBar.setPadding(0, status_height, 0, 0);
        		titleBar.setLayoutParams(params);
        	}
        }
	}
}

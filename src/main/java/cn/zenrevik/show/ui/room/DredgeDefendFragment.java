/*
 * Sells a guard (守护) for the current room's singer. The user picks one of two guard types and one
 * of eight duration buttons. The fragment checks the network and the balance shown on screen,
 * shows a confirm dialog, and then asks the room manager to buy. The click handler writes the
 * shared fields gId, sDefend_type and month, and the confirm button reads them later. The result
 * comes back through the room observer, which is attached in onCreateView and detached in
 * onDestroy. On success it shows a message, refreshes the balance label and clears
 * DefendFragment's static lists before asking for the guard list again.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listener.music.RoomObserverAdapter;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.DefendInfo;
import cn.zenrevik.show.base.bean.Singer;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DredgeDefendFragment extends BaseFragment{
	View mContentView = null;
	//显示余额
	TextView tv_cash_defend = null;
	//显示守护对象
	TextView tv_name_defend = null;
	//守护类型
	String sDefend_type = "水星";
	ImageView iv_exalted_defend, iv_motoring_defend, iv_exalted_defend_ag, iv_motoring_defend_ag;
	private ImageView iv_pressent_defend;
	//缓冲图像
	private View error = null;
	private View loading = null;
	private ProgressBar myProgress;
	//网络加载状态
	public static enum NETSTATUS{ LOADING,SUCCESS,ERROR,NON}
	/**
	 * Value passed as gId to getBuyDefend; the type clicks switch it between "6701" and "6702".
	 */
	String gId = "6701";
	/**
	 * Stays null until a duration button is clicked; each duration case sets it before any confirm
	 * dialog can open, so the confirm button sends the month of the last duration clicked.
	 */
	String month = null;

	Singer mCurrentSinger;
	LinearLayout  lay_yinxing, lay_shuixing;
	/**
	 * Raw list created on the first successful purchase; each later success appends the returned
	 * items.
	 */
	ArrayList defendInfoList = null;

	//去掉所有非数字字符
	final String getQulity(String str){
	    String dest = "";
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(str);
		dest = m.replaceAll("");
	    dest=dest.trim();
	    return dest;
	}
	
	/**
	 * Sets up the header: a translucent white background, a hidden left menu and a back image on
	 * the right menu. A tap on the whole header goes to onclick, which closes the fragment.
	 */
	private void initHead(){

	    View head = mContentView.findViewById(R.id.dredge_defend_header);
	    head.setBackgroundColor(MainActivity.getInstance().getResources().getColor(
				R.color.kw_common_cl_white_alpha_10));
		
	    mContentView.findViewById(R.id.btn_left_menu).setVisibility(View.INVISIBLE);
	    mContentView.findViewById(R.id.lay_header).setOnClickListener(onclick);
		ImageView iv = (ImageView) mContentView
				.findViewById(R.id.btn_rigth_menu);
		iv.setImageResource(R.drawable.back_btn_selector);
		TextView tv = (TextView) mContentView.findViewById(R.id.tv_Title);
		tv.setText("开通守护");
	}

    /**
     * Caches the views and sends every type icon, duration button and badge image to the shared
     * onclick listener; must run after mContentView is inflated.
     */
    public void initView(){
    	lay_shuixing = (LinearLayout) mContentView.findViewById(R.id.lay_shuixing);
    	lay_yinxing = (LinearLayout) mContentView.findViewById(R.id.lay_yinxing);
    	tv_name_defend = (TextView) mContentView.findViewById(R.id.tv_name_defend);
    	tv_cash_defend = (TextView) mContentView.findViewById(R.id.tv_cash_defend);
    	mContentView.findViewById(R.id.iv_water_defend).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.iv_ag_defend).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_30days_open).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_90days_open).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_180days_open).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_360days_open).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_30days_open_10).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_90days_open_30).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_180days_open_60).setOnClickListener(onclick);
    	mContentView.findViewById(R.id.defend_360days_open_120).setOnClickListener(onclick);

    	iv_exalted_defend = (ImageView) mContentView.findViewById(R.id.iv_exalted_defend);
    	iv_motoring_defend = (ImageView) mContentView.findViewById(R.id.iv_motoring_defend);
    	iv_pressent_defend = (ImageView) mContentView.findViewById(R.id.iv_pressent_defend);
    	iv_exalted_defend_ag = (ImageView) mContentView.findViewById(R.id.iv_exalted_defend_ag);
    	iv_motoring_defend_ag = (ImageView) mContentView.findViewById(R.id.iv_motoring_defend_ag);

		// Starts with the first type's icon shown as pressed, to match the defaults of gId and
		// sDefend_type.
		mContentView.findViewById(R.id.iv_ag_defend).setBackgroundResource(R.drawable.iv_ag_defend_normal);	
		mContentView.findViewById(R.id.iv_water_defend).setBackgroundResource(R.drawable.iv_water_defend_pressed);	

        loading = mContentView.findViewById(R.id.load_content);
        // The loading block is optional in the layout, so the progress bar is only set up when
        // load_content exists.
        if(loading!=null){
          myProgress = (ProgressBar)mContentView.findViewById(R.id.player_loading);
          myProgress.setIndeterminateDrawable(getResources().getDrawable(R.drawable.loading));
          myProgress.setIndeterminate(true);
        }
        //错误页面
        error =mContentView.findViewById(R.id.online_error_content);
        
        iv_exalted_defend.setOnClickListener(onclick);
        iv_motoring_defend.setOnClickListener(onclick);
        iv_pressent_defend.setOnClickListener(onclick);
        iv_exalted_defend_ag.setOnClickListener(onclick);
        iv_motoring_defend_ag.setOnClickListener(onclick);


	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates first because initHead and initView read from mContentView; the observer is
		// attached only after the views it updates exist.
		super.onCreateView(inflater, container, savedInstanceState);
		mContentView = inflater.inflate(R.layout.dredgedefendfragment, container, false);
	    initHead();
	    initView();
	    ObserverManager.getInstance().attach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
		return mContentView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the observer attached in onCreateView, so purchase results stop reaching this
		// fragment's views.
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_ROOM, roomMgrObserver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this fragment and reports the event as handled; other keys go to the
		// base class.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XCFragmentControl.getInstance().closeFragment();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Takes the singer from the room manager; if there is none now, any earlier value of
		// mCurrentSinger is kept.
		if(UserManager.getRoomMgr().getSinger()!=null){
			mCurrentSinger = UserManager.getRoomMgr().getSinger();
		}
		if(mCurrentSinger != null && mCurrentSinger.getName() !=null){
			tv_name_defend.setText("守护对象："+mCurrentSinger.getName());
		}
		// This label is the balance that the duration cases later parse with getQulity; if the
		// coin value is null the label keeps its layout text.
		if(UserManager.getUserMgr().getCurrentUser().getCoin() != null){
			tv_cash_defend.setText("账户余额："+UserManager.getUserMgr().getCurrentUser().getCoin() +"秀币");	
		}
		super.onViewCreated(view, savedInstanceState);
	}

	
	/**
	 * Receives purchase results from the room manager after the confirm dialog calls getBuyDefend.
	 */
	RoomObserverAdapter roomMgrObserver = new RoomObserverAdapter() {
    @Override
    public void IRoomMgrObserver_onBuyDefend(RequestStatus status, ArrayList list) {
    	// Hides both the loading and error views whatever the status; only SUCCESS goes on to the
    	// rest.
    	setNetStatus(NETSTATUS.SUCCESS);
    	if (status == RequestStatus.SUCCESS) {
    		
    	    showDefendDialogSuccess("恭喜你成为"+mCurrentSinger.getName()+"的守护对象", null, null, null);
    	    if (defendInfoList == null) {
    		defendInfoList = new ArrayList();
    	    }
    	    defendInfoList.addAll(list);
    	    // Takes the new balance from the first returned item, so later price checks parse the
    	    // updated amount.
    	    tv_cash_defend.setText("账户余额："+((DefendInfo)(list.get(0))).getCoinValue()+"秀币");
    	    //初始化守护列表
    	    DefendFragment.viewPager.removeAllViews();
    	    if(DefendFragment.defendInfoList !=null){
    	    	DefendFragment.defendInfoList.clear();
    	    }
    	    if(DefendFragment.gridViewList !=null){
    	    	DefendFragment.gridViewList.clear();
    	    }
    	    UserManager.getRoomMgr().getDefendLoad();
    	}
     
    }


};

/**
 * One listener for the header, both type icons, the badge images and all eight duration buttons,
 * chosen by view id; ids with no case do nothing.
 */
OnClickListener onclick = new OnClickListener(){
	@Override
	public void onClick(View v) {
		int id = v.getId();
    	switch(id){
    	case R.id.lay_header:
    		XCFragmentControl.getInstance().closeFragment();
    		break;
    	// Selecting a type swaps the pressed and normal backgrounds and sets gId and the type
    	// label. It also shows that type's pair of badge images and its layout section and hides
    	// the other type's.
    	case R.id.iv_water_defend:
    		mContentView.findViewById(R.id.iv_ag_defend).setBackgroundResource(R.drawable.iv_ag_defend_normal);	
    		mContentView.findViewById(R.id.iv_water_defend).setBackgroundResource(R.drawable.iv_water_defend_pressed);
    		gId = "6701";
    		sDefend_type = "水星";
			iv_exalted_defend.setVisibility(View.VISIBLE);
			iv_motoring_defend.setVisibility(View.VISIBLE);
			iv_exalted_defend_ag.setVisibility(View.GONE);
			iv_motoring_defend_ag.setVisibility(View.GONE);
    		
    		lay_yinxing.setVisibility(View.GONE);
    		lay_shuixing.setVisibility(View.VISIBLE);
    		
    		break;
    	case R.id.iv_ag_defend:
    		mContentView.findViewById(R.id.iv_ag_defend).setBackgroundResource(R.drawable.iv_ag_defend_pressed);	
    		mContentView.findViewById(R.id.iv_water_defend).setBackgroundResource(R.drawable.iv_water_defend_normal);
    		gId = "6702";
    		sDefend_type = "银星";
			iv_exalted_defend.setVisibility(View.GONE);
			iv_motoring_defend.setVisibility(View.GONE);
			iv_exalted_defend_ag.setVisibility(View.VISIBLE);
			iv_motoring_defend_ag.setVisibility(View.VISIBLE);
    		
    		lay_shuixing.setVisibility(View.GONE);
    		lay_yinxing.setVisibility(View.VISIBLE);
			
    		break;
    	// Each duration case follows the same steps: check the network, set month, parse the
    	// balance label and compare it with the price. If the balance is lower, the recharge
    	// dialog opens; otherwise the confirm dialog opens. For example, 25000 < 30000 opens the
    	// recharge dialog.
    	case R.id.defend_30days_open:
    		if(NetworkStateUtil.isAvailable()){
    		month = "1";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<30000){
        		showLoginDialog("余额不足,请先充值", null, null, null);
                  }else {
               showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：30天", "守护类型："
                          +sDefend_type,"价格：30000秀币");
                  }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    	// Month "3" with a 90000 price; the duration text adds ten bonus days.
    	case R.id.defend_90days_open:
    		if(NetworkStateUtil.isAvailable()){
			month = "3";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<90000){
    			showLoginDialog("余额不足,请先充值", null, null, null);
              }else {
           showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：90天(赠送10天)", "守护类型："
                      +sDefend_type,"价格：90000秀币");
              }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    	// Month "6" with a 180000 price; the text adds thirty bonus days.
    	case R.id.defend_180days_open:
    		if(NetworkStateUtil.isAvailable()){
    		month = "6";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<180000){
        		showLoginDialog("余额不足,请先充值", null, null, null);
                  }else {
               showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：180天(赠送30天)", "守护类型："
                          +sDefend_type,"价格：180000秀币");
                  }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    		
    	// Month "12" with a 360000 price; the text adds ninety bonus days.
    	case R.id.defend_360days_open:
    		if(NetworkStateUtil.isAvailable()){
    		month = "12";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<360000){
        		showLoginDialog("余额不足,请先充值", null, null, null);
                  }else {
               showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：360天(赠送90天)", "守护类型："
                          +sDefend_type,"价格：360000秀币");
                  }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    		
    	// The second row reuses months 1, 3, 6 and 12 at higher prices (100000, 300000, 600000,
    	// 1200000) and lists no bonus days.
    	case R.id.defend_30days_open_10:
    		if(NetworkStateUtil.isAvailable()){
			month = "1";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<100000){
    			showLoginDialog("余额不足,请先充值", null, null, null);
              }else {
           showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：30天", "守护类型："
                      +sDefend_type,"价格：100000秀币");
              }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    	case R.id.defend_90days_open_30:
    		if(NetworkStateUtil.isAvailable()){
    		month = "3";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<300000){
        		showLoginDialog("余额不足,请先充值", null, null, null);
                  }else {
               showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：90天", "守护类型："
                          +sDefend_type,"价格：300000秀币");
                  }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    	case R.id.defend_180days_open_60:
    		if(NetworkStateUtil.isAvailable()){
			month = "6";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<600000){
    			showLoginDialog("余额不足,请先充值", null, null, null);
              }else {
           showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：180天", "守护类型："
                      +sDefend_type,"价格：600000秀币");
              }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    		
    	case R.id.defend_360days_open_120:
    		if(NetworkStateUtil.isAvailable()){
    		month = "12";
    		if((Integer.parseInt(getQulity(tv_cash_defend.getText().toString())))<1200000){
        		showLoginDialog("余额不足,请先充值", null, null, null);
                  }else {
               showDefendDialog(tv_name_defend.getText().toString(),  "守护时长：360天", "守护类型："
                          +sDefend_type,"价格：1200000秀币");
                  }
    		}else{
    			XCToastUtils.showToast(getActivity(),"没有联网，暂时不能使用哦");
    		}
    		break;
    	}
	}
};


	
	/**
	 * Makes both views visible first, then hides some by state. LOADING leaves only the loading
	 * view, ERROR leaves only the error view, and SUCCESS and NON hide both.
	 */
	void setNetStatus(NETSTATUS s) {
		error.setVisibility(View.VISIBLE);
		loading.setVisibility(View.VISIBLE);
		switch(s){
		case LOADING:
			error.setVisibility(View.GONE);
			break;
		case ERROR:
			loading.setVisibility(View.GONE);
			break;
		case SUCCESS:
			error.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		case NON:
			error.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			break;
		}
	}	

	/**
	 * Joins the four arguments into one title, one per line. The replace drops the line of any
	 * null argument, since string concatenation turns null into "null": ("a", null, null, null)
	 * gives "a". The dialog cannot be cancelled, so the user must choose a button.
	 */
	public void showDefendDialog(String name, String duration, String type, String cash) {
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setOnlyTitle((name + "\n" + duration + "\n" + type + "\n" + cash).replace("\nnull", ""));

		dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows loading, then sends the buy request with the user's id and sid and the gId
				// and month fields as they are at the moment of the tap.
				setNetStatus(NETSTATUS.LOADING);
				//获取sid
				String sid=UserManager.getUserMgr().getCurrentUser().getSid();
				String loginId=UserManager.getUserMgr().getCurrentUser().getId();
				UserManager.getRoomMgr().getBuyDefend( loginId, sid,
						 gId,  month);
				
			}
		});
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.setCancelable(false);

		dialog.setCloseBtnVisible(false);
		dialog.show();
	}
	
	/**
	 * Result dialog with only an OK button, which has no action attached; it uses the same
	 * null-line stripping, so a single message shows alone.
	 */
	public void showDefendDialogSuccess(String name, String duration, String type, String cash) {
		KwDialog dialog = new KwDialog(MainActivity.getInstance());
		dialog.setOnlyTitle((name + "\n" + duration + "\n" + type + "\n" + cash).replace("\nnull", ""));

		dialog.setOkBtn(R.string.alert_confirm, null);
		dialog.setCancelable(false);

		dialog.setCloseBtnVisible(false);
		dialog.show();
	}
	
	/**
	 * Shown when the balance is below the price. Its OK button opens the charge screen and passes
	 * a back request that points to the show-back-from-pay target.
	 */
	public void showLoginDialog(String name, String duration, String type, String cash) {
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setOnlyTitle((name + "\n" + duration + "\n" + type + "\n" + cash).replace("\nnull", ""));

		dialog.setOkBtn(R.string.alert_confirm, new OnClickListener() {

			@Override
			public void onClick(View v) {
				  
				NaviRequest batControlActivity = Navigator
						.from(MainActivity.class)
						.to(NaviTarget.NAVI_SHOW_BACK_FROM_PAY);
				// The forward navigation starts from the player package's MainActivity, while the
				// back request is built from this package's MainActivity.
				Navigator.from(cn.zenrevik.player.activities.MainActivity.class).to(NaviTarget.NAVI_MAIN_CHARGE)
						.back(batControlActivity).navigate(getActivity());
	
			}
		});
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.setCancelable(false);

		dialog.setCloseBtnVisible(false);
		dialog.show();
	}
	
	
}

/*
 * Shows the current user's VIP account (name, tier, level, remaining balance, expiry or lapse
 * date) above a web page loaded into an embedded view. onCreateView binds the views and creates
 * the date formatter, and init wires the buttons and loads the page when the network is up. Resume
 * fills the account fields from the user manager and retries the page load if it never started.
 * The constructor registers this fragment for VIP updates and onDestroy unregisters it, so
 * IVipMgrObserver_OnLoaded can refresh the fields whenever new VIP data arrives.
 */
package cn.zenrevik.ui.vip;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.uilib.KwWebView;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.VipMgrObserver;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class VipAccountInfoFragment extends BaseFragment implements View.OnClickListener, VipMgrObserver{

	private static final String TAG = "VipAccountInfoFragment";

	private View mRootView = null;
	private ImageView mImgUser = null;
	private TextView mUserName = null;
	private TextView mVipType = null;
	private ImageView mImgViptype = null;
	private RelativeLayout mVipLevelLayout = null;
	private TextView mVipLevel = null;
	private RelativeLayout mVipBalanceNumLayout = null;
	private TextView mVipBalanceNum = null;
	private TextView mVipUpNotice = null;
	private TextView mVipUpNow = null;
	private RelativeLayout mVipDateLayout = null;
	private TextView mVipTime = null;
	private TextView mVipTimeNotice = null;
	private TextView mVipRenewalNowDate = null;
	private RelativeLayout mFreeVipLayout = null;
	private TextView mFreeVipNow = null;
	private KwWebView mWebView = null;
	private View mBack;
	private TextView mTitleTextView;
	private View mTitleView;
	
	/**
	 * Shifts the current moment back by day calendar days and keeps the time of day; Calendar
	 * rolls the month and year over, so March 2 minus 5 gives February 25 in a non-leap year.
	 */
	public static Date getDateBefore(int day) {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
		return now.getTime();
	}

	/**
	 * Same shift forward: January 30 plus 5 gives February 4.
	 */
	public static Date getDateAfter(int day) {
		Calendar now = Calendar.getInstance();
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}
	
	/**
	 * Page shown in the embedded web view; hasLoaded keeps it from being requested again on later
	 * resumes.
	 */
	private static final String strUrl = "http://vip.player.example/vip/android/tequan.jsp";
	/**
	 * Set only after a load was actually issued with the network available, so Resume keeps
	 * retrying until one succeeds.
	 */
	private boolean hasLoaded = false;
	/**
	 * Doubles as the "views exist" signal: it stays null until onCreateView has bound every view,
	 * which is what the check in IVipMgrObserver_OnLoaded relies on.
	 */
	private SimpleDateFormat sdf = null;
	
	public void IVipMgrObserver_OnStateChanged() {
	}
	
	@Override
	public void IVipMgrObserver_OnLoaded() {
		if (sdf == null) {
			// The view is not created yet; Resume loads the info once it is.
			return;
		}
		UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
		loadVipInfo(user);
	}
	
	/**
	 * Does nothing for a null user. The sign of the status picks the branch and its size is a day
	 * offset from today, so the shown date is computed here, not read from the data.
	 */
	private void loadVipInfo(UserInfo user) {
		if(user != null){
			VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
			// Falls back to the user name when the nickname is empty.
			mUserName.setText(TextUtils.isEmpty(user.getNickName())?user.getUserName():user.getNickName());
			// Example: type 1 with status -30 is active and shows today plus 30 days as expiry;
			// status 10 is lapsed and shows today minus 10 days. A negative type always counts as
			// lapsed.
			final int days = Math.abs(vipInfo.getStatus());

				//还没有过期
				if (!(vipInfo.getType() < 0 || vipInfo.getStatus() > 0)) {
					mFreeVipLayout.setVisibility(View.GONE);
					mFreeVipNow.setVisibility(View.GONE);
					mVipLevelLayout.setVisibility(View.VISIBLE);
					mVipBalanceNumLayout.setVisibility(View.VISIBLE);
					mVipUpNow.setVisibility(View.VISIBLE);
					mVipTimeNotice.setVisibility(View.GONE);
					
					int bal = vipInfo.getDays();
					// A negative day balance is shown as "0".
					final String balance = bal < 0 ? "0" : String.valueOf(bal);
					// Types 0 and 1 differ only in label and icon. Type 2 shows the numeric level,
					// unlimited-balance text and hides the upgrade prompt.
					switch (vipInfo.getType()) {
					case 0:// 免费用户
						mVipType.setText(getString(R.string.vip_free));
						mImgViptype.setImageResource(R.drawable.vip1);
						mVipLevel.setText(getString(R.string.vip_level_msg));
						mVipBalanceNum.setText(balance);
						mVipTime.setText(sdf.format(getDateAfter(days)));
						break;
					case 1:// 普通
						mVipType.setText(getString(R.string.vip_standard));
						mImgViptype.setImageResource(R.drawable.vip2);
						mVipLevel.setText(getString(R.string.vip_level_msg));
						mVipBalanceNum.setText(balance);
						mVipTime.setText(sdf.format(getDateAfter(days)));
						break;
					case 2:// 超级用户
						mVipType.setText(getString(R.string.vip_super));
						mImgViptype.setImageResource(R.drawable.vip3);
						mVipLevel.setText(String.valueOf(vipInfo.getLevel()));
						mVipBalanceNum.setText(getString(R.string.vip_cache_num_no_limited));
						mVipUpNotice.setVisibility(View.GONE);
						mVipUpNow.setVisibility(View.GONE);
						mVipTime.setText(sdf.format(getDateAfter(days)));
						break;
					// Any other non-negative type only swaps the icon, so the text fields keep
					// whatever an earlier call set.
					default:
						mImgViptype.setImageResource(R.drawable.vip0);
						break;
					}
				} else {
					// Lapsed state: the level and balance rows are hidden and the date counts
					// backward from today.
					mVipType.setText(getString(R.string.vip_out_of_time));
                    mImgViptype.setImageResource(R.drawable.vip0);
                    mVipLevelLayout.setVisibility(View.GONE);
                    mVipBalanceNumLayout.setVisibility(View.GONE);
                    mVipTime.setText(sdf.format(getDateBefore(days)));
                    mVipTimeNotice.setVisibility(View.VISIBLE);
                    mVipTimeNotice.setText(getString(R.string.vip_out_of_time));
                    // The free-VIP row depends on this config switch. The claim button appears
                    // only when the lapsed account was not type 0, so lapsed free-tier users see
                    // the row without it.
                    if(ConfigManager.getBoolValue("vip", "vip_present", true)){
                    	mFreeVipLayout.setVisibility(View.VISIBLE);
                    	if(vipInfo.getType() != 0){
                    		mFreeVipNow.setVisibility(View.VISIBLE);
                    	}
                    }
				}
		}
	}

	@Override
	public void Resume() {
		super.Resume();
		//设置页面不可滑动
		FragmentControl.getInstance().setTouchModeNONE();
		// 如果网络是正常可用的，就加载，
		// 否则，不加载。
		UserInfo user = UserManager.getUserInfoMgr().getUserInfo();
		// Reloads on every resume so VIP changes made on other pages show here.
		loadVipInfo(user);
		// Covers the case where init ran without a network.
		if (!hasLoaded) {
			if(NetworkStateUtil.isAvailable()){
				mWebView.loadUrl(strUrl);
				hasLoaded = true;
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here because the fragment framework attaches the returned view itself.
		mRootView = inflater.inflate(R.layout.vip_account, container,false);
		// Uses the current skin's background image when one is set.
		Bitmap bitmap = UserManager.getSkinMgr().getCurBkImage();
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			mRootView.setBackgroundDrawable(drawable);
		}
		mBack  = mRootView.findViewById(R.id.back);
		mBack.setOnClickListener(this);
		mImgUser = (ImageView)mRootView.findViewById(R.id.vip_user_image);
		mUserName = (TextView)mRootView.findViewById(R.id.tv_vip_user_name);
		mVipType = (TextView)mRootView.findViewById(R.id.tv_vip_type);
		mImgViptype = (ImageView)mRootView.findViewById(R.id.img_vip_type);
		mVipLevelLayout = (RelativeLayout)mRootView.findViewById(R.id.vip_level_layout);
		mVipLevel = (TextView)mRootView.findViewById(R.id.tv_vip_level_msg);
		mVipBalanceNumLayout = (RelativeLayout)mRootView.findViewById(R.id.vip_balance_num_layout);
		mVipBalanceNum = (TextView)mRootView.findViewById(R.id.tv_vip_balance_num);
		mVipUpNotice = (TextView)mRootView.findViewById(R.id.tv_vip_up_notice);
		mVipUpNow = (TextView)mRootView.findViewById(R.id.tv_vip_up_now);
		mVipDateLayout = (RelativeLayout)mRootView.findViewById(R.id.vip_date_layout);
		mVipTime = (TextView)mRootView.findViewById(R.id.tv_vip_time);
		mVipTimeNotice = (TextView)mRootView.findViewById(R.id.tv_vip_time_notice);
		mVipRenewalNowDate = (TextView)mRootView.findViewById(R.id.tv_renewal_vip_now_date);
		mFreeVipLayout = (RelativeLayout)mRootView.findViewById(R.id.free_vip_layout);
		mFreeVipNow = (TextView)mRootView.findViewById(R.id.tv_free_vip_now);
		mWebView = (KwWebView)mRootView.findViewById(R.id.vip_webView); 
		// Created after every findViewById, because a non-null sdf tells the observer callback
		// that the views are ready.
		sdf  = new SimpleDateFormat("yyyy-MM-dd");
		// Must follow the view binding, since it uses mWebView and the buttons.
		init();
		return mRootView;
	}

	private void init() {
		mVipUpNow.setOnClickListener(this);
		mVipRenewalNowDate.setOnClickListener(this);
		mFreeVipNow.setOnClickListener(this);
		
		if (NetworkStateUtil.isAvailable()) {
			mWebView.loadUrl(strUrl);
			hasLoaded = true;
		} 
	}

	// 注册VIP信息观察者
	public VipAccountInfoFragment() {
		super();
		// Registration happens before any view exists, which is why the observer callback guards
		// on sdf. onDestroy detaches it.
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_VIP, this);

	}

	@Override
	public void onClick(View view) {

		// Each button opens the VIP open page with its own mode number (3, 4 or 2), except back,
		// which closes this page.
		switch (view.getId()) {
		case R.id.tv_vip_up_now:{
    		VipFragmentTransUtils.showVipOpenPage(3);
    		break;
    	}
		case R.id.tv_renewal_vip_now_date: { //续期
			VipFragmentTransUtils.showVipOpenPage(4);
			break;
		}
		case R.id.back:{
			VipFragmentTransUtils.closeVipPage();
			break;
		}
		
		case R.id.tv_free_vip_now: { //领取免费会员
			VipFragmentTransUtils.showVipOpenPage(2);
			break;
		}
		default:
			break;
		}
		
	}

    @Override
    public void onDestroy() {

    	super.onDestroy();
    	// Pairs with the attach in the constructor so the manager stops calling into a destroyed
    	// fragment.
    	ObserverManager.getInstance().detach(ObserverType.OBSERVER_VIP, this);
    }

}

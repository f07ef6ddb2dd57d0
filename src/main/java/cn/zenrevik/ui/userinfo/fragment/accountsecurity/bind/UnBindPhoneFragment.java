/*
 * Unbinds the security phone in one of two ways: the user enters a 5-character SMS code, or the
 * user asks for a verification email instead. A new code can also be requested. A single
 * requestDate handles the result of every request. It tells them apart by the url type, which each
 * path sets with setUrlType before calling startIHttpRequest, so that call order must be kept. The
 * phone and tm come from the arguments, and each successful resend replaces tm. The unbind request
 * sends the latest tm together with the code. Every click runs only after the network check in
 * SingUtils.checkNetworkThen succeeds.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserBindInfoBean;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.PhoneCodeUtils;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.userinfo.utils.VerifyMsgUtils;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

public class UnBindPhoneFragment extends UserInfoLocalFragment {

	/**
	 * These three tags are stored through setUrlType and compared in requestDate to pick the
	 * matching success branch.
	 */
	private final String MOBILE_GETCODE_TYPE = "getCode";
	private final String UNBIND_PHONE_TYPE = "unBindPhone";
	private final String UNBIND_EMAIL_TYPE = "unBindEmail";

	private TextView phoneNumber;// 手机号
	EditText code;// 验证码输入框
	private PhoneCodeUtils againCode;// 再次获取验证码控制
	TextView errtop;// 验证码提示文字
	private TextView unBindPhoneTextView;
	TextView tvAgain;
	private RelativeLayout rlAgain;
	private RelativeLayout unBindPhone;// 解除绑定按钮
	private RelativeLayout clearCode;
	private RelativeLayout goEmail;
	private String email;
	String phone;
	/**
	 * Starts as the tm argument from ShowBindPhoneFragment; a successful resend overwrites it.
	 */
	String tm;
	private View view;

	@Override
	protected Map requestDate(Map map) {
		hideProcess();
		if ("200".equalsIgnoreCase((String) map.get("status"))) {
			// 成功获取数据；
			if (MOBILE_GETCODE_TYPE.equalsIgnoreCase(getUrlType())) {
				againCode.initThisPage();
				// Replacing tm here means a later unbind request carries the token from the most
				// recent code, not the original one.
				tm = (String) map.get("tm");
				ToastUtils2.show("短信验证发送成功");
			} else if (UNBIND_PHONE_TYPE.equalsIgnoreCase(getUrlType())) {
				ToastUtils2.show("手机号解绑成功");
				// After a successful unbind, navigation goes to the fragment registered as
				// "UserInfoASMFragment".
				FragmentControl.getInstance().naviFragment("UserInfoASMFragment");
			} else if (UNBIND_EMAIL_TYPE.equals(getUrlType())) {
				ToastUtils2.show("验证信发送成功");
				// Uses the email field captured in initView, not the value passed to
				// onEmailUnBind.
				JumperUtils.JumpToEmailfinish(email, "","","UnBindEmailFromPhone");
			}
		} else {
			ToastUtils2.show((String) map.get("msg"));
		}
		return map;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Object savedInstanceState) {
		view = inflater.inflate(R.layout.unbind_phone_layout, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		phoneNumber = (TextView) view.findViewById(R.id.tvUserPhoneNumber);
		code = (EditText) view.findViewById(R.id.verfication_code_phone);
		errtop = (TextView) view.findViewById(R.id.tv_code_err_tip);
		unBindPhoneTextView = (TextView) view.findViewById(R.id.textView_umbind_phone);
		tvAgain = (TextView) view.findViewById(R.id.again_phone_tv);
		rlAgain = (RelativeLayout) view.findViewById(R.id.again_phone_code);
		unBindPhone = (RelativeLayout) view.findViewById(R.id.rl_unbind_phone);
		goEmail = (RelativeLayout) view.findViewById(R.id.go_email);
		clearCode = (RelativeLayout) view.findViewById(R.id.tv_clear_code);

		againCode = new PhoneCodeUtils(getActivity(), tvAgain);// 验证码获取
		unBindPhone.setOnClickListener(this);
		clearCode.setOnClickListener(this);
		goEmail.setOnClickListener(this);
		rlAgain.setOnClickListener(this);
		tvAgain.setOnClickListener(this);
		code.addTextChangedListener(this);
		// The unbind button stays disabled until afterTextChanged sees a non-empty code.
		unBindPhone.setEnabled(false);
		// Input is capped at 5 characters, so a length of 5 in onClick means the field is full.
		code.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
		Bundle mData = getArguments();
		// If there is no bundle, phone and tm stay null and the number label is not set.
		if (mData != null) {
			phone = mData.getString("phone");
			tm = mData.getString("tm");
			phoneNumber.setText(TextFormat.maskPhone(phone));
		}
		UserBindInfoBean userBindInfo = UserBindInfoBean.getInstance();
		email = userBindInfo.getAvatarUrl();
		String weixinId = userBindInfo.getToken();
		// goEmail is hidden only when both values are non-empty and the token equals "0"; in every
		// other case it stays visible.
		if (StringUtils2.isNotEmpty(email) && StringUtils2.isNotEmpty(weixinId)) {
			if (userBindInfo.getToken().equals("0")) {
				goEmail.setVisibility(View.GONE);
			}
		}
		// 验证码控制层
		againCode.initThisPage();
	}

	@Override
	protected String setTitle() {
		return "密保手机解绑";
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (isFragmentAlive()) {
			// The clear button appears only while the field has focus and holds text.
			if (code.isFocused() && !TextUtils.isEmpty(s.toString())) {
				clearCode.setVisibility(View.VISIBLE);
			} else {
				clearCode.setVisibility(View.GONE);
			}
			// Typing "1" makes s non-empty, which enables the button; clearing the field back to
			// "" disables and dims it again.
			if (TextUtils.isEmpty(code.getText().toString())
					&& TextUtils.isEmpty(s.toString())) {
				unBindPhone.setBackgroundResource(R.drawable.bg_mine_vip_open_service_pressed);
				unBindPhoneTextView.setTextColor(getResources().getColor(
						R.color.color_ffcd2d_alpha_50));
				unBindPhone.setEnabled(false);
			} else {
				unBindPhone.setBackgroundResource(R.drawable.bg_mine_vip_open_service);
				unBindPhoneTextView.setTextColor(getResources().getColor(
						R.color.color_ffcd2d));
				unBindPhone.setEnabled(true);
			}
		}

	}

	@Override
	public void onClick(final View v) {
		// Even the clear-code click waits for this network callback before anything runs.
		SingUtils.checkNetworkThen(MainActivity.getInstance(),
				new BaseQukuFragment.OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						switch (v.getId()) {
						case R.id.rl_unbind_phone:
							String codeString = code.getText().toString().trim();
							// For example, "12345" passes on length alone, while "123" passes only
							// if VerifyMsgUtils.checkCode accepts it; a failing code shows the
							// 5-digit toast.
							if (!TextUtils.isEmpty(codeString)
									&& (codeString.length() == 5 || VerifyMsgUtils
											.checkCode(codeString, errtop))) {
								// The network is checked again here, after the callback has fired,
								// before the session data is read.
								if (!NetworkStateUtil.isAvailable()) {
									ToastUtils2.show(getResources().getString(
											R.string.network_no_available));
									return;
								}
								UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
								int uid = userInfo.getUid();
								String sid = userInfo.getSessionId();
								// 向后台发送解绑手机号的请求
								showProcess("解绑手机号中...");
								// Must be set before the request starts so that requestDate takes
								// the unbind-success branch.
								setUrlType(UNBIND_PHONE_TYPE);
								startIHttpRequest(UserInfoUrlConstants.bindPhoneUrl(
										phone, codeString, tm, "3", uid + "",
										sid, "mobile"));
							} else {
								ToastUtils2.show("请输入5位的验证码");
								return;
							}
							break;
						case R.id.tv_clear_code:// 清除验证码
							code.setText("");
							break;
						case R.id.again_phone_code:
						case R.id.again_phone_tv:
							if (StringUtils2.isPhoneNumber(phone)) {
							} else {
								ToastUtils2.show("");
							}
							if (!NetworkStateUtil.isAvailable()) {
								ToastUtils2.show(getResources().getString(
										R.string.network_no_available));
								return;
							}
							// Nothing is sent unless tvAgain is enabled, so its enabled state
							// decides whether a resend is allowed.
							if (tvAgain.isEnabled()) {
								showProcess("获取短信验证码中...");
								setUrlType(MOBILE_GETCODE_TYPE);
								startIHttpRequest(UserInfoUrlConstants.SendPhoneCodeUrl(
										phone, 3));
							}
							break;
						case R.id.go_email:// 通过邮箱解绑
							UserBindInfoBean userBindInfo = UserBindInfoBean
									.getInstance();
							// The email path runs only when getAvatarUrl is non-null; either way
							// the code field is cleared afterwards.
							if (userBindInfo.getAvatarUrl() != null) {
								setUrlType(UNBIND_EMAIL_TYPE);
								showProcess("发送验证邮件中...");
								onEmailUnBind(userBindInfo.getAvatarUrl());
							} else {
								ToastUtils2.show("邮箱还未绑定");
							}
							code.setText("");
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Sends the email request with the current user's uid, session id and bduss; requestDate sees
	 * it as UNBIND_EMAIL_TYPE only because the caller set that type first.
	 */
	public void onEmailUnBind(String email) {

		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		int uid = userInfo.getUid();
		String sid = userInfo.getSessionId();
		String bduss = userInfo.getBduss();
		startIHttpRequest(UserInfoUrlConstants.bindEmailCodeUrl(email, "3", bduss,
				uid + "", sid, "mobile"));
	}

	@Override
	public void Pause() {
		super.Pause();
		// As in ShowBindPhoneFragment, the keyboard is hidden on pause.
		UIUtils.hideKeyboard(view);
	}

}

/*
 * Shows the user's bound phone number in masked form, read from the "phone" fragment argument, and
 * lets them start unbinding it. Tapping the unbind row checks that the number is valid, waits for
 * the network check to pass, and then requests an SMS code. The result map is handled in
 * requestDate. On status "200" the phone and the returned tm are passed on to the unbind screen;
 * otherwise the server's msg is shown as a toast.
 */
package cn.zenrevik.ui.userinfo.fragment.accountsecurity.bind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.StringUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.sing.util.TextFormat;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.userinfo.base.UserInfoLocalFragment;
import cn.zenrevik.ui.userinfo.utils.UserInfoUrlConstants;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

import java.util.Map;

/**
 * 展示绑定手机号的页面
 *
 */
public class ShowBindPhoneFragment extends UserInfoLocalFragment {

	private TextView phoneNumber;// 手机号
	private RelativeLayout unBindPhone;
	/**
	 * Raw, unmasked number; only the masked form is displayed, but this value is what gets
	 * validated and sent.
	 */
	String phone;
	private View view;

	@Override
	protected Map requestDate(Map map) {
		// Runs before the status check, so the progress shown in onClick closes on failure as
		// well.
		hideProcess();
		if ("200".equalsIgnoreCase((String) map.get("status"))) {
			// 成功获取数据；
			String tm = (String) map.get("tm");
			// The tm from the response travels with the phone so the next screen can send both
			// back with the entered code.
			JumperUtils.jumpToUnBindPhone(phone, tm);
			ToastUtils2.show("短信验证发送成功");
		} else {
			ToastUtils2.show((String) map.get("msg"));
		}
		return map;
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Object savedInstanceState) {
		view = inflater.inflate(R.layout.show_bind_phone_view, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		phoneNumber = (TextView) view.findViewById(R.id.tvUserPhoneNumber);
		unBindPhone = (RelativeLayout) view.findViewById(R.id.rl_unbind_phone);
		unBindPhone.setOnClickListener(this);
		// getArguments() must not be null here; UnBindPhoneFragment checks for a null bundle, this
		// method does not.
		phone = getArguments().getString("phone");
		if (phone != null) {
			// When phone is null, the view keeps whatever text the layout gives it.
			phoneNumber.setText(TextFormat.maskPhone(phone));
		}
	}

	@Override
	protected String setTitle() {
		return "密保手机管理";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_unbind_phone:
			// An invalid number shows a dialog and breaks out before any network work; a valid one
			// falls through to the network check.
			if (StringUtils2.isPhoneNumber(phone)) {// 手机号码符合规则（正确）
			} else {
				InitDialog("请输入符合规范的中国大陆手机号码。");
				break;
			}
			SingUtils.checkNetworkThen(MainActivity.getInstance(),
					new BaseQukuFragment.OnClickConnectListener() {
						@Override
						public void onClickConnect() {
							{
								// 向手机发送验证码
								showProcess("获取短信验证码中...");
								// Uses the same SendPhoneCodeUrl arguments as the resend button in
								// UnBindPhoneFragment.
								startIHttpRequest(UserInfoUrlConstants
										.SendPhoneCodeUrl(phone, 3));
							}
						}
					});

			break;

		default:
			break;
		}
	}

	@Override
	public void Pause() {
		super.Pause();
		// Hides the soft keyboard when the page pauses.
		UIUtils.hideKeyboard(view);
	}
}

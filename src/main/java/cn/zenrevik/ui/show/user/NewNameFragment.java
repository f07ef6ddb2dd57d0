/*
 * Lets the user change their nickname. The name is checked locally, sent URL-encoded to the
 * user-info manager, and the fragment closes when the update callback reports success. The
 * observer is registered in onCreate and removed in onDestroy, so results arrive only while the
 * fragment exists. The text watcher, the edit box's own listener and checkAccount all toggle the
 * same three views (error icon, error text, clear button), and they read those fields directly, so
 * onCreateView must have run before any of them fires.
 */
package cn.zenrevik.ui.show.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit;
import cn.zenrevik.ui.userinfo.auto.AutoCompleteEmailEdit.OnTextChangeListener;
import cn.zenrevik.ui.utils.UIUtils;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewNameFragment extends BaseFragment implements
		OnFocusChangeListener, OnTextChangeListener {
	View mContView = null;
	TextView nickErrNotice = null;// 错误提示语
	View nickErrTip = null;// 错误提示图标
	AutoCompleteEmailEdit mNewName;// 昵称输入框
	View clearNick;// 清除昵称按钮
	private ProgressDialog progressDialog;

	/** 昵称验证框的触发 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			nickErrNotice.setVisibility(View.GONE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			nickErrNotice.setVisibility(View.GONE);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (!TextUtils.isEmpty(s.toString())) {
				clearNick.setVisibility(View.VISIBLE);
				nickErrTip.setVisibility(View.GONE);
				nickErrNotice.setVisibility(View.GONE);
			} else {
				clearNick.setVisibility(View.GONE);
			}
		}
	};
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_header:
				UIUtils.hideKeyboard(mContView);
				FragmentControl.getInstance().closeFragment();
				break;
			case R.id.relay_tv_clear_account:// 清除昵称按钮
				mNewName.setText("");
				nickErrNotice.setVisibility(View.GONE);
				break;
			case R.id.bt_submit:
				// With no network the click ends here with a toast: no request is sent and no
				// dialog appears.
				if (!NetworkStateUtil.isAvailable()) {
					ToastUtils2.show(getResources().getString(R.string.network_no_available));
					return;
				}
				// 检验昵称是否合法
				String name = mNewName.getText().toString().trim();
				// The only local rule is non-empty after trim. The dialog shown here is dismissed
				// only by the observer callback.
				if (checkAccount(name)) {
					UIUtils.hideKeyboard(mContView);
					showProcess("修改中...");
					// One-argument URLEncoder.encode uses the platform default charset; "a b" is
					// sent as "a+b".
					UserManager.getUserInfoManager().updateNickName(
							URLEncoder.encode(name));
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Always dismisses the dialog first, then on success shows a toast and closes. On failure,
	 * each of the four known ret codes has its own message, and any other code, null included,
	 * gets the generic retry message.
	 */
	UserInfoObserver observer = new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onUpdateNickNameFinish(boolean bSuc,
				String ret, String errmsg) {
			hideProcess();
			if (bSuc) {
				ToastUtils2.show(("修改成功~^_^"));
				FragmentControl.getInstance().closeFragment();
			} else{
				if ("9".equals(ret))
					ToastUtils2.show(("该账户已存在~^_^"));
				else if ("26".equals(ret))
					ToastUtils2.show(("昵称中存有敏感词汇~^_^"));
				else if ("27".equals(ret))
					ToastUtils2.show(("昵称不能超过八个汉字~^_^"));
				else if ("40".equals(ret))
					ToastUtils2.show(("不能以数字开头~^_^"));
				else
					ToastUtils2.show("未知错误，请您重试~^_^");
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ObserverManager.getInstance().addObserver(
				ObserverType.OBSERVER_USERINFOSHOW, observer);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().removeObserver(
				ObserverType.OBSERVER_USERINFOSHOW, observer);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout params apply. The clickable root
		// consumes touches so they do not fall through to views beneath it.
		mContView = inflater.inflate(R.layout.namefragment, null);
		mContView.setClickable(true);
		mContView.findViewById(R.id.bt_submit).setOnClickListener(
				onClickListener);// 确定按钮
		mContView.findViewById(R.id.relay_tv_clear_account).setOnClickListener(
				onClickListener); // 清除昵称按钮
		clearNick = mContView.findViewById(R.id.relay_tv_clear_account);
		nickErrTip = mContView.findViewById(R.id.tv_account_err_view);
		nickErrNotice = (TextView) mContView
				.findViewById(R.id.tv_local_name_account_notice); // 昵称错误提示语

		mNewName = (AutoCompleteEmailEdit) mContView
				.findViewById(R.id.auto_edit_name); // 昵称输入框
		// Losing focus runs checkAccount, and both the watcher and addListener(this) react to
		// typing.
		mNewName.setOnFocusChangeListener(this); // 设置昵称输入框焦点监听
		mNewName.addTextChangedListener(mTextWatcher); // 设置昵称输入框文字改变监听
		mNewName.addListener(this);
		return mContView;
	}

	@Override
	public void close() {
		// The keyboard is hidden only when this fragment is on top; closeFragment runs either way.
		if (FragmentControl.getInstance().getTopFragment() == this) {
			UIUtils.hideKeyboard(mContView);
		}
		FragmentControl.getInstance().closeFragment();

	}

	/**
	 * 检验昵称是否为空
	 */
	final boolean checkAccount(String userAccount) {
		if (TextUtils.isEmpty(userAccount)) {
			nickErrNotice.setText("请输入昵称");
			clearNick.setVisibility(View.GONE);
			nickErrTip.setVisibility(View.VISIBLE);
			nickErrNotice.setVisibility(View.VISIBLE);
			return false;
		}
		nickErrTip.setVisibility(View.GONE);
		clearNick.setVisibility(View.VISIBLE);
		nickErrNotice.setVisibility(View.GONE);
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initHead();
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.auto_edit_name:
			// Validation runs only when focus is lost, not while typing.
			if (!hasFocus) {
				String name = mNewName.getText().toString().trim();
				checkAccount(name);
			}
			break;
		}
	}
	
	protected final void showProcess(String message) {
		// The dialog is built once and reused. If construction throws, the field stays null,
		// nothing is shown, and the next call tries again.
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(getActivity());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(message);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	public boolean checkSpecial(String str) {
		Pattern pn = null;
		// Accepts 2 to 16 characters, each a CJK ideograph in U+4E00–U+9FA5, an ASCII letter, a
		// digit or an underscore. matches() needs the whole string to fit, so "ab" passes, while
		// "a" and "a b" fail.
		String patternStr = "[\u4e00-\u9fa5_a-zA-Z0-9_]{2,16}";
		pn = Pattern.compile(patternStr);
		Matcher matcher = pn.matcher(str);
		return matcher.matches();
	}

	private void initHead() {
		//返回
		mContView.findViewById(R.id.name_header).setBackgroundColor(MainActivity.getInstance().getResources().getColor(R.color.kw_common_cl_white_alpha_10));
		View btnLeft = mContView.findViewById(R.id.btn_left_menu);
		btnLeft.setVisibility(View.INVISIBLE);		
		mContView.findViewById(R.id.lay_header).setOnClickListener(onClickListener);
		ImageView btnR = (ImageView) mContView.findViewById(R.id.btn_rigth_menu);
		btnR.setImageResource(R.drawable.back_btn_selector);
		TextView title = (TextView) mContView.findViewById(R.id.tv_Title);
		title.setText("修改昵称");
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		if (!TextUtils.isEmpty(text)) {
			clearNick.setVisibility(View.VISIBLE);
			nickErrTip.setVisibility(View.GONE);
			nickErrNotice.setVisibility(View.GONE);
		} else {
			clearNick.setVisibility(View.GONE);
		}
		
	}

}

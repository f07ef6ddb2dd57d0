/*
 * Provides a settings screen that shows device and app info, clears caches, and lets the user
 * point the main and image servers at a host typed into one shared text field. The same field can
 * also open a web page, and another button flips a stored personalization flag. One click handler
 * serves all buttons by view id. Each server action ends by rebuilding the current-server text, so
 * the display always follows UrlManagerUtils2's static state. The isUsr flag must be set through
 * setIsUsr before the view is created, because onCreateView reads it once to show or hide the
 * three server-setting sections.
 */
package cn.zenrevik.ui.settings;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

public class FeedBackSetInfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Shared input: the main server, image server and web page actions all use its text as the
	 * host.
	 */
	private EditText mURL = null;
	private TextView mCurrentURL = null;

	/**
	 * Clearing is handed to the ClearCacheController singleton; this screen only shows a toast
	 * afterwards.
	 */
	private void clearAll() {
		ClearCacheController.getInstance().clealAll();
	}

	/**
	 * 获取当前URL
	 */
	private String currentURL() {
		StringBuilder url = new StringBuilder();

		// Shows hostUrl without its last 16 characters, so hostUrl must be at least 16 characters
		// long or substring throws StringIndexOutOfBoundsException.
		url.append("主服务器： ").append(UrlManagerUtils2.hostUrl.substring(0, UrlManagerUtils2.hostUrl.length() - 16)).append("\n");

		// Same trimming as above with 8 characters, so artistPicUrl must be at least 8 characters
		// long.
		url.append("图片服务器： ").append(UrlManagerUtils2.artistPicUrl.substring(0, UrlManagerUtils2.artistPicUrl.length() - 8)).append("\n");

		// Reads the in-memory flag, so once the recommend switch has updated it the label shows
		// the new state on the next refresh.
		url.append("个性化开关：").append(UrlManagerUtils2.individuationSwitch ? ("开") : ("关"));

		return url.toString();
	}

	/**
	 * 获取用户信息
	 */
	final String usrInfo() {
		StringBuilder info = new StringBuilder();
		// Builds one "KEY: value" line per item; the last line (manufacturer, model, device) has
		// no trailing newline.
		info.append("FROM: ").append(AppEnvironment.apkFileName).append("\n")


		.append("DEVID: ").append(ScreenUtils.channelId).append("\n")

		        .append("IMEI: ").append(ScreenUtils.channelId).append("\n")

		        .append("U: ").append(AppEnvironment.getUid()).append("\n")

		        .append("OSV: ").append(android.os.Build.VERSION.RELEASE)
		        .append("\n")

		        .append("DEV: ").append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL).append(" ")
		        .append(android.os.Build.DEVICE);

		return info.toString();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The text is read once for every click, including the cases that never use it.
		String host = mURL.getText().toString();
		switch (id) {
		case R.id.usr_mode_appinfo:
			KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
			dialog.setTitle(R.string.alert_configuration);
			dialog.setMessage(usrInfo());
			dialog.setOkBtn(R.string.alert_copy_text, new View.OnClickListener() {

				@Override
				@TargetApi(11)
				public void onClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getActivity()
					        .getSystemService(Context.CLIPBOARD_SERVICE);
					if (ImageSupport.hasHoneycomb()) {
						// usrInfo() is called again at copy time rather than reusing the dialog
						// text, so the copied text is rebuilt from the current values.
						ClipData clip = ClipData.newPlainText("info", usrInfo());
						clipboard.setPrimaryClip(clip);
					} else {
						// When ImageSupport.hasHoneycomb() is false, the older
						// ClipboardManager.setText path is used instead of ClipData.
						clipboard.setText(usrInfo());
					}
					ToastUtils2.showToast("信息复制成功");
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

			break;
		case R.id.usr_mode_clear:
			clearAll();
			ToastUtils2.showToast("删除完成");
			break;
		case R.id.set_main_server:
			// An empty field means reset: the main server goes back to its release host instead of
			// being set to an empty string.
			if (TextUtils.isEmpty(host)) {
				UrlManagerUtils2.useReleaseHost();
				ToastUtils2.showToast("恢复主服务器默认设置");
			} else {
				UrlManagerUtils2.setHost(host);
				// The field is cleared only after a host is applied, so the same text is not
				// applied again by accident through another server button.
				mURL.setText("");
				ToastUtils2.showToast("设置主服务器完成");
			}
			InputMethodUtil.hideSoftInput(getActivity());
			// Refreshes the display after both branches, so it shows either the reset host or the
			// new one.
			mCurrentURL.setText(currentURL());
			break;
		case R.id.set_image_server:
			if (TextUtils.isEmpty(host)) {
				UrlManagerUtils2.resetArtistPicUrl();
				ToastUtils2.showToast("恢复图片服务器默认设置");
			} else {
				UrlManagerUtils2.setArtistPicHost(host);
				mURL.setText("");
				ToastUtils2.showToast("设置图片服务器完成");
			}
			InputMethodUtil.hideSoftInput(getActivity());
			mCurrentURL.setText(currentURL());
			break;
		case R.id.set_web_server:

			// With an empty field nothing happens; otherwise the tab fragment is shown first and
			// the web page is opened from there.
			if (!TextUtils.isEmpty(host)) {
				FragmentControl.getInstance().naviFragment("TabFragment");
				JumperUtils.JumpToWebFragment(host, "测试", "测试");
			}
			break;
		case R.id.recommend_switch:
			// Toggles from the stored value, which defaults to true, not from the in-memory field.
			// Example: stored true gives false, false is saved, and the label then shows 关.
			UrlManagerUtils2.individuationSwitch = !ConfigManager.getBooleanValue("", "individuation_switch", true);
			ConfigManager.setBooleanValue("", "individuation_switch", UrlManagerUtils2.individuationSwitch, false);
			mCurrentURL.setText(currentURL());
			ToastUtils2.showToast("重启音乐盒或者清除缓存生效");
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		View view = inflater.inflate(R.layout.feedback_debug_mode, container, false);
		KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
		titleBar.setMainTitle(getString(R.string.recommend_debug_mode)).setBackListener(new KwTitleBar.OnBackClickListener() {
			@Override
			public void onBackStack() {
				// Going back closes this fragment through FragmentControl rather than the
				// activity's back stack.
				FragmentControl.getInstance().closeFragment();
			}
		});
		TextView appinfo = (TextView) view.findViewById(R.id.usr_mode_appinfo);
		appinfo.setOnClickListener(this);
		TextView clear = (TextView) view.findViewById(R.id.usr_mode_clear);
		clear.setOnClickListener(this);
		RelativeLayout re = (RelativeLayout) view.findViewById(R.id.back_debug_relativelayout);
		LinearLayout li = (LinearLayout) view.findViewById(R.id.back_debug_linearlayout);
		LinearLayout lis = (LinearLayout) view.findViewById(R.id.back_debug_linearlayout_second);
		mURL = (EditText) view.findViewById(R.id.et_set_url);
		mCurrentURL = (TextView) view.findViewById(R.id.current_url);
		// Fills the current-server text once when the view is created; later changes refresh it in
		// onClick.
		mCurrentURL.setText(currentURL());

		TextView mainserver = (TextView) view.findViewById(R.id.set_main_server);
		mainserver.setOnClickListener(this);

		TextView webserver = (TextView) view.findViewById(R.id.set_web_server);
		webserver.setOnClickListener(this);

		TextView imageserver = (TextView) view.findViewById(R.id.set_image_server);
		imageserver.setOnClickListener(this);
		TextView recommendSwitch = (TextView) view.findViewById(R.id.recommend_switch);
		recommendSwitch.setOnClickListener(this);
		// When isUsr is false the three server-setting sections are shown; when it is true they
		// are all hidden.
		if (!isUsr) {
			re.setVisibility(View.VISIBLE);
			li.setVisibility(View.VISIBLE);
			lis.setVisibility(View.VISIBLE);
		} else {
			re.setVisibility(View.GONE);
			li.setVisibility(View.GONE);
			lis.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Defaults to false, so a fragment created without setIsUsr shows the server-setting sections.
	 */
	private boolean isUsr;

	/**
	 * Must be called before onCreateView to take effect; passing a null Boolean throws
	 * NullPointerException when it is unboxed.
	 */
	public void setIsUsr(Boolean isUsr) {
		this.isUsr = isUsr;
	}
}

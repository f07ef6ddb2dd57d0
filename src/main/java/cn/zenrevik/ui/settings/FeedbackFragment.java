/*
 * Collects feedback text and an optional contact and submits them through AppLogger when the
 * network is available. A sending overlay stays up until the log-sender observer reports the
 * result, which either closes the screen or brings the form back. The fragment registers as that
 * observer in onCreateView and detaches in onDestroyView. The same click listener also reveals a
 * hidden mode entry in two ways: quick repeated taps on the contact label with "1" typed, or
 * sending a fixed string as the feedback text. Each way sets isUsr, and tapping the revealed entry
 * opens the settings-info screen with that flag.
 */
package cn.zenrevik.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.LogSenderObserver;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.InputMethodUtil;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.utils.JumperUtils;

/**
 * 设置反馈页面
 */
public class FeedbackFragment extends BaseFragment implements LogSenderObserver {

	/**
	 * Set only by the hidden gestures in the click listener (false for the debug entry, true for
	 * the user-mode entry) and passed on to the settings-info screen.
	 */
	boolean isUsr;
	private View view;

	/**
	 * These are constant ints, so the click listener can use them as switch case labels.
	 */
	private final int FEEDBACK_CONTACT_CONTACT_ERR = 0;// 推荐语和联系方式都没有填写
	private final int FEEDBACK_ONLY_CONTENT = 1;// 只填写了内推荐语没有联系方式
	private final int FEEDBACK_ONLY_CONTACT = 2;// 只填写了联系方式没有填写推荐语
	private final int FEEDBACK_CONTENT_CONTACT_SUC = 3;// 推荐语和联系方式填写成功

	EditText mRecommendTextView = null;
	EditText mContactTextView = null;
	TextView mDebudMode = null;
	private RelativeLayout mSending = null;

	public FeedbackFragment() {
	}

	/**
	 * 检测内容信息
	 * 
	 * @return 0、推荐和联系方式都没填, 1、只有推荐内容, 2、只有联系方式, 3、
	 *         都填写了
	 */
	final int checkBeforeSend(String content, String contact) {
		// Both arguments must be non-null because equals is called on them; the caller passes
		// trimmed EditText text, which never is.
		if (!content.equals("") && !contact.equals("")) {
			return FEEDBACK_CONTENT_CONTACT_SUC;
		} else if (content.equals("") && contact.equals("")) {
			return FEEDBACK_CONTACT_CONTACT_ERR;
		} else if (content.equals("") && !contact.equals("")) {
			return FEEDBACK_ONLY_CONTACT;
		} else {
			// Only this branch and the success branch lead to sending, so the contact is optional
			// but the feedback text is required.
			return FEEDBACK_ONLY_CONTENT;
		}
	}

	/**
	 * 发送反馈，若网络可用则提交
	 */
	final void sendRecommend(String content, String contact) {
		InputMethodUtil.hideSoftInput(getActivity());

		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.showToast(getString(R.string.network_no_available));
		} else {
			showSending();
			// Passes the contact first and the content second; the overlay stays visible until
			// ILogSenderObserver_sendFeedBackFinish answers.
			AppLogger.checkLogEntry(contact, content);
		}
	}

	private void showRecommend() {
		mSending.setVisibility(View.GONE);
		// Clearing focus after a failed send leaves no field focused when the form comes back.
		View focusView = view.findFocus();
		if (focusView != null) {
			focusView.clearFocus();
		}
	}

	private void showSending() {
		mSending.setVisibility(View.VISIBLE);
	}

	/**
	 * Time of the previous tap on the contact label; the 500 ms gap is measured between
	 * consecutive taps, not over the whole series.
	 */
	long firstTime = 0;
	int count = 0;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int this_id = v.getId();
			// Despite its name, this holds the trimmed feedback text, not the contact field.
			String Contact = mRecommendTextView.getText().toString().trim();

			switch (this_id) {
			case R.id.tv_recommend_contact: // 间隔500ms内连续点击5次，并且输入的内容是1，则显示调试模式入口

				long secondTime = System.currentTimeMillis();
				// Example: taps at 1000, 1300, 1600, 1900 and 2200 ms give counts 1 to 5, because
				// the first tap's gap from 0 resets the count to 1. If the text is "1" at the
				// fifth tap, the entry is shown.
				if (secondTime - firstTime < 500) {
					count++;
					// Once count passes 5 without "1" typed, it keeps growing and cannot equal 5
					// again until a gap of 500 ms or more resets it.
					if (count == 5 && "1".equals(Contact)) {
						// 这里把软键盘关掉
						InputMethodUtil.hideSoftInput(getActivity());
						isUsr = false;
						mDebudMode.setText(getString(R.string.recommend_debug_mode));
						mDebudMode.setVisibility(View.VISIBLE);
						// This break skips the update of firstTime, so the timing still refers to
						// the previous tap.
						break;
					}
				} else {
					count = 1;
				}
				firstTime = secondTime;
				break;
			case R.id.iv_feedbak_send_btn:
				// Matching the fixed string reveals the user-mode entry instead of sending
				// feedback, and clears the text so it is never submitted.
				if ("kwdebug_007".equals(Contact)) {
					isUsr = true;
					mDebudMode.setVisibility(View.VISIBLE);
					mDebudMode.setText(getString(R.string.recommend_usr_mode));
					// 输入密码时隐藏键盘
					InputMethodUtil.hideSoftInput(getActivity());
					mRecommendTextView.setText("");
					return;
				}
				String content = mContactTextView.getText().toString().trim();
				// The feedback text goes in as content and the contact field's text as contact.
				switch (checkBeforeSend(Contact, content)) {
				case FEEDBACK_CONTACT_CONTACT_ERR:
				case FEEDBACK_ONLY_CONTACT:
					ToastUtils2.showToast(getString(R.string.recommend_hint1));
					InputMethodUtil.hideSoftInput(getActivity());
					break;
				case FEEDBACK_ONLY_CONTENT:
				case FEEDBACK_CONTENT_CONTACT_SUC:
					sendRecommend(Contact, content);
					break;
				}
				break;
			case R.id.feedback_test_usr_mode:
				FeedBackSetInfoFragment isUsr = new FeedBackSetInfoFragment();
				// The qualified name reads the fragment's field, which a local variable of the
				// same name hides here.
				JumperUtils.JumpToFeedBackDebug(FeedbackFragment.this.isUsr);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		// Registered every time the view is created and detached in onDestroyView, so one
		// registration exists per view.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_LOGSENDER, this);
		view = inflater.inflate(R.layout.feedback, container, false);
		KwTitleBar titleBar = (KwTitleBar) view.findViewById(R.id.rl_setting_header);
		titleBar.setMainTitle(getString(R.string.feed_back)).setBackListener(
		        new KwTitleBar.OnBackClickListener() {
			        @Override
			        public void onBackStack() {
				        FragmentControl.getInstance().closeFragment();
			        }
		        });

		LinearLayout recommendFeedback = (LinearLayout) view.findViewById(R.id.ll_feedback);

		mRecommendTextView = (EditText) view.findViewById(R.id.et_recommend_content);
		mContactTextView = (EditText) view.findViewById(R.id.et_recommend_contact);
		// 连续点击可打开调试模式入口
		TextView debugTextView1 = (TextView) view.findViewById(R.id.tv_recommend_contact);
		debugTextView1.setOnClickListener(mOnClickListener);

		// 这个是反馈提交
		TextView DebugTextView2 = (TextView) recommendFeedback.findViewById(R.id.iv_feedbak_send_btn);
		DebugTextView2.setOnClickListener(mOnClickListener);

		// 这个是用户和测试状态切换tv;
		mDebudMode = (TextView) view.findViewById(R.id.feedback_test_usr_mode);
		mDebudMode.setOnClickListener(mOnClickListener);

		mSending = (RelativeLayout) view.findViewById(R.id.rl_feedback_sending);
		return view;
	}

	@Override
	public void ILogSenderObserver_sendRealtimeLogFinish(boolean ret, String info) {
	}

	@Override
	public void ILogSenderObserver_sendFeedBackFinish(boolean ret) {
		// On success the screen closes; on failure the overlay is hidden and the typed text stays
		// so the user can retry.
		if (ret) {
			ToastUtils2.showToast(getString(R.string.recommend_send_success));
			FragmentControl.getInstance().closeFragment();
		} else {
			ToastUtils2.showToast(getString(R.string.recommend_send_failed));
			showRecommend();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching with the view keeps result callbacks from reaching a fragment whose views are
		// gone.
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_LOGSENDER, this);
	}

	@Override
	public void ILogSenderObserver_sendClientLogFinish(boolean ret) {

	}
}

/*
 * Shows one message-center list for the tab id given to newInstance, loading 20 items per page
 * from the URL built in loadContent and parsing the reply in onBackgroundParser. createListView
 * then builds the list, the adapter and, when more than 20 items exist, a load-more footer. Tab
 * type 2 also gets an emoji input bar: tapping an item fills replyComment and replyProduction
 * through prepareCommentReply, and the send button leads through sendMsg to sendReply, sometimes
 * after a mobile-data dialog. Observers for the message center, comments and user info are added
 * in onCreate and removed in onDestroy, which also restores the window's soft-input mode saved in
 * onCreate.
 */
package cn.zenrevik.sing.ui.fragment.message;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.emoji.InputController;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.listener.music.CommentObserverAdapter;
import cn.zenrevik.core.listener.music.KSingMsgObserverAdapter;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.show.ui.room.EmoticonParser;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.bean.msg.KSingMsgBase;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailItem;
import cn.zenrevik.sing.bean.msg.KSingMsgDetailList;
import cn.zenrevik.sing.bean.msg.KSingMsgError;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.msgcenter.MsgCenterJsonParser2;
import cn.zenrevik.sing.ui.adapter.KSingMsgDetailListAdapter;
import cn.zenrevik.sing.ui.loader.LoadMoreFooter;
import cn.zenrevik.sing.ui.fragment.base.EmptyDataException;
import cn.zenrevik.sing.ui.fragment.base.KSingOnlineFragment;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTipView;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.AndroidBug5497Workaround;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

public class MessageDetailListFragment extends KSingOnlineFragment {
	/**
	 * Both are set by prepareCommentReply from the tapped item and passed to sendComment in
	 * sendReply.
	 */
	protected String worksDigest;
	protected long mNsid;
	/**
	 * Parsed in prepareCommentReply and copied into replyComment; they are not read elsewhere.
	 */
	private long commentId;
	private long replyUserId;
	/**
	 * Non-null means a reply target is chosen. sendReply only sends while it is set and clears it
	 * afterwards, so each prepared target is used for at most one send.
	 */
	private CommentInfo replyComment;
	/**
	 * Reused across replies and only read by reportReply for feature logging; it is not cleared
	 * after a send.
	 */
	private KSingProduction replyProduction = null;

	/**
	 * onCreate reads only msgType back from these arguments.
	 */
	public static MessageDetailListFragment newInstance(int tabId, String title, String parentPsrc) {
		MessageDetailListFragment fragment = new MessageDetailListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("parentPsrc", parentPsrc);
		bundle.putString("title", title);
		bundle.putInt("msgType", tabId);
		fragment.setArguments(bundle);
		return fragment;

	}

	/**
	 * Tab id from the arguments; it selects the URL in loadContent, and the value 2 turns on the
	 * reply input bar.
	 */
	int msgType;
	/**
	 * Page index used in the first-page URL; later pages are requested through
	 * MessageDetailUrlProvider.
	 */
	private int page;
	private View contentView;
	private ListView listView;
	KSingMsgDetailListAdapter adapter;
	InputController inputController;
	KwTitleBar titleBar;
	/**
	 * Holds at most one workaround at a time, so createListView and onDestroy can detach the
	 * previous global listener.
	 */
	private AndroidBug5497Workaround keyboardWorkaround = null;
	/**
	 * Each listener is a separate class that receives this fragment and calls back into its
	 * package-visible methods.
	 */
	private View.OnTouchListener listTouchListener = new MessageDetailTouchListener(this);;
	private KSingMsgDetailListAdapter.OnMsgDetailListItemClickListener itemClickListener = new MessageDetailItemListener(this);
	private KSingMsgObserverAdapter msgCenterObserver = new MessageDetailMsgObserver(this);
	private UserInfoObserverAdapter userInfoObserver = new MessageDetailUserObserver(this);
	private CommentObserverAdapter commentObserver = new MessageDetailCommentObserver(this);

	/**
	 * Instances are created only through newInstance, which supplies the arguments.
	 */
	private MessageDetailListFragment() {
	}

	/**
	 * reportReply must run before replyComment is cleared, or nothing would be logged. The send
	 * button is disabled only when a comment is actually sent, while the input is cleared and the
	 * face view hidden in every case.
	 */
	void sendReply(String sessionId, int uid, String content) {
		reportReply();
		if (replyComment != null) {
			setSendButtonEnabled(false);
			UserManager.getCommentMgr().sendComment(sessionId, uid, worksDigest, mNsid, (int) replyComment.getId(),
					content, null);
		}
		replyComment = null;
		if (inputController != null) {
			inputController.clearInput();
			inputController.hideFaceView();
		}
	}

	/**
	 * Does nothing when there is no input bar, which is the case for every tab except type 2.
	 */
	void setSendButtonEnabled(boolean enabled) {
		if (inputController != null) {
			Button button = inputController.getSendButton();
			if (button != null) {
				button.setEnabled(enabled);
			}
		}
	}

	/**
	 * Logs only when a reply target was prepared, because both objects are filled together in
	 * prepareCommentReply.
	 */
	private void reportReply() {
		if (replyComment != null && replyProduction != null)
			FeatureLogger.logFeature(LogEvent.K_REPLY.toString(), null, replyProduction);
	}


	@Override
	public void Pause() {
		// Input is cleared and hidden only while the face view is showing; otherwise the typed
		// text survives the pause.
		if (inputController != null && inputController.isFaceViewShowing()) {
			inputController.clearInput();
			inputController.hideInput();
		}
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();

	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Object contentParse) {
		return createListView(inflater, container, (KSingMsgDetailList) contentParse);
	}

	public View createListView(LayoutInflater inflater, ViewGroup container, KSingMsgDetailList list) {
		// Also used as the list's empty view, with the same tip as onCreateEmptyView.
		View root = inflater.inflate(R.layout.fragment_msgdetaillist, container, false);
		// The workaround is attached to the fragment's root view rather than the newly inflated
		// layout.
		contentView = this.getRootView();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// Detaching the old instance first keeps repeated list builds from stacking global
			// layout listeners.
			if (keyboardWorkaround != null)
				keyboardWorkaround.detachGlobalListener();
			keyboardWorkaround = new AndroidBug5497Workaround();
			keyboardWorkaround.attachGlobalListener(contentView);
		}
		listView = (ListView) root.findViewById(R.id.msgdetaillist_listview);
		listView.setOnTouchListener(listTouchListener);
		View emptyView = root.findViewById(R.id.msgdetaillist_emptyview);
		KwTipView kwTipView = (KwTipView) root.findViewById(R.id.kw_tip_view);
		kwTipView.showTip(R.drawable.msgcenter_empty, R.string.msgcenter_list_empty_hint, -1, -1, -1);
		if (listView != null)
			listView.setEmptyView(emptyView);
		DisplayOptions defOptions = DisplayOptions.create(R.drawable.msgcenter_user_deficon);
		adapter = new KSingMsgDetailListAdapter(getLayoutInflater(), list, getImageLoader(), defOptions);
		adapter.setMsgDetailClickListener(itemClickListener);
		// The first 20 items come from loadContent, so a footer is only needed beyond that. For
		// example, total 45 adds a footer that starts at page 1 with 20 items per page, while
		// total 20 adds none.
		if (list.total > 20) {
			new LoadMoreFooter(listView, new MessageDetailUrlProvider(this, 1, 20, list.total, getPageSize()))
					.setPageLoader(new MessageDetailLoader(this));
		}
		listView.setAdapter(adapter);
		// The inputController null check builds the input bar only once, so a rebuilt list keeps
		// the existing controller and its text.
		if (msgType == 2 && inputController == null) {
			ViewStub viewStub = (ViewStub)root.findViewById(R.id.emoticon_input_viewstub);
			View emoticonInputView = viewStub.inflate();
			inputController = new InputController(getActivity(), emoticonInputView);
			inputController.hideFaceView();
			inputController.setSendClickListener(new MessageDetailSendListener(this));
		}
		// Once content is shown, the right title button turns white, replacing the grey set in
		// createTitleView.
		if (titleBar != null) {
			titleBar.setRightColor(Color.rgb(255, 255, 255));
		}
		return root;
	}

	@Override
	protected Object onBackgroundParser(String[] contents) throws EmptyDataException {
		return parseDetailList(contents);
	}

	/**
	 * The id must be non-empty and all digits, so negative or signed values are rejected with a
	 * toast. An id of 0 passes the check but does not navigate.
	 */
	protected void jumpToUserCenterUI(int msgType, KSingMsgDetailItem detailItem) {
		String strUserID = detailItem.getMessageUserId(this.msgType);
		if (TextUtils.isEmpty(strUserID) || !TextUtils.isDigitsOnly(strUserID)) {
			ToastUtils2.show("评论信息数据有错误！");
			return;
		}
		long UserID = Long.parseLong(detailItem.getMessageUserId(msgType));

		if (UserID > 0)
			KSingNavigator.showUserMain(getPageSourceCode(), detailItem.getMessageUserName(msgType), UserID);
	}

	/**
	 * Deletion runs only from the OK button, through MessageDetailItemClickListener, which holds
	 * the tapped item.
	 */
	protected void deleteClickMsgItem(final KSingMsgDetailItem msgItemClick) {
		KwDialog dialog = new KwDialog(getActivity());
		dialog.setTitle("");
		dialog.setSubTitle("确认要删除这条消息吗？");
		dialog.setOkBtn("删除", new MessageDetailItemClickListener(this,msgItemClick));
		dialog.setCancelBtn("取消", new MessageDetailEmptyClickListener(this));
		dialog.show();
	}

	public void showWifiLimitDialog(final BaseQukuFragment.OnClickConnectListener connectListener) {
		UIUtils.showWifiLimitDialog(getActivity(), new MessageDetailWifiListener(this,connectListener));
	}

	@Override
	protected View createTitleView(LayoutInflater inflater, ViewGroup container) {
		View root = inflater.inflate(R.layout.kw_normal_titlebar, container, false);
		titleBar = (KwTitleBar) root;
		String title = getSubtitle();
		if (TextUtils.isEmpty(title))
			title = "未知";
		titleBar.setMainTitle(title).setBackListener(new MessageDetailBackListener(this));
		titleBar.setRightColor(Color.rgb(102, 102, 102));
		titleBar.setRightTextBtn("清空").setRightListener(new MessageDetailClearListener(this));
		return root;
	}

	/**
	 * Only contents[0] is parsed. A list with at least one item is returned, and an empty list
	 * throws EmptyDataException. An error object shows its message and returns null, as does a
	 * null or unknown parse result.
	 */
	protected KSingMsgDetailList parseDetailList(String[] contents) throws EmptyDataException {
		KSingMsgBase msgBase = MsgCenterJsonParser2.parseMsgDetailList(contents[0]);
		if (msgBase != null) {
			if (msgBase instanceof KSingMsgDetailList) {
				KSingMsgDetailList detailList = (KSingMsgDetailList) msgBase;
				if (detailList.msgLists == null || detailList.msgLists.size() < 1)
					throw new EmptyDataException();
				else
					return detailList;
			} else if (msgBase instanceof KSingMsgError) {
				ToastUtils2.show("错误：" + ((KSingMsgError) msgBase).errMsg);
			}
		}
		return null;
	}


	@Override
	protected String getPageSourceCode() {
		return parentPsrc + "->" + title;
	}

	/**
	 * Only acts when the input bar exists. A tap while the face view is open just closes it;
	 * otherwise the tapped item becomes the reply target.
	 */
	protected void changeCommentReplyState(final KSingMsgDetailItem msgItemClick) {
		if (inputController != null) {
			if (inputController.isFaceViewShowing()) {
				inputController.hideFaceView();
			} else
				prepareCommentReply(msgItemClick);
		}
	}

	@Override
	protected String getSubtitle() {
		return title;
	}

	/**
	 * Nothing is removed locally here; the message is marked read, and only for a logged-in user,
	 * meaning id > 0.
	 */
	protected void deleteDetailItem(KSingMsgDetailItem msgItemClick) {
		if (msgItemClick != null) {
			int userID = UserManager.getUserInfoMgr().getCurrentUserId();
			if (userID > 0)
				UserManager.getMsgCenterMgr().markMsgRead(userID, msgType, msgItemClick.msgId);
		}
	}

	@Override
	public View onCreateEmptyView(LayoutInflater inflater, ViewGroup container) {
		View emptyview = super.onCreateEmptyView(inflater, container);
		KwTipView kwTipView = (KwTipView) emptyview.findViewById(R.id.kw_tip_view);
		kwTipView.showTip(R.drawable.msgcenter_empty, R.string.msgcenter_list_empty_hint, -1, -1, -1);
		return emptyview;
	}

	/**
	 * Only works type 2 opens a page, and only with an all-digit works id. Other numeric types are
	 * ignored without a toast.
	 */
	protected void goWorksFragment(final KSingMsgDetailItem msgItemClick) {
		String strWorkType = msgItemClick.getWorksType();
		if (TextUtils.isEmpty(strWorkType) || !TextUtils.isDigitsOnly(strWorkType)) {
			ToastUtils2.show("打开作品页失败");
			return;
		}
		switch (Integer.parseInt(strWorkType)) {
		case 2:
			String strWorksId = msgItemClick.getWorksId();
			if (TextUtils.isEmpty(strWorksId) || !TextUtils.isDigitsOnly(strWorksId)) {
				ToastUtils2.show("打开作品页失败");
				break;
			}
			KSingProduction work = new KSingProduction();
			work.setWid(Long.parseLong(strWorksId));
			work.setTitle(msgItemClick.getWorksName());
			work.setUname(msgItemClick.getMessageUserName(msgType));
			SingUtils.showWifiLimitForProduction(work, getPageSourceCode());
			break;
		default:
			break;
		}
	}

	/**
	 * The local worksDigest shadows the field, so the reply state is left unchanged. If the digest
	 * is empty, nothing opens and no toast is shown, even when both ids are valid.
	 */
	protected void goCommentList(final KSingMsgDetailItem msgItemClick) {

		String worksDigest = msgItemClick.getWorksDigest();
		String workIDStr = msgItemClick.getWorksId();
		String worksName = msgItemClick.getWorksName();
		String userIDStr = msgItemClick.getMessageUserId(msgType);
		if (TextUtils.isEmpty(workIDStr) || !TextUtils.isDigitsOnly(workIDStr) || TextUtils.isEmpty(userIDStr)
				|| !TextUtils.isDigitsOnly(userIDStr)) {
			ToastUtils2.show("评论信息数据有错误！");
			return;
		}
		long workID = Long.parseLong(workIDStr);
		long userID = Long.parseLong(userIDStr);

		if (!TextUtils.isEmpty(worksDigest)) {
			KSingProduction work = new KSingProduction();
			work.setUid(userID);
			work.setUname(msgItemClick.getMessageUserName(msgType));
			work.setWid(workID);
			work.setTitle(worksName);
			SingUtils.showCommentFragment(null, worksDigest, workID, worksName, work);
		}
	}

	/**
	 * User id and name are always read with type 2, whatever msgType is. worksDigest is stored
	 * without checks. For example, works id "123" and comment id "45" give mNsid 123 and a
	 * replyComment with id 45.
	 */
	protected void prepareCommentReply(final KSingMsgDetailItem msgItemClick) {
		worksDigest = msgItemClick.getWorksDigest();
		String workIDStr = msgItemClick.getWorksId();
		String commentIDStr = msgItemClick.getCommentId();
		String userIDStr = msgItemClick.getMessageUserId(2);
		if (TextUtils.isEmpty(workIDStr) || TextUtils.isEmpty(commentIDStr) || TextUtils.isEmpty(userIDStr)
				|| !TextUtils.isDigitsOnly(userIDStr) || !TextUtils.isDigitsOnly(workIDStr)
				|| !TextUtils.isDigitsOnly(commentIDStr)) {
			ToastUtils2.show("评论信息数据错误！");
			return;
		}
		mNsid = Long.parseLong(workIDStr);
		commentId = Long.parseLong(commentIDStr);
		replyUserId = Long.parseLong(userIDStr);
		if (replyComment == null)
			replyComment = new CommentInfo();
		replyComment.setId(commentId);
		replyComment.setU_id(replyUserId);
		replyComment.setU_name(msgItemClick.getMessageUserName(2));
		replyComment.setU_pic(msgItemClick.getMessageUserIcon());
		replyComment.setMsg(msgItemClick.getMessageContent());
		if (replyProduction == null)
			replyProduction = new KSingProduction();
		replyProduction.setUname(replyComment.getU_name());
		replyProduction.setWid(mNsid);
		replyProduction.setTitle(msgItemClick.getWorksName());
		if (inputController != null) {
			inputController.setReplyHint("回复 " + replyComment.getU_name() + ":");
			inputController.showKeyboard();
		}
	}

	/**
	 * An empty URL does nothing; the title is passed through as it is.
	 */
	protected void goSystemMsgWeb(final KSingMsgDetailItem msgItemClick) {
		String strUrl = msgItemClick.getSystemContentUrl();
		String strTitle = msgItemClick.getSystemUrlTitle();
		if (!TextUtils.isEmpty(strUrl))
			JumperUtils.JumpToWebFragment(strUrl, strTitle, getPageSourceCode());
	}




	@Override
	protected String loadContent() {
		String url = UrlManagerUtils2.getMessageListUrl(msgType, UserManager.getUserInfoMgr().getCurrentUserId(),
				page, 20);
		LogMgr.d("KSingFragment", "DetailList url:" + url);
		return url;
	}

	/**
	 * Saved in onCreate before ADJUST_RESIZE is applied, and restored in onDestroy so the activity
	 * keeps its own mode.
	 */
	private int originalSoftInputMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		originalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
		// Resizing lets the keyboard push the input bar up instead of covering it.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		Bundle args = getArguments();
		if (args != null) {
			msgType = args.getInt("msgType");
		}
		setPageSize(0);
		// Each of these three additions has a matching removal in onDestroy; without it the
		// fragment would stay reachable from ObserverManager.
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_MSGCENTER, msgCenterObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
		ObserverManager.getInstance().addObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);

	}

	@Override
	public void onDestroy() {
		// Observers are removed before the input bar is released, so callbacks no longer reach a
		// fragment being torn down.
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_MSGCENTER, msgCenterObserver);
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_USERINFO, userInfoObserver);
		ObserverManager.getInstance().removeObserver(ObserverType.OBSERVER_COMMENT, commentObserver);

		if (inputController != null) {
			inputController.clearInput();
			inputController.hideInput();
			inputController.release();
		}
		
		getActivity().getWindow().setSoftInputMode(originalSoftInputMode);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			if (keyboardWorkaround != null)
				keyboardWorkaround.detachGlobalListener();
		}

		super.onDestroy();
	}




	/**
	 * The checks run in order: network, non-empty text, at least 5 visible characters as counted
	 * by EmoticonParser, and a logged-in user. Each failure shows a toast and stops. On mobile
	 * data, the send waits for the dialog through MessageDetailConnectListener, which carries the
	 * session, uid and text.
	 */
	protected void sendMsg() {
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show("请联网后再发表评论");
			return;
		}
		String contentStr = null;
		if (inputController != null)
			contentStr = inputController.getInputText();
		if (TextUtils.isEmpty(contentStr)) {
			ToastUtils2.show("请输入评论内容");
			return;
		}

		int length = EmoticonParser.getInstance().getVisualCharNum(contentStr);
		if (length < 5) {
			ToastUtils2.show("评论内容最少要5个字！");
			return;
		}
		UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
		if (userInfo == null) {
			ToastUtils2.show("请先登陆后再评论！");
			return;
		}
		String sessionId = userInfo.getSessionId();
		int uid = UserManager.getUserInfoMgr().getCurrentUserId();
		if (NetworkStateUtil.isMobile()) {
			showWifiLimitDialog(new MessageDetailConnectListener(this, sessionId, uid, contentStr));
		} else {
			sendReply(sessionId, uid, contentStr);
		}
	}
}

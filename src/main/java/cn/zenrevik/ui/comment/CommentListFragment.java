/*
 * Shows a paged list of comments for one item, identified by digest and sid, and lets the user
 * post a new comment or reply to an existing one. Loads go through innerLoadData to the comment
 * manager, and the answer comes back to mResultListener. That listener keeps the paging state
 * (mCurrentPageNo, offSet, isHasMore, isLoading) and asks CommentListViewHolder to switch between
 * the loading, content, empty, error and Wi-Fi-only views. A post goes from the input controller's
 * send button through sendMsg to innerSendComment, and its result arrives through the registered
 * comment observer, which puts the new comment at the head of mAllList. initInfo, which
 * newInstance calls, has to run before the view is created, because onCreateView starts the first
 * load using digest and sid.
 */
package cn.zenrevik.ui.comment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.emoji.EmojiInputController;
import cn.zenrevik.base.uilib.emoji.EmojiSendListener;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.core.listener.music.CommentObserverAdapter;
import cn.zenrevik.core.listener.music.UserInfoObserverAdapter;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.comment.bean.CommentInfo;
import cn.zenrevik.mod.comment.bean.CommentRoot;
import cn.zenrevik.mod.comment.runner.CommentListLoader;
import cn.zenrevik.show.ui.room.EmoticonParser;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.feature.FeatureLogger;
import cn.zenrevik.sing.util.PraiseClickListener;
import cn.zenrevik.ui.comment.adapter.CommentListAdapter;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.quku.BaseQukuFragment;
import cn.zenrevik.ui.utils.AndroidBug5497Workaround;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.UIUtils;

/**
 * 评论列表fragment
 */
public class CommentListFragment extends BaseFragment {
    /**
     * Entry modes passed as type to newInstance; only INTO_TYPE_MORE changes behaviour here, by
     * skipping the automatic input focus in onViewCreated.
     */
    public static final int INTO_TYPE_WRITE = 101;
    public static final int INTO_TYPE_MORE = 102;
    public static final int INTO_TYPE_REPLY = 103;
    protected CommentListAdapter adapter;
    /**
     * Comment being replied to; its id becomes the parent id in innerSendComment, and it is
     * cleared after each send, while replyInfo is only the starting target applied in
     * onViewCreated.
     */
    CommentInfo replyComment;
    public CommentInfo replyInfo = null;
    /**
     * Handed on as given to sendComment and to the PraiseClickListener; sendLog logs only when it
     * is a KSingProduction.
     */
    public Object object;// 某些参数传递

    private int intoType; // 进入的方式
    CommentListViewHolder listHolder;
    /**
     * Number of pages loaded so far; 0 means nothing is shown yet, which selects the full-screen
     * loading, error or empty states instead of updates inside the list.
     */
    protected int mCurrentPageNo;
    /**
     * True when the last page came back with at least PAGE_COUNT items; it drives the load-more
     * footer and whether reaching the list bottom fetches again.
     */
    boolean isHasMore;
    private static final int PAGE_COUNT = 20;
    /**
     * Position for the next request, taken from each response rather than computed from the page
     * number; doRefresh resets it to 0.
     */
    int offSet;

    /**
     * Handle of the pending list request; onAllSuccess ignores results while it is null, and
     * onDestroyView cancels it.
     */
    public CommentListLoader commentLoader = null;

    EmojiInputController mInputControllder;
    /**
     * Window soft input mode captured in onCreate, so that onDestroy can restore it after this
     * fragment forces adjust-resize.
     */
    private int mOriginalSoftInputMode;
    private View mRootView;
    
    // 为全屏时避免键盘遮挡评论框处理
	private AndroidBug5497Workaround mWorkaround = null; 

    protected boolean isAttachMsg = false;

    /**
     * Set when a request starts, and cleared when a result for this digest and sid arrives or the
     * request is cancelled; loadData and doRefresh do nothing while it is set.
     */
    protected boolean isLoading;
    protected boolean needResumeRefresh;

    private ImageLoader mLoader;

    private PraiseClickListener likeClickListener;

    String digest;
    long sid;
    String mainTitle;
    String subTitle;

    /**
     * Results are dropped unless their digest and sid match this fragment, so an answer for
     * another item never reaches this list.
     */
    private CommentResultListener mResultListener = new CommentResultListener() {

        @Override
        public void onAllSuccess(String digest, long sid, CommentRoot info) {

            if (commentLoader != null && digest != null && digest.equals(CommentListFragment.this.digest)
                    && sid == CommentListFragment.this.sid) {
                isLoading = false;

                if (info != null) {
                    offSet = info.getOffset();
                    // Example: a page of 20 items sets isHasMore to true, and the next arrival at
                    // the bottom loads again; a page of 7 sets it to false and the footer is
                    // removed.
                    if (info.infoSize() >= PAGE_COUNT) {
                        isHasMore = true;
                    } else {
                        isHasMore = false;
                    }
                    if (info.infoSize() > 0) {
                        // The first page replaces the adapter data and becomes mAllList; later
                        // pages are only appended to the adapter.
                        if (mCurrentPageNo < 1) {
                            mAllList = info;
                            adapter.setCommentList(info);
                        } else {
                            adapter.addCommentList(info);
                        }

                        // The page counter advances only on a non-empty page.
                        mCurrentPageNo++;
                        listHolder.updateListView();
                        listHolder.showContent();
                    } else {
                        // An empty first page still becomes mAllList, so the comment observer has
                        // a list to insert a newly posted comment into.
                        if (mCurrentPageNo < 1) {
                            mAllList = info;
                            adapter.setCommentList(mAllList);
                            listHolder.showEmpty();
                        } else {// 后续页面返回的数据为空
                            listHolder.updateListView();
                            listHolder.showContent();
                        }
                    }

                } else {

                    if (mCurrentPageNo < 1) {// 第一页则显示错误页面
                        listHolder.showError();
                    } else {// 其后的页面只提示当前页面错误
                        // Example: with one page already shown, mCurrentPageNo is 1 and the toast
                        // names page 2.
                        ToastUtils2.show("加载第" + (mCurrentPageNo + 1) + "页数据格式错误！");
                    }
                }
            }

        }

        @Override
        public void onAllFail(String digest, long sid, int errorNo, String errorMsg) {

            // Unlike onAllSuccess, this requires isLoading, so a failure arriving after
            // onDestroyView cancelled the load is ignored; a failure on a later page only clears
            // isLoading and leaves the list as it was.
            if (isLoading && digest != null && digest.equals(CommentListFragment.this.digest)
                    && sid == CommentListFragment.this.sid) {
                isLoading = false;

                if (mCurrentPageNo < 1) {// 第一页则显示网络错误
                    listHolder.showError();
                }

            }

        }

        @Override
        public void onRecommendSuccess(String digest, long sid, CommentRoot info) {
            // 热门评论

        }

        @Override
        public void onRecommendFail(String digest, long sid, int errorNo, String errorMsg) {
        }
    };

    /**
     * Attached in onCreateView and detached in onDestroyView, so it updates the list only while
     * the view exists; both send callbacks re-enable the send button that sendMsg disabled.
     */
    private CommentObserverAdapter commentObserver = new CommentObserverAdapter() {

        @Override
        public void onSendCommentSuccess(String digest, long sid, long parentId, CommentInfo info) {
            setSendBtnEnable(true);
            AppLogger.logDebugToFile("CommentParser", "allList-->onSendCommentSuccess");

            if (digest != null && digest.equals(CommentListFragment.this.digest)
                    && sid == CommentListFragment.this.sid) {
                if (mInputControllder != null) {
                    mInputControllder.setText("");
                }
                ToastUtils2.show("评论发表成功");
                // The new comment goes to the head of mAllList, the same object that was handed to
                // the adapter's setCommentList; before any first page has arrived mAllList is null
                // and the list is left alone.
                if (info != null && mAllList != null) {
                    mAllList.insertNewCommentToFirst(info);
                    listHolder.updateListView();
                    listHolder.showContent();

                }

            }

        }

        @Override
        public void onSendCommentError(String digest, long sid, long parentId, int errorNo, String errorMsg) {
            setSendBtnEnable(true);
            ToastUtils2.show(errorMsg);
        }

        @Override
        public void onLikeClickSuccess(long commentId, int type, boolean isLike) {
            // Updates the like state inside mAllList and redraws; the listHolder check covers
            // callbacks that arrive before the view holder exists.
            if (mAllList != null) {
                mAllList.changeCommentLike(commentId, isLike, type);

                if (listHolder != null) {
                    listHolder.notifyDataChange();
                }
            }

            super.onLikeClickSuccess(commentId, type, isLike);
        }

        @Override
        public void onLikeClickError(long commentId, int errorNo, String errorMsg) {
            if (adapter != null && listHolder != null) {
                listHolder.notifyDataChange();
            }
            super.onLikeClickError(commentId, errorNo, errorMsg);
        }

    };
    private UserInfoObserverAdapter userLoginObserver = new UserInfoObserverAdapter() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isSuccess, String errMsg, String type) {
            super.IUserInfoMgrObserver_OnLogin(isSuccess, errMsg, type);
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean isSuccess, String errCode, int logoutSource) {
            super.IUserInfoMgrObserver_OnLogout(isSuccess, errCode, logoutSource);
        }

    };

    /**
     * Starts on page 0 with isHasMore true, so the first request is allowed and its result fills
     * the whole list.
     */
    public CommentListFragment() {
        mCurrentPageNo = 0;
        isHasMore = true;
        offSet = 0;
        isLoading = false;
        needResumeRefresh = false;
    }

    public static CommentListFragment newInstance(int type, String digest, long sid, long id, String mainTitle,
            String subTitle, Object obj) {
        return newInstance(null, type, digest, sid, id, mainTitle, subTitle, obj);
    }

    /**
     * A non-null replyInfo opens the fragment already replying to that comment.
     */
    public static CommentListFragment newInstance(CommentInfo replyInfo, int type, String digest, long sid, long id,
            String mainTitle, String subTitle, Object obj) {

        CommentListFragment commentFragment = new CommentListFragment();
        commentFragment.replyInfo = replyInfo;
        commentFragment.object = obj;
        commentFragment.initInfo(type, digest, sid, id, mainTitle, subTitle);
        return commentFragment;

    }

    public void initInfo(int type, String digest, long sid, long id, String mainTitle, String subTitle) {

        this.intoType = type;
        this.digest = digest;
        this.sid = sid;
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;

    }

    /**
     * Does nothing while a request is pending; otherwise it requests the next page from offSet.
     */
    public void loadData() {

        if (!isLoading) {
            innerLoadData(mCurrentPageNo, false);
        }

    }

    /**
     * Called from the view holder's scroll listener each time the list bottom comes into view; it
     * requests the page at offSet.
     */
    protected void doLoadMore() {

        innerLoadData(mCurrentPageNo, false);
    }

    /**
     * Resets the paging state so the result is handled as a first page and replaces the whole
     * list; ignored while a load is running.
     */
    public void doRefresh() {

        if (!isLoading) {
            mCurrentPageNo = 0;
            offSet = 0;
            innerLoadData(mCurrentPageNo, true);
        }

    }

    /**
     * The page number parameter only decides whether the full-screen loading view is shown, while
     * offSet gives the position sent to the server. When only Wi-Fi is allowed, nothing is
     * requested and isLoading is left unchanged.
     */
    private void innerLoadData(int mCurrentPageNo, boolean isRefresh) {

        if (NetworkStateUtil.isOnlyWifiConnect()) {
            listHolder.showOnlyWifi();
        } else {

            if (mCurrentPageNo < 1) {
                listHolder.showLoading();
            }

            isLoading = true;
            // With no user info, an empty session id is sent together with the current uid.
            int uid = UserManager.getUserInfoMgr().getCurrentUserId();
            UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
            String sId = "";
            if (userInfo != null) {
                sId = userInfo.getSessionId();
            }
            commentLoader = UserManager.getCommentMgr().requestAllList(sId, uid, digest, sid, offSet, PAGE_COUNT, true,
                    mResultListener);
        }
    }

    /**
     * digest is sent as the item name, and the reply target's id as the parent id, or 0 for a
     * top-level comment. Afterwards the keyboard and emoji panel close, and the reply target and
     * hint reset before the server answers.
     */
    final void innerSendComment(String sessionId, int uid, String msg) {
        String name = digest;

        if (replyComment != null) {
            UserManager.getCommentMgr().sendComment(sessionId, uid, name, sid, replyComment.getId(), msg, object);

        } else {
            UserManager.getCommentMgr().sendComment(sessionId, uid, name, sid, 0, msg, object);

        }
        if (mInputControllder != null) {
            mInputControllder.hideSoftKeyboard();
            mInputControllder.hideEmojiPanel();
        }
        replyComment = null;
        updateInfo(null);
    }

    final boolean isHasMore() {
        return isHasMore;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved before being replaced with adjust-resize so the input bar stays above the
        // keyboard; onDestroy puts it back.
        mOriginalSoftInputMode = getActivity().getWindow().getAttributes().softInputMode;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mLoader = new ImageLoader(getActivity());
        // Reads object, so newInstance must set it before onCreate runs; the listener is handed to
        // the adapter in onCreateView.
        likeClickListener = new PraiseClickListener(object);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);

        mRootView = rootView.findViewById(R.id.comment_root);
        
    	// On API 19 and above, a listener attached to mRootView keeps the comment box clear of the
    	// keyboard; onDestroyView detaches it.
    	if (Build.VERSION.SDK_INT >= 19)
		{
			mWorkaround = new AndroidBug5497Workaround();
			mWorkaround.attachGlobalListener(mRootView);
		}
        
        // The view holder must exist before loadData runs, because loading calls its show methods.
        listHolder = new CommentListViewHolder(this);
        listHolder.initViews(rootView);

        mInputControllder = new EmojiInputController(getActivity(), rootView);
        mInputControllder.setOnSendListener(new EmojiSendListener() {

            @Override
            public void onSendClick(View sendbtn) {
                UserInfo userInfo = null;
                // Sending needs a logged-in user with a positive uid; otherwise it opens login,
                // closes the input and asks the user to log in.
                if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
                    userInfo = UserManager.getUserInfoMgr().getUserInfo();
                }
                if (userInfo != null && userInfo.getUid() > 0) {
                    sendMsg();
                } else {
                    JumperUtils.JumpToLogin(UserInfo.LOGIN_SOURCE_COMMENT);
                    mInputControllder.hideSoftKeyboard();
                    mInputControllder.hideEmojiPanel();
                    ToastUtils2.show("请登陆后评论");
                }

            }
        });

        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);
        ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_USERINFO, userLoginObserver);

        // Created before loadData so the result listener can fill it; updateListView attaches it
        // to the ListView on the first result.
        adapter = new CommentListAdapter(getActivity(), likeClickListener, mLoader);

        loadData();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mLoader != null) {
            mLoader.release();
        }
        // Restores the mode saved in onCreate, which needs getActivity to still return the
        // activity here.
        getActivity().getWindow().setSoftInputMode(mOriginalSoftInputMode);

    }

    /**
     * Checks run in order: network, non-empty text, at least 5 visible characters as counted by
     * EmoticonParser, then a logged-in user. For example, a message whose visible count is 4 is
     * refused with a toast and nothing is sent. sendLog runs before the text checks, so it logs
     * even when the text is then refused.
     */
    protected void sendMsg() {
        if (!NetworkStateUtil.isAvailable()) {
            ToastUtils2.show("请联网后再发表评论");
        } else {
            sendLog();
            // 检测发送内容
            String msg = null;
            if (mInputControllder != null) {
                msg = mInputControllder.getInputText();
            }

            if (TextUtils.isEmpty(msg)) {
                ToastUtils2.show("请输入评论内容");
            } else if (EmoticonParser.getInstance().getVisualCharNum(msg) < 5) {
                ToastUtils2.show("评论不能少于5个字哦！");
            } else {

                UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
                if (userInfo == null) {
                    ToastUtils2.show("请先登陆后再评论！");
                    return;
                }
                final String sessionId = userInfo.getSessionId();
                final int currentUserId = UserManager.getUserInfoMgr().getCurrentUserId();

                final String content = msg;
                // Under the Wi-Fi-only setting, the send waits for the user to confirm in the
                // dialog; on both paths the button stays disabled until the observer's success or
                // error callback.
                if (NetworkStateUtil.isOnlyWifiConnect()) {
                    showWifiOnlyDialog(new BaseQukuFragment.OnClickConnectListener() {

                        @Override
                        public void onClickConnect() {
                            setSendBtnEnable(false);
                            innerSendComment(sessionId, currentUserId, content);
                        }

                    });
                } else {
                    setSendBtnEnable(false);
                    innerSendComment(sessionId, currentUserId, content);
                }
            }
        }

    }

    /**
     * Action 0 sets the "audition_use_only_wifi_enable" setting to false and then runs the
     * listener; action 1 opens the Mine page; any other action does nothing.
     */
    public void showWifiOnlyDialog(final BaseQukuFragment.OnClickConnectListener listener) {
        UIUtils.showWifiLimitDialog(getActivity(), new UIUtils.WifiLimitDialogListener() {

            @Override
            public void WifiLimitDialogListener_OnClick(int action) {
                switch (action) {
                    case 0:
                        ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, false);
                        if (listener != null) { // 发评论
                            listener.onClickConnect();
                            ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, true);
                        }
                        break;
                    case 1:
                        JumperUtils.JumpToMine();
                        break;
                }
            }

        });
    }

    @Override
    public void onDestroyView() {

        // Detaching here matches the attach in onCreateView, so a recreated view does not register
        // the observers twice.
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_USERINFO, userLoginObserver);
        ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_COMMENT, commentObserver);

        // Cancelling also clears isLoading, so a later loadData on a new view is not blocked.
        if (commentLoader != null) {
            commentLoader.cancel();
            commentLoader = null;
            isLoading = false;
        }

        if (mInputControllder != null) {
            mInputControllder.hideSoftKeyboard();
            mInputControllder.hideEmojiPanel();
            mInputControllder.release();

        }
        
		if (mWorkaround != null) {
			mWorkaround.detachGlobalListener();
		}

        super.onDestroyView();
    }

    @Override
    public void Resume() {
        super.Resume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A reply target given at creation takes priority; otherwise the input gets focus unless
        // the fragment was opened in INTO_TYPE_MORE mode.
        if (replyInfo != null) {
            listHolder.changeReplyState(replyInfo);
        } else if (intoType != INTO_TYPE_MORE && mInputControllder != null) {
            mInputControllder.requestInputFocus();
        }
    }

    /**
     * Null resets the hint to the plain comment prompt; otherwise the hint names the user being
     * replied to.
     */
    public void updateInfo(CommentInfo replyComment2) {
        if (mInputControllder != null) {
            if (replyComment2 != null) {
                mInputControllder.setHint("回复 " + replyComment2.getU_name() + ":");
            } else {
                mInputControllder.setHint("添加评论");
            }
        }

    }

    private void sendLog() {
        if (object instanceof KSingProduction) {
            if (replyComment == null) {
                FeatureLogger.logFeature(LogEvent.K_COMMENT.toString(), null, object);
            } else {
                FeatureLogger.logFeature(LogEvent.K_REPLY.toString(), null, object);
            }
        }
    }

    /**
     * Tells the adapter that no more pages will come.
     */
    final void setLoadFinish() {
        if (adapter != null) {
            adapter.setLoadFinish(true);
        }

    }

    /**
     * Root of the loaded comments; it is set only from a first-page result and is used to insert
     * new comments and apply like changes.
     */
    CommentRoot mAllList;

    /**
     * Does nothing when the input controller or its send button is missing.
     */
    final void setSendBtnEnable(boolean enable) {

        if (mInputControllder != null) {
            Button sendbtn = mInputControllder.getSendButton();
            if (sendbtn != null) {
                sendbtn.setEnabled(enable);
            }

        }

    }


}

/*
 * Shows a song list in one ListView with two tabs, requestable songs and already-selected songs,
 * and lets the user pay to request a typed song name. Both tabs share one SelectSongAdapter, and
 * switching tabs swaps its type and items. onCreateView fills the list from the select-song module
 * and starts both loads. The results come back through selectSongObserver, which is attached in
 * onCreate and detached in onDestroy. A request goes from the send button through a login check to
 * a message dialog, then a coin check, then paySong, and the payment result arrives as a toast.
 */
package cn.zenrevik.show.ui.room;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.core.navi.Navigator;
import cn.zenrevik.observer2.SelectSongObserver;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Song;
import cn.zenrevik.show.base.bean.UserPageInfo;
import cn.zenrevik.show.ui.activity.MainActivity;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.show.ui.fragment.XCFragmentControl;
import cn.zenrevik.show.ui.utils.XCToastUtils;
import cn.zenrevik.show.ui.utils.XCUIUtils;
import cn.zenrevik.ui.common.KwDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectSongFragment extends BaseFragment {

	/**
	 * Root view of the inflated layout, also used to hide the keyboard after a send.
	 */
	View mContentView = null;

	private View fragmentHead;

	private ListView contentList = null;

	/**
	 * Error panel, visible only after setNetStatus(ERROR).
	 */
	private View error = null;
	private enum NETSTATUS {
		ERROR, SUCCESS
	};
	private NETSTATUS currentStatus = NETSTATUS.SUCCESS;

	/**
	 * Empty view of contentList, so the tip texts set on it only show while the adapter has no
	 * rows.
	 */
	TextView listTipView = null;

	SelectSongAdapter adapter = null;
	private ImageView select_song_back;

	View tabSelectSong = null;
	View tabRequestSong = null;
	/**
	 * Initial request-song list handed to the adapter before any load result arrives.
	 */
	ArrayList songList;
	/**
	 * REQUEST_SONG means the requestable tab and SELECT_SONG the selected tab. Observer results for the other tab are
	 * dropped, and the refresh button reloads only this tab.
	 */
	int currentType=SelectSongAdapter.REQUEST_SONG;
	/**
	 * Only set by initData, which flips it once and does nothing else.
	 */
	boolean isInit=false;

	EditText et_songName;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the view exists and paired with the detach in onDestroy.
		ObserverManager.getInstance().attachObserver(ObserverType.OBSERVER_SELECT_SONG,selectSongObserver);
	}
	/**
	 * Returns the login state and shows the login dialog when it is false, so callers only need to
	 * return on false.
	 */
	private boolean checkLogin(){
		//没有登录时弹出登录提示框
		boolean isLogin = UserManager.getUserModule().isLogin();
		if(!isLogin){
			showLoginDialog();
		}
		return isLogin;
	}

	/**
	 * Builds a request to this package's MainActivity with the back-from-login target and appends
	 * it to a navigation to the player MainActivity's login target.
	 */
	final void navigate2Login() {
		NaviRequest nr = Navigator.create(MainActivity.class).addTarget(
				NaviTarget.NAVI_SHOW_BACK_FROM_LOGIN);
		Navigator.create(cn.zenrevik.player.activities.MainActivity.class)
				.addTarget(NaviTarget.NAVI_MAIN_LOGIN).append(nr).navigate(getActivity());
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.liveroom_select_song,
				container, false);

		contentList = (ListView) mContentView.findViewById(R.id.content_list);

		select_song_back = (ImageView) mContentView
				.findViewById(R.id.select_song_back);
		select_song_back.setOnClickListener(clickListener);

		listTipView = (TextView) mContentView
				.findViewById(R.id.load_content);
		et_songName = (EditText) mContentView.findViewById(R.id.select_song_edittext);
		contentList.setEmptyView(listTipView);
		// The header is wrapped in a LinearLayout and added before setAdapter, because older
		// Android versions reject addHeaderView after an adapter is set.
		LinearLayout llayout = new LinearLayout(getActivity());
		View headerView = inflater.inflate(R.layout.select_song_list_header,
				null);
		llayout.addView(headerView);
		contentList.addHeaderView(llayout);
		songList = UserManager.getSelectSongModule().getRequestSong(0, 1000);
		// 填满列表
		adapter = new SelectSongAdapter(songList, getActivity());
		adapter.setType(SelectSongAdapter.REQUEST_SONG);
		contentList.setAdapter(adapter);

		error = mContentView.findViewById(R.id.online_error_content);

		mContentView.findViewById(R.id.online_error_refresh).setOnClickListener(
				clickListener);
		mContentView.findViewById(R.id.select_song_top_space)
				.setOnClickListener(clickListener);

		mContentView.findViewById(R.id.select_song_sendbtn).setOnClickListener(clickListener);
		tabSelectSong = mContentView.findViewById(R.id.select_song_selected_layout);
		tabSelectSong.setOnClickListener(clickListener);
		tabRequestSong = mContentView.findViewById(R.id.select_song_request_layout);
		tabRequestSong.setOnClickListener(clickListener);
		// The requestable tab starts selected, matching currentType and the adapter type REQUEST_SONG.
		tabRequestSong.setSelected(true);
		
		// Starts both loads, but with currentType at REQUEST_SONG the observer applies only the
		// request result. The selected tab reads getSelectedSong directly when it is opened.
		UserManager.getSelectSongModule().loadSelectedSong();
		UserManager.getSelectSongModule().loadRequestSong(1,50);
		return mContentView;
	}

	/**
	 * One listener shared by every clickable view here, which dispatches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.select_song_selected_layout:
				tabSelectSong.setSelected(true);
				tabRequestSong.setSelected(false);
				// currentType is changed before the adapter is refilled, so a late request-song
				// result arriving afterwards is dropped instead of overwriting this tab.
				currentType=SelectSongAdapter.SELECT_SONG;
				// The tip text is only replaced when the list is null; it is visible only while
				// the adapter is empty.
				if(UserManager.getSelectSongModule().getSelectedSong()==null){
					listTipView.setText("没有已点歌曲");
				}
				adapter.setType(SelectSongAdapter.SELECT_SONG);
				adapter.setItems(UserManager.getSelectSongModule()
						.getSelectedSong());
				adapter.notifyDataSetChanged();
				break;
			case R.id.select_song_request_layout:
				tabSelectSong.setSelected(false);
				tabRequestSong.setSelected(true);
				currentType=SelectSongAdapter.REQUEST_SONG;
				if(UserManager.getSelectSongModule().getRequestSong(0, 1000)==null){
					listTipView.setText("没有可点歌曲");
				}
				adapter.setType(SelectSongAdapter.REQUEST_SONG);
				adapter.setItems(UserManager.getSelectSongModule()
						.getRequestSong(0,1000));
				adapter.notifyDataSetChanged();
				break;

			// All three ids close the fragment the same way the back key does.
			case R.id.select_song_back:
			case R.id.btn_rigth_menu:
			case R.id.select_song_top_space:
				XCFragmentControl.getInstance().closeFragment();
				break;
			case R.id.online_error_refresh:
				if(currentType==SelectSongAdapter.REQUEST_SONG){			
					UserManager.getSelectSongModule().loadRequestSong( 1,50);
				}else if (currentType==SelectSongAdapter.SELECT_SONG) {
					UserManager.getSelectSongModule().loadSelectedSong();
				}
				break;

			case R.id.select_song_sendbtn:
				String searchStr = et_songName.getText().toString();
				// An empty name shows a toast and returns before the field is cleared.
				if (TextUtils.isEmpty(searchStr)) {
					XCToastUtils.showToast(getActivity(), "请输入歌曲名");
					return;
				}
				et_songName.setText("");
				// selectSong holds the song the dialog will pay for: the typed name with an empty
				// singer name.
				selectSong=new Song();
				selectSong.songName=searchStr;
				selectSong.singerName="";
				showSelectSongDialog(searchStr);
				XCUIUtils.hideKeyboard(mContentView);
				break;
			default:
				break;
			}
		}


	};

	void initData() {
		if(!isInit){
			isInit = true;
			
		}
	}

	@Override
	public void Resume() {
	}


	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstance().detachObserver(ObserverType.OBSERVER_SELECT_SONG, selectSongObserver);

	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}


	/**
	 * Both views are made visible first and then one is hidden: SUCCESS hides the error panel and
	 * ERROR hides the list, so exactly one of them stays visible.
	 */
	void setNetStatus(NETSTATUS status) {
		currentStatus = status;
		error.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		switch (currentStatus) {
		case SUCCESS:
			error.setVisibility(View.GONE);
			break;
		case ERROR:
			contentList.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed, returning true after closing the fragment; any other key goes
		// to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			XCFragmentControl.getInstance().closeFragment();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Holds the dialog from the latest showSelectSongDialog call so its inner listeners can reach
	 * it.
	 */
	KwDialog sendDialog = null;
	Song selectSong=null;
	/**
	 * Returns without a dialog when selectSong is null or the user is not logged in. songname only
	 * sets the title text; the payment uses the selectSong fields.
	 */
	void showSelectSongDialog(String songname) {

		if(selectSong==null){
			return;
		}
		boolean checkLogin = checkLogin();
		if(!checkLogin){
			return ;
		}
		LayoutInflater inflater =  LayoutInflater.from(getActivity());
		final View view = inflater.inflate(R.layout.select_song_dialog_alert,null);
		TextView tvSongName=(TextView)view.findViewById(R.id.song_name);
		tvSongName.setText(songname);
		sendDialog = new KwDialog(getActivity());
		sendDialog.setContentView(view);

		view.findViewById(R.id.select_song_sendbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						EditText text = (EditText) sendDialog
								.findViewById(R.id.et_recommend_content);
						String content = text.getText().toString();
						String content_src = content + "";
						// String length counts UTF-16 units: a 41-unit message shows a toast and
						// returns with the dialog still open and the text kept.
						if (content_src.length() > 40) {
							XCToastUtils.showToast(getActivity(), "点歌寄语请不要超过40个字");
							return;
						}
						// The dialog is cleared and dismissed before the coin check, so the coin
						// toasts appear with the dialog already closed.
						text.setText("");
						XCUIUtils.hideKeyboard(view);
						sendDialog.dismiss();
						UserPageInfo user = UserManager.getUserMgr().getCurrentUser();
						int coin = 0;
						// Any failure while reading or parsing the balance shows a toast and skips
						// payment.
						try {
							coin = Integer.valueOf(user.getCoin());
						} catch (Throwable e) {
							XCToastUtils.showToast(getActivity(), "系统错误，请稍后再试!");
							return;
						}
						// A balance of 1499 shows the recharge toast, while 1500 or more calls
						// paySong with the message. The outcome arrives in
						// ISelectSongObserver_onPaySongFinish.
						if (coin < 1500) {
							XCToastUtils.showToast(getActivity(), "你的秀币不够了，快点去充值吧！");
							return;
						}else {
							
							UserManager.getSelectSongModule().paySong(selectSong.songName, selectSong.singerName, content_src);
							XCToastUtils.showToast(getActivity(), "正在请求,请稍等..");
						}
					}
				});
		
		view.findViewById(R.id.select_song_cancle).setOnClickListener(
				new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						sendDialog.dismiss();
					}
				});
		
		sendDialog.show();

	}

	@Override
	public View getView() {
		return super.getView();
	}
	/**
	 * Each list callback ignores results for the tab that is not showing, so the adapter only ever
	 * shows the current tab's data.
	 */
	SelectSongObserver selectSongObserver = new SelectSongObserver() {

		@Override
		public void ISelectSongObserver_onPaySongFinish(boolean redult, String msg) {
			// A failure toasts msg as it is, and a success appends a fixed suffix to it.
			if(!redult){
				XCToastUtils.showToast(getActivity(), msg);
			}else{
				XCToastUtils.showToast(getActivity(), msg+ "---1分钟之后可查看自己的点歌状态@@");

			}
		}

		@Override
		public void ISelectSongObserver_onGetRequestSongFinish(boolean redult, ArrayList list, String msg) {
			if(currentType==SelectSongAdapter.SELECT_SONG){
				return;
			}
			// A failure with an empty msg shows the error panel; a failure with a msg only puts it
			// in the tip view and leaves the net status unchanged.
			if (!redult) {
				if (TextUtils.isEmpty(msg)) {
					setNetStatus(NETSTATUS.ERROR);
				}else {
					
					listTipView.setText(msg);
				}
			}else {
				setNetStatus(NETSTATUS.SUCCESS);
				// A null list keeps the adapter's previous items and only changes the tip text, to
				// msg or a default.
				if(list==null){
					if(TextUtils.isEmpty(msg)){
						listTipView.setText("没有可点歌曲~");
					}else{
						listTipView.setText(msg);
					}
				}else
				{
				
					adapter.setType(SelectSongAdapter.REQUEST_SONG);
					adapter.setItems(list);
					adapter.notifyDataSetChanged();
				}
				
			}

		}

		@Override
		public void ISelectSongObserver_onGetSelectedSongFinish(boolean redult, ArrayList list, String msg) {
			if(currentType==SelectSongAdapter.REQUEST_SONG){
				return;
			}
			// Same flow as the request callback, except that messages go to a toast instead of the
			// tip view.
			if (!redult) {
				if (TextUtils.isEmpty(msg)) {
					setNetStatus(NETSTATUS.ERROR);
				}else
				{
					
					XCToastUtils.showToast(getActivity(), msg);
				}
				
			}else {
				setNetStatus(NETSTATUS.SUCCESS);
				if(list==null){
					if(TextUtils.isEmpty(msg)){
						listTipView.setText("没有已点歌曲");
					}else{
						XCToastUtils.showToast(getActivity(), msg);
					}
					
				}else{
					adapter.setType(SelectSongAdapter.SELECT_SONG);
					adapter.setItems(list);
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void ISelectSongObserver_onSongStatusMsg(JSONObject object) {
			// Any non-null object triggers a refill from the module's selected list while that tab
			// shows; the object's fields are not read.
			if(object!=null){
				if(currentType==SelectSongAdapter.SELECT_SONG){

					adapter.setItems(UserManager.getSelectSongModule()
							.getSelectedSong());
					adapter.notifyDataSetChanged();
				}
			}
		}
	};


	public void showLoginDialog() {
		// Built on MainActivity.getInstance() rather than this fragment's activity. Being
		// non-cancelable, it closes only through its two buttons, and the login button runs
		// navigate2Login.
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(R.string.login_prompt_message);
		dialog.setCancelBtn(R.string.login_prompt_cancle, null);
		dialog.setOkBtn(R.string.login_prompt_login, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				navigate2Login();

			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}
}

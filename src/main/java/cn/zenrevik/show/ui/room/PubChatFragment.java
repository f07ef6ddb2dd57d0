/*
 * Shows the public chat of a live room as a list of JSON messages that is capped at about 100
 * entries. The list view and ChatRecordAdapter are created once, on the first onResume, and the
 * adapter shares the same pubChatItems list. Messages are always stored, but the list is refreshed
 * and scrolled only while the fragment is resumed. Clicking a name span sends the user's details
 * to the room input observers.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.RoomEventObserver;
import cn.zenrevik.show.base.bean.UserInfo;
import cn.zenrevik.show.ui.activity.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class PubChatFragment extends Fragment {
	private View mContentView = null;
	ListView contentList = null;
	/**
	 * The same list object is handed to ChatRecordAdapter, so changes here are what the adapter
	 * displays after a notify.
	 */
	private ArrayList pubChatItems = new ArrayList();;
	View nonContent = null;
	boolean isActive = false;
	ChatRecordAdapter adapter;
	ImageLoader loader = null;
	/**
	 * Guards initView so the adapter, click handler and delayed margin task are set up only once
	 * across repeated resumes.
	 */
	boolean isInitView = false;
	public void addChatItem(JSONObject jsonItem) {
		// Needs onCreateView to have run first, because nonContent is only assigned there.
		if (nonContent.isShown())
			nonContent.setVisibility(View.GONE);
		// Drops the oldest item before adding, so the list holds at most 101. For example, at size
		// 101 one item is removed and one is added, which leaves 101.
		if (pubChatItems.size() > 100)
			pubChatItems.remove(0);
		pubChatItems.add(jsonItem);
		refreshUi();
	}

	public void clearChatItem(){
		if (pubChatItems != null) {
			pubChatItems.clear();
			refreshUi();
		}
	}

	@Override
	public View getView() {
		return super.getView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = new ImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		mContentView = inflater.inflate(R.layout.liveroom_pub_chat,
				container, false);
		nonContent = mContentView.findViewById(R.id.non_content);
		return mContentView;
	}

	@Override
	public void onDestroy() {
		loader.releaseAll();
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		isActive = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		initView();
		isActive = true;
		// Items stored while paused are shown now.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	private void initView(){
		if(!isInitView){
			contentList = (ListView) mContentView.findViewById(R.id.content_list);
			final LiveRoomInputFragment fragment = ((LiveRoomInputFragment) MainActivity
					.getInstance()
					.getSupportFragmentManager()
					.findFragmentById(R.id.input_fragment));
			if (loader == null)
				loader = new ImageLoader(getActivity());
			adapter = new ChatRecordAdapter(pubChatItems, getActivity(), loader);
			adapter.setSpanClick(new NameSpan.OnSpanClick() {
				@Override
				public void onClick(NameSpan span) {
					showUserDialog(span);
				}
			});
			contentList.setAdapter(adapter);
			
			//delay 500ms, then keep the list above the input fragment
			contentList.postDelayed(new Runnable(){
				@Override
				public void run() {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)contentList.getLayoutParams();
					lp.bottomMargin = fragment.getHeight();
					contentList.setLayoutParams(lp);
				}
				
			}, 500);
			isInitView = true;
		}
	}

	private void refreshUi() {
		// While paused, items are stored but the list is not notified. They appear on
		// resume.
		if(isActive){
			adapter.notifyDataSetChanged();
			// Jumps close to the end immediately, and the posted smooth scroll then settles on the
			// last item once the list has processed the new data.
			contentList.setSelection(adapter.getCount());
			contentList.post(new Runnable() {

				@Override
				public void run() {
					contentList.smoothScrollToPosition(contentList.getAdapter()
							.getCount() - 1);
				}
			});
		}
	}

	final void showUserDialog(final NameSpan span) {
		// Only positive ids open a user, and 0 is what set() stores for an empty id string.
		if (span != null && span.getUserId() > 0) {
			// This compares the stored nickname and not the displayed text, so a span hidden only
			// by online status "0" still gets through.
			if("神秘人".equals(span.nickName))
				return;
			
			final UserInfo info = new UserInfo();
			info.setId(String.valueOf(span.userId));
			info.setNickname(span.nickName);
			info.setChatid(span.chatid);
			// Delivers the user to whichever observers are registered for room input events, which
			// receive the call as a RoomEventObserver.
			ObserverManager.getInstance().sendMessage(
					ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2() {
						@Override
						public void call() {
							((RoomEventObserver) ob)
									.IRoomEventObserver_User(info);
						}
					});

		}
	}
}

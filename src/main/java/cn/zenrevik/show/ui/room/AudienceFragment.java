/*
 * Shows the room audience in a ListView and switches between the list and an error view by load
 * state. onCreateView must run first, since it sets up the views and the image loader the other
 * methods use. The adapter is built on the first updateAudience call from the room manager's
 * audience list, and onCreateView reattaches it when the view is rebuilt. onDataLoad and onResume
 * both feed updateAudience, and isActive limits redraws to when the fragment is resumed, with
 * onResume redrawing whatever changed while it was paused.
 */
package cn.zenrevik.show.ui.room;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.mod.room.RoomDefine.RequestStatus;

public class AudienceFragment extends Fragment
{
	private View mContentView = null;
	private ListView contentList = null;
	private AudienceAdapter adapter = null;
	private View error = null;
	/**
	 * Starts as LOADING, so onResume moves to the list as soon as the room manager already holds
	 * audience data.
	 */
	private NETSTATUS currentStatus = NETSTATUS.LOADING;
	private boolean isActive = false;
	enum NETSTATUS
	{
		LOADING, ERROR, SUCCESS;
	}
	
	ImageLoader listImageLoader =null;

	@Override
	public View getView()
	{
		return super.getView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mContentView = inflater.inflate(R.layout.liveroom_audience, container, false);
		contentList = (ListView) mContentView.findViewById(R.id.content_list);
		contentList.setEmptyView(mContentView.findViewById(R.id.load_content));
		error = mContentView.findViewById(R.id.online_error_content_au);
		mContentView.findViewById(R.id.online_error_refresh).setOnClickListener(clickListener);
		if (listImageLoader == null) {
			listImageLoader = new ImageLoader(getActivity());// 加载图片
		}
		// A rebuilt view gets the adapter kept from before.
		if (adapter != null) {
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}
		return mContentView;
	}
	
	boolean dataLoadFinish = false;
	RequestStatus requesStatus = RequestStatus.NONE;
	
	public void onDataLoad(RequestStatus status)
	{
		//加载完成
		requesStatus = status;
		dataLoadFinish = true;
		// Only a successful load changes the view; any other status is just recorded.
		if(status == RequestStatus.SUCCESS)
		{
			setNetStatus(NETSTATUS.SUCCESS);
			updateAudience();
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Relies on onCreateView having created the loader.
		listImageLoader.releaseAll();
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}

	@Override
	public void onPause()
	{
		isActive = false;
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (currentStatus == NETSTATUS.LOADING && (UserManager.getRoomManager().getRoomAudience() != null))
		{
			setNetStatus(NETSTATUS.SUCCESS);
			updateAudience();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isActive = true;
	}
	
	public void clearAudienceItem()
	{
		if(adapter!=null){
			adapter.clearAudienceItem();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}
	
	void setNetStatus(NETSTATUS status)
	{
		currentStatus = status;
		// Both views start visible and each state hides one: LOADING and SUCCESS hide the error
		// view, and ERROR hides the list.
		error.setVisibility(View.VISIBLE);
		contentList.setVisibility(View.VISIBLE);
		switch (status)
		{
		case LOADING:
			error.setVisibility(View.GONE);
			break;
		case ERROR:
			contentList.setVisibility(View.GONE);
			break;
		case SUCCESS:
			error.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}	
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
		}

	};
	
	public void updateAudience(){
		if(adapter == null){
			adapter = new AudienceAdapter(UserManager.getRoomManager()
					.getRoomAudience(), getActivity(),listImageLoader);
			contentList.setOnScrollListener(adapter);
			contentList.setAdapter(adapter);
		}
		if (currentStatus == NETSTATUS.LOADING) {
			setNetStatus(NETSTATUS.SUCCESS);
		}
		// Fetched again on each call so the adapter follows whatever list object the room manager
		// currently returns.
		adapter.setItems(UserManager.getRoomManager()
				.getRoomAudience());
		// While paused the redraw waits for onResume.
		if(isActive){
			adapter.notifyDataSetChanged();
		}
	}
	
}

/*
 * Shows a user's photos full size in a ViewPager whose adapter reads the shared photos list.
 * onCreateView attaches an observer and asks the user manager for the photos of userId; the
 * observer fills the list when the reply comes and jumps to mPosition. setUserId and setmPosition
 * must be called before the view is created, since the request and the jump read them. onDestroy
 * detaches the observer and releases the image loader.
 */
package cn.zenrevik.ui.show.user.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.core.listener.music.UserInfoObserver;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's photos full size, one per page, starting at the photo tapped in the album grid.
 */
public class BigPhotoFragment extends BaseFragment {
	private String userId;
	private int mPosition;
	private ViewPager pager;
	private ImageLoader imageLoader;
	private final ArrayList<String> photos = new ArrayList<String>();

	private final UserInfoObserver photoObserver = new UserInfoObserver() {
		@Override
		public void IUserInfoObserver_onGetUserPhotoInfoFinish(boolean success, List userPhotoList, String message) {
			// A failed reply, a null list, or a reply that comes before the pager exists is
			// ignored, and the pages stay as they were.
			if (!success || userPhotoList == null || pager == null) {
				return;
			}
			photos.clear();
			for (Object photo : userPhotoList) {
				photos.add((String) photo);
			}
			pager.getAdapter().notifyDataSetChanged();
			// The jump is clamped to the last photo: with 3 photos and mPosition 5 it goes to page
			// 2; with no photos it goes to page 0.
			pager.setCurrentItem(Math.min(mPosition, Math.max(photos.size() - 1, 0)), false);
		}
	};

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setmPosition(int position) {
		this.mPosition = position;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageLoader = new ImageLoader(getActivity());
		pager = new ViewPager(getActivity());
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photos.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages show
				// the new list after a reload.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(container.getContext());
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.displayImage(photos.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_USERINFOSHOW, photoObserver);
		UserManager.getUserMgr().getUserPhotoInfo(userId);
		return pager;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_USERINFOSHOW, photoObserver);
		if (imageLoader != null) {
			imageLoader.release();
		}
	}
}

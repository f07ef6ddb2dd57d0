/*
 * Shows a grid of menu entries, each with a name and a drawable taken from a kSingMenu. A tap
 * opens a screen chosen by the cell's position once a network check passes. setList replaces the
 * list and notifies. Until it is called, getCount reports zero, so no cell is built. Every entry
 * must be a kSingMenu, because getView casts it.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.bean.kSingMenu;
import cn.zenrevik.sing.util.KSingNavigator;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.quku.BaseQukuFragment.OnClickConnectListener;

import java.util.List;

public class KSingGridviewAdapter extends BaseAdapter {
	private static final String TAG = KSingGridviewAdapter.class.getName();

	public class ViewHolder {
		KwImageView menuImg;

		TextView menuName;
	}

	private Context mContext;

	private List<KSingInfo> kSingInfos;

	public KSingGridviewAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return kSingInfos != null ? kSingInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return kSingInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The inflater is fetched on every call, but inflation only happens when no recycled view
		// is offered.
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ksing_gridview_item, null);
			holder = new ViewHolder();
			holder.menuImg = (KwImageView) convertView.findViewById(R.id.Ksing_menu_img);
			holder.menuName = (TextView) convertView.findViewById(R.id.Ksing_menu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		kSingMenu menu = (kSingMenu) kSingInfos.get(position);
		holder.menuName.setText(menu.getName());
		// Both name and drawable are set on every bind, so a recycled cell never shows the
		// previous entry's values.
		holder.menuImg.setBackgroundDrawable(menu.getDrawable());

		// A new listener is attached on each bind so the captured position always matches the cell
		// now shown. The action runs only inside the checkNetworkThen callback. Position 0 opens
		// the remote song request screen, position 1 the subject screen, and any other position
		// does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SingUtils.checkNetworkThen(MainActivity.getInstance(), new OnClickConnectListener() {
					@Override
					public void onClickConnect() {
						switch (position) {
						case 0: // 遥控点歌
							KSingNavigator.showStarRemoteMusic();
							break;
						case 1: // 不知道唱什么
							KSingNavigator.showSubject();
							break;
						}
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * Replaces the reference rather than copying, then notifies so the grid rebuilds from the new
	 * list.
	 */
	public void setList(List<KSingInfo> kSingInfos) {
		this.kSingInfos = kSingInfos;
		this.notifyDataSetChanged();
	}

}

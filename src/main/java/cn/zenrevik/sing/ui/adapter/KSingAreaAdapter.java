/*
 * Supplies the rows of a province picker that supports fast-scroll indexing. Position 0 holds a
 * location label built from the saved GPS province, position 1 holds the nationwide entry, and the
 * province names from resources follow, sorted with a Chinese collator. The first two positions
 * use a head layout and the rest use a plain text layout. Section lookups map between list
 * positions and index letters, using the pinyin of each name's first character and an offset of
 * two for the head rows.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.zenrevik.base.utils.LocationInfo;
import cn.zenrevik.base.utils.LocationUtils;
import cn.zenrevik.base.utils.PinyinUtils;
import cn.zenrevik.live0.player.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class KSingAreaAdapter extends BaseAdapter implements SectionIndexer {
	private static final int HEAD = 0;
	private static final int ITEM = 1;
	
	private Context mContext;
	private String[] mAreas;
	private String[] mSections;
	/**
	 * The order is: location label, nationwide entry, then the sorted provinces. The +2 offsets in
	 * the section lookups rely on this order.
	 */
	private List<String> mAreaList = new ArrayList<String>();
	
	public KSingAreaAdapter(Context context) {
		mContext = context;
		mAreas = context.getResources().getStringArray(R.array.province_item);
		mSections = context.getResources().getStringArray(R.array.index_item);
		// Sorting must run before addHead, because getLocation matches the saved province against
		// entries already in the list.
		sortArea();
		addHead();
	}
	
	private void addHead() {
		mAreaList.add(0, "全国");
		mAreaList.add(0, String.format("%s（GPS定位）", getLocation()));
	}
	
	private String getLocation() {
		String city = "定位失败";
		LocationInfo loc = LocationUtils.getSavedLocation(mContext);
		if (loc != null) {
			city = loc.province;
			String temp = null;
			for (String area : mAreaList) {
				// Takes the first list entry contained in the saved province, so a saved value
				// such as 广东省 shows as 广东. With no match the saved text is kept as is, and with no
				// saved location the failure text is shown.
				if (city.contains(area)) {
					temp = area;
					break;
				}
			}
			if(null != temp){
				city = temp;
			}
		} 
		return city;
	}
	
	private void sortArea() {
		Collator cmp = Collator.getInstance(Locale.CHINESE);
		Arrays.sort(mAreas, cmp);
		mAreaList.addAll(Arrays.asList(mAreas));
	}
	
	public List<String> getAreaList() {
		return this.mAreaList;
	}
	
	@Override
	public int getCount() {
		return mAreaList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAreaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder viewHold = null;
		if (convertView == null) {
			viewHold = new ViewHolder();
			if (type == HEAD) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ksing_area_select_head, parent, false);
				viewHold.areaName = (TextView) convertView
						.findViewById(R.id.location);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ksing_area_text, parent, false);
				viewHold.areaName = (TextView) convertView
						.findViewById(R.id.area_name);
			}
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHolder) convertView.getTag();
		}

		// Only the location row is highlighted. Resetting the colour on every other row keeps
		// recycled views from carrying the highlight.
		if (position == 0) {
			viewHold.areaName.setTextColor(mContext.getResources().getColor(R.color.kw_common_cl_yellow));
		} else {
			viewHold.areaName.setTextColor(mContext.getResources().getColor(R.color.kw_common_cl_white));
		}
		viewHold.areaName.setText(mAreaList.get(position));
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return position < 2 ? HEAD : ITEM;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < mAreas.length; i++) {
			String l = mAreas[i];
			char firstChar = TextUtils.isEmpty(l) ? ' ' : l.toUpperCase().charAt(0);
			// 重庆 is forced into section C, whatever the pinyin conversion yields.
			if ("重庆".equals(l)) {
				firstChar = 'C';
			}
			String pinYin = PinyinUtils.toPinyin(String.valueOf(firstChar));
			// An empty pinyin result ends the whole search with -1 at once, even if later entries
			// would match.
			if(pinYin.length()==0)
				return -1;
			
			if (pinYin.toUpperCase().charAt(0) == section) {
				// mAreas is sorted in the same order as the tail of the list, so index i sits at
				// list position i + 2, after the two head rows.
				return i + 2;		
			}
		}
		return -1;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		if (position < 2) {
			// Head rows map to sections 1 and 2: position 0 gives 1 and position 1 gives 2.
			return position + 1;
		} else {
			String name = mAreaList.get(position);
			char firstChar = name.charAt(0);
			String pinYin = PinyinUtils.toPinyin(String.valueOf(firstChar));
			for(int i = 0; i < mSections.length; i++){
				char pinYinC = pinYin.toUpperCase().charAt(0);
				if ("重庆".equals(name)) {
					pinYinC = 'C';
				}
				if(mSections[i].equals(String.valueOf(pinYinC))){
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	
	class ViewHolder {
		TextView areaName;		
	}
}

/*
 * Builds every emoticon page up front in the constructor, slicing EmoticonParser's parallel text
 * and image-id arrays into pages of up to 20. Each page is a GridView with its own
 * EmoticonGridViewAdapter, and a delete entry is appended to every page. All pages share the one
 * click listener. The pager then only attaches and detaches these prebuilt views, looked up by
 * position.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.show.base.bean.Emoticon;

import java.util.ArrayList;

/**
 * 题目:对表情框ViewPage支持
 * 内容:表情数据取自EmoticonParser
 */
public class EmoticonViewPageAdapter extends PagerAdapter {
	private Context context;
	private ArrayList pageViews = null;
	/**
	 * This total drives both the page count and where slicing stops, so both arrays must hold at
	 * least this many entries.
	 */
	private int emotionNum = 49;//表情总数
	String[] emoticons = EmoticonParser.getInstance().getEmoticonTexts();
	int[] resIds = EmoticonParser.getInstance().getEmoticonIDs();
	
	public EmoticonViewPageAdapter(Context context, AdapterView.OnItemClickListener lis) {
		this.context = context;
		// getCount can be called here because field initializers, including emotionNum, run before
		// the constructor body.
		pageViews = new ArrayList(getCount());
		for (int i = 0 ; i < getCount() ; i++) {
			View emoticon = LayoutInflater.from(this.context).inflate(R.layout.liveroom_emoticon_gridview, null);
			GridView gridView = (GridView)emoticon.findViewById(R.id.liveroom_emoticon_gridview);
			ArrayList items = new ArrayList();
			// 每页最多20个表情，末尾追加删除按钮
			for (int j = 0 ; j < 20 ; j++) {
				// Global index of the emoticon: page 1, slot 0 gives 1*20+0 = 20.
				int temp = i*20 + j;
				// Only the last page stops early: with 49 emoticons, page 2 takes indices 40 to
				// 48, which is 9 items.
				if (temp >= emotionNum) {
					break;
				}
				items.add(new Emoticon(emoticons[temp], resIds[temp]));
			}
			// Every page ends with this delete entry, so full pages have 21 cells and the last has
			// 10.
			items.add(new Emoticon("emotionDel", R.drawable.emotiondel));
			gridView.setAdapter(new EmoticonGridViewAdapter(this.context, items));
			gridView.setOnItemClickListener(lis);
			pageViews.add(emoticon);
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached; it stays in pageViews so instantiateItem can attach the same
		// object again.
		container.removeView((View) pageViews.get(position));
	}

	@Override
	public int getCount() {

		// (49+3)/21 = 2, and 52 % 21 = 10 is not zero, so one more page is added, giving 3 pages.
		return (emotionNum + 3) / 21 + ((emotionNum + 3) % 21 == 0 ? 0 : 1);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// The view itself is returned as the page key, which is why isViewFromObject can compare
		// by identity.
		View view = (View) pageViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (object);
	}
	
}

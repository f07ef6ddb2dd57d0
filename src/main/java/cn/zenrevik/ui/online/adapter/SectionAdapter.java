/*
 * Renders a section header: the section name and, when the section can be opened, a "更多" link.
 * Clicking the link builds a list item describing the section and passes it to the shared
 * multi-type click listener. Each getView also checks whether to report a game-section impression,
 * which happens at most once per adapter instance.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.online.OnlineSectionItem;
import cn.zenrevik.base.bean.quku.AutoTagInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.ui.online.extra.OnlineExtra;

public class SectionAdapter extends SingleViewAdapterV3 {
	/**
	 * Set after the first game impression is sent so later binds do not resend it.
	 */
	private boolean sendGameStatistics;

	public SectionAdapter(Context context, ImageLoader imageLoader, OnlineSectionItem section, String sufPsrc, OnlineExtra extra,
            MultiTypeClickListenerV3 multiTypeClickListener, MultiTypeAdapterV3 multiTypeAdapter) {
		// The base class ignores sufPsrc for this type, so mPsrc stays the extra's psrc.
		super(context, imageLoader, section, sufPsrc, extra, multiTypeClickListener, multiTypeAdapter);
	}

	// 创建一个新视图
	private View inflaterNewView(ViewGroup parent, SectionViewHolder holder, int position) {
		View convertView;
		LayoutInflater inflater = getLayoutInflater();
		convertView = inflater.inflate(R.layout.online_section_v3, parent, false);

		// 查找布局中的控件
	    holder.lableTextView = (TextView) convertView.findViewById(R.id.pan_square_lable_textview);
		holder.moreTextView = (TextView) convertView.findViewById(R.id.pan_square_more_textview);

		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获得数据
		final OnlineSectionItem item = (OnlineSectionItem) getItem(position);
		// 改变相应控件的状态
		SectionViewHolder holder;
		if (convertView == null) {
			holder = new SectionViewHolder();
			convertView = inflaterNewView(parent, holder, position);
			
		} else {
			holder = (SectionViewHolder) convertView.getTag();
		}
		
		// Id 0 with no tag hides "更多"; a nonzero id or a non-empty tag shows it.
		if (item.getId() == 0 && TextUtils.isEmpty(item.getTag())) {
            holder.moreTextView.setVisibility(View.GONE);
        } else {
        	holder.moreTextView.setVisibility(View.VISIBLE);
        	holder.moreTextView.setText("更多");
    		holder.moreTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MultiTypeClickListenerV3 multiTypeClickListener = getMultiTypeClickListener();

					// 更多点击时，与普通的Item相似，为了简单，我们统一用BaseQukuItemList进行传递。 
					BaseQukuItemList itemList;
					
					// No tag with classify tag "qz" gives a TemplateAreaInfo typed "qz_list"; no
					// tag otherwise gives a plain BaseQukuItemList; a tag gives an AutoTagInfo
					// carrying it.
					if (TextUtils.isEmpty(item.getTag())) { 
						// 如果没有tag标签，就走之前的流程
						if ("qz".equals(item.getClassifyTag())) {
						    itemList = new TemplateAreaInfo();
			        	    itemList.setQukuItemType("qz_list");
			        	    
			        	} else {
			        		itemList = new BaseQukuItemList();
			        	}
						
					} else { 
						// 有tag的，按tag创建列表
						itemList = new AutoTagInfo();
						((AutoTagInfo)itemList).setTag(item.getTag());
					}
					
        		    itemList.setName(item.getName());
        		    
        		    itemList.setDigest(item.getDigest()); // 歌曲列表简介
        		    // The numeric id travels as a string, e.g. 0 becomes "0" for tag-based
        		    // sections.
        		    itemList.setId(String.valueOf(item.getId()));
        		    itemList.setHasClassify(item.getHasClassify());
        		    itemList.setClassifyTag(item.getClassifyTag());
        		    
        		    String pos = position + ",0";
        		    OnlineExtra extra = getOnlineExra();
					multiTypeClickListener.onMultiTypeClick(getContext(), v, mPsrc, extra, pos, itemList);
				}
    		} ); 
        }
		
		// 数据
		String section = item.getName();
		holder.lableTextView.setText(section);
		// Runs on every bind; the flag inside limits the report to one per adapter.
		sendGameStatistics();
		return convertView;
	}
	
	/**
	 * Reports only when the extra's from equals 125 and the wrapped item is a game section,
	 * sending that item's game id.
	 */
	private void sendGameStatistics() {
		int from = getOnlineExra().getFrom();
		OnlineSectionItem item = (OnlineSectionItem) getItem(0);
		if (!sendGameStatistics && from == 125 && item.isGameSection()) {
			AppLogger.logWarn("gamestat", "recommend game display ---->");
			sendGameStatistics = true;
			UserManager.getMobileAdMgr().sendGameShowStatic("text_ad_2429", String.valueOf(item.getGameId()));
		}
	}

	@Override
    public void onTextChange() {
	    
    }
	@Override
	public void onImageChange() {
	}

	@Override
    public void onShadeChange() {
	    
    }
}

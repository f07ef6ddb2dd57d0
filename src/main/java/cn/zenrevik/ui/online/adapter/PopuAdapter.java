/*
 * Renders one promotion row whose content comes from the OnlinePopularizePolicy singleton rather
 * than from the section passed in. Each getView asks the policy which item to show. With none, it
 * returns a hidden placeholder view; otherwise it fills an inflated or reused popularize_list row
 * with the item's description and image. Tapping the row packs the item's details into a Bundle
 * and hands it to JumperUtils to open the app recommendation page.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.bean.online.OnlinePopularizeSection;
import cn.zenrevik.base.bean.online.PopuItem;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.popularizepolicy.OnlinePopularizePolicy;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.JumperUtils;

public class PopuAdapter extends SingleViewAdapterV3 {
	
	private ViewHolder mViewHolder;
	private From from;// 进入推广列表页的来源
	public PopuAdapter(Context context, ImageLoader loader,
			OnlinePopularizeSection section, String mPsrc,
			OnlineExtra onlineExtra, MultiTypeClickListenerV3 clickListener,
			MultiTypeAdapterV3 adapter) {
		super(context, loader, section, mPsrc, onlineExtra, clickListener, adapter);
		// Maps the extra's source code to From: 124 is the song list, 125 the recommend page, and
		// any other code is UNKNOW.
		switch(onlineExtra.getFrom()){
		case 124:
			from = From.SONGLIST;
			break;
		case 125:
			from = From.RECOMMEND;
			break;
		default:// 其他未知情况
			from = From.UNKNOW;
			break;
		}
	}

	@Override
	public void onImageChange() {
	}

	@Override
	public void onTextChange() {
	}

	@Override
	public void onShadeChange() {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		final PopuItem item = OnlinePopularizePolicy.getInstance().display();
		if (item == null) { // 没指定返回item的时候需要回收
			// The hidden view is tagged with the string "recycle" so a later call recognises it
			// and inflates a real row instead of reusing it.
			View convert = new View(getContext());
			convert.setVisibility(View.GONE);
			convert.setTag("recycle");
			return convert;
		}
		
		View view = null;
		// A view with a String tag is that placeholder, which has no ViewHolder.
		if(convertView == null || convertView.getTag() instanceof String){
			view = inflaterView(convertView, container, item);
		}else{
			view = convertView;
			// mViewHolder is a shared field, so it is set here before the row's widgets are
			// written below.
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		// 填入描述
		mViewHolder.list_txt_popul.setText(item.getDescription());
		// 填入图片
		mViewHolder.list_img_popul.setImageResource(R.drawable.ic_list_empty);
		// The empty-list image is set just before this so a reused row does not keep the previous
		// item's picture while the new one loads.
		getImageLoader().displayImage(item.getImageUrl(), mViewHolder.list_img_popul);
		// 右边的提示
		mViewHolder.list_img_right_tip.setBackgroundResource(R.drawable.rec_popularizel);
		
		// The listener captures the item fetched in this call, so a tap opens the item this row
		// was last drawn with.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("popularizel", true);
				bundle.putString("name", item.getName());
				bundle.putString("size", item.getAppSize());
				bundle.putString("desc", item.getDescription());
				bundle.putString("img", item.getImageUrl());
				String url = item.getUrl();
				if (!TextUtils.isEmpty(url)) {
					// This unescapes HTML ampersands, e.g. "a=1&amp;b=2" becomes "a=1&b=2".
					if (url.contains("&amp;")) {
						url = url.replace("&amp;", "&");
					}
				}
				bundle.putString("url", url);
				bundle.putString("packageName", item.getPackageName());
				JumperUtils.JumpToAppRecommend(bundle);
			}
		});
		return view;
	}
	
	private View inflaterView(View convertView, ViewGroup container, PopuItem item) {
		mViewHolder = new ViewHolder();
		convertView = getLayoutInflater().inflate(R.layout.popularize_list, container, false);
		mViewHolder.list_img_popul = (ImageView) convertView.findViewById(R.id.list_img_popul);
		mViewHolder.list_txt_popul = (TextView) convertView.findViewById(R.id.list_txt_popul);
		mViewHolder.list_img_right_tip = (TextView) convertView.findViewById(R.id.list_txt_popul_right_tip);
		
		convertView.setTag(mViewHolder);
		
		return convertView;
	}

	private void sendTemplateFeatureLog(Type type,String appName) {
		// Nothing is logged without a source, an event type and an app name; otherwise the action
		// joins LogAction.POPULARIZEL, the source and the type with underscores, and the message
		// carries the app name and mPsrc.
		if (from == null || type == null || TextUtils.isEmpty(appName)) {
			return;
		}
		StatLogger.log(LogAction.POPULARIZEL.toString() + "_"
				+ from.toString() + "_" + type.toString(), "|APPNAME:" + appName
				+ "|PSRC:" + mPsrc);
	}

	enum From{
		SONGLIST,
		RECOMMEND,
		UNKNOW
	}

	enum Type{
		DISPLAY,// 展示
		CLICK// 点击
	}

	public static final class ViewHolder {

		ImageView list_img_popul;
		TextView list_txt_popul;
		TextView list_img_right_tip;

	}
}

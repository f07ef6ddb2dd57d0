/*
 * Feeds a gallery that seems to scroll without end over theme song lists and competitions.
 * getCount reports Integer.MAX_VALUE, and getItem wraps any position onto the backing list with a
 * modulo. The constructor sets the image decode size from the screen and picks a placeholder
 * according to fromMatch. getView then loads the URL of whichever bean type the position resolves
 * to. setKSingInfos swaps the list without notifying, so the new data appears as views are next
 * bound.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.bean.base.KSingInfo;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;
import cn.zenrevik.sing.ui.task.KSingRequestTask;

import java.util.List;

/**
 * K歌 Gallery Adapter，循环展示专题与比赛图片
 */
public class KSingGalleryAdapter extends BaseAdapter{
	private static final String TAG = "GalleryAdapter";
	private List<KSingInfo> kSingInfos;
	private Context context;
	private ImageLoader mLoader;
	/**
	 * Decode size handed to the image loader through mOptions, set once in the constructor.
	 */
	private int width;
	private int height;
	private DisplayOptions mOptions;
	
	protected KSingGalleryAdapter(List<KSingInfo> kSingInfos, int type, BaseSectionAdapter al,Context context,boolean fromMatch) {
		this.context = context;
		mLoader = ImageLoader.getInstance(this.context);
		this.kSingInfos = kSingInfos;
		// Falls back to a fixed 360x200 decode size while the screen metrics are still zero.
		// Otherwise it decodes at three quarters of the screen width and a quarter of its height,
		// so a 1080x1920 screen gives 810x480.
		if(ScreenUtils.screenWidth == 0 || ScreenUtils.screenHeight == 0){
			width = 360;
			height = 200;
		}else{
			width = (int) (ScreenUtils.screenWidth * 0.75);
			height = (int) (ScreenUtils.screenHeight * 0.25);
		}
		int defaultDrawable = 
				fromMatch?(R.drawable.ksing_match_default):(R.drawable.garllery_adapter_defalut);
		mOptions = DisplayOptions.createListImageOptions(defaultDrawable);
		mOptions.mDecodeWidth = width;
		mOptions.mDecodeHeigth = height;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a missing or empty list, which keeps the modulo below from dividing by
		// zero. With 3 items, position 7 maps to index 1.
		if(null == kSingInfos || kSingInfos.size() == 0){
			return null;
		}
		return kSingInfos.get(position % kSingInfos.size());
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.recommend_gallery_item, null);
			vh = new ViewHolder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Object data = getItem(position);
		String url = null;
		// Only KSingThemeSongList and KSingCompetition supply an image URL. Any other type, or
		// null, leaves url null, so no load starts and a recycled view keeps its previous image.
		if(data instanceof KSingThemeSongList){
			KSingThemeSongList theme = (KSingThemeSongList)data;
			url = theme.getImageUrl();
		}else if (data instanceof KSingCompetition) {
			KSingCompetition competition = (KSingCompetition)data;
			url = competition.getImage();
		}
		if(null!=mLoader && !TextUtils.isEmpty(url)){
			mLoader.displayImage(url, vh.imageView,mOptions);
		}
		return convertView;
	}
	
	public void setKSingInfos(List<KSingInfo> kSingInfos) {
		this.kSingInfos = kSingInfos;
	}
	
	final class ViewHolder {
		public ImageView imageView; 
		
	}
}

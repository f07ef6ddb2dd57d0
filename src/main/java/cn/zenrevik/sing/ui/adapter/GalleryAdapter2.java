/*
 * Feeds an endlessly scrolling image gallery from a list of theme song lists or competitions.
 * getCount reports Integer.MAX_VALUE, and getItem wraps each position onto the list with a modulo,
 * so the gallery can keep scrolling past the end. The constructor builds a single DisplayOptions,
 * sized from the screen with a placeholder picked by isMatch, and getView reuses it for every
 * image.
 */
package cn.zenrevik.sing.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingCompetition;
import cn.zenrevik.sing.bean.KSingThemeSongList;
import cn.zenrevik.sing.ui.adapter.home.BaseSectionAdapter;

import java.util.List;

public class GalleryAdapter2 extends BaseAdapter {

	/** 专栏列表 */
	private List items;
	
    private DisplayOptions options;
	
	/** 图片加载器 */
	private ImageLoader imageLoader;
	/** 上下文 */
	private Context context;
	/**图片的实际宽度；*/
    private int itemWidth;
	/**图片的实际高度;*/
    private int itemHeight;
    
    protected GalleryAdapter2(List items, int priority, BaseSectionAdapter adapter, Context context,boolean isMatch) {
       
        this.context = context;
        imageLoader = ImageLoader.getInstance(this.context);
        this.items = items;
        // When the screen size is known, images are 75% of the width and 25% of the height, e.g.
        // 1080x1920 gives 810x480; otherwise a fixed 360x200 is used.
        if (ScreenUtils.screenWidth != 0 && ScreenUtils.screenHeight != 0) {  
            itemWidth = (int)(ScreenUtils.screenWidth*0.75);
            itemHeight = (int)(ScreenUtils.screenHeight*0.25);
        }
        else {
            itemWidth = 360;
            itemHeight= 200;
        }
        options = DisplayOptions.createListImageOptions(isMatch?R.drawable.ksing_match_default:R.drawable.garllery_adapter_defalut);
        options.width = itemWidth;
        options.height= itemHeight;
       
    }
    
    /**
     * Swaps the backing list; getItem reads the list on each call, so later binds use the new
     * items.
     */
    public void setItems(List items){
    	this.items = items;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position) {
    	// A null or empty list yields null, which getView turns into a null URL.
    	if (items == null || items.size() == 0) {
    		return null;
    	}
    	// Wraps the position onto the list, e.g. with 3 items position 7 maps to index 1.
    	return items.get(position % items.size());
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position) {
    	// Ids are positions, not list indexes, so repeats of the same item get different ids.
    	return position;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.recommend_gallery_item, null);
            holder = new GalleryViewHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        Object item = getItem(position);
        String imageUrl = null;
        if (item instanceof KSingThemeSongList) {
        	imageUrl = ((KSingThemeSongList) item).getImageUrl();
        } else if (item instanceof KSingCompetition) {
        	imageUrl = ((KSingCompetition) item).getImage();
        }
		// Only KSingThemeSongList and KSingCompetition items supply a URL. Other items and empty
		// URLs show the placeholder.
		if (imageLoader != null) {
			imageLoader.displayImage(imageUrl, holder.imageView, options);
		}
        return convertView;
    }

}

/*
 * Shows the items of one category from a ShowCatRequest as grid cells with a picture, a name and a
 * count. The adapter also acts as the request's result delegate and refreshes the grid when a load
 * succeeds; setRequest refreshes it at once. Items are read from request.getItems(catType) on
 * every count and every bind, so the grid reflects the request's current list for that type.
 */
package cn.zenrevik.ui.show.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.BaseRequest;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowCatRequest;

import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.SquareImageView;

import java.util.ArrayList;

/**
 * 专栏分类陈列适配器
 */
public class ShowGridViewAdapter extends BaseAdapter  implements BaseRequest.ResultDelegate{


	ShowCatRequest request;
	ShowCatRequest.CatType catType;
	private ImageLoader imageLoader;
	private int width;
	private int height;
	private DisplayOptions mvOptions;

	public ShowGridViewAdapter(ImageLoader imgLoader,ShowCatRequest req,ShowCatRequest.CatType type) {
		this.imageLoader = imgLoader;
		request = req;
		catType = type;
		// The cell side is half of the screen width less 70: a screen 720 wide gives (720 - 30 -
		// 40) / 2 = 325 for both width and height.
		int picSize =(ScreenUtils.screenWidth - 2*15 -40)/2;
		width = picSize;
		height = picSize;
		mvOptions = DisplayOptions.create(R.drawable.radio_special_column);
		mvOptions.width = width;
		mvOptions.height = height;
		
	}
	
	@Override
	public int getCount() {
		if (request != null) {
			ArrayList<ShowItem> items = request.getItems(catType);
			if (items != null) {
				return items.size();
			}
		}
		return 0;
	}

	/**
	 * Cells expose no item here; the bound ShowItem is kept in the holder instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowGridViewHolder holder;
		if (convertView == null) {
			convertView = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.show_main_grid_list_item, null);
			holder = new ShowGridViewHolder(this);
			holder.imgView = (SquareImageView) convertView.findViewById(R.id.rec_grid_pic);
		    holder.name = (TextView) convertView.findViewById(R.id.rec_grid_name);
		    holder.count= (TextView) convertView.findViewById(R.id.rec_grid_count);
		    holder.tag = (SquareImageView) convertView.findViewById(R.id.rec_grid_extend);
		    convertView.setTag(holder);
		} else {
			holder = (ShowGridViewHolder) convertView.getTag();
		}
		
		  imageLoader.displayImage("", holder.imgView);
          if (request != null) {
            ArrayList<ShowItem> items = request.getItems(catType);
            // The size check guards against the list shrinking between getCount and this bind.
            if (items != null && items.size() > position) {
                ShowItem item = items.get(position);
                holder.item = item;
                imageLoader.displayImage(item.picurl,
                        holder.imgView, mvOptions);
                holder.name.setText(item.name);
                holder.count.setText(""+item.count);
            }
        }
		return convertView;
	}

	/**
	 * Only a successful load refreshes the grid; a failed load leaves it as it is.
	 */
	@Override
	public void onFinish(boolean suc, boolean cancel) {
		if (suc) {
			notifyDataSetChanged();
		}
	}

	@Override
	public void onNetUnavailable(boolean cancel) {

	}

	/**
	 * Unlike a load result, a new request refreshes the grid straight away.
	 */
	public void setRequest(ShowCatRequest mRequest) {
		this.request = mRequest;
		notifyDataSetChanged();
	}

}

package cn.zenrevik.ui.show.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.SingerRequest;
import cn.zenrevik.mod.show.lib.ShowLibRequest;
import cn.zenrevik.mod.show.search.ShowSearchRequest;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.show.base.bean.Singer;

import java.util.ArrayList;

/**
 * Adapter for one grid row of two cells: getCount is always 2, and curPos picks the row, so cell
 * position maps to item curPos*2+position of the current request. Cells with no item are made
 * invisible. Each cell is half the screen width after three 12dp gaps, with a picture three
 * quarters as tall. The picture URL falls back from the art picture to the logo to the plain
 * picture. The request type decides whether the online count and current song are shown.
 */
public class LibGridAdapter extends BaseAdapter {

	public LibGridAdapter ( ImageLoader imageLoader ) {
		super();
		this.imageLoader = imageLoader;
		
		// Example: a 1080px screen at density 3 makes 12dp 36px, so (1080-108)/2 = 486px wide; the
		// picture is then 486 by 364px.
		width=(ScreenUtils.screenWidth-DensityUtils.dipToPx(12)*3)/2;
		height=width;
		
		mvOptions=DisplayOptions.create(R.drawable.show_lib_default);
		mvOptions.width=width;
		mvOptions.height=height;
		mvOptions.resizeEnabled=true;
		mvOptions.scaleType=ImageView.ScaleType.CENTER_CROP;
	}
	
	private int width;
	private int height;
	
	/**
	 * Grid row index; setPosition must be called before getView so the right items are read.
	 */
	int curPos;
	SingerRequest request;
	
	/**
	 * Must be set before the first getView, which reads the request's items without a null check
	 * on the request.
	 */
	public void setRequest ( SingerRequest request ) {
		this.request = request;
	}
	
	private ImageLoader imageLoader;
	private DisplayOptions mvOptions;

	@Override
	public int getCount ( ) {
		return 2;
	}

	@Override
	public Object getItem ( int position ) {
		return null;
	}

	@Override
	public long getItemId ( int position ) {
		return 0;
	}
	
	@SuppressWarnings ( "deprecation" )
	@Override
	public View getView ( int position, View convertView, ViewGroup parent ) {
		ViewHolder holder = null;
		View view = null;
		if ( convertView == null ) {
			// Rows are inflated through the MainActivity instance's layout inflater, not the
			// parent's context.
			view = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.show_grid_list_item, null);
			holder = new ViewHolder();
			holder.imgView = (RecyclingImageView) view.findViewById(R.id.rec_grid_pic);
			holder.extendView = (ImageView) view.findViewById(R.id.rec_grid_extend);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, (int) (width * 0.75));
			view.findViewById(R.id.rec_grid_pic).setLayoutParams(lp);
			
			holder.name = (TextView) view.findViewById ( R.id.rec_grid_name );
			holder.count = (TextView) view.findViewById ( R.id.rec_grid_count );
			holder.tag = (ImageView) view.findViewById ( R.id.rec_grid_extend );
			holder.song = (TextView) view.findViewById ( R.id.rec_grid_song );
			
			view.setTag(holder);
			view.setLayoutParams(new android.widget.AbsListView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		
		ArrayList list = request.getItems();
		// Example: curPos 3 and position 1 read item 7; with only 7 items that cell is hidden.
		int index = curPos * 2 + position;
		if ( ( list != null ) && ( list.size() > index ) ) {
			
			view.setVisibility(View.VISIBLE);
			
			Singer singer = ( Singer ) list.get ( index );
			String url = singer.getArtPic();
			if(TextUtils.isEmpty(url)){
				url =singer.getLogo();
				if(TextUtils.isEmpty(url)){
					url =singer.getPic();
					if(TextUtils.isEmpty(url)){
						url="";
					}
				}
			}else{
				// Only the art picture gets the larger variant, by replacing ".jpg" with
				// "xxl.jpg", so "p.jpg" becomes "pxxl.jpg".
				url=url.replace(".jpg", "xxl.jpg");
			}
			imageLoader.displayImage(url, holder.imgView,mvOptions );
			
			// Library results show the online count and the current song, or a fixed chatting text
			// when there is no song. Search results hide both, and other request types leave the
			// recycled visibility as it was.
			if (request instanceof ShowLibRequest) {
				holder.count.setText(singer.getOnlineCnt());	
				
				if (TextUtils.isEmpty(singer.getCurSong())) {
					holder.song.setVisibility(View.VISIBLE);
					holder.song.setText("我正在聊天呢...");
				}else{
					holder.song.setVisibility(View.VISIBLE);
					holder.song.setText(singer.getCurSong());
				}
			}
			else if(request instanceof ShowSearchRequest){
				holder.song.setVisibility(View.GONE);
				holder.count.setVisibility(View.GONE);
			}

			if (singer.isLive()) {
				holder.extendView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the live badge's space in the layout.
				holder.extendView.setVisibility(View.INVISIBLE);
			}
			holder.name.setText(singer.getName());
			holder.singer = singer;
		}else{
			
			// An empty cell stays INVISIBLE so it still takes up its half of the row.
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public class ViewHolder {

		RecyclingImageView imgView;

		ImageView logo;
		TextView name;
		TextView count;
		ImageView tag;
		TextView song;
		ImageView extendView;
		
		Singer singer;
		
	}

	public void setPosition ( int curPos ) {
		this.curPos = curPos;
	}
}

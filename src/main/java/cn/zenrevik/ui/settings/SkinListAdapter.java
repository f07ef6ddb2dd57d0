/*
 * Grid adapter for the skin picker. init must run before any view is bound: it loads a thumbnail
 * for every skin into resultList, with a leading null slot outside edit mode so list indexes match
 * grid positions. Outside edit mode, position 0 is an "add skin" tile and position p shows skin
 * p-1; in edit mode positions map straight to skins. The skin manager's current position marks the
 * selected tile by showing bottomView.
 */
package cn.zenrevik.ui.settings;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.skinmgr.SkinPack;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;

import java.io.InputStream;
import java.util.ArrayList;

public class SkinListAdapter extends BaseAdapter {

	/**
	 * Child views of one grid cell, stored as the cell's tag so recycled cells skip findViewById.
	 */
	static class ViewHolder {
		TextView titleText;
		TextView tipText;
		ImageView contextIcon;
		ImageView bottomView;
		ImageView addView;
		RelativeLayout wholeView;
		RelativeLayout contentView;
	}

	private boolean mIsEdit;
	/**
	 * Static, so every adapter instance shares it; getView reloads it from the skin manager on
	 * each call.
	 */
	public static int currentPos = 0;
	/**
	 * Holds Bitmaps or nulls, indexed by grid position.
	 */
	public ArrayList resultList;
	private Bitmap addIconBitmap = null;
	/**
	 * Keeps the value from the last in-range position when an edit-mode position is past the skin
	 * list.
	 */
	private boolean isSystem = false;

	/**
	 * Sets the mode and rebuilds the thumbnails; call it again after the mode or the skin list
	 * changes.
	 */
	public void init(boolean ms) {
		mIsEdit = ms;
		getPhotoFromSDCard(ms);
	}

	private void getPhotoFromSDCard(boolean ms) {
		ArrayList<SkinPack> pp = UserManager.getSkinManager().getSkins();
		// Replaced on every call rather than appended to.
		resultList = new ArrayList();
		Bitmap bitmap = null;
		if (!ms){
			// Fills the slot of the add tile so skin i sits at index i+1.
			resultList.add(null);
		}
		InputStream inputStream = null;
		// System skins load their thumbnail from assets, others from a file path. A failed decode
		// leaves bitmap null for that skin.
		for (SkinPack skin : pp) {
			bitmap = null;
			if(skin.bSystemSkin) {
				try {
					inputStream = App.getInstance().getApplicationContext().getAssets().open(skin.strSmallPath);
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					}finally {
						// Runs even when decoding throws, so the asset stream is closed either
						// way.
						inputStream.close();
					}
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			} else {
				try {
					bitmap = BitmapFactory.decodeFile(skin.strSmallPath);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// A null is added too, so a failed decode does not shift later indexes.
			resultList.add(bitmap);
		}
	}

	/**
	 * 返回数量
	 */
	@Override
	public int getCount() {
		// Outside edit mode there is one extra tile for adding, so 3 skins give 4 tiles.
		if(mIsEdit){
			return UserManager.getSkinManager().getSkins().size();
		}
		return UserManager.getSkinManager().getSkins().size() + 1;

	}

	@Override
	public Object getItem(int position) {
		if (mIsEdit)
			return UserManager.getSkinManager().getSkins().get(position);
		// Shifts by one to skip the add tile.
		return UserManager.getSkinManager().getSkins().get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell swaps this new holder for the one saved in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = MainActivity.getInstance().getLayoutInflater()
					.inflate(R.layout.skin_gridview_item, null);
			// Cells are about a quarter of the screen; for example a width of 1080 gives 1080/4+5
			// = 275 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ScreenUtils.screenWidth / 4 + 5, ScreenUtils.screenHeight / 4 + 5));
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_skin_tip);
			holder.titleText.setWidth(ScreenUtils.screenWidth / 4 + 10);
			holder.titleText.setHeight(ScreenUtils.screenHeight / 16);
			holder.tipText = (TextView) convertView.findViewById(R.id.tv_addmore_skin);
			holder.contextIcon = (ImageView) convertView.findViewById(R.id.iv_skin_item);
			holder.bottomView = (ImageView) convertView.findViewById(R.id.iv_skin_choice);
			holder.wholeView = (RelativeLayout) convertView.findViewById(R.id.rl_skin_item);
			holder.contentView = (RelativeLayout) convertView.findViewById(R.id.rl_skin_content);
			holder.addView = (ImageView) convertView.findViewById(R.id.iv_skin_add);
			
			// Decoded again each time a new cell is inflated.
			addIconBitmap = BitmapFactory.decodeResource(
					MainActivity.getInstance().getResources(), R.drawable.add_skin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			// An OutOfMemoryError here is swallowed and the cell keeps its current background.
			holder.wholeView.setBackgroundResource(R.drawable.skin_background);
		} catch (OutOfMemoryError e1) {

		}

		currentPos = UserManager.getSkinManager().getCurrentSkinPos();
		// These resets are needed because a recycled cell may still show the add-tile state.
		holder.wholeView.setVisibility(View.VISIBLE);
		holder.addView.setVisibility(View.INVISIBLE);
		holder.tipText.setVisibility(View.INVISIBLE);
		holder.contentView.setBackgroundColor(0x00000000);

		if (mIsEdit) {
			if (position < UserManager.getSkinManager().getSkins().size()) {
				SkinPack sk = (SkinPack) UserManager.getSkinManager().getSkins()
						.get(position);
				isSystem = sk.bSystemSkin;
			}
			if (isSystem){
				holder.titleText.setVisibility(View.INVISIBLE);
			} else {
				holder.titleText.setVisibility(View.VISIBLE);
			}
			// In edit mode resultList has no leading placeholder, so position indexes it directly;
			// the tile for the current skin also shows the selection marker.
			if (position == currentPos && position < resultList.size()) {
				if (resultList.size() > 0) {
					holder.contextIcon.setImageBitmap((Bitmap) resultList.get(position));
				}
				holder.contextIcon.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {
				if (resultList.size() > 0 && position < resultList.size()) {
					holder.contextIcon.setImageBitmap((Bitmap) resultList.get(position));
				}
				holder.contextIcon.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.INVISIBLE);
			}
		} // 如果是第一个,则显示默认图片+加号
		else if (position == 0) {
			// Padding scales with screen height; for a height of 1920 the tip gets 274 px of top
			// padding and the plus icon gets 128.
			holder.tipText.setPadding(0, ScreenUtils.screenHeight / 7, 0 ,0);
			holder.addView.setPadding(0, ScreenUtils.screenHeight / 15, 0 ,0);
			holder.addView.setImageBitmap(addIconBitmap);
			holder.contentView.setBackgroundColor(0x9AFFFFFF);
			holder.addView.setVisibility(View.VISIBLE);
			holder.contextIcon.setVisibility(View.INVISIBLE);
			holder.tipText.setVisibility(View.VISIBLE);
			holder.titleText.setVisibility(View.INVISIBLE);
			holder.bottomView.setVisibility(View.INVISIBLE);
		} 
		else {
			// Because of the null placeholder, resultList.get(position) is skin position-1; with
			// currentPos 2, tile 3 is marked.
			if ((position - 1) == currentPos) {
				if (resultList.size() > 0 && position < resultList.size()) {
					holder.contextIcon.setImageBitmap((Bitmap) resultList.get(position));
				}
				holder.contextIcon.setVisibility(View.VISIBLE);
				// Titles stay hidden outside edit mode, whether or not the tile is selected.
				holder.titleText.setVisibility(View.INVISIBLE);
				holder.bottomView.setVisibility(View.VISIBLE);
			} else {

				if (resultList.size() > 0 && position < resultList.size()) {
					holder.contextIcon.setImageBitmap((Bitmap) resultList.get(position));
				}
				holder.contextIcon.setVisibility(View.VISIBLE);
				holder.titleText.setVisibility(View.INVISIBLE);
				holder.bottomView.setVisibility(View.INVISIBLE);

			}
		}
		return convertView;
	}

}

/*
 * Feeds a grid of menu entries for one category of a ShowCatRequest. It reads that category's list
 * on every call, so a request swapped in through setRequest shows at once. Each cell shows the
 * entry's name and, when it has one, a status image, with the MV and USER categories inflating
 * different layouts. For a logged-in user, the followed-entry label is rewritten with the follow
 * count from ShowFragment and coloured with spans.
 */
package cn.zenrevik.ui.show.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.uilib.KwImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.show.ShowItem;
import cn.zenrevik.mod.show.lib.ShowCatRequest;
import cn.zenrevik.mod.show.lib.ShowCatRequest.CatType;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.show.ShowFragment;

import java.util.ArrayList;

public class SingleGridViewAdapter extends BaseAdapter {
	ShowCatRequest request;

	CatType catType;
	private ImageLoader imageLoader;



	public SingleGridViewAdapter(ImageLoader imageLoader,
			ShowCatRequest request,CatType catType) {
		this.imageLoader = imageLoader;
		this.request = request;
		this.catType = catType;
	}

	@Override
	public int getCount() {
		// Without a request, or without a list for this category, the grid is empty.
		if(request!=null){
			ArrayList list=request.getItems(catType);
			if(list!=null)
				return list.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed through the adapter; getView reads them from the request directly.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (MainActivity.getInstance())
					.getLayoutInflater();
			if (catType==CatType.MV) {
				convertView = inflater.inflate(R.layout.library_new_menu_item,
						null);
			}else if(catType==CatType.USER){
				convertView = inflater.inflate(R.layout.show_list_userinfo_item,
						null);
			}
		}
		ArrayList list= request.getItems(catType);
		// The size check guards against the request's list shrinking between getCount and this
		// call; a cell past the end is returned unbound.
		if(list!=null && list.size()>position){
			ShowItem item=(ShowItem) list.get(position);
			
			TextView menuText = (TextView) convertView
					.findViewById(R.id.menu_text);
			
			
			if (menuText != null) {
				menuText.setText(item.name);

				if(("我关注的").equals(item.name)){
					if(UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_LOGGED_IN){
						menuText.setText("我关注的");
					}else{

						// Counts of 100 and above show as 99, so the number never exceeds two
						// digits; 150 gives "我关注的(99)".
						if(ShowFragment.favCount >= 100){
							menuText.setText("我关注的(99)");
						}else{
							menuText.setText("我关注的"+ "(" +ShowFragment.favCount+")");
						}
						// 创建一个SpannableStringBuilder对象
						SpannableStringBuilder builder = new SpannableStringBuilder(menuText.getText().toString());
						// 设置前景色
						ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.WHITE);
						ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(MainActivity.getInstance().getResources().getColor(R.color.color_ffcd2d));

						// Index 5 is just past the four label characters and the opening
						// parenthesis, and length - 1 is the closing parenthesis, so the middle
						// span covers only the digits. With a count of 12, "我关注的(12)" has length 8
						// and the digits sit at 5 to 7.
						builder.setSpan(foregroundColorSpan1, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(foregroundColorSpan2, 5, menuText.getText().toString().length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						builder.setSpan(foregroundColorSpan1, menuText.getText().toString().length() - 1, menuText.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						menuText.setText(builder);
					}
				}else{
					menuText.setText(item.name);
				}
			}

			final KwImageView menuPic = (KwImageView) convertView
					.findViewById(R.id.menu_image);

			// A null or empty icon name hides the image with INVISIBLE, which keeps its space in
			// the cell.
			if (!TextUtils.isEmpty(item.drawableicon)) {
				menuPic.setVisibility(View.VISIBLE);
				menuPic.setStatusImage(item.drawableicon, MainActivity.getInstance());
			} else {
				menuPic.setVisibility(View.INVISIBLE);
			}
			convertView.findViewById(R.id.rl_menu_layout);

		}




		return convertView;
	}

	/**
	 * notifyDataSetChanged makes the grid call getCount and getView again against the new request.
	 */
	public void setRequest(ShowCatRequest req) {
		this.request = req;
		this.notifyDataSetChanged();
	}


}

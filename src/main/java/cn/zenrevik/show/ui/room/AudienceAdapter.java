/*
 * Binds a room audience list to rows that show avatar, nickname, ID, level badge, role marks and a
 * VIP badge, each with its own action popup. One shared menuPosition records which row's popup is
 * open. The click listener toggles it using the row's ValueHold, and notifyDataSetChanged makes
 * getView redraw the visible rows so only that row shows its popup. Most popup buttons notify
 * RoomEventObserver observers of the room input event with the user at menuPosition, then close
 * the menu. Rows are recycled through ValueHold tags, and two decoded bitmaps are cached lazily
 * and shared by all rows.
 */
package cn.zenrevik.show.ui.room;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.Message2;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.RoomEventObserver;
import cn.zenrevik.base.image.DisplayOptions;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.drawable.DrawableIds;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.List;

//观众
public class AudienceAdapter extends BaseAdapter implements OnScrollListener{
	/**
	 * Raw list of UserInfo objects, held by reference, so clearAudienceItem empties the very list
	 * object the adapter was given.
	 */
	List mItems = null;
	Context context = null;
	/**
	 * Decoded on the first role 12 row and then reused for every later one.
	 */
	Bitmap managerBitmap = null;
	/**
	 * Index of the row whose action popup is open, or -1 when none is; only one popup can be open
	 * at a time because every row is compared against this single value.
	 */
	int menuPosition = -1;
	/**
	 * Decoded on the first role "11" row and then reused for every later one.
	 */
	Bitmap naikeTag = null;
	/**
	 * Shared by the row body and all popup buttons of every row; the single redraw at the end
	 * applies the new menuPosition to all rows.
	 */
	OnClickListener onItemCLick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Copied into a final local so the anonymous messages below keep this index even
			// though each branch resets menuPosition to -1; popup buttons are only visible on the
			// open row, so this is the row they belong to.
			final int position = menuPosition;
			switch (v.getId()) {
			case R.id.audience_item:
				// Both lookups assume the row body is a direct child of the row root, which
				// carries the ValueHold tag and the popup.
				View pop_view = ((ViewGroup)v.getParent()).findViewById(R.id.audience_popwindow);
				ValueHold valueHold = (ValueHold)((ViewGroup)v.getParent()).getTag();
				UserInfo info = (UserInfo) getItem(valueHold.position);
				// A row opens its menu only if its online status is "1" or its role is "11"; any
				// other row ignores the click.
				if((!"1".equals(info.getOnlinestatus()) && !"11".equals(info.getRole()))){
					return;
				}
				// Clicking the open row again closes it; clicking another row moves menuPosition
				// there, and that row's previous owner loses its popup on the redraw below.
				if(pop_view.isShown()){
					valueHold.itemStatus.setImageResource(R.drawable.audence_selcet_normal);
					pop_view.setVisibility(View.GONE);
					menuPosition =-1;
				}else{
					menuPosition = valueHold.position;
					valueHold.itemStatus.setImageResource(R.drawable.audence_select_press);
					pop_view.setVisibility(View.VISIBLE);
				}
				
				break;
			case R.id.audience_chat_btn:
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2() {
					@Override
					public void call() {
						((RoomEventObserver) ob).IRoomEventObserver_PubChat((UserInfo) getItem(position));
					}
				});
				menuPosition =-1;
				break;
			case R.id._pri_audience_chat_btn:
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2() {
					@Override
					public void call() {
						((RoomEventObserver) ob).IRoomEventObserver_PriChat((UserInfo) getItem(position));
					}
				});
				menuPosition =-1;
				break;
			case R.id.audience_gag_btn:
				menuPosition =-1;
				break;
			case R.id.audience_gift_btn:
				// 赠送礼物
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2() {
					@Override
					public void call() {
						((RoomEventObserver) ob).IRoomEventObserver_Gift((UserInfo) getItem(position));
					}
				});
				menuPosition =-1;
				break;
			case R.id.audience_kicking_btn:
				menuPosition =-1;
				break;
			case R.id.audience_archives_btn:
				ObserverManager.getInstance().notifyObservers(ObserverType.OBSERVER_ROOM_INPUT_EVENT, new Message2() {
					@Override
					public void call() {
						((RoomEventObserver) ob).IRoomEventObserver_Archive((UserInfo) getItem(position));
					}
				});
				menuPosition =-1;
				break;
			}
			// Rebinding all rows is what hides the popup on rows other than the one clicked.
			notifyDataSetChanged();
		}
		
	};
	/**
	 * Leaves the redraw to the caller.
	 */
	public void clearAudienceItem(){
		mItems.clear();
	}

	private ImageLoader listImageLoader;
	DisplayOptions options;
	private LayoutInflater mInflater;
	
	public AudienceAdapter(List mItems, Context context,ImageLoader listImageLoader) {
		super();
		this.mItems = mItems;
		this.context = context;
		this.listImageLoader = listImageLoader;
		options = DisplayOptions.create(R.drawable.show_lib_default);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return (mItems != null) ? mItems.size() : 0;
	}

	String getFamilyIconImg(String gid){
		return "http://images.example/live/badge_bak/"+gid+".jpg";
	}
	
	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing.
		return mItems != null && position < mItems.size() ? mItems.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ValueHold valueHold = null;
		// A new row is inflated and its seven clickable views are wired to the shared listener
		// only when no recycled view is offered; recycled rows reuse their tagged holder.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.liveroom_audience_list_item, null);
			valueHold = new ValueHold();
			valueHold.my_icon = (FrameLayout)convertView.findViewById(R.id.my_icon);
			valueHold.userIcon = (ImageView)convertView.findViewById(R.id.audience_user_icon);
			valueHold.userGroup =(ImageView)convertView.findViewById(R.id.audience_mamaner_icon);
			valueHold.userRich = (ImageView)convertView.findViewById(R.id.audience_userlevel);
			valueHold.userNickname = (TextView)convertView.findViewById(R.id.audience_username);
			valueHold.userID = (TextView)convertView.findViewById(R.id.audience_id);
			valueHold.itemStatus = (ImageView)convertView.findViewById(R.id.audience_state);
			valueHold.songer_maike = (ImageView)convertView.findViewById(R.id.songer_maike);
			valueHold.iv_vip = (ImageView)convertView.findViewById(R.id.audience_vip_icon);
			valueHold.audience_item = convertView.findViewById(R.id.audience_item);
			valueHold.audience_item.setOnClickListener(onItemCLick);
			valueHold.audience_archives_btn = convertView.findViewById(R.id.audience_archives_btn);
			valueHold.audience_archives_btn.setOnClickListener(onItemCLick);
			valueHold.audience_gift_btn = convertView.findViewById(R.id.audience_gift_btn);
			valueHold.audience_gift_btn.setOnClickListener(onItemCLick);
			valueHold.audience_chat_btn = convertView.findViewById(R.id.audience_chat_btn);
			valueHold.audience_chat_btn.setOnClickListener(onItemCLick);
			valueHold.pri_audience_chat_btn = convertView.findViewById(R.id._pri_audience_chat_btn);
			valueHold.pri_audience_chat_btn.setOnClickListener(onItemCLick);
			valueHold.audience_kicking_btn = convertView.findViewById(R.id.audience_kicking_btn);
			valueHold.audience_kicking_btn.setOnClickListener(onItemCLick);
			valueHold.audience_gag_btn = convertView.findViewById(R.id.audience_gag_btn);
			valueHold.audience_gag_btn.setOnClickListener(onItemCLick);
			valueHold.audience_popwindow = convertView.findViewById(R.id.audience_popwindow);
			convertView.setTag(valueHold);
		}else{
			valueHold = (ValueHold) convertView.getTag();
		}
		// Refreshed on every bind so a recycled row's click reports the position it now shows, not
		// the one it was created for.
		valueHold.position = position;
		// Popup state is set on every bind because a recycled view may still show another row's
		// open popup.
		if(position == menuPosition){
			valueHold.audience_popwindow.setVisibility(View.VISIBLE);
			valueHold.itemStatus.setImageResource(R.drawable.audence_select_press);
		}else{
			valueHold.audience_popwindow.setVisibility(View.GONE);
			valueHold.itemStatus.setImageResource(R.drawable.audence_selcet_normal);
		}
		
		if(position < mItems.size()){
			UserInfo user = (UserInfo)mItems.get(position);
			String name = user.getNickname();
			String rid = user.getRid();
			// Shows "(ID:123)" only for a nonempty rid of at most eight characters; empty or
			// longer values leave the field blank.
			if(!TextUtils.isEmpty(rid)&&rid.length()<9){
						valueHold.userID.setText("(ID:" + rid+")");
			}else{
				valueHold.userID.setText("");
			}
			valueHold.userNickname.setText(name);
			String picUrl = user.getPic();
			if(picUrl != null){
				// Every ".jpg" gets an "m" inserted, so ".../a.jpg" becomes ".../am.jpg"; a null
				// URL is passed on unchanged.
				picUrl = picUrl.replace(".jpg", "m.jpg");
			}
			listImageLoader.displayImage(picUrl, valueHold.userIcon, options);
			// Role "11" rows show songer_maike, hide the VIP and manager marks and take their
			// badge from the singer level with a "g" prefix; every other role uses the rich level
			// with an "f" prefix.
			if("11".equals(user.getRole())){
				valueHold.my_icon.setVisibility(View.VISIBLE);
				valueHold.iv_vip.setVisibility(View.GONE);
				valueHold.userGroup.setVisibility(View.GONE);
				valueHold.songer_maike.setVisibility(View.VISIBLE);
				valueHold.userNickname.setTextColor(Color.parseColor("#46B5E6"));
				valueHold.userIcon.setBackgroundResource(R.drawable.user_head_default_singer_bg);
				if(naikeTag == null){
					Resources res = context.getResources();
					naikeTag = BitmapFactory.decodeResource(res,R.drawable.singer_maike);
					valueHold.songer_maike.setImageBitmap(naikeTag);
				}else{
					valueHold.songer_maike.setImageBitmap(naikeTag);
				}
				// A singer level of 5 looks up "g5"; an id above zero counts as found, otherwise
				// the badge is cleared so a recycled row drops its old image.
				String level = "g"+user.getSingerlvl();
				int id = -1;
				id = EmoticonParser.getImageResId(level, context, DrawableIds.class);
				if(id > 0){
					Resources res = context.getResources();
					Drawable drawable = res.getDrawable(id);
					// Bounds are half the intrinsic size in each direction.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
					valueHold.userRich.setImageDrawable(drawable);
				}else{
					valueHold.userRich.setImageDrawable(null);
				}
			}else{
				valueHold.userNickname.setTextColor(Color.parseColor("#5C5C5C"));
				valueHold.songer_maike.setVisibility(View.GONE);
				valueHold.iv_vip.setVisibility(View.VISIBLE);
				// The role must parse as an integer here; role 12 shows the manager icon, while
				// every other role hides the my_icon frame.
				if(Integer.valueOf(user.getRole()) == 12){
					valueHold.my_icon.setVisibility(View.VISIBLE);
					valueHold.userGroup.setVisibility(View.VISIBLE);
					if(managerBitmap == null){
						Resources res = context.getResources();
						managerBitmap = BitmapFactory.decodeResource(res,R.drawable.icon_manager);
						valueHold.userGroup .setImageBitmap(managerBitmap);
					}else{
						valueHold.userGroup .setImageBitmap(managerBitmap);
					}
				}else{
					valueHold.my_icon.setVisibility(View.GONE);
				}
				
				String level = "f"+user.getRichlvl();
				int id = -1;
				id = EmoticonParser.getImageResId(level, context, DrawableIds.class);
				if(id > 0){
					Resources res = context.getResources();
					Drawable drawable = res.getDrawable(id);
					int size = (int) valueHold.userNickname.getTextSize();
					// Height follows the nickname text size and width keeps the aspect ratio: a
					// 60x30 image with 20px text gets bounds 40x20.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth()*size/drawable.getIntrinsicHeight(), size);
					valueHold.userRich.setImageDrawable(drawable);
				}else{
					valueHold.userRich.setImageDrawable(null);
				}
				
			}
			
			// identity bit flags select the VIP badge
			int v = 0;
			// A null or non-numeric identity leaves v at 0, which hides the badge.
			try {
				v = Integer.valueOf(user.getIdentity());
			} catch (Throwable e) {
				
			}
			valueHold.iv_vip.setVisibility(View.VISIBLE);
			// The highest set flag wins, checked in the order 0x10, 0x08, 0x04, 0x02; identity
			// "12" (0x0C) has 0x10 clear and 0x08 set, so it shows mvp, while a value with only
			// 0x01 set, or no bits set, hides the badge.
			if ((v & 0x10) == 16) {
				valueHold.iv_vip.setImageResource(R.drawable.svp2);
			} else if ((v & 0x08) == 0x08) {
				valueHold.iv_vip.setImageResource(R.drawable.mvp);
			} else if ((v & 0x04) == 0x04) {
				valueHold.iv_vip.setImageResource(R.drawable.vip_purple);
			} else if ((v & 0x02) == 0x02) {
				valueHold.iv_vip.setImageResource(R.drawable.vipdec);
			} else{
				valueHold.iv_vip.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setItems(List mItems) {
		this.mItems = mItems;
	}
	
	/**
	 * Per-row view cache stored as the row view's tag; position holds the index the row was last
	 * bound to.
	 */
	public static class ValueHold{
		FrameLayout my_icon;
		ImageView userIcon;
		ImageView userGroup;
		ImageView userRich;
		TextView userNickname;
		TextView userID;
		ImageView itemStatus;
		ImageView songer_maike;
		ImageView iv_vip;
		View audience_item;
		View audience_archives_btn;
		View audience_gift_btn;
		View audience_chat_btn;
		View pri_audience_chat_btn;
		View audience_kicking_btn;
		View audience_gag_btn;
		View audience_popwindow;
		int position = -1;
	}
    boolean isOnScrolling = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

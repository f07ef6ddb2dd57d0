/*
 * Backs a list of the user's claimed game gifts, binding each GameGiftInfo to a recycled row with
 * name, contents, validity period, remaining count, code and game icon. Long-pressing a row's head
 * selects it for deletion, and a plain click on a head clears the selection. setShowDelGift
 * records the choice in giftToDelete, sets the two animation flags and refreshes the list. getView
 * then slides the description out and the delete button in for the selected row, and does the
 * reverse for the others. Copy and delete taps go to the caller's listener, which reads the gift
 * from the button's tag.
 */
package cn.zenrevik.ui.gamehall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.zenrevik.base.image.RecyclingImageView;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameGiftInfo;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.base.image.ImageLoader;

import java.util.List;

public class AdapterGameGiftMyGift extends GameBaseAdapter {
	private Context ctx;
	/**
	 * Raw list of GameGiftInfo rows, stored without copying; null counts as empty, and delGift
	 * removes from this same list, so the caller's list is the one changed.
	 */
	private List giftInfo;
	private View.OnClickListener clickListener;
	private int mMemClass;
	private int mMemLimit;
	/**
	 * Gift whose row currently shows the delete button; rows are matched to it by getId, and null
	 * means no row is selected.
	 */
	private GameGiftInfo giftToDelete;
	/**
	 * Set when a row should animate into delete mode and cleared only when a show-delete animation
	 * ends, so every row bound in between also animates.
	 */
	boolean animateShowDel = false;
	/**
	 * Set when a selected row should animate back to its description; cleared only when a
	 * description slide-in ends.
	 */
	boolean animateHideDel = false;
	
	public AdapterGameGiftMyGift(Context ctx, View.OnClickListener clickListener, int memClass, int memLimit, ImageLoader imageLoader){
		super(ctx, memClass, memLimit, imageLoader);
		this.ctx = ctx;
		this.clickListener = clickListener;
		mMemClass = memClass;
		mMemLimit = memLimit;
	}

	public void setGiftInfo(List giftInfo) {
		this.giftInfo = giftInfo;
	}
	
	@Override
	public int getCount() {
		return giftInfo == null ? 0 : giftInfo.size();
	}

	@Override
	public Object getItem(int position) {
		if(giftInfo == null || position >= giftInfo.size()){
			return null;
		}
		return giftInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Long-press on a row head toggles delete mode for the gift in the view's tag; returning true
	 * consumes the gesture so the head's click listener does not also fire.
	 */
	private View.OnLongClickListener layoutHeadClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			GameGiftInfo gift = (GameGiftInfo) v.getTag();
			setShowDelGift(gift);
			return true;
		}
	};
	
	/**
	 * A plain click on any row head clears the selection, hiding the delete button wherever it
	 * shows.
	 */
	private View.OnClickListener layoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setShowDelGift(null);
		}
	};
	
	/**
	 * Three cases: the same gift (same id) again deselects and animates only the hide; a different
	 * gift while one is selected animates the hide on the old row and the show on the new one;
	 * null only hides. Example: with A selected, long-pressing B gives giftToDelete=B with both
	 * flags true.
	 */
	public void setShowDelGift(GameGiftInfo gift){
		if(giftToDelete != null && gift != null && giftToDelete.getId() == gift.getId()){
			giftToDelete = null;
			animateHideDel = true;
			animateShowDel = false;
		}else{
			if(giftToDelete != null){
				animateHideDel = true;
			}
			if(gift != null){
				animateShowDel = true;
			}
			giftToDelete = gift;
		}
		// Rebinds every visible row so getView applies the new selection and flags.
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by equals from the list but clears the selection only if it is the very same object;
	 * it does not notify the adapter, so the row stays on screen until the list is next refreshed.
	 */
	public void delGift(GameGiftInfo gift){
		giftInfo.remove(gift);
		if(giftToDelete == gift){
			giftToDelete = null;
		}
	}
	
	/**
	 * Checks current visibility first so a row already in delete mode is not re-animated each time
	 * it is rebound.
	 */
	private void showDel(AdapterGameGiftMyGiftViewHolder holder){
		if(holder != null){
			if(holder.layoutGiftDesc.getVisibility() == View.VISIBLE){
				setHideGiftDescAnimation(holder);
				holder.layoutGiftDesc.setVisibility(View.GONE);
			}
			if(holder.btnDelGift.getVisibility() != View.VISIBLE){
				setShowDelAnimation(holder);
				holder.btnDelGift.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Mirrors showDel: only views whose visibility actually changes get an animation.
	 */
	private void hideDel(AdapterGameGiftMyGiftViewHolder holder){
		if(holder != null){
			if(holder.btnDelGift.getVisibility() == View.VISIBLE){
				setHideDelAnimation(holder);
				holder.btnDelGift.setVisibility(View.GONE);
			}
			if(holder.layoutGiftDesc.getVisibility() != View.VISIBLE){
				setShowGiftDescAnimation(holder);
				holder.layoutGiftDesc.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Slides the delete button right by its own measured width while fading it out over 300 ms,
	 * only when animateHideDel is set; otherwise any leftover animation is dropped so the button
	 * simply disappears.
	 */
	private void setHideDelAnimation(final AdapterGameGiftMyGiftViewHolder holder) {
		if(animateHideDel){
			AnimationSet set = new AnimationSet(true);
			Animation translateAnimation = new TranslateAnimation(0, holder.btnDelGift.getMeasuredWidth(), 0, 0);
			Animation alphaAnimation = new AlphaAnimation(1, 0);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setDuration(300);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Detaching the finished animation leaves the view's final look to its
					// visibility alone.
					holder.btnDelGift.setAnimation(null);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			holder.btnDelGift.startAnimation(set);
		}else{
			if(holder.btnDelGift.getAnimation() != null){
				holder.btnDelGift.setAnimation(null);
			}
		}
	}
	
	/**
	 * Runs on the show-delete path, so it keys on animateShowDel: the description slides left by
	 * its own width and fades out.
	 */
	private void setHideGiftDescAnimation(final AdapterGameGiftMyGiftViewHolder holder) {
		if(animateShowDel){
			AnimationSet set = new AnimationSet(true);
			Animation translateAnimation = new TranslateAnimation(0, -holder.layoutGiftDesc.getMeasuredWidth(), 0, 0);
			Animation alphaAnimation = new AlphaAnimation(1, 0);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setDuration(300);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					holder.layoutGiftDesc.setAnimation(null);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			holder.layoutGiftDesc.startAnimation(set);
		}else{
			holder.layoutGiftDesc.setAnimation(null);
		}
	}
	/**
	 * The delete button enters from the right, starting offset by the description's width rather
	 * than its own, and fades in.
	 */
	private void setShowDelAnimation(final AdapterGameGiftMyGiftViewHolder holder) {
		if(animateShowDel){
			AnimationSet set = new AnimationSet(true);
			Animation translateAnimation = new TranslateAnimation(holder.layoutGiftDesc.getMeasuredWidth(), 0, 0, 0);
			Animation alphaAnimation = new AlphaAnimation(0, 1);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setDuration(300);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the flag here ends show animations for all rows, so rows bound
					// later just switch visibility.
					animateShowDel = false;
					holder.btnDelGift.setAnimation(null);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			holder.btnDelGift.startAnimation(set);
		}else{
			holder.btnDelGift.setAnimation(null);
		}
	}
	
	/**
	 * Runs on the hide-delete path, keyed on animateHideDel: the description slides back in from
	 * the left and fades in.
	 */
	private void setShowGiftDescAnimation(final AdapterGameGiftMyGiftViewHolder holder) {
		if(animateHideDel){
			AnimationSet set = new AnimationSet(true);
			Animation translateAnimation = new TranslateAnimation(-holder.layoutGiftDesc.getMeasuredWidth(), 0, 0, 0);
			Animation alphaAnimation = new AlphaAnimation(0, 1);
			set.addAnimation(translateAnimation);
			set.addAnimation(alphaAnimation);
			set.setDuration(300);
			set.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Clearing the flag here ends hide animations for all rows.
					animateHideDel = false;
					holder.layoutGiftDesc.setAnimation(null);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationStart(Animation animation) {}
			});
			holder.layoutGiftDesc.startAnimation(set);
		}else{
			if(holder.layoutGiftDesc.getAnimation() != null){
				holder.layoutGiftDesc.setAnimation(null);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterGameGiftMyGiftViewHolder holder = null;
		// Reuses the holder kept in a recycled view's tag; a fresh row is inflated and its views
		// are looked up once.
		if(convertView != null){
			holder = (AdapterGameGiftMyGiftViewHolder) convertView.getTag();
		}else{
			LayoutInflater lf = LayoutInflater.from(ctx);
			convertView = lf.inflate(R.layout.game_list_item_my_gift, parent, false);
			holder = new AdapterGameGiftMyGiftViewHolder(this);
			holder.imgGameIcon = (RecyclingImageView)convertView.findViewById(R.id.img_game_icon);
			holder.textGiftName = (TextView)convertView.findViewById(R.id.text_gift_name);
			holder.textGiftHot = (TextView)convertView.findViewById(R.id.text_gift_tag);
			holder.textGiftLeft = (TextView)convertView.findViewById(R.id.text_gift_left);
			holder.textGiftDesc = (TextView)convertView.findViewById(R.id.text_gift_desc);
			holder.textGiftPeroid = (TextView)convertView.findViewById(R.id.text_gift_period);
			holder.textGiftCode = (TextView)convertView.findViewById(R.id.text_gift_code);
			holder.btnCopyCode = (TextView)convertView.findViewById(R.id.btn_copy_gift);
			holder.btnDelGift = (TextView)convertView.findViewById(R.id.btn_del_gift);
			holder.layoutGiftDesc = convertView.findViewById(R.id.layout_gift_desc);
			holder.layoutGiftHead = convertView.findViewById(R.id.layout_gift_head);
			
			convertView.setTag(holder);
		}
		
		GameGiftInfo giftInfo = (GameGiftInfo) getItem(position);
		if(giftInfo != null){
			GameInfo gameInfo = giftInfo.getGameInfo();
			
			holder.textGiftName.setText(giftInfo.getName());
			holder.textGiftDesc.setText(String.format("礼包内容：%s", giftInfo.getDesc()));
			holder.textGiftPeroid.setText(String.format("%s至 %s", giftInfo.getStartTime(), giftInfo.getEndTime()));
			holder.textGiftLeft.setText(String.format("剩余：%d个", giftInfo.getLeftNum()));
			holder.textGiftCode.setText(String.format("　礼包码：%s", giftInfo.getCode()));
			
			// The gift goes in each tag so the shared listeners know which row was tapped.
			holder.btnCopyCode.setTag(giftInfo);
			holder.btnCopyCode.setBackgroundColor(ctx.getResources().getColor(R.color.game_btn_copy_gift));
			holder.btnCopyCode.setOnClickListener(clickListener);
			
			holder.btnDelGift.setTag(giftInfo);
			holder.btnDelGift.setOnClickListener(clickListener);
			
			holder.layoutGiftHead.setTag(giftInfo);
			holder.layoutGiftHead.setOnLongClickListener(layoutHeadClickListener);
			holder.layoutGiftHead.setOnClickListener(layoutClickListener);
			
			// Selection is matched by id, so a gift object replaced by an equal-id copy still
			// shows the delete button.
			if(giftToDelete != null && giftInfo.getId() == giftToDelete.getId()){
				showDel(holder);
			}else{
				hideDel(holder);
			}
			
			// Rows whose gift has no game info show no tag and the bundled icon.
			if(gameInfo == null || giftInfo == null || gameInfo == null){
				holder.textGiftHot.setVisibility(View.GONE);
				// Clearing the icon tag makes the URL check below reload the icon if this recycled
				// row later shows a gift with game info.
				holder.imgGameIcon.setTag(null);
				holder.imgGameIcon.setImageResource(R.drawable.game_default_icon);
				return convertView;
			}
			
			if(TextUtils.isEmpty(giftInfo.getGameInfo().getTag())){
				holder.textGiftHot.setVisibility(View.GONE);
			}else{
				holder.textGiftHot.setVisibility(View.VISIBLE);
				holder.textGiftHot.setText(giftInfo.getGameInfo().getTag());
			}
			
			// Below the memory limit no image is loaded and the bundled icon is shown; for example
			// memClass 64 with limit 96 always gives the default icon.
			if (mMemClass < mMemLimit) {
				holder.imgGameIcon.setImageResource(R.drawable.game_default_icon);
			} else {
				if (mImageLoader != null) {
					String iconUrl = (String) holder.imgGameIcon.getTag();
					// Skips displayImage when the icon's tag already equals this game's URL, so
					// rebinding the same row does not reload it.
					if(TextUtils.isEmpty(iconUrl) || !iconUrl.equals(gameInfo.getImageUrl())){
						mImageLoader.displayImage(gameInfo.getImageUrl(), holder.imgGameIcon);
					}
				} else {
					holder.imgGameIcon.setBackgroundResource(R.drawable.game_list_default_imageloder);
				}
			}
		}
		return convertView;
	}
	
	public void clearLoadBitmapTask() {
	}

}

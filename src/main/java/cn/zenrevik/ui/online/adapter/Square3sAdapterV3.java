/*
 * Renders an online section as a three-column grid of shortcut tiles, with one inner grid adapter
 * per outer row. The outer getView builds a new TagSquareItemAdapter on every bind and stores it
 * in itemAdapter, so notifycation refreshes the most recently bound grid. Each tile shows either a
 * bundled drawable chosen by item id or a remote image. The game tile (id 9999) depends on shield
 * settings read in the constructor, and may show an animated red point whose dismissal time is
 * saved under gameTipTime. A tap on the game tile clears that point, records the first visit, and
 * in some jump modes opens the game hall instead of calling the shared click listener.
 */
package cn.zenrevik.ui.online.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineSquare3s;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.image.ImageLoader;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.gamehall.bean.GameInfo;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.Calendar;
import java.util.List;

public class Square3sAdapterV3 extends SingleViewAdapterV3 {

	/**
	 * Preference key for the date-time string saved when the game tile is tapped while its red
	 * point is visible; showRedPoint reads it back.
	 */
	private static final String GAME_TIP_TIME = "gameTipTime";
	/**
	 * Item ids compared with BaseQukuItem.getId() in displayImageView and the click handler to
	 * pick icons and game behaviour.
	 */
	private static final int ID_LIB = 0;
	private static final int ID_SINGER = 4;
	private static final int ID_BOARD = 2;
	private static final int ID_GAME = 9999;
	private static final int ID_RADIO = 8888;
	/**
	 * Views of one grid tile, kept as the tile's tag so recycled tiles skip findViewById; redPoint
	 * is null when the layout has no such id, hence the null checks.
	 */
	final static class TagSquareItemHolder {
		public ImageView imageView;
		public TextView textView;
		public ImageView redPoint;
	}

	/**
	 * Inner adapter over one row's tiles. setDatas must run before the grid queries it, because
	 * getCount dereferences panContents. The holder field is overwritten on every getView, so
	 * displayImageView, showRedPoint and showGameTip all act on the tile currently being bound.
	 */
	final class TagSquareItemAdapter extends BaseAdapter {

		private ImageLoader loader;
		private LayoutInflater inflater;
		private List panContents;
		TagSquareItemHolder holder;

		public TagSquareItemAdapter(ImageLoader loader, LayoutInflater rootInflater) {
			this.loader = loader;
			this.inflater = rootInflater;
		}

		@Override
		public int getCount() {
			return panContents.size();
		}

		@Override
		public BaseQukuItem getItem(int position) {
			return (BaseQukuItem) panContents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a tile and fills the given holder, storing it as the view tag so getView can
		 * reuse it for a recycled view.
		 */
		private View inflaterNewView(ViewGroup parent, TagSquareItemHolder holder) {
			View convertView = inflater.inflate(R.layout.online_square_3s_item, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.pan_tag_square_img);
			holder.textView = (TextView) convertView.findViewById(R.id.pan_tag_square_textview);
			holder.redPoint = (ImageView) convertView.findViewById(R.id.imgGameTip);
			convertView.setTag(holder);
			return convertView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				holder = new TagSquareItemHolder();
				convertView = inflaterNewView(parent, holder);
			} else {
				holder = (TagSquareItemHolder) convertView.getTag();
			}

			BaseQukuItem onlineParam = getItem(position);
			holder.textView.setText(onlineParam.getName());
			displayImageView(onlineParam);
			return convertView;
		}

		/**
		 * Picks a bundled drawable (resId) or a remote image (url). Items typed ad_ar use their
		 * own image url. Otherwise the id selects from mIconResIds, e.g. ID_BOARD (2) gives index
		 * 2, ID_SINGER (4) gives index 1, and an unknown id gives index 6. The game tile also
		 * rewrites the item type and label, depending on isShowGame and isFristGoGameHall.
		 */
		private void displayImageView(BaseQukuItem param) {
			boolean isLocalResId = true;
			int resId = -1;
			String url = null;

			int id = (int) param.getId();
			// Rows are recycled, so the point is hidden first, except on the enabled game item,
			// and only showRedPoint may turn it on.
			if (holder.redPoint != null && (id != ID_GAME || !isShowGame)) {
				holder.redPoint.setVisibility(View.GONE);
			}

			if ("ad_ar".equalsIgnoreCase(param.getQukuItemType())) {
				isLocalResId = false;
				url = param.getImageUrl();
			} else {
				switch (id) {
				case ID_LIB:
					resId = mIconResIds[0];
					break;
				case ID_BOARD:
					resId = mIconResIds[2];
					break;
				case ID_RADIO:
					resId = mIconResIds[3];
					break;
				case ID_SINGER:
					resId = mIconResIds[1];
					break;
				case ID_GAME:
					if (isShowGame) {
						// While isFristGoGameHall is set, the tile shows the image and title from
						// the shield settings, and falls back to the bundled game icon at index 5
						// when that image url is empty.
						if (isFristGoGameHall) {
							ShieldInfo shieldInfo = UserManager.getShieldMgr()
									.getShieldInfo();
							param.setQukuItemType("list");
							url = game.getImageUrl();

							if (!TextUtils.isEmpty(url)) {
								isLocalResId = false;
							} else {
								resId = mIconResIds[5];
							}
							holder.textView.setText(shieldInfo.getShieldTitle());
						} else {
							// Once the first visit has happened, the item's own name and image url
							// are used.
							param.setQukuItemType("list");
							isLocalResId = false;
							holder.textView.setText(param.getName());
							url = param.getImageUrl();

						}

						// Reached in both enabled branches, so the red point can be turned on only
						// for the game tile while the game is enabled.
						showRedPoint();

					} else {
						// With the game disabled, the tile is retyped as local and shows the
						// default icon with a fixed label.
						param.setQukuItemType("local");
						resId = mIconResIds[6];
						holder.textView.setText("本地");
					}
					break;
				default:
					resId = mIconResIds[6];
					break;
				}
			}

			// A remote choice with a null url, such as an ad_ar item that has no image, falls back
			// to the default icon at index 6.
			if (isLocalResId) {
				holder.imageView.setBackgroundResource(resId);
			} else {
				if (url != null) {
					loader.displayImage(url, holder.imageView);
				} else {
					holder.imageView.setBackgroundResource(mIconResIds[6]);
				}
			}
		}

		// Shows the game red point on configured days, within the configured "start;end" hour range.
		private void showRedPoint() {
			ShieldInfo shieldInfo = UserManager.getShieldMgr().getShieldInfo();
			if (shieldInfo != null) {
				DateTime dateTime = new DateTime();
				String today = dateTime.toDateString();
				String force = shieldInfo.getAdSource();
				// getAdSource is searched for today's toDateString value. The point is considered
				// only when that is found, getAdCount is positive, and the point is currently
				// hidden.
				if (shieldInfo.getAdCount() > 0
						&& !TextUtils.isEmpty(force)
						&& force.contains(today)
						&& holder.redPoint.getVisibility() == View.GONE) {

					// With no saved dismissal time the point may show; otherwise it shows only
					// when compareDate on the saved time does not return 1.
					String lastTime = CfgStore.getString(
							getContext(), GAME_TIP_TIME, null);
					if (TextUtils.isEmpty(lastTime)) {
						if (holder.redPoint != null) {
							Calendar calendar = Calendar.getInstance();
							int curr = calendar.get(Calendar.HOUR_OF_DAY);
							String show = shieldInfo.getShieldSource();
							String[] showTime = null;
							if (!TextUtils.isEmpty(show)) showTime = show.split(";");
							int start = 0;
							int end = 0;
							// getShieldSource must hold exactly two hours separated by ';'. Any
							// bound that is missing or fails to parse stays 0, so with no usable
							// setting only hour 0 qualifies. The check is inclusive on whole
							// hours, so "10;22" allows 10:00 through 22:59.
							if (showTime != null && showTime.length == 2) {
								try {
									start = Integer.valueOf(showTime[0]);
									end = Integer.valueOf(showTime[1]);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

							}
							if (curr >= start && curr <= end) {
								UserManager.getStatisticsMgr().sendCommClickStatic(
										"text_ad_2525");
								// Remembered so that a later tap on the game tile can hide this
								// point and save the dismissal time.
								gameRedHolder = holder;
								showGameTip(100);
							}
						}
					} else {
						// Same hour-window check as the branch above, run only when compareDate on
						// the saved time does not return 1.
						if (dateTime.compareDate(lastTime) != 1
								&& holder.redPoint != null) {

							Calendar calendar = Calendar.getInstance();
							int curr = calendar.get(Calendar.HOUR_OF_DAY);
							String show = shieldInfo.getShieldSource();
							String[] showTime = null;
							if (!TextUtils.isEmpty(show)) showTime = show.split(";");
							int start = 0;
							int end = 0;
							if (showTime != null && showTime.length == 2) {
								try {
									start = Integer.valueOf(showTime[0]);
									end = Integer.valueOf(showTime[1]);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}

							}
							if (curr >= start && curr <= end) {
								UserManager.getStatisticsMgr().sendCommClickStatic(
										"text_ad_2525");
								gameRedHolder = holder;
								showGameTip(100);
							}
						}
					}
				}
			}
		}
		
		/**
		 * Makes the point visible, starts its background animation, and schedules a stop after
		 * GameRedOneTime * time, which is 1620 * 100 = 162000 with the values used here. The point
		 * stays visible after the animation stops. The background must be an AnimationDrawable, or
		 * the cast fails.
		 */
		private void showGameTip(int time){
			if (holder.redPoint != null) {
				holder.redPoint.setVisibility(View.VISIBLE);
				final ImageView redPoint = holder.redPoint;
				final AnimationDrawable background = (AnimationDrawable) holder.redPoint
						.getBackground();
				if (background != null) {
					if (!background.isRunning()) {
						background.start();
					}
				}
				ObserverManager.getInstance().postDelayed(GameRedOneTime * time,
						new VersionedMessage() {
							@Override
							public void call() {
								if (background != null) {
									// The point captured when the animation started is checked,
									// not whichever row was bound last.
									if (background.isRunning() &&redPoint != null && redPoint.getVisibility() == View.VISIBLE) {
										background.stop();
									}
								}
							}
						});
			}
		}

		/**
		 * Must be called before the grid is attached. The list reference is stored as given.
		 */
		public void setDatas(List panContents) {
			this.panContents = panContents;
		}
	}

	final static class ViewHolder {
		public GridView gridView;
		public TagSquareItemAdapter adapter;
	}

	/**
	 * Tile whose red point was last shown; the click handler hides its point and saves the
	 * dismissal time.
	 */
	TagSquareItemHolder gameRedHolder;
	/**
	 * Inner adapter from the most recent outer bind; notifycation refreshes only this one.
	 */
	TagSquareItemAdapter itemAdapter;
	/**
	 * Set in the constructor from ShieldInfo.isFilterAlbum, and false when there is no shield
	 * info.
	 */
	boolean isShowGame = false;
	/**
	 * Multiplier for the animation stop delay in showGameTip.
	 */
	int GameRedOneTime = 1620;
	/**
	 * Indexed by displayImageView: 0 lib, 1 singer, 2 board, 3 radio, 5 game, 6 default and
	 * fallback.
	 */
	int[] mIconResIds = { R.drawable.online_square3s_lib_normal,
			R.drawable.online_square3s_singer_normal,
			R.drawable.online_square3s_board_normal,
			R.drawable.online_square3s_radio_normal,
			R.drawable.online_square3s_mv_normal,
			R.drawable.online_square3s_game_normal,
			R.drawable.online_square3s_default_normal};
	
	/**
	 * Reads shield info once to decide whether the game tile is enabled, the jump mode, and the
	 * GameInfo used for a direct jump. isFristGoGameHall becomes true when no recommend time is
	 * stored or when isDaysAgo(time, 1) holds for the stored one.
	 */
	public Square3sAdapterV3(Context context, ImageLoader loader,
			BaseOnlineSection section, OnlineExtra onlineExtra,
			MultiTypeClickListenerV3 clickListener,
			MultiTypeAdapterV3 multiTypeAdapter) {
		super(context, loader, section, section.getType(), onlineExtra, clickListener,
				multiTypeAdapter);
		ShieldInfo sealInfo = UserManager.getShieldMgr().getShieldInfo();
		isShowGame = sealInfo != null ? sealInfo.isFilterAlbum() : false;
		String time = ConfigManager.getString("game",
				"key_recommed_game_to_where", "");
		DateTime dateTime = new DateTime();
		if (TextUtils.isEmpty(time) || dateTime.isDaysAgo(time,1)) {
			isFristGoGameHall = true;
		}

		if (sealInfo != null) {
			jumpWay = sealInfo.getShieldCount();

			// Shield fields are copied onto GameInfo as shown. When there is no shield info, game
			// stays null.
			game = new GameInfo();
			game.setDesc(sealInfo.getShieldLabel());
			game.setName(sealInfo.getShieldCover());
			game.setH5Url(sealInfo.getShieldTag());
			game.setId(sealInfo.getShieldLevel());
			game.setSdkType(sealInfo.getShieldMark());
			game.setImageUrl(sealInfo.getShieldName());
		}
	}

	/**
	 * Jump mode taken from ShieldInfo.getShieldCount. On a first visit, modes 2 and 3 open the
	 * game hall directly, and mode 3 also sets the client type to H5.
	 */
	int jumpWay = 1;

	GameInfo game;
	boolean isFristGoGameHall;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflaterNewView(parent, holder, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OnlineSquare3s dateItem = (OnlineSquare3s) getItem(position);

		// A new inner adapter is created on every bind, recycled rows included, and it becomes
		// itemAdapter.
		holder.adapter = new TagSquareItemAdapter(getImageLoader(), getLayoutInflater());
		itemAdapter = holder.adapter;
		holder.adapter.setDatas(dateItem.getItems());
		holder.gridView.setAdapter(holder.adapter);
		holder.adapter.notifyDataSetChanged();
		return convertView;
	}

	/**
	 * Builds the row layout and its click listener once per row view. The listener reads the
	 * shared outer state (isShowGame, isFristGoGameHall, gameRedHolder) at click time.
	 */
	private View inflaterNewView(ViewGroup parent, final ViewHolder holder,
			int position) {
		View convertView;
		convertView = getLayoutInflater().inflate(
				R.layout.online_square_3s4s_v3, parent, false);
		holder.gridView = (GridView) convertView
				.findViewById(R.id.online_square_3s_v3);
		holder.gridView
				.setNumColumns(3);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Context context = getContext();
				OnlineExtra onlineExtra = getOnlineExra();
				BaseQukuItem tag = (BaseQukuItem) parent
						.getItemAtPosition(position);
				MultiTypeClickListenerV3 clickListener = getMultiTypeClickListener();
				// Tapping the game tile while its red point is visible saves the time that
				// showRedPoint later checks, then hides the point.
				if (tag != null && tag.getId() == ID_GAME) {
					if (gameRedHolder != null
							&& gameRedHolder.redPoint != null
							&& gameRedHolder.redPoint.getVisibility() == View.VISIBLE) {
						DateTime dateTime = new DateTime();
						CfgStore.setString(
								Square3sAdapterV3.this.getContext(),
								GAME_TIP_TIME, dateTime.toDateTimeString());
						hideGameTip(gameRedHolder.redPoint);
					}

					if (isShowGame) {
						UserManager.getStatisticsMgr().sendGameClickStatic("text_ad_3055");
						// On a first visit the time is stored so later adapters see it. Jump modes
						// 2 and 3 then open the game hall and return without calling the shared
						// listener. notifycation redraws the tiles so the game tile switches to
						// its later-visit label and image.
						if (isFristGoGameHall) {
							DateTime dateTime = new DateTime();

							ConfigManager.setString("game",
									"key_recommed_game_to_where",
									dateTime.toDateTimeString(), false);
							isFristGoGameHall = false;

							if (jumpWay == 2 || jumpWay == 3) {

								if (jumpWay == 3) {
									game.mGameClientType = "H5";
								}
								JumperUtils.JumpToGameHall(
										MainActivity.getInstance(),
										"14", game);
								notifycation();

								return;
							}
						}
					}
				}

				// Tiles with this name send a shop statistic, and when their url has the given
				// prefix they are retyped web_activity before dispatch.
				if (tag != null && "商城".equals(tag.getName())) {
					UserManager.getStatisticsMgr().sendShopClickStatic(
							"text_ad_3018");
					if (tag.getUrl().startsWith("http://shop.example")) {
						tag.setQukuItemType("web_activity");
					}
				}

				// Every tap that was not returned early above goes to the shared listener, with
				// the position passed as a string.
				clickListener.onMultiTypeClick(context, view, mPsrc,
						onlineExtra, String.valueOf(position), tag);

				if (tag != null
						&& tag.getId() == ID_GAME
						&& isShowGame
						&& isFristGoGameHall) {
					isFristGoGameHall = false;
					notifycation();
				}
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Refreshes itemAdapter after passing a delay of 1000 to postDelayed, so the game tile redraws
	 * once its first-visit state has changed. Does nothing if no row has been bound yet.
	 */
	final void notifycation() {
		ObserverManager.getInstance().postDelayed(1000,
				new VersionedMessage(){

					@Override
					public void call() {
						if (itemAdapter != null) {
							itemAdapter.notifyDataSetChanged();
						}
						
					}});
	}
	
	/**
	 * Stops the point's animation and hides the point. The background must be an
	 * AnimationDrawable, or the cast fails.
	 */
	final void hideGameTip(ImageView imageView) {
		if (imageView != null) {
			AnimationDrawable background = (AnimationDrawable) imageView
					.getBackground();
			if (background != null) {
				background.stop();
			}
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * The image, text and shade change hooks are empty for this section.
	 */
	@Override
	public void onImageChange() {

	}

	@Override
	public void onTextChange() {

	}

	@Override
	public void onShadeChange() {

	}
}

/*
 * Builds the album detail page on top of LibraryBaseTabFragment. newInstance packs album fields
 * into arguments, and onCreate rebuilds them into an OnlineExtra and a local AlbumInfo, which
 * giveMePagerFragments hands to a single LibraryAlbumFragment page. dealResult parses the album
 * JSON for a large header picture, and BitmapLoadListener scales it and passes it to mHandler. For
 * a non-free charge type a buy button appears. Pressing it while logged in runs accessorAlbum,
 * which queries pay info and shows a progress dialog. The onSuccess or onFail callback then posts
 * UI work that closes the dialog and either shows a toast, opens a priced buy dialog leading to
 * payForAlbum, or hides the button.
 */
package cn.zenrevik.ui.online.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.log2.BigSetTypeHelper;
import cn.zenrevik.base.image.BitmapLoadCallback;
import cn.zenrevik.base.image.ImageSupport;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.uilib.DensityUtils;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.UrlManagerUtils2;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.MusicPayAccessorImpl;
import cn.zenrevik.mod.vipnew.dialog.MusicChargeDialogUtils;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.common.KwTitleBar;
import cn.zenrevik.ui.mine.AccessMusicPayListener;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.share.ShareUtils;
import cn.zenrevik.ui.share.SonglistCardShareActivity;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 专辑详情
 */
public class LibraryAlbumTabFragment extends LibraryBaseTabFragment implements
		AccessMusicPayListener {
	/**
	 * Header picture URL from dealResult; it is also passed to the share activity when the header
	 * is tapped.
	 */
	String bigPicUrl;
	Long mAlbumId;
	private int mChargeType;
	String mTitle;
	private String mDigest;
	private String mDesc;
	private AlbumInfo mItemList;
	String mImageUrl;
	String mPsrc;
	String mPublish;
	/**
	 * Target size of the header bitmap, set in dealResult and read by BitmapLoadListener.
	 */
	int width;
	int height;
	private OnlineExtra mExtra;
	/**
	 * Set in onCreate from the charge type and read once in initView.
	 */
	private boolean mShowBuyBtn;// 是否vip专辑(是vip专辑就显示购买)

	/** 该专辑信息 */
	AlbumInfo mInfo;
	String mArtistName;
	private MusicPayAccessorImpl payAccessor;
	/** 购买专辑显示的进度框 */
	private KwProgressDialog2 mProgressDialog;

	/**
	 * Every AlbumInfo field the page needs goes into the arguments, and onCreate reads them back
	 * under the same keys. The charge flag is taken from info.position.
	 */
	public static LibraryAlbumTabFragment newInstance(String psrc,
			AlbumInfo info) {
		LibraryAlbumTabFragment fragment = new LibraryAlbumTabFragment();
		Bundle bundle = new Bundle();
		bundle.putString("psrc", psrc);
		bundle.putLong("id", info.getId());
		bundle.putString("title", info.getName());
		bundle.putString("artist_name", info.getArtistName());
		bundle.putString("digest", info.getGenre());
		bundle.putString("desc", info.getDescription());
		bundle.putString("imageUrl", info.getImageUrl());
		bundle.putInt("pay_flag", info.position);
		bundle.putString("DHJTYPE",
				BigSetTypeHelper.getInstance().getItemTypeName(info));
		bundle.putString("KEY", info.getKeyWord());
		bundle.putString("publish", info.getPublish());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "id" argument makes getLong return 0, and accessorAlbum skips any album whose
		// id is not positive.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mChargeType = bundle.getInt("pay_flag");
			mPsrc = bundle.getString("psrc");
			mTitle = bundle.getString("title");
			mDigest = bundle.getString("digest");
			mDesc = bundle.getString("desc");
			mImageUrl = bundle.getString("imageUrl");
			mAlbumId = bundle.getLong("id");
			mPublish = bundle.getString("publish");
			mArtistName = bundle.getString("artist_name");
		}
		mExtra = OnlineExtra.createOnlineExtra(mAlbumId, mDigest,
				getOnlineType());
		mExtra.setPsrc(mPsrc);
		mExtra.setTitle(mTitle);

		// This copy is the only data the child LibraryAlbumFragment receives. Its summary carries
		// the artist name, and its position carries the charge type.
		mItemList = new AlbumInfo();
		mItemList.setId(String.valueOf(mAlbumId));
		mItemList.setName(mTitle);
		mItemList.setImageUrl(mImageUrl);
		mItemList.setGenre(mDigest);
		mItemList.setPublish(mPublish);
		mItemList.setDescription(mDesc);
		mItemList.setSummary(mArtistName);
		if (bundle != null) {
			mItemList.setBigSetType(bundle.getString("DHJTYPE"));
			mItemList.setKeyWord(bundle.getString("KEY"));
		}
		mItemList.position = mChargeType;
		mShowBuyBtn = !Music.isFreeChargeType(mChargeType);
	}

	@Override
	protected View initView(View v) {
		// The share action sends the album id, title, publish text and cover URL. The constant 121
		// is passed through unchanged.
		mTitleBar.setMainTitle(mTitle);
		mTitleBar.setRightIcon(R.drawable.songlist_share_normal);
		mTitleBar.setRightListener(new KwTitleBar.OnRightClickListener() {
			@Override
			public void onRightClick() {
				ShareUtils.shareMsgInfo(mAlbumId, 121,
						mTitle, mPublish, mImageUrl);
			}
		});

		requestMoreInfo();
		// The pager holds only one page, so the tab indicator stays hidden.
		mIndicator.setVisibility(View.GONE);
		if (mShowBuyBtn) {
			mBuyBtn.setVisibility(View.VISIBLE);
			// 显示专辑按钮
			MusicChargeLog.sendServiceLevelLog("ALBUM_PAGE_BTN_SHOW", true,
					mPsrc, mAlbumId);
		}
		mBuyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击购买按钮
				MusicChargeLog.sendServiceLevelLog("ALBUM_PAGE_BTN_CLICK",
						true, mPsrc, mAlbumId);
				// Any login status other than not-logged-in may query pay info. Otherwise the user
				// is sent to login with the pay origin.
				if (UserManager.getUserInfoManager().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
					accessorAlbum();
				} else {
					JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_PAY);
					ToastUtils2.showToast("需要登录");
				}
			}
		});
		// The publish line is shown only when a publish value was passed in the arguments.
		if (!TextUtils.isEmpty(mPublish)) {
			mDescription.setText(String.format(getString(R.string.album_publish_time), mPublish));
			mDescription.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * 查询专辑权限知否可购买
	 */
	public void accessorAlbum() {
		boolean vipSwitch = MusicChargeUtils.isVipSwitch();
		// The request is sent only when the network is available, isOnlyWifiConnect is false, the
		// id is positive and the VIP switch is on. If any check fails, the click does nothing
		// visible.
		if (NetworkStateUtil.isAvailable() && !NetworkStateUtil.isOnlyWifiConnect() && mAlbumId > 0
				&& vipSwitch) {
			// A fresh mInfo holding only the id is sent in the list. onSuccess later reads payInfo
			// from this same object, not from modelItems.
			mInfo = new AlbumInfo();
			mInfo.setId(mAlbumId);
			payAccessor = new MusicPayAccessorImpl(this);
			List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
			albumInfos.add(mInfo);
			payAccessor.accessPayInfo("", null, albumInfos);
			showProgressDialog("请稍后");
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// payAccessor is null unless accessorAlbum passed its checks at least once.
		if (payAccessor != null) {
			payAccessor.cancle();
		}
	}

	@Override
	public void onFail() {
		// The button is hidden and the dialog closed inside a posted VersionedMessage. If mBuyBtn
		// is already null, the dialog is left as it is.
		ObserverManager.getInstance().post(new VersionedMessage() {
			@Override
			public void call() {
				if (mBuyBtn != null) {
					mBuyBtn.setVisibility(View.GONE);
					dismissProgressDialog();
				}
			}
		});
	}

	@Override
	public void onSuccess(List modelItems) {
		ObserverManager.getInstance().post(new VersionedMessage() {
			@Override
			public void call() {
				dismissProgressDialog();
				if (mBuyBtn != null) {
					if (mInfo != null && mInfo.payInfo != null) {
						// If the pay info has no rules, the method returns right away and the
						// button stays visible.
						if(mInfo.payInfo.rules == null || mInfo.payInfo.rules.size() == 0){
							return;
						}
						// Only the first rule sets the price. For example, a rule price of 0 falls
						// back to the "VipFeeAlbum" config value, which defaults to 5.
						int albumPrice = (int) mInfo.payInfo.rules.get(0).price;
						if (albumPrice == 0) {
							albumPrice = ConfigManager.getIntValue("vipconfig",
									"VipFeeAlbum", 5);
						}

						// A non-empty purchased list means the user already owns the album, so a
						// toast replaces the buy dialog.
						if (mInfo.payInfo.purchased != null
								&& mInfo.payInfo.purchased.size() > 0) {
							/** 已经购买过此专辑 **/
							ToastUtils2.showToast(R.string.vip_album_already_bought_tips_toast);
						} else {
							showToBuyDialog(albumPrice);
						}
					} else {
						// Missing pay info means the album cannot be bought here, so the button is
						// hidden.
						mBuyBtn.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * 关闭进度框
	 */
	final void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** 显示进度框 */
	private void showProgressDialog(String content) {
		// Without a MainActivity instance no dialog is shown, and dismissProgressDialog then has
		// nothing to close.
		MainActivity main = MainActivity.getInstance();
		if (main != null) {
			// One dialog is created lazily and reused. If it is already showing, it is dismissed
			// before the new message is set and shown again.
			if (mProgressDialog == null) {
				mProgressDialog = new KwProgressDialog2(main);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			}
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
	}

	/**
	 * 显示专有弹窗可以购买
	 */
	final void showToBuyDialog(int price) {
		MusicChargeLog.sendServiceLevelLog("ALBUM_BUY_SHOW", true, mPsrc,
				mAlbumId);
		KwDialog dialog = new KwDialog(getActivity());
		dialog.setTitle(mTitle);
		dialog.setSubTitle(R.string.vip_album_to_buy_tips);
		// The OK button text combines "购买" with the price per album, e.g. price 5 gives "(5元/张)".
		dialog.setOkBtn(
				MusicChargeDialogUtils.setColorfulText("购买\n", "(" + price
						+ "元/张)"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MusicChargeLog.sendServiceLevelLog("ALBUM_BUY_OK",
								true, mPsrc, mAlbumId);
						payForAlbum();
					}
				});
		dialog.setCancelBtn(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicChargeLog
						.sendServiceLevelLog("ALBUM_BUY_CANCEL", true, mPsrc,
								mAlbumId);
			}
		});
		dialog.show();
	}

	/**
	 * 付费专辑购买
	 */
	final void payForAlbum() {
		// The payment page receives mInfo, which onSuccess has already checked carries pay info
		// with at least one rule.
		List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
		albumInfos.add(mInfo);
		JumperUtils.JumpToWebPayFragment(albumInfos, mPsrc);
	}

	@Override
	protected int getFrom() {
		return -1;
	}

	@Override
	protected String getUrl() {
		return null;
	}

	@Override
	protected OnlineType getOnlineType() {
		return OnlineType.ALBUM_INFO;
	}

	@Override
	protected OnlineExtra getOnlineExtra() {
		return mExtra;
	}

	@Override
	protected LinkedHashMap giveMePagerFragments() {
		// There is one entry with an empty title, matching the hidden indicator in initView.
		LinkedHashMap map = new LinkedHashMap();
		map.put("", LibraryAlbumFragment.newInstance(mPsrc, mItemList));
		return map;
	}

	@Override
	protected String giveMeRequestUrl() {
		// The album-info URL is built from the id passed in the arguments.
		return UrlManagerUtils2.getAlbumInfoUrl(String.valueOf(mAlbumId));
	}

	@Override
	protected void dealResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			AppLogger.logDebugToFile("LibraryAlbumTabFragment", "result ：" + object.toString());
			// optString gives an empty string for missing keys, so a response without "big_pic"
			// takes the default-picture branch. mDesc is replaced with whatever "desc" holds.
			bigPicUrl = object.optString("big_pic");
			mDesc = object.optString("desc");
			if (!TextUtils.isEmpty(bigPicUrl)) {
				// The bitmap is loaded at screen-width size, then scaled in BitmapLoadListener to
				// screen width by 225dp converted to pixels.
				width = ScreenUtils.screenWidth;
				height = DensityUtils.dip2px(225f);
				ImageSupport.loadBitmap(bigPicUrl, width, width,
						new BitmapLoadListener());
			} else {
				setHeadDefaultPic();
			}
			// The tap listener is set in both branches. It acts only when isLoadingPicSuccess is
			// true and bigPicUrl is non-empty.
			setPicOnclickListener();
		} catch (Exception e) {
			AppLogger.logDebugToFile("LibraryAlbumTabFragment", e.toString());
		}
	}

	private void setPicOnclickListener() {
		mHeadPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLoadingPicSuccess) {
					if (!TextUtils.isEmpty(bigPicUrl)) {
						Bundle bundle = new Bundle();
						bundle.putString("big_pic_url", bigPicUrl);
						bundle.putString("name", mTitle);
						bundle.putString("desc", mArtistName);
						Intent intent = new Intent(getActivity(),
								SonglistCardShareActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	class BitmapLoadListener implements BitmapLoadCallback {

		@Override
		public void onBitmapLoadSuccess(BitmapDrawable drawable) {
			// The scaled copy is made first and the source bitmap is recycled afterwards, so the
			// source must not be used after this point. The copy is sent to mHandler as message 1.
			Bitmap bitmap = drawable.getBitmap();
			Bitmap headBitmap = ImageSupport.scaleBitmap(bitmap, width,
					height, 2);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			Message msg = Message.obtain();
			msg.obj = headBitmap;
			msg.what = 1;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onBitmapLoadFail() {
			setHeadDefaultPic();
		}

	}
}

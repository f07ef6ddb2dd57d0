/*
 * Decides, for a batch of selected songs, which of them can be downloaded and what the batch
 * download dialog offers: a plain download, a download charged to the user's music package, a
 * purchase, or opening or upgrading the package. The constructor stores the songs and builds the
 * quality rows. initBatchPay then binds these to a KwDialog and runs initAdialogStylePay, which
 * sorts the songs into charge buckets through authMusics and fills mMusics with the songs to act
 * on. Button listeners check network and storage before downloadBatchMusic queues mMusics at the
 * quality in mCheckId, or they route to login or web payment fragments. mCheckId, mMusics, payType
 * and payCount are written during setup and read on click.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.SdcardListener;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.pay.CostDeducter;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.FragmentControl;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchDownloadQualityDialogListenerV3 implements DialogInterface.OnClickListener {
	private static final String TAG = "DownloadQualityDialogListenerV3";
	/**
	 * Indexed by quality id: 0 auto, 1 low, 2 high, 3 perfect, 4 lossless. This lets mCheckId and
	 * the QUALITY_* ids below be used directly as indices. QUALITYS[QUALITY_S] is Q_LOW, the
	 * quality that every charge lookup in this class uses.
	 */
	final static DownloadProxy.Quality[] QUALITYS = new DownloadProxy.Quality[] {
		DownloadProxy.Quality.Q_AUTO, DownloadProxy.Quality.Q_LOW,
		DownloadProxy.Quality.Q_HIGH, DownloadProxy.Quality.Q_PERFECT,
		DownloadProxy.Quality.Q_LOSSLESS };
	/**
	 * Ids match QUALITYS positions and the mId of the rows built in refreshView. QUALITY_RING has
	 * no QUALITYS slot, and downloadBatchMusic skips queueing when mCheckId equals it.
	 */
	private final int QUALITY_S=1, QUALITY_H=2, QUALITY_P=3, QUALITY_FF=4, QUALITY_RING=5;
	/**
	 * When true, the current fragment is closed once the Wi-Fi limit callback has run the
	 * download.
	 */
	boolean closeFragment = true;
	private KwDialog dialog;
	private Context context;
	/**
	 * The raw selection as passed in; it is also sent as the song list with every service-level
	 * log event.
	 */
	List musicInfos = null;        // 所有被选中的歌曲
	/**
	 * Songs handed to the download manager or the payment page. Setup only ever appends to it, so
	 * it holds the union of the buckets the chosen dialog branch added.
	 */
	List mMusics;	// 实际下载的音乐
	/**
	 * May be null; when present, its checkedQuality is kept equal to mCheckId and it is passed to
	 * the web payment pages.
	 */
	DownloadChargeData mData = null;
	/**
	 * Selected quality id, used as a QUALITYS index; it stays 0 (Q_AUTO) if setBatchChecked finds
	 * no matching row.
	 */
	int mCheckId = 0;
	QualityChoiceAdapter mAdapter = null;
	/**
	 * Quality rows in display order lossless, perfect, high, low, so list positions differ from
	 * row ids.
	 */
	List qualityItems = new ArrayList();
	/**
	 * 1 for per-song purchase, 2 for album purchase, 0 otherwise; only onMusicBuyClick reads it,
	 * to pick the log event.
	 */
	int payType;
	/**
	 * Number of selected songs left out of mMusics because they need payment; it is appended to
	 * the download toast.
	 */
	int payCount = 0;

	// 免费的
	private List freeMusics = new ArrayList();
	// 已购买的
	private List hasPayMusics = new ArrayList();
	// 只有包月包才能下载的
	private List vipOnlyMusics = new ArrayList();
	// 单曲另外要求支付的
	private List songOnlyMusics = new ArrayList();
	// 专辑另外要求支付的
	private List albumOnlyMusics = new ArrayList();
	// 包月包和专辑可以免费下载的
	private List vipAndAlbumMusics = new ArrayList();
	// 包月包和单曲可以免费下载的
	private List vipAndSongMusics = new ArrayList();
	// 不需要购买的
	private List noPayMusic = new ArrayList();
	// 需要购买的
	private List needPayMusic = new ArrayList();

	/**
	 * @param musicInfos 所有被选中的歌曲
	 * @param closeFragment 下载后是否关闭当前界面
	 * @param checkedQuality 默认选中的音质，小于0时读取配置
	 */
	public BatchDownloadQualityDialogListenerV3(Context context, List musicInfos,
			DownloadChargeData mData, boolean closeFragment, int checkedQuality) {
		// Fields are assigned before refreshView because it reads context. context must be an
		// Activity, since the adapter constructor casts it. When musicInfos is null, no adapter or
		// quality rows are built and mMusics stays null.
		this.closeFragment = closeFragment;
		this.context = context;
		this.mData = mData;
		this.musicInfos = musicInfos;

		if (musicInfos != null) {
			// In a new instance mMusics has no initializer, so this branch creates the empty list.
			if (mMusics == null) {
				mMusics = new ArrayList();
			}
			else {
				mMusics.clear();
			}

			mAdapter = new QualityChoiceAdapter((Activity)context);

			refreshView(checkedQuality);
		}
	}

	/**
	 * Rebuilds every bucket from musicInfos, judging each song at low quality whatever quality is
	 * selected. Bought songs and songs whose isFree() is true go to noPayMusic. All others go to
	 * needPayMusic and then into one bucket by chargeType. A song counted in needPayMusic still
	 * lands in freeMusics when it has no charge info or no auth result. chargeType values not
	 * listed go into no bucket.
	 */
	private void authMusics() {
		freeMusics.clear();
		hasPayMusics.clear();
		vipOnlyMusics.clear();
		songOnlyMusics.clear();
		albumOnlyMusics.clear();
		vipAndAlbumMusics.clear();
		vipAndSongMusics.clear();
		noPayMusic.clear();
		needPayMusic.clear();

		if (musicInfos != null) {
			for (int i = 0; i < musicInfos.size(); i++) {
				Music music = (Music) musicInfos.get(i);
				if (music != null) {

					// Purchase records are checked before isFree, so a bought song is never also
					// counted as free.
					if (ConsumptionQueryUtil.getInstance().hasBought(music.rid)) {
						hasPayMusics.add(music);	// 个人包内 正常播放
						noPayMusic.add(music);	// 个人包内 正常下载
					}
					else if (music.isFree()) {
						freeMusics.add(music);	// 免费下载
						noPayMusic.add(music);	// 免费下载
					}
					else {
						needPayMusic.add(music);

						if (music.chargeInfo == null) {
							freeMusics.add(music);	// 取不到数据的，统统按 **免费下载**
							continue;
						}

						MusicAuthResult result = music.chargeInfo.getAuthResult(QUALITYS[QUALITY_S]);
						if (result == null) {
							freeMusics.add(music);	// 取不到数据的，统统按 **免费下载**
							continue;
						}

						switch (result.chargeType) {
							case FREE:
								freeMusics.add(music);
								break;
							// These purchased charge types count as bought, but they are not added
							// to noPayMusic; only the two branches above fill that list.
							case VIP_BUY:
							case SONG_BUY:
							case ALBUM_BUY:
								hasPayMusics.add(music);
								break;
							case VIP:
								vipOnlyMusics.add(music);
								break;
							case SONG:
								songOnlyMusics.add(music);
								break;
							case ALBUM:
								albumOnlyMusics.add(music);
								break;
							case SONG_VIP:
								vipAndSongMusics.add(music);
								break;
							case ALBUM_VIP:
								vipAndAlbumMusics.add(music);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * 检测网络连接
	 */
	final boolean checkNetWork() {
		// Shows the no-network toast and returns false when NetworkStateUtil reports no
		// connection; every caller stops there.
		if (!NetworkStateUtil.isAvailable()) {
			ToastUtils2.show(this.context.getString(R.string.network_no_available));
			return false;
		}

		return true;
	}

	/**
	 * 开始下载~
	 * @param isTakeOffCost 是否扣除音乐包的下载数
	 * @param hasFree 扣除时是否去掉免费和已购买的歌曲
	 */
	final void downloadBatchMusic(final boolean isTakeOffCost,
			final boolean hasFree) {
		// Nothing is queued until WifiLimitHelper invokes onClickConnnet. The toast says started
		// or already downloaded, depending on what addTasks returns, with payCount appended. For
		// example, payCount 3 adds a note that 3 unpaid songs were not started.
		WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
			@Override
			public void onClickConnnet() {

				IDownloadMgr mgr = UserManager.getDownloadMgr();
				StatLogger.log(LogAction.ADDTODOWN.toString(), "DOWNTYPE:LIST");

				// The ring id has no QUALITYS entry, so for it nothing is queued, charged or
				// toasted, though the fragment may still close.
				if(mCheckId != QUALITY_RING){ // 不是ring
					String msg;
					if(mgr.addTasks(mMusics, QUALITYS[mCheckId])){
						msg = "开始下载";
					} else {
						msg = "歌曲文件已下载";
					}
					if (payCount > 0) {
						msg = msg + "，" + "其中" + payCount + "首歌曲未付费，未开始下载";
					}

					// Deduction follows queueing. With hasFree, the package is charged only for
					// the songs getTakeOfMusic keeps; otherwise it is charged for every song in
					// mMusics.
					if (isTakeOffCost) {
						if (hasFree) {
							// 去除免费和已经购买的歌曲
							CostDeducter.getInstence().takeOffCost(getTakeOfMusic(mMusics));
						}
						else {
							CostDeducter.getInstence().takeOffCost(mMusics);
						}
					}
					ToastUtils2.show(msg);
				}

				if (closeFragment) {
					FragmentControl.getInstance().closeFragment();
				}
			}
		});
	}

	/**
	 * Sums the positive costCount of each song's Q_LOW auth result, skipping null songs, missing
	 * charge info and missing results. Costs 1, 0 and 2 give 3. Callers cast each list's sum to
	 * int before adding the sums together.
	 */
	private double getPlusCost(List list) {
		double cost = 0.0;

		for (int i = 0; i < list.size(); i++) {
			Music music = (Music) list.get(i);
			if (music == null) {
				continue;
			}

			if (music.chargeInfo == null) {
				continue;
			}

			MusicAuthResult result = music.chargeInfo.getAuthResult(QUALITYS[QUALITY_S]);
			if (result == null) {
				continue;
			}

			if (result.costCount <= 0) {
				continue;
			}
			cost += result.costCount;
		}

		return cost;
	}

	/**
	 * Retail price for a download at Q_LOW, computed by MusicChargeUtils over the whole list.
	 */
	private double getPlusPrice(List list) {

		return MusicChargeUtils.getAllMusicsRetailPrice(list, MusicChargeConstant.AuthType.DOWNLOAD,
				QUALITYS[QUALITY_S]);
	}

	/**
	 * Keeps songs with rid > 0 that are neither free nor already bought, which are the ones the
	 * package is charged for. A null list yields an empty list.
	 */
	final List getTakeOfMusic(List list) {
		List newList = new ArrayList();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Music music = (Music) list.get(i);
				if (music != null && music.rid > 0) {
					if (!music.isFree() && !ConsumptionQueryUtil.getInstance().hasBought(music.rid)) {
						newList.add(music);
					}
				}

			}
		}

		return newList;
	}

	/**
	 * Song quota of the upgraded package, read from the vipconfig section with 500 passed as the
	 * fallback; it appears in the upgrade and exhausted button texts.
	 */
	private int getUpDownUpper() {
		return ConfigManager.getIntValue("vipconfig", "VipFeeVip2Count", 500);

	}

	/**
	 * Upgrade price read from vipconfig with fallback 12, shown in yuan on the upgrade and
	 * exhausted buttons.
	 */
	private int getUpVipPrice() {
		return ConfigManager.getIntValue("vipconfig", "VipFeeVip2", 12);

	}

	/**
	 * Returns the configured package price, with fallback 8, whatever list is passed.
	 */
	private double getVipPrice(List list) {
		return ConfigManager.getIntValue("vipconfig", "VipFeeVip1", 8);
	}

	/**
	 * Package quota: the totalCount of the current download package user, or the configured count
	 * (fallback 300) when there is no user or the count is not positive.
	 */
	private double getVipUpper() {
		int vipUpper = 0;
		VipUserInfo user = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
		if (user != null) {
			vipUpper = user.totalCount;
		}
		if (vipUpper <= 0) {
			vipUpper = ConfigManager.getIntValue("vipconfig", "VipFeeVip1Count", 300);
		}

		return vipUpper;
	}

	/**
	 * Returns the title of an enabled recommend info, or null when the info is missing, disabled
	 * or has an empty title.
	 */
	private String getVivoRecommendText(Context context) {
		String text = null;
		VivoRecommendInfo vivoRecommendInfo = UserManager.getVivoRecommendMgr().getVivoRecommendInfo();
        if(vivoRecommendInfo != null && vivoRecommendInfo.isEnabled()){
           String title = (vivoRecommendInfo.getTitle());
			if (!TextUtils.isEmpty(title)) {
				text = title;
			}
        }

		return text;
	}

	/**
	 * Resets payType, re-sorts the songs, then picks one dialog layout and appends the matching
	 * buckets to mMusics. notUsedCnt is total minus used, floored at 0, so total 300 and used 280
	 * give 20. Nothing is shown or added while dialog is null.
	 */
	private void initAdialogStylePay() {
		this.payType = 0;
		authMusics();

		VipUserInfo curVipUserInfo = MusicChargeUtils.getMusicPackageUserInfo();
		int usedCnt = 0;
		int totalCnt = 0;
		int notUsedCnt = 0;
		if (curVipUserInfo != null) {
			usedCnt = curVipUserInfo.usedCount;
			totalCnt = curVipUserInfo.totalCount;
			if (curVipUserInfo.totalCount - curVipUserInfo.usedCount > 0) {
				notUsedCnt = curVipUserInfo.totalCount - curVipUserInfo.usedCount;
			}
		}
		int free = freeMusics.size();
		int hasPay = hasPayMusics.size();
		int songOnly = songOnlyMusics.size();
		int albumOnly = albumOnlyMusics.size();
		int albumVip = vipAndAlbumMusics.size();
		int songVip = vipAndSongMusics.size();
		int vipOnly = vipOnlyMusics.size();

		if (dialog != null) {
			// Non-members who have some free or bought songs get a plain download of just those
			// songs. The rest are counted in payCount and reported in the toast.
			if (noPayMusic.size() > 0 && !MusicChargeUtils.isVipUser()) {
				String str = "";
				if (needPayMusic.size() > 0) {
					str = "版权方要求，" + "其中" + needPayMusic.size() + "首歌曲需要付费";
				} else if (hasPay > 0) {
					if (MusicChargeUtils.isVipUser() && notUsedCnt > 0) {
						str = "还可以下载付费歌曲" + notUsedCnt + "首";
					} else {
						str = "已购买需付费的歌曲";
					}
				} else {
					// When there is nothing to pay for and nothing bought, the recommend title
					// becomes the secondary line; it can be null here.
					str = getVivoRecommendText(context);
				}
				dialog.setLowerTitleSecondary(str);
				dialog.setOkBtn("下载", onDownloadClick);
				mMusics.addAll(noPayMusic);
				payCount = needPayMusic.size();
			} else {

				// 没有需单独购买的歌曲时，会员尝试使用音乐包下载
				if ((songOnly <= 0 && albumOnly <= 0)
						&& (free > 0 || hasPay > 0 || albumVip > 0 || songVip > 0 || vipOnly > 0)) {
					// Reached when nothing needs a separate song or album purchase. The code then
					// tries to cover all package-chargeable buckets at once. Each bucket's cost is
					// cast to int and summed. With 280 of 300 used and costs 5, 3 and 10, the
					// total of 18 fits (298 ≤ 300): every bucket is queued and only the songs
					// getTakeOfMusic keeps are charged. A total of zero falls through to the
					// branches below.
					if (MusicChargeUtils.isVipUser()) {
						double plusCost = getPlusCost(vipAndAlbumMusics);
						double plusCost2 = getPlusCost(vipAndSongMusics);
						double plusCost3 = getPlusCost(vipOnlyMusics);

						// 包月的专辑和包月的歌曲
						int totalCost = (int) plusCost + (int) plusCost2 + (int) plusCost3;
						if ((totalCost > 0) && totalCost + usedCnt <= totalCnt) {
							// 可以使用音乐包下载
							dialog.setOkBtn("下载", onDownloadClickTakeOffCostHasFree);
							dialog.setCancelBtn("取消", null);

							String str = "还可以下载付费歌曲" + notUsedCnt + "首，本次消耗" + totalCost
									+ "首";
							dialog.setLowerTitleSecondary(str);

							// 歌曲可以下载
							mMusics.addAll(freeMusics);
							mMusics.addAll(hasPayMusics);
							mMusics.addAll(vipOnlyMusics);
							mMusics.addAll(vipAndAlbumMusics);
							mMusics.addAll(vipAndSongMusics);
							// Returning keeps the buttons and mMusics as set here; without it, the
							// branches below would also run and append again.
							return;

						}
					}

				}

				// 纯包月的歌
				if (vipOnly > 0 && (free + albumOnly + songOnly + hasPay + albumVip + songVip <= 0)) {

					// Reached when every song is package-only. A member whose quota covers the
					// cost gets a charged download. Otherwise an upgrade button appears if
					// upgradeInfo is set, or a disabled exhausted button if package info exists.
					// Non-members get an open-package button. In every case vipOnlyMusics goes to
					// mMusics.
					String str = "";
					if (MusicChargeUtils.isVipUser()) {
						int plusCost = (int) getPlusCost(vipOnlyMusics);
						// Example: 290 of 300 used and a cost of 12 gives 302 > 300, so the
						// quota-short branch runs.
						if (usedCnt + plusCost <= totalCnt) {
							// 可以使用音乐包下载
							dialog.setOkBtn("下载", onDownloadClickTakeOffCost);
							dialog.setCancelBtn("取消", null);
							str = "还可以下载付费歌曲" + notUsedCnt + "首，本次消耗" + plusCost
									+ "首";
							dialog.setLowerTitleSecondary(str);
						} else {
							// 音乐包余量不足
							str = "版权方要求，" + "下载" + vipOnly + "首歌曲需要付费";

							if (curVipUserInfo != null
									&& !TextUtils.isEmpty(curVipUserInfo.upgradeInfo)) {
								MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_SHOW",
								                                   "BATCH_DOWNLOAD", musicInfos);
								CharSequence ssb = setColorfulText("升级音乐包\n",
										"(" + getUpVipPrice() + "元/"
										+ getUpDownUpper() + "首)");
								dialog.setOkBtn(ssb, onUpgradeVipClick);
							}
							else if (curVipUserInfo != null) {

								// 音乐包用尽，则续期按钮灰色
								CharSequence ssb = setColorfulText("音乐包已用尽\n",
										"(" + getUpVipPrice() + "元/"
										+ getUpDownUpper() + "首)");
								dialog.setOkBtn(ssb, null);
								dialog.setBtnEnable(1, false);
							}
							dialog.setLowerTitleSecondary(str);
							dialog.setCancelBtn("取消", null);
						}
					} else {
						double plusCost = getVipPrice(vipOnlyMusics);
						int kwb = (int) getVipUpper();

						str = "版权方要求，" + "下载" + vipOnly + "首歌曲需要付费";

						// 开通音乐包
						CharSequence ssb = setColorfulText(
								MusicChargeUtils.getVipBtnText() + "\n",
								MusicChargeUtils.getVipBtnDesc());
						MusicChargeLog.sendServiceLevelLog("OPEN_BTN_SHOW",
						                                   "BATCH_DOWNLOAD", musicInfos);
						dialog.setLowerTitleSecondary(str);
						dialog.setOkBtn(ssb, onOpenVipClick);
						dialog.setCancelBtn("取消", null);
					}

					mMusics.addAll(vipOnlyMusics);
				}

				// 任意混合排列组合
				else if (free > 0 || hasPay > 0 || songOnly > 0 || albumVip > 0 || albumOnly > 0 || songVip > 0) {
					// Covers selections that contain any bucket other than package-only. The
					// sub-branches split on whether free or bought songs exist and whether
					// separately bought songs or albums exist.
					String str = "";
					// 仅有包月专辑和包月单曲
					if ((free + hasPay <= 0) && (songOnly + albumOnly <= 0) && (albumVip + songVip > 0)) {
						// Only songs that are free either with the package or after an album or
						// song purchase. A member within quota gets a charged download. Otherwise,
						// and for non-members, a buy button is priced by summing each bucket's
						// int-cast retail price. It is labelled mixed, album (with album count) or
						// per-song, with payType 1, 2 or 1 to match.
						if (MusicChargeUtils.isVipUser()) {
							double plusCost = getPlusCost(vipAndAlbumMusics);
							double plusCost2 = getPlusCost(vipAndSongMusics);
							int totalCost = (int) plusCost + (int) plusCost2;
							// Unlike the all-buckets check above, a total cost of zero also passes
							// here.
							if (usedCnt + totalCost <= totalCnt) {
								// 可以使用音乐包下载
								dialog.setOkBtn("下载", onDownloadClickTakeOffCost);
								dialog.setCancelBtn("取消", null);
								str = "还可以下载付费歌曲" + notUsedCnt + "首，本次消耗" + totalCost + "首";
								dialog.setLowerTitleSecondary(str);
							} else {
								int plusPrice = (int) getPlusPrice(vipAndAlbumMusics)
										+ (int) getPlusPrice(vipAndSongMusics);
								CharSequence ssb;
								if (albumVip > 0 && songVip > 0) {
									ssb = setColorfulText("购买\n",
											"(" + plusPrice + "元/" + (albumVip + songVip) + "首)");
									payType = 1;
									MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW",
									                                   "BATCH_DOWNLOAD", musicInfos);
								} else if (albumVip > 0 && songVip <= 0) {
									ssb = setColorfulText("专辑购买\n",
											"(" + plusPrice + "元/"
											+ MusicChargeUtils.getAlbumSize(vipAndAlbumMusics,
																			MusicChargeConstant.AuthType.DOWNLOAD,
																			QUALITYS[QUALITY_S]) + "张)");
									payType = 2;
									MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW",
									                                   "BATCH_DOWNLOAD", musicInfos);
								} else {
									ssb = setColorfulText("按首购买\n",
											"(" + plusPrice + "元/" + (albumVip + songVip) + "首)");
									payType = 1;
									MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW",
									                                   "BATCH_DOWNLOAD", musicInfos);
								}
								dialog.setOkBtn(ssb, onMusicBuyClick);
								str = "版权方要求，" + "下载" + (albumVip + songVip) + "首歌曲需要付费";
								dialog.setLowerTitleSecondary(str);
								// For a member over quota, the middle button offers an upgrade
								// when upgradeInfo is set. Otherwise the cancel slot shows a
								// disabled exhausted label.
								if (curVipUserInfo != null
										&& !TextUtils.isEmpty(curVipUserInfo.upgradeInfo)) {
									CharSequence upgradeText = setColorfulText("升级音乐包\n",
											"(" + getUpVipPrice() + "元/"
											+ getUpDownUpper() + "首)");
									MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_SHOW",
									                                   "BATCH_DOWNLOAD", musicInfos);
									dialog.setMidBtn(upgradeText, onUpgradeVipClick);
								}
								else if (curVipUserInfo != null) {
									// 音乐包用尽，则续期按钮灰色
									CharSequence upgradeText = setColorfulText("音乐包已用尽\n",
											"(" + getUpVipPrice() + "元/"
											+ getUpDownUpper() + "首)");
									dialog.setCancelBtn(upgradeText, null);
									dialog.setBtnEnable(3, false);
								}
							}
						} else {
							int plusPrice = (int) getPlusPrice(vipAndAlbumMusics)
									+ (int) getPlusPrice(vipAndSongMusics);
							CharSequence ssb;
							if (albumVip > 0 && songVip > 0) {
								int vipPrice = (int) getVipPrice(vipAndAlbumMusics);
								ssb = setColorfulText("购买\n",
										"(" + plusPrice + "元/" + (albumVip + songVip) + "首)");
								payType = 1;
								MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW",
								                                   "BATCH_DOWNLOAD", musicInfos);
							} else if (albumVip > 0 && songVip <= 0) {
								int vipPrice = (int) getVipPrice(vipAndAlbumMusics);
								ssb = setColorfulText("专辑购买\n",
										"(" + plusPrice + "元/"
										+ MusicChargeUtils.getAlbumSize(vipAndAlbumMusics,
																		MusicChargeConstant.AuthType.DOWNLOAD,
																		QUALITYS[QUALITY_S]) + "张)");
								payType = 2;
								MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW",
								                                   "BATCH_DOWNLOAD", musicInfos);
							} else {
								int vipPrice = (int) getVipPrice(vipAndSongMusics);
								ssb = setColorfulText("按首购买\n",
										"(" + plusPrice + "元/" + (albumVip + songVip) + "首)");
								payType = 1;
								MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW",
								                                   "BATCH_DOWNLOAD", musicInfos);
							}
							int kwb = (int) getVipUpper();

							// 开通音乐包
							CharSequence vipText = setColorfulText(
									MusicChargeUtils.getVipBtnText() + "\n",
									MusicChargeUtils.getVipBtnDesc());
							// Non-members see the buy button and, in the middle slot, an
							// open-package button.
							MusicChargeLog.sendServiceLevelLog("OPEN_BTN_SHOW",
							                                   "BATCH_DOWNLOAD", musicInfos);
							str = "版权方要求，" + "下载" + (albumVip + songVip) + "首歌曲需要付费";
							dialog.setLowerTitleSecondary(str);
							dialog.setOkBtn(ssb, onMusicBuyClick);
							dialog.setMidBtn(vipText, onOpenVipClick);
						}
						// 歌曲可以下载
						mMusics.addAll(vipAndAlbumMusics);
						mMusics.addAll(vipAndSongMusics);
					}

					// 没有免费和已购买的，含有需单独购买的单曲或专辑
					else if ((free + hasPay <= 0) && (songOnly + albumOnly > 0)) {
						// No free or bought songs, but some that must be bought separately. The
						// middle button buys every paid song, priced by summing the int-cast
						// retail prices of the four buckets. Example: albumOnly 2 with no song
						// buckets takes the album label and payType 2. Adding one songOnly song
						// switches to the mixed label with payType 1. Song buckets without albums
						// give the per-song label.
						str = "版权方要求，"
								+ "下载"
								+ (albumOnly + songOnly + albumVip + songVip)
								+ "首歌曲需要付费";
						int plusCost = (int) getPlusPrice(vipAndAlbumMusics)
								+ (int) getPlusPrice(vipAndSongMusics)
								+ (int) getPlusPrice(albumOnlyMusics)
								+ (int) getPlusPrice(songOnlyMusics);
						CharSequence ssb;
						if ((songOnly <= 0 && songVip <= 0) || albumOnly > 0 || albumVip > 0) {
							if (songOnly <= 0 && songVip <= 0 && (albumOnly > 0 || albumVip > 0)) {
								// 只有专辑
								List albumList = new ArrayList();
								albumList.addAll(vipAndAlbumMusics);
								albumList.addAll(albumOnlyMusics);
								ssb = setColorfulText("专辑购买\n",
										"(" + plusCost + "元/"
										+ MusicChargeUtils.getAlbumSize(albumList,
																		MusicChargeConstant.AuthType.DOWNLOAD,
																		QUALITYS[QUALITY_S]) + "张)");
								payType = 2;
								MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW",
								                                   "BATCH_DOWNLOAD", musicInfos);
							} else {
								// 专辑和单曲混合
								ssb = setColorfulText("购买\n",
										"(" + plusCost + "元/"
										+ (albumOnly + songOnly + albumVip + songVip) + "首)");
								payType = 1;
								MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW",
								                                   "BATCH_DOWNLOAD", musicInfos);
							}
						} else {
							// 只有单曲
							ssb = setColorfulText("按首购买\n",
									"(" + plusCost + "元/"
									+ (albumOnly + songOnly + albumVip + songVip) + "首)");
							payType = 1;
							MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW",
							                                   "BATCH_DOWNLOAD", musicInfos);
						}
						dialog.setLowerTitleSecondary(str);
						dialog.setMidBtn(ssb, onMusicBuyClick);
						// 歌曲可以下载
						mMusics.addAll(vipAndAlbumMusics);
						mMusics.addAll(vipAndSongMusics);
						mMusics.addAll(albumOnlyMusics);
						mMusics.addAll(songOnlyMusics);

					}

					// 只有免费和已购买的
					else if ((free + hasPay > 0)
							&& (songOnly + albumOnly <= 0) && (albumVip + songVip <= 0)) {
						// Only free or bought songs: both buckets are downloaded plainly. The
						// secondary line shows the remaining quota for members, a bought note for
						// others, or the recommend title when nothing is bought. It keeps the
						// dialog's default when that text is empty.
						if (hasPay > 0) {
							    if (MusicChargeUtils.isVipUser()) {
								str = "还可以下载付费歌曲" + notUsedCnt + "首";
							} else {
								str = "已购买需付费的歌曲";
							}

						}
						else {
							str = getVivoRecommendText(context);
						}
						if (!TextUtils.isEmpty(str)) { // 当不满足时则使用默认了
							dialog.setLowerTitleSecondary(str);
						}

						dialog.setOkBtn("下载", onDownloadClick);
						dialog.setCancelBtn("取消", null);
						mMusics.addAll(freeMusics);
						mMusics.addAll(hasPayMusics);

					}

					// 免费和包月的排列组合
					else if ((free + hasPay > 0)
							&& (songOnly + albumOnly <= 0) && (albumVip + songVip > 0)) {
						// Free or bought songs plus package-and-album or package-and-song ones. A
						// member within quota downloads all four buckets through onDownloadClick,
						// which charges nothing. Otherwise only free and bought songs are queued,
						// and the rest are counted in payCount.
						if (MusicChargeUtils.isVipUser()) {
							double plusCost = getPlusCost(vipAndAlbumMusics);
							double plusCost2 = getPlusCost(vipAndSongMusics);
							// 包月的专辑或者包月的歌曲
							int totalCost = (int) plusCost + (int) plusCost2;
							if (totalCost + usedCnt <= totalCnt) {
								// 可以使用音乐包下载
								str = "还可以下载付费歌曲" + notUsedCnt + "首，本次消耗" + totalCost + "首";
								dialog.setLowerTitleSecondary(str);
								dialog.setOkBtn("下载", onDownloadClick);
								dialog.setCancelBtn("取消", null);

								// 歌曲可以下载
								mMusics.addAll(freeMusics);
								mMusics.addAll(hasPayMusics);
								mMusics.addAll(vipAndAlbumMusics);
								mMusics.addAll(vipAndSongMusics);
							}
							else {
								str = "版权方要求，" + "其中" + (albumOnly + songOnly + albumVip + songVip)
										+ "首歌曲需要付费";

								dialog.setLowerTitleSecondary(str);
								dialog.setOkBtn("下载", onDownloadClick);
								dialog.setCancelBtn("取消", null);

								// 歌曲可以下载
								mMusics.addAll(freeMusics);
								mMusics.addAll(hasPayMusics);
								payCount = albumOnly + songOnly + albumVip + songVip;
							}
						}
						else {
							str = "版权方要求，"
									+ "其中"
									+ (albumOnly + songOnly + albumVip + songVip)
									+ "首歌曲需要付费";

							dialog.setLowerTitleSecondary(str);
							dialog.setOkBtn("下载", onDownloadClick);
							dialog.setCancelBtn("取消", null);
							// 歌曲可以下载
							mMusics.addAll(freeMusics);
							mMusics.addAll(hasPayMusics);
							payCount = albumOnly + songOnly + albumVip + songVip;

						}

					}

					// 免费和需单独购买的排列组合
					else if ((free + hasPay > 0) && (songOnly + albumOnly > 0)) {
						// Free or bought songs plus songs bought separately: only free and bought
						// songs are queued. payCount counts all four paid buckets, including the
						// package ones.
						str = "版权方要求，" + "其中" + (albumOnly + songOnly + albumVip + songVip)
								+ "首歌曲需要付费";

						dialog.setLowerTitleSecondary(str);
						dialog.setOkBtn("下载", onDownloadClick);
						dialog.setCancelBtn("取消", null);

						// 歌曲可以下载
						mMusics.addAll(freeMusics);
						mMusics.addAll(hasPayMusics);
						payCount = albumOnly + songOnly + albumVip + songVip;
					}
				}
			}
		}
	}

	/**
	 * 去登录
	 */
	final void jumpToLogin() {
		// Shows the login prompt and jumps to login, tagged with the charge origin.
		ToastUtils2.show("需要登录");
		JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_CHARGE);
	}

	/**
	 * 立即购买
	 */
	private View.OnClickListener onMusicBuyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Logs the click type chosen by payType during setup. A logged-in user then gets the
			// web payment page for mData and the songs in mMusics; anyone else is sent to login.
			if (payType == 1) {
				MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_CLICK", "BATCH_DOWNLOAD", musicInfos);
			} else if (payType == 2) {
				MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_CLICK", "BATCH_DOWNLOAD", musicInfos);
			}
			if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
				// 跳到h5界面
				JumperUtils.JumpToWebPayFragment(mData, mMusics);
			}
			else {
				jumpToLogin();
			}
		}
	};

	/**
	 * 开通包月包
	 */
	private View.OnClickListener onOpenVipClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A logged-in user gets the web package page with OPEN_VIP for download auth; anyone
			// else is sent to login.
			MusicChargeLog.sendServiceLevelLog("OPEN_BTN_CLICK", "BATCH_DOWNLOAD", musicInfos);
			if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
				JumperUtils.JumpToWebVipPayFragment(mData, MusicChargeConstant.ActionType.OPEN_VIP,
						MusicChargeConstant.AuthType.DOWNLOAD);
			}
			else {
				jumpToLogin();
			}
		}
	};

	/**
	 * 升级包月包
	 */
	private View.OnClickListener onUpgradeVipClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Same flow as opening a package, but with UPGRADE_VIP.
			MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_CLICK", "BATCH_DOWNLOAD", musicInfos);
			if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
				JumperUtils.JumpToWebVipPayFragment(mData, MusicChargeConstant.ActionType.UPGRADE_VIP,
						MusicChargeConstant.AuthType.DOWNLOAD);
			}
			else {
				jumpToLogin();
			}
		}
	};

	private View.OnClickListener onDownloadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Checks the network first, then storage through PathUtils.checkSdcard. Only an
			// available result starts the download, with no package charge. Codes 11, 12 and 13
			// show the low-space, unusable and missing download directory toasts; other codes show
			// nothing.
			if (checkNetWork()) {
                				 /*sdcard挂载并且有效可用*/
				PathUtils.checkSdcard(new SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean isSilientSwitch, String msg) {
                        downloadBatchMusic(false, false);
                    }

                    @Override
                    public void onSdcardUnavailable(int errorCode) {
                        switch (errorCode) {
                            case 11:
                                ToastUtils2.show("下载目录空间不足");
                                break;
                            case 12:
                                ToastUtils2.show("下载目录不可用");
                                break;
                            case 13:
                                ToastUtils2.show("下载目录不存在");
                                break;
                        }

                    }
                });

			}
		}
	};

	private View.OnClickListener onDownloadClickTakeOffCost = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as onDownloadClick, but after queueing, the package is charged for every
			// song in mMusics.
			if (checkNetWork()) {
				/*sdcard挂载并且有效可用*/
				PathUtils.checkSdcard(new SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean isSilientSwitch, String msg) {
                        downloadBatchMusic(true, false);
                    }

                    @Override
                    public void onSdcardUnavailable(int errorCode) {
                        switch (errorCode) {
                            case 11:
                                ToastUtils2.show("下载目录空间不足");
                                break;
                            case 12:
                                ToastUtils2.show("下载目录空间不可用");
                                break;
                            case 13:
                                ToastUtils2.show("下载目录空间不存在");
                                break;
                        }

                    }
                });

			}
		}
	};

	private View.OnClickListener onDownloadClickTakeOffCostHasFree = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same flow as onDownloadClick, but the package is charged only for the songs
			// getTakeOfMusic keeps.
			if (checkNetWork()) {
				/*sdcard挂载并且有效可用*/
				PathUtils.checkSdcard(new SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean isSilientSwitch, String msg) {
                        downloadBatchMusic(true, true);
                    }

                    @Override
                    public void onSdcardUnavailable(int errorCode) {
                        switch (errorCode) {
                            case 11:
                                ToastUtils2.show("下载目录空间不足");
                                break;
                            case 12:
                                ToastUtils2.show("下载目录不可用");
                                break;
                            case 13:
                                ToastUtils2.show("下载目录不存在");
                                break;
                        }

                    }
                });

			}
		}
	};

	/**
	 * Dialog-level clicks do nothing; every action goes through the View listeners set on the
	 * dialog buttons.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Single-choice behaviour: clicking an unchecked row clears every row's check, then
			// checks that row, while clicking a checked row only records it again. Either way,
			// mCheckId and mData.checkedQuality take the row's id before the list redraws.
			if (mAdapter != null) {
				QualityCheckItem item = (QualityCheckItem) mAdapter.getItem(position);

				if (item != null) {
					if (!item.isChecked) {
						for (int i = 0; i < qualityItems.size(); ++i) {
							if (qualityItems.get(i) != null) {
								((QualityCheckItem) qualityItems.get(i)).isChecked = false;
							}

						}

						item.isChecked = true;
					}

					mCheckId = item.mId;
					if (mData != null) {
						mData.checkedQuality = mCheckId;
					}
				}

				mAdapter.notifyDataSetChanged();
			}

		}

	};

	/**
	 * Builds the four quality rows and selects one. A negative argument is replaced by the
	 * configured download quality, with fallback 0 when the user-choice quality feature is enabled
	 * and 1 otherwise. Example: -1 with that feature on gives 0, so setBatchChecked checks the
	 * high row (id 2) and downloads use Q_HIGH.
	 */
	private void refreshView(int global) {
		boolean hasDetailQuality = BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE);
		if (global < 0) {
			global = (int) ConfigManager.getLongValue("", "new_music_quality_when_download", hasDetailQuality ? 0L : 1L);
		}

		qualityItems.clear();

		// FF
		QualityCheckItem item3 = new QualityCheckItem();
		// Row ids follow QUALITYS indices: 4 lossless, 3 perfect, 2 high, 1 low.
		item3.mId = 4;
		item3.mName = context.getString(R.string.first_download) + context.getString(R.string.ff_qulity) + " ";
		qualityItems.add(item3);

		// P
		QualityCheckItem item2 = new QualityCheckItem();
		item2.mId = 3;
		String plus = context.getString(R.string.first_download);
		item2.mName = plus + context.getString(R.string.p_qulity);
		qualityItems.add(item2);

		// H
		QualityCheckItem item1 = new QualityCheckItem();
		item1.mId = 2;
		item1.mName = context.getResources().getString(R.string.h_qulity);
		qualityItems.add(item1);

		// S
		QualityCheckItem item0 = new QualityCheckItem();
		item0.mId = 1;
		item0.mName = context.getResources().getString(R.string.s_qulity);
		qualityItems.add(item0);


		setBatchChecked(global);
		setVivoRecommendLogo(context);
	}

	private void setBatchChecked(int selectId) {
		// A non-positive id, with more than three rows, checks the row at list position 2, the
		// high row with id 2. Any other id checks the row with that id. An id with no row checks
		// nothing and leaves mCheckId unchanged.
		if (selectId <= 0 && qualityItems.size() > 3) {
			QualityCheckItem item = (QualityCheckItem) qualityItems.get(2);
			if (item != null) {
				item.isChecked = true;
				mCheckId = item.mId;
				if (mData != null) {
					mData.checkedQuality = item.mId;
				}
			}
		} else {

			for (int i = 0; i < qualityItems.size(); ++i) {
				QualityCheckItem item = (QualityCheckItem) qualityItems.get(i);
				if (item != null) {
					if (item.mId == selectId) {
						item.isChecked = true;
						mCheckId = item.mId;
						if (mData != null) {
							mData.checkedQuality = item.mId;
						}
						break;
					}
				}

			}
		}
	}

	public void initBatchPay(KwDialog dialog, int selQuality) {
		// Must run after the constructor, because it stores the dialog that initAdialogStylePay
		// writes to. It titles the dialog with the selection size and attaches the quality list
		// and its click handler when an adapter exists. Only then does it lay out the charge
		// buttons.
		this.dialog = dialog;
		dialog.setTitleBarVisibility(View.GONE);
		dialog.setTitleDividerVisible();
		if (dialog != null && musicInfos != null) {
			dialog.setLowerTitlePrimary("已选择" + musicInfos.size() + "首歌曲");
		}

		if (mAdapter != null) {
			mAdapter.setList(qualityItems);
			dialog.setListAdapter(mAdapter);
			dialog.setListViewOnItemClick(onItemClickListener);
		}

		initAdialogStylePay();
	}

	public void initAdialogStyleFree() {
		// A plain download of the whole selection. dialog must already be assigned by
		// initBatchPay, and the songs are appended to whatever mMusics holds.
		dialog.setOkBtn("下载", onDownloadClick);
		dialog.setCancelBtn("取消", null);
		mMusics.addAll(musicInfos);
	}

	private CharSequence setColorfulText(CharSequence matchedText, CharSequence desp) {
		// Joins the two texts and applies the gray button style to desp only. The span starts at
		// matchedText's length, so for the six-character upgrade label it covers position 6 to the
		// end.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(matchedText).append(desp);
		TextAppearanceSpan textColor = new TextAppearanceSpan(context,
				R.style.DialogBottomButtonGrayText);
		ssb.setSpan(textColor, matchedText.length(), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ssb;
	}

	/**
	 * vivo推荐标识的显示：标在第一个未显示下载标识的音质上
	 */
	private void setVivoRecommendLogo(Context context) {

		// Runs only when the recommend info exists and is shown. It marks the first row whose
		// isShowDownLogo is false; a null row stops the scan without marking anything.
		VivoRecommendInfo vivoRecommendInfo = UserManager.getVivoRecommendMgr().getVivoRecommendInfo();
		if (vivoRecommendInfo != null && vivoRecommendInfo.isShown() && qualityItems.size() > 0) {

			for (int i = 0; i < qualityItems.size(); ++i) {
				QualityCheckItem item = (QualityCheckItem) qualityItems.get(i);
				if (item != null && item.isShowDownLogo) {
					continue;
				}

				if (item != null) {
					item.isShowVivo = true;
				}

				break;
			}
		}

	}
}

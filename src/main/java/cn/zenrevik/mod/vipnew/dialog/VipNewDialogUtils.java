/*
 * Decides whether to show music-package (VIP) dialogs and builds them: a download-failure prompt
 * chosen by an ErrorCode, a start-up renew or upgrade prompt, and an album track list loaded from
 * the network. The start-up path asks isShowRenewDialog first and then isShowUpgradeDialog. Each
 * of these keeps its own last-shown time in CfgStore, and saves it whenever it returns a nonzero
 * flag. getAlbumDataDialog shows a progress dialog, fetches the album asynchronously through
 * OnlineTask, parses the reply and then hands the songs to createAlbumMusicsDialog. Every dialog
 * is attached to MainActivity.getInstance().
 */
package cn.zenrevik.mod.vipnew.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.vipnew.MusicChargeData;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.uilib.KwProgressDialog2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.base.utils.DateTime;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadDelegate.ErrorCode;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.online.extra.OnlineExtra;
import cn.zenrevik.ui.online.extra.OnlineFragmentState;
import cn.zenrevik.ui.online.extra.OnlineTask;
import cn.zenrevik.ui.online.extra.OnlineTask.OnlineThread;
import cn.zenrevik.ui.online.extra.OnlineType;
import cn.zenrevik.ui.online.extra.OnlineUrlUtils;
import cn.zenrevik.ui.online.extra.OnlineViewListener;
import cn.zenrevik.ui.online.parser.OnlineParser;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipNewDialogUtils {

	/**
	 * 下载时判断是否需要显示VIP.
	 * */
	public static void checkVipDownloadDialog(final ErrorCode code,
			final MusicChargeData data) {
		// The renew label is the default button text, and both renew codes keep it; only the
		// upgrade and open codes change it.
		int id = R.string.vip_down_new_renew;
		String msg = "";
		if (code == ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP) {
			msg = "亲爱的用户，您的音乐包余额不足，升级后可继续下载！";
			id = R.string.vip_down_new_upgrade;
		} else if (code == ErrorCode.NO_AUTH_NEED_RENEW_VIP_NEXT) {
			msg = "亲爱的用户，您的音乐包余额不足，续费后下个月可继续下载！";
		} else if (code == ErrorCode.NO_AUTH_NEED_RENEW_VIP_OUTTIME) {
			msg = "亲爱的用户，您的音乐包已经过期，续费后可继续下载！";
		} else if (code == ErrorCode.NO_AUTH_NEED_OPEN_VIP) {
			msg = "版权方要求，歌曲需要开通音乐包后才可下载！";
			id = R.string.vip_down_new_open;
		} else {
			id = -1;
		}

		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(R.string.alert_title);
		dialog.setMessage(msg);
		dialog.setOkBtn(id, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked before any payment page opens, so a logged-out user is sent to
				// login with the VIP source flag and no pay page appears.
				if (UserManager.getUserInfoMgr().getLoginStatus() == UserInfo.NOT_LOGIN) {
					ToastUtils2.show("需要登录");
					JumperUtils.JumpToLogin(UserInfo.LOGIN_FROM_VIP);
					return;
				}
				// The captured code chooses the pay action again, so both renew codes share the
				// RENEW_VIP branch.
				if (code == ErrorCode.NO_AUTH_COST_NOT_ENOUGH_UPGRADE_VIP) {
					JumperUtils.JumpToWebVipPayFragment(data,
							MusicChargeConstant.ActionType.UPGRADE_VIP,
							MusicChargeConstant.AuthType.DOWNLOAD);
				} else if (code == ErrorCode.NO_AUTH_NEED_OPEN_VIP) {
					JumperUtils.JumpToWebVipPayFragment(data,
							MusicChargeConstant.ActionType.OPEN_VIP,
							MusicChargeConstant.AuthType.DOWNLOAD);
				} else {
					JumperUtils.JumpToWebVipPayFragment(data,
							MusicChargeConstant.ActionType.RENEW_VIP,
							MusicChargeConstant.AuthType.DOWNLOAD);
				}
			}

		});
		dialog.setCancelBtn(R.string.alert_cancel, null);
		dialog.show();
	}

	/**
	 * app启动判断是否需要显示VIP弹窗.检查到没有弹出 过期等弹出
	 * */
	public static void checkVipStartDialog() {
		int id = R.string.vip_new_renew;
		// A null VIP record means no start-up prompt of any kind.
		VipUserInfo vipInfo = UserManager.getUserInfoMgr().getCurRealVipUserInfo();
		if (vipInfo == null) {
			return;
		}
		// The flag is 1 when expiry is within a day, -1 when already expired, and 0 otherwise. A
		// nonzero result has already saved the renew timestamp.
		final int flag = isShowRenewDialog(vipInfo);
		if (flag != 0) {
			String msg;
			if (flag == 1) {
				msg = "亲爱的用户，您的音乐包即将在明天过期，请及时续费，畅想悦听音乐包特权";
			} else {
				msg = "亲爱的用户，您的音乐包已过期，请及时续费，畅想悦听音乐包特权";
			}
			KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
			dialog.setTitle(R.string.alert_title);
			dialog.setMessage(msg);
			dialog.setOkBtn(R.string.vip_new_renew, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumperUtils.JumpToWebVipPayFragment(null,
							MusicChargeConstant.ActionType.RENEW_VIP,
							MusicChargeConstant.AuthType.DOWNLOAD);
				}

			});
			dialog.setCancelBtn(R.string.alert_cancel, null);
			dialog.show();
			// Returning here shows at most one start-up dialog. It also skips isShowUpgradeDialog,
			// so the upgrade timestamp is not written this time.
			return;
		}

		final int flag2 = isShowUpgradeDialog(vipInfo);
		if (flag2 != 0) {
			// The remaining count is clamped for display. For example, totalCount 100 and
			// usedCount 103 give -3, which is shown as 0.
			int residue = vipInfo.totalCount - vipInfo.usedCount;
			if (residue < 0) {
				residue = 0;
			}
			String msg = "";
			// flag2 is 1 only when upgradeInfo is non-empty, so only then is an upgrade offered;
			// otherwise the user is asked to renew for next month.
			if (flag2 == 1) {
				id = R.string.vip_new_upgrage;
				msg = "您的音乐包余量仅剩" + residue + "首，请升级音乐包特权";
			} else {
				id = R.string.vip_new_renew;
				msg = "您的音乐包余量仅剩" + residue + "首，请续费，下月继续享受音乐包特权";
			}
			KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
			dialog.setTitle(R.string.alert_title);
			dialog.setMessage(msg);
			dialog.setOkBtn(id, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (flag2 == 1) {
						JumperUtils
								.JumpToWebVipPayFragment(
										null,
										MusicChargeConstant.ActionType.UPGRADE_VIP,
										MusicChargeConstant.AuthType.DOWNLOAD);
					} else {
						JumperUtils
								.JumpToWebVipPayFragment(
										null,
										MusicChargeConstant.ActionType.RENEW_VIP,
										MusicChargeConstant.AuthType.DOWNLOAD);
					}
				}
			});
			dialog.setCancelBtn(R.string.alert_cancel, null);
			dialog.show();
		}
	}

	/**
	 * The dialog is sized to the screen; for example, a screen height of 1920 gives a window
	 * height of 1536.
	 */
	static void createAlbumMusicsDialog(List<Music> data) {
		MainActivity a = MainActivity.getInstance();
		if (a == null) {
			return;
		}
		final Dialog dialog = new Dialog(a, R.style.kuwo_alert_dialog_theme);
		dialog.setContentView(R.layout.vip_album_dialog_layout);
		ImageView imgDialog = (ImageView) dialog
				.findViewById(R.id.img_dialog);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.height = (int) (0.8 * ScreenUtils.screenHeight); // 高度
		lp.width = (int) (0.9 * ScreenUtils.screenWidth); // 宽度
		dialogWindow.setAttributes(lp);
		View btnClose = dialog.findViewById(R.id.kuwo_alert_dialog_btn_close);

		List<HashMap<String, Object>> listitem = new ArrayList<HashMap<String, Object>>();
		String albumName = null;
		String singer = null;
		// Each song becomes one list row holding its name. The header takes album and artist from
		// the first songs where those fields are non-empty, and stays null if none have them.
		for (Music m : data) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("albumName", m.name);
			listitem.add(map);
			if (albumName == null && !TextUtils.isEmpty(m.album)) {
				albumName = m.album;
			}
			if (singer == null && !TextUtils.isEmpty(m.artist)) {
				singer = m.artist;
			}
		}
		TextView txMsg = (TextView) dialog
				.findViewById(R.id.album_name_message);
		TextView txOther = (TextView) dialog
				.findViewById(R.id.album_other_message);
		ListView list = (ListView) dialog.findViewById(R.id.album_music_list);
		txMsg.setText(albumName);
		txOther.setText(singer);

		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		// The map key is named "albumName" but holds the song name, and it is bound to the row's
		// list_music_name view.
		list.setAdapter(new SimpleAdapter(a, listitem,
				R.layout.vip_list_item_album_music, new String[] { "albumName" },
				new int[] { R.id.list_music_name }));

		dialog.show();

	}

	/**
	 * The progress dialog is shown before the request starts, and every branch of the listener
	 * cancels it.
	 */
	public static void getAlbumDataDialog(final Context context, long id) {
		final KwProgressDialog2 progressDialog = new KwProgressDialog2(
				MainActivity.getInstance());
		progressDialog.setMessage("正在加载。。");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		OnlineExtra extra = OnlineExtra.createOnlineExtra(id, null,
				OnlineType.LIBRARY_ARTIST_MUSIC_LIST);
		extra.setKey("album");
		// The album request asks the URL builder with the arguments 0 and 30.
		String url = OnlineUrlUtils.createOnlineUrl(extra, 0, 30);
		OnlineThread thread = new OnlineThread(url, extra,
				new OnlineViewListener() {
					public void onViewRefresh(OnlineFragmentState state,
							String rxt) {
						switch (state) {
						case SUCCESS:
							OnlineRootInfo info;
							try {
								// A parse failure, a null info, or a failed MusicInfo cast all
								// land in the catch, which cancels progress and shows the failure
								// toast.
								info = OnlineParser.parse(context, rxt);
								if (progressDialog != null) {
									progressDialog.cancel();
								}
								BaseOnlineSection section = info.getSection();
								List<BaseQukuItem> dataList = section != null ? section.getItems() : null;
								if (dataList != null && dataList.size() > 0) {
									List<Music> musics = new ArrayList<Music>();
									// Only items whose type equals "music", ignoring case, are
									// kept. An album with no music items still opens an empty list
									// dialog.
									for (BaseQukuItem d : dataList) {
										if ("music".equalsIgnoreCase(d
												.getQukuItemType())) {
											musics.add(((MusicInfo) d)
													.getMusic());
										}
									}
									createAlbumMusicsDialog(musics);
								} else {
									ToastUtils2.show("获取失败,请稍后再试！");
								}

							} catch (Exception e) {
								e.printStackTrace();
								if (progressDialog != null) {
									progressDialog.cancel();
								}
								ToastUtils2.show("获取失败,请稍后再试！");
							}
							break;
						case ONLY_WIFI:
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							break;
						default:
							if (progressDialog != null) {
								progressDialog.cancel();
							}
							break;
						}
					}
				});
		OnlineTask.run(thread);
	}

	/**
	 * 判断是否要显示续费VIP对话框。
	 * */
	private static int isShowRenewDialog(VipUserInfo vipInfo) {
		// Returns 0 for no dialog, 1 when expiry is less than a day after app start, and -1 when
		// already expired.
		int ret = 0;
		String preShowTime = CfgStore.getString(
				MainActivity.getInstance(), "showVipRenewDialogTime", "");
		// An empty stored time skips the throttle. Otherwise the stored time advanced by
		// add(86400, 30) must be before now, or the method returns 0.
		DateTime now = new DateTime();
		// 30 天内只提示一次
		if (!TextUtils.isEmpty(preShowTime)
				&& !(new DateTime(preShowTime))
						.add(86400, 30).before(now)) {
			return ret;
		}
		// The start time is filled in lazily; the second check returns 0 if it is still zero.
		if (AppEnvironment.startTime == 0) {
			AppEnvironment.startTime = new DateTime().getTime();
		}
		if (AppEnvironment.startTime == 0) {
			return ret;
		}
		// An expireTime of zero yields no dialog.
		if (vipInfo.expireTime == 0) {
			return ret;
		}
		// For example, with start 1,000,000,000, expireTime 1,050,000,000 is 50,000,000 ahead,
		// which is under 86,400,000 (one day in milliseconds), so the result is 1.
		if (vipInfo.expireTime < AppEnvironment.startTime) {
			ret = -1;
		} else if ((vipInfo.expireTime - AppEnvironment.startTime) < 86400000L) {
			ret = 1;
		}
		// The timestamp is saved only when a dialog will follow, so a zero result never starts the
		// 30-day quiet period.
		if (ret != 0) {
			CfgStore.setString(MainActivity.getInstance(), "showVipRenewDialogTime", now.toDateTimeString());
		}
		return ret;
	}

	/**
	 * 判断是否要显示升级VIP对话框
	 * */
	private static int isShowUpgradeDialog(VipUserInfo vipInfo) {
		int ret = 0;
		String preShowTime = CfgStore.getString(
				MainActivity.getInstance(), "showVipUpgradeDialogTime", "");
		DateTime now = new DateTime();
		// 30 天内只提示一次
		if (!TextUtils.isEmpty(preShowTime)
				&& !(new DateTime(preShowTime))
						.add(86400, 30).before(now)) {
			return ret;
		}
		// For example, total 100 and used 96 leave 4, which is under 5, so the check goes on; a
		// negative residue also goes on.
		int residue = vipInfo.totalCount - vipInfo.usedCount;
		if (residue >= 5) {
			return ret;
		}
		if (!TextUtils.isEmpty(vipInfo.upgradeInfo)) {
			ret = 1;
		} else {
			ret = -1;
		}
		// Reaching this point ret is always 1 or -1, so the upgrade timestamp is always saved
		// here.
		if (ret != 0) {
			CfgStore.setString(MainActivity.getInstance(), "showVipUpgradeDialogTime", now.toDateTimeString());
		}
		return ret;
	}

}

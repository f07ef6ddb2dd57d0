/*
 * Builds a download dialog that lists the current song's audio qualities, adds a ring entry
 * fetched in the background, and fills in the dialog's text and buttons from the song's charge
 * result. The constructor fills qualityItems and picks a default through refreshView. initSingle
 * must then be called with the dialog: it attaches the adapter and runs initPayMsgView, and every
 * refreshViewFor* method does nothing while dialog is null. mCheckId is the shared selection
 * state. Defaults, list taps and setRingButton write it, and downloadSingMusic reads it as an
 * index into QUALITYS, where 5 means the ring. Download buttons go through a network check, a
 * storage check and the WiFi-limit prompt before the task reaches the download manager; pay
 * buttons open a login page or a pay page.
 */
package cn.zenrevik.ui.mine.vipnew;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.VersionedMessage;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VivoRecommendInfo;
import cn.zenrevik.base.bean.vipnew.DownloadChargeData;
import cn.zenrevik.base.bean.vipnew.MusicAuthResult;
import cn.zenrevik.base.bean.vipnew.VipUserInfo;
import cn.zenrevik.base.log2.LogAction;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.feature.BitmapSizeUtils;
import cn.zenrevik.base.feature.ConfigKey;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ProcessUtils;
import cn.zenrevik.base.utils.PathUtils;
import cn.zenrevik.base.utils.SdcardListener;
import cn.zenrevik.base.utils.TaskExecutor;
import cn.zenrevik.base.utils.ThreadType;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.download.IDownloadMgr;
import cn.zenrevik.mod.flow.FlowManager;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.mod.quku.GetRingRunner;
import cn.zenrevik.mod.vipnew.ConsumptionQueryUtil;
import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.mod.vipnew.MusicChargeUtils;
import cn.zenrevik.mod.vipnew.pay.CostDeducter;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.WifiLimitHelper;
import cn.zenrevik.ui.utils.JumperUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadQualityDialogListenerV3 implements DialogInterface.OnClickListener {
    private static final String TAG = "DownloadQualityDialogListenerV3";
    /**
     * Set only when the song's rid is positive. If it stays null, the quality list stays empty,
     * initPayMsgView does nothing and downloadSingMusic returns at once.
     */
    Music curMusic = null;
    /**
     * Selected entry id: 0 means nothing selected, which indexes Q_AUTO in QUALITYS; 1 to 4 are
     * fluent, high, perfect and lossless; 5 is the ring. Written by refreshView, getSingDownItem,
     * setRingButton and the list tap handler.
     */
    int mCheckId = 0;
    Context context;
    KwDialog dialog;
    /**
     * Ring version of curMusic, filled in asynchronously by getMusicRing. The ring branch of
     * downloadSingMusic reads it and may find it still null.
     */
    Music musicRing = null;
    /**
     * Charge data handed on to the pay pages. Its checkedQuality is kept equal to mCheckId
     * whenever the default or a list tap changes the selection.
     */
    DownloadChargeData mData = null;
    private final int QUALITY_S = 1;
    private final int QUALITY_H = 2;
    private final int QUALITY_P = 3;
    private final int QUALITY_FF = 4;
    private final int QUALITY_RING = 5;
    QualityChoiceAdapter mAdapter = null;
    /**
     * Raw list of QualityCheckItem entries, ordered lossless, perfect, high, fluent, with any ring
     * entry appended later. Code that reads it casts each element back to QualityCheckItem.
     */
    List qualityItems;

    /**
     * Plain holder with public fields and defaults; it has no logic of its own.
     */
    public class MusicsInfoBack {
        public List musicInfos = null;
        public boolean closeFragment = false;
        public Music music = null;
        public boolean isRing = false;
    }

    /**
     * qulity is the preselected id from 1 to 5; a negative value means the configured default is
     * used. The context must be an Activity, because the adapter constructor casts it.
     */
    public DownloadQualityDialogListenerV3(final Context context, final Music music, int qulity, DownloadChargeData data) {
        this.qualityItems = new ArrayList();
        this.context = context;
        // When rid is zero or negative, curMusic keeps its null default, so the dialog has no
        // quality rows and initPayMsgView sets no buttons.
        if (music.rid > 0) {
            this.curMusic = music;
        }
        this.mData = data;
        this.mAdapter = new QualityChoiceAdapter((Activity) context);
        // The list is built before the show event is counted, so the adapter already has its rows
        // when initSingle attaches it.
        refreshView(qulity);
        EventStatistics.onQualityDialogShow(context);
    }

    /**
     * Runs GetRingRunner on the NET executor. The result comes back through an ObserverManager
     * message instead of touching qualityItems on the network thread. checkedId is the selection
     * at request time, so the ring row is checked only if 5 was already chosen then.
     */
    private void getMusicRing(final int checkedId) {
        TaskExecutor.execute(ThreadType.NET, new GetRingRunner(this.curMusic, new GetRingRunner.OnGetRingCompleteListener() {
            @Override
            public void OnGetRingComplete(final Music music) {
                ObserverManager.getInstance().post(new VersionedMessage() {
                    @Override
                    public void call() {
                        // A null result (no ring version) leaves the list unchanged and adds no
                        // ring row.
                        if (music != null) {
                            DownloadQualityDialogListenerV3.this.musicRing = music;
                            DownloadQualityDialogListenerV3.this.setRingButton(checkedId);
                        }
                    }
                });
            }
        }));
    }

    /**
     * Does nothing. The dialog's buttons are wired to the View.OnClickListener fields below
     * through setOkBtn, setMidBtn and setCancelBtn.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    /**
     * Rebuilds qualityItems from highest to lowest quality and checks one row. A positive mQuality
     * checks the row with that id inside getSingDownItem. Zero or less checks high, or fluent when
     * high is missing. For example, mQuality 3 on a song with a perfect resource checks perfect
     * and sets mCheckId to 3. If the song has no perfect resource, no row is checked and mCheckId
     * keeps its previous value.
     */
    private void refreshView(int mQuality) {
        int nDefault = 1;
        // The fallback default is 1 (fluent). It is 0 when the user-choose feature is enabled, and
        // 0 then leads to the high-or-fluent rule below.
        if (BitmapSizeUtils.isEnabled(ConfigKey.DOWNLOAD_MUSIC_QUALITY_USER_CHOOSE)) {
            nDefault = 0;
        }
        // Only a negative caller value goes to the stored setting. An explicit 0 skips the setting
        // and goes straight to the high-or-fluent rule.
        if (mQuality < 0) {
            mQuality = (int) ConfigManager.getLongValue("", "new_music_quality_when_download", (long) nDefault);
        }
        this.qualityItems.clear();
        if (this.curMusic != null) {
            QualityCheckItem items = getSingDownItem(MusicQuality.LOSSLESS, 4, mQuality);
            if (items != null) {
                this.qualityItems.add(items);
            }
            items = getSingDownItem(MusicQuality.PERFECT, 3, mQuality);
            if (items != null) {
                this.qualityItems.add(items);
            }
            items = getSingDownItem(MusicQuality.HIGHQUALITY, 2, mQuality);
            boolean checkH = false;
            if (items != null) {
                this.qualityItems.add(items);
                // With no explicit choice, high quality is the preferred default whenever the song
                // offers it.
                if (mQuality <= 0) {
                    items.isChecked = true;
                    this.mCheckId = 2;
                    checkH = true;
                }
            }
            items = getSingDownItem(MusicQuality.FLUENT, 1, mQuality);
            if (items != null) {
                this.qualityItems.add(items);
                // Fluent is checked only when there was no explicit choice and high was not
                // available. Example: mQuality 0 on a song with only fluent and lossless resources
                // gives fluent, mCheckId 1.
                if (!(checkH || mQuality > 0)) {
                    items.isChecked = true;
                    this.mCheckId = 1;
                }
            }
            // Nothing past this point runs for a song with no usable resources, so mData is not
            // touched in that case.
            if (this.qualityItems.size() > 0) {
                if (this.mData != null) {
                    this.mData.checkedQuality = this.mCheckId;
                }
                // setDownloadedLogo must run first. setVivoRecommendLogo skips rows already marked
                // as downloading, so reversing the order would put the recommend mark on the wrong
                // row.
                setDownloadedLogo(this.context);
                setVivoRecommendLogo(this.context);
            }
        }
    }

    /**
     * Returns null when the song has no resource at this quality or the resource has no format,
     * and refreshView then drops that row. The row is pre-checked only when mQuality is positive
     * and equals id.
     */
    private QualityCheckItem getSingDownItem(MusicQuality quality, int id, int mQuality) {
        QualityCheckItem info = null;
        // mCheckId starts at 0, so this guard passes unless mCheckId has been made negative
        // elsewhere.
        if (!(this.curMusic == null || quality == null || this.mCheckId < 0)) {
            DecimalFormat df = new DecimalFormat("0.00");
            String name = "";
            switch (quality) {
                case FLUENT:
                    name = this.context.getString(R.string.s_qulity);
                    break;
                case HIGHQUALITY:
                    name = this.context.getString(R.string.h_qulity);
                    break;
                case PERFECT:
                    name = this.context.getString(R.string.p_qulity);
                    break;
                case LOSSLESS:
                    name = this.context.getString(R.string.ff_qulity);
                    break;
            }
            NetResource NetResource = this.curMusic.getResource(quality);
            if (!(NetResource == null || NetResource.format == null)) {
                info = new QualityCheckItem();
                info.mName = name;
                // The size is bytes divided by 1048576, shown with two decimals plus the format
                // name. Example: 5767168 bytes gives "[5.50Mb/" followed by the format display
                // name and "]".
                info.mSize = "[" + df.format((double) (((float) NetResource.size) / 1048576.0f)) + "Mb" + "/" + NetResource.format.getDisplayName() + "]";
                info.mId = id;
                // Since id is always 1 to 4 here, each case checks this row and copies id into
                // mCheckId.
                if (mQuality > 0 && id == mQuality) {
                    switch (mQuality) {
                        case 1:
                            info.isChecked = true;
                            this.mCheckId = 1;
                            break;
                        case 2:
                            info.isChecked = true;
                            this.mCheckId = 2;
                            break;
                        case 3:
                            info.isChecked = true;
                            this.mCheckId = 3;
                            break;
                        case 4:
                            info.isChecked = true;
                            this.mCheckId = 4;
                            break;
                        default:
                            info = null;
                            break;
                    }
                }
            }
        }
        return info;
    }

    /**
     * Picks one refreshViewFor* layout from the song's authorization result. An earlier purchase
     * wins first, then a missing charge info or auth result counts as free, then the charge type
     * decides. Some combinations set no buttons at all, such as code 201 with no VIP info, or a
     * type not listed here.
     */
    private void initPayMsgView() {
        if (this.curMusic != null) {
            // A purchase recorded by ConsumptionQueryUtil overrides whatever the charge info says.
            if (ConsumptionQueryUtil.getInstance().hasBought(this.curMusic.rid)) {
                refreshViewForSongHasPay();
                return;
            }
            if (this.curMusic.chargeInfo == null) {
                refreshViewForFree();
            } else {
                boolean isAllSend;
                // The result is always fetched at Q_LOW, whatever quality row is selected.
                MusicAuthResult authResult = this.curMusic.chargeInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
                if (authResult == null) {
                    refreshViewForFree();
                    return;
                }
                VipUserInfo vipinfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
                // isAllSend is true only when VIP info exists and its sendInfo is empty. A null
                // vipinfo gives false.
                if (vipinfo == null || !TextUtils.isEmpty(vipinfo.sendInfo)) {
                    isAllSend = false;
                } else {
                    isAllSend = true;
                }
                // result code 201: the music package has no downloads left
                switch (authResult.chargeType) {
                    case ALBUM:
                        refreshViewForPayAlbum(authResult);
                        return;
                    case ALBUM_VIP:
                        // With code 201, the upgrade text decides between an upgrade offer and a
                        // no-upgrade notice. With no VIP info this branch returns and sets no
                        // buttons.
                        if (authResult.resultCode == 201) {
                            if (vipinfo != null && !TextUtils.isEmpty(vipinfo.upgradeInfo)) {
                                refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(authResult);
                                return;
                            } else if (vipinfo != null && TextUtils.isEmpty(vipinfo.upgradeInfo)) {
                                refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(authResult);
                                return;
                            } else {
                                return;
                            }
                        } else if (isAllSend || authResult.resultCode == 0) {
                            if (authResult.costCount <= 0.0d) {
                                refreshViewForHasPayByVip(authResult);
                                return;
                            } else {
                                refreshViewForVipHasOpenVip(authResult);
                                return;
                            }
                        } else {
                            // The VIP is not yet usable, so both buying the album and opening VIP
                            // are offered.
                            refreshViewForPayAlbumOrVip(authResult);
                            return;
                        }
                    case SONG:
                        refreshViewForPaySong(authResult);
                        return;
                    case SONG_VIP:
                        // Same decision tree as ALBUM_VIP but with single-song buttons. Here 201
                        // with null VIP info also sets nothing, because neither inner condition
                        // holds.
                        if (authResult.resultCode == 201) {
                            if (vipinfo == null || TextUtils.isEmpty(vipinfo.upgradeInfo)) {
                                if (vipinfo != null && TextUtils.isEmpty(vipinfo.upgradeInfo)) {
                                    refreshViewForVipOrSongNoEnoughAndNoUpgrade(authResult);
                                }
                            } else {
                                refreshViewForVipOrSongNoEnoughAndCanUpgrade(authResult);
                            }
                        } else if (isAllSend || authResult.resultCode == 0) {
                            if (authResult.costCount <= 0.0d) {
                                refreshViewForHasPayByVip(authResult);
                            } else {
                                refreshViewForVipHasOpenVip(authResult);
                            }
                        } else {
                            refreshViewForSongOrVip(authResult);
                        }
                        return;
                    case FREE:
                        refreshViewForFree();
                        return;
                    case SONG_BUY:
                        refreshViewForSongHasPay();
                        return;
                    case ALBUM_BUY:
                        refreshViewForAlbumHasPay(authResult);
                        return;
                    case VIP_BUY:
                        refreshViewForHasPayByVip(authResult);
                        return;
                    case VIP:
                        // Same tree again with VIP-only buttons; when neither 201 nor an allowed
                        // case applies, only the open-VIP button is offered.
                        if (authResult.resultCode == 201) {
                            if (vipinfo != null && !TextUtils.isEmpty(vipinfo.upgradeInfo)) {
                                refreshViewForVipNoEnoughAndCanUpgrade(authResult);
                                return;
                            } else if (vipinfo != null && TextUtils.isEmpty(vipinfo.upgradeInfo)) {
                                refreshViewForVipNoEnoughAndNoUpgrade(authResult);
                                return;
                            } else {
                                return;
                            }
                        } else if (isAllSend || authResult.resultCode == 0) {
                            if (authResult.costCount <= 0.0d) {
                                refreshViewForHasPayByVip(authResult);
                                return;
                            } else {
                                refreshViewForVipHasOpenVip(authResult);
                                return;
                            }
                        } else {
                            refreshViewForOpenVip(authResult);
                            return;
                        }
                    default:
                }
            }
        }
    }

    /**
     * Appends a ring row with id 5, checked when mQuality is 5. Nothing is added while musicRing
     * is null. Each call adds one row, so each completed getMusicRing request appends its own row.
     */
    final void setRingButton(int mQuality) {
        if (this.musicRing != null) {
            QualityCheckItem info = new QualityCheckItem();
            info.mName = this.musicRing.displayName;
            info.mId = 5;
            if (mQuality == 5) {
                info.isChecked = true;
                this.mCheckId = 5;
            }
            // Shows the downloading mark when the manager reports any download quality for the
            // ring song.
            if (UserManager.getDownloadMgr().getDownloadingQuality(this.musicRing) != null) {
                info.isShowDownLogo = true;
            }
            this.qualityItems.add(info);
            // The ring row arrives after the adapter was attached, so the list must be told to
            // redraw.
            if (this.mAdapter != null) {
                this.mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Song-or-VIP layout: the OK button buys the song, the middle button opens VIP, and both
     * button exposures are logged.
     */
    private void refreshViewForSongOrVip(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，下载本歌曲需要付费");
            this.dialog.setOkBtn(getSongPriceBtnText(authResult), this.onMusicBuyClick);
            this.dialog.setMidBtn(getVipPriceBtnText(authResult), this.onOpenVipClick);
            MusicChargeLog.sendServiceLevelLog("OPEN_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
            MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * Album-or-VIP layout: same shape as the song-or-VIP one, but with the album price and the
     * album exposure log.
     */
    private void refreshViewForPayAlbumOrVip(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，该歌曲需要购买整张专辑");
            this.dialog.setOkBtn(getAlbumPricBtnText(authResult), this.onMusicBuyClick);
            this.dialog.setMidBtn(getVipPriceBtnText(authResult), this.onOpenVipClick);
            MusicChargeLog.sendServiceLevelLog("OPEN_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
            MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * Paid and free layouts fetch the ring so that a ring row can join the list. Charge layouts
     * that need payment first never request it.
     */
    private void refreshViewForSongHasPay() {
        if (this.dialog != null) {
            getMusicRing(this.mCheckId);
            this.dialog.setLowerTitleSecondary("已购买该歌曲");
            this.dialog.setOkBtn("下载", this.onDownloadClick);
            this.dialog.setCancelBtn("取消", this.onCancleClick);
        }
    }

    /**
     * Shows the same purchased layout as refreshViewForSongHasPay; authResult is not read.
     */
    private void refreshViewForAlbumHasPay(MusicAuthResult authResult) {
        if (this.dialog != null) {
            getMusicRing(this.mCheckId);
            this.dialog.setLowerTitleSecondary("已购买该歌曲");
            this.dialog.setOkBtn("下载", this.onDownloadClick);
            this.dialog.setCancelBtn("取消", this.onCancleClick);
        }
    }

    /**
     * Free layout: the flow-free button and the ring request come before the recommend text, which
     * may override the secondary title, and then the download button is set.
     */
    private void refreshViewForFree() {
        if (this.dialog != null) {
            showFlowIcon();
            getMusicRing(this.mCheckId);
            setVivoRecommendText(this.context);
            this.dialog.setOkBtn("下载", this.onDownloadClick);
        }
    }

    /**
     * Remaining quota is total minus used, clamped at zero. Example: total 300 and used 310 shows
     * 0 songs left.
     */
    private void refreshViewForHasPayByVip(MusicAuthResult authResult) {
        if (this.dialog != null) {
            int count = 0;
            VipUserInfo vipinfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
            if (vipinfo != null) {
                count = vipinfo.totalCount - vipinfo.usedCount;
            }
            if (count < 0) {
                count = 0;
            }
            getMusicRing(this.mCheckId);
            this.dialog.setLowerTitleSecondary("还可以下载" + (count) + "首付费歌曲");
            this.dialog.setOkBtn("下载", this.onDownloadClick);
            this.dialog.setCancelBtn("取消", this.onCancleClick);
        }
    }

    private void refreshViewForOpenVip(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，下载本歌曲需要开通音乐包");
            this.dialog.setMidBtn(getVipPriceBtnText(authResult), this.onOpenVipClick);
            MusicChargeLog.sendServiceLevelLog("OPEN_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * Same remaining-count rule as the free-for-VIP layout, plus this download's cost. Here OK
     * goes to the listener that deducts cost after queuing.
     */
    private void refreshViewForVipHasOpenVip(MusicAuthResult authResult) {
        if (this.dialog != null) {
            int count = 0;
            VipUserInfo vipinfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
            if (vipinfo != null) {
                count = vipinfo.totalCount - vipinfo.usedCount;
            }
            if (count < 0) {
                count = 0;
            }
            // costCount is truncated toward zero, so 1.7 shows 1 song consumed, and any value of 0
            // or less shows 0.
            int ctime = (int) (authResult.costCount > 0.0d ? authResult.costCount : 0.0d);
            this.dialog.setLowerTitleSecondary("还可以下载" + count + "首付费歌曲，本次消耗" + ctime + "首");
            this.dialog.setOkBtn("下载", this.onDownloadClickTakeOffCost);
            this.dialog.setCancelBtn("取消", this.onCancleClick);
        }
    }

    /**
     * Album-only layout: the price sits on the middle button and no OK button is set here.
     */
    private void refreshViewForPayAlbum(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，该歌曲需要购买整张专辑");
            this.dialog.setMidBtn(getAlbumPricBtnText(authResult), this.onMusicBuyClick);
            MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * Song-only layout: the price is placed on the middle button.
     */
    private void refreshViewForPaySong(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，下载本歌曲需要付费");
            this.dialog.setMidBtn(getSongPriceBtnText(authResult), this.onMusicBuyClick);
            MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * The quota is used up and an upgrade is available, so the only action offered is upgrading
     * the music package.
     */
    private void refreshViewForVipNoEnoughAndCanUpgrade(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，下载本歌曲需要升级音乐包");
            this.dialog.setMidBtn(getUpgradePriceBtnText(authResult), this.onUpgradeVipClick);
            MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * The quota is used up and no upgrade is offered. The cancel button shows the package notice
     * with no listener, and button slot 3 is disabled.
     */
    private void refreshViewForVipNoEnoughAndNoUpgrade(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，需要续费音乐包下月下载");
            this.dialog.setCancelBtn(getNoCostBtnText(authResult), null);
            this.dialog.setBtnEnable(3, false);
        }
    }

    /**
     * Combined layouts: the OK button buys the song or album, and the second button either
     * upgrades or shows the disabled no-quota notice, matching the two refreshViewForVip* cases
     * above.
     */
    private void refreshViewForVipOrSongNoEnoughAndCanUpgrade(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，下载本歌曲需要付费");
            this.dialog.setOkBtn(getSongPriceBtnText(authResult), this.onMusicBuyClick);
            this.dialog.setMidBtn(getUpgradePriceBtnText(authResult), this.onUpgradeVipClick);
            MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
            MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    private void refreshViewForVipOrSongNoEnoughAndNoUpgrade(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，下载本歌曲需要付费");
            this.dialog.setOkBtn(getSongPriceBtnText(authResult), this.onMusicBuyClick);
            this.dialog.setCancelBtn(getNoCostBtnText(authResult), null);
            this.dialog.setBtnEnable(3, false);
            MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    private void refreshViewForVipOrAlbumNoEnoughAndCanUpgrade(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，该歌曲需要购买整张专辑");
            this.dialog.setOkBtn(getAlbumPricBtnText(authResult), this.onMusicBuyClick);
            this.dialog.setMidBtn(getUpgradePriceBtnText(authResult), this.onUpgradeVipClick);
            MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
            MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    private void refreshViewForVipOrAlbumNoEnoughAndNoUpgrade(MusicAuthResult authResult) {
        if (this.dialog != null) {
            this.dialog.setLowerTitleSecondary("版权方要求，该歌曲需要购买整张专辑");
            this.dialog.setOkBtn(getAlbumPricBtnText(authResult), this.onMusicBuyClick);
            this.dialog.setCancelBtn(getNoCostBtnText(authResult), null);
            this.dialog.setBtnEnable(3, false);
            MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_SHOW", "SINGLE_DOWNLOAD", this.curMusic);
        }
    }

    /**
     * Shows the package price and song count from "vipconfig", with defaults 12 and 500. For
     * example, the defaults give "(12元/500首)" under the exhausted-package line.
     */
    private CharSequence getNoCostBtnText(MusicAuthResult result) {
        int fee5 = ConfigManager.getIntValue("vipconfig", "VipFeeVip2", 12);
        return setColorfulText("音乐包已用尽\n", "(" + fee5 + "元/" + ConfigManager.getIntValue("vipconfig", "VipFeeVip2Count", 500) + "首)");
    }

    /**
     * The returned label and description come from MusicChargeUtils. The VIP info and config reads
     * above it do not change the returned text.
     */
    private CharSequence getVipPriceBtnText(MusicAuthResult result) {
        int count = 0;
        VipUserInfo vipInfo = UserManager.getUserInfoMgr().getCurDownloadRealVipUserInfo();
        if (vipInfo != null) {
            count = vipInfo.totalCount;
        }
        ConfigManager.getIntValue("vipconfig", "VipFeeVip1", 8);
        if (count <= 0) {
            ConfigManager.getIntValue("vipconfig", "VipFeeVip1Count", 300);
        }
        return setColorfulText(MusicChargeUtils.getVipBtnText() + "\n", MusicChargeUtils.getVipBtnDesc());
    }

    /**
     * songPrice is truncated to an int; when it is missing or 0 or less, the configured single
     * price (default 2) is used. Example: 2.9 shows 2.
     */
    private CharSequence getSongPriceBtnText(MusicAuthResult result) {
        int fee = 0;
        if (result != null) {
            fee = (int) result.songPrice;
        }
        if (fee <= 0) {
            fee = ConfigManager.getIntValue("vipconfig", "VipFeeSingle", 2);
        }
        return setColorfulText("单曲购买\n", "(" + fee + "元/首)");
    }

    /**
     * Same rule as the song price, using albumPrice and the VipFeeAlbum fallback (default 5).
     */
    private CharSequence getAlbumPricBtnText(MusicAuthResult result) {
        int fee = 0;
        if (result != null) {
            fee = (int) result.albumPrice;
        }
        if (fee <= 0) {
            fee = ConfigManager.getIntValue("vipconfig", "VipFeeAlbum", 5);
        }
        return setColorfulText("专辑购买\n", "(" + fee + "元/张)");
    }

    /**
     * Reads the same config keys and defaults as getNoCostBtnText, under an upgrade heading.
     */
    private CharSequence getUpgradePriceBtnText(MusicAuthResult result) {
        return setColorfulText("升级音乐包\n", "(" + ConfigManager.getIntValue("vipconfig", "VipFeeVip2", 12) + "元/" + ConfigManager.getIntValue("vipconfig", "VipFeeVip2Count", 500) + "首)");
    }

    /**
     * Joins two parts and styles only the second with the gray button text appearance. The span
     * runs from btn1.length() to the end. Example: "单曲购买\n" is 5 characters, so the span covers
     * index 5 onward.
     */
    private CharSequence setColorfulText(CharSequence btn1, CharSequence btn2) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(btn1);
        builder.append(btn2);
        builder.setSpan(new TextAppearanceSpan(this.context, R.style.DialogBottomButtonGrayText), btn1.length(), builder.length(), 33);
        return builder;
    }

    /**
     * Runs only after the WiFi-limit helper calls onClickConnnet. mCheckId 5 downloads the ring;
     * any other value indexes QUALITYS for the song. The dialog is dismissed in that callback even
     * when no download manager is available.
     */
    final void downloadSingMusic(final boolean takeCost) {
        if (this.curMusic != null) {
            WifiLimitHelper.showLimitDialog(new WifiLimitHelper.onClickConnnetNetworkListener() {
                @Override
                public void onClickConnnet() {
                    IDownloadMgr downloadMgr = UserManager.getDownloadMgr();
                    if (downloadMgr != null) {
                        StatLogger.log(LogAction.ADDTODOWN.toString(),
                              DownloadQualityDialogListenerV3.this.curMusic, "DOWNTYPE:SINGLE");
                        // mCheckId from 0 to 4 is a valid QUALITYS index; 0 queues Q_AUTO.
                        if (DownloadQualityDialogListenerV3.this.mCheckId != 5) {
                            int addMusic = downloadMgr.addTask(DownloadQualityDialogListenerV3.this.curMusic,
                                  DownloadQualityDialogListenerV3.QUALITYS[DownloadQualityDialogListenerV3.this.mCheckId], true);
                            // addTask returns 0 when the task starts, -2 when the file is already
                            // downloaded, and any other value is reported as an existing task.
                            if (addMusic == 0) {
                                ToastUtils2.show("开始下载");
                            } else if (-2 == addMusic) {
                                ToastUtils2.show("歌曲文件已下载");
                            } else {
                                ToastUtils2.show("下载任务已存在");
                            }
                            // Only the take-off-cost button passes true, which deducts one song's
                            // cost through CostDeducter after queuing.
                            if (takeCost) {
                                List list = new ArrayList();
                                list.add(DownloadQualityDialogListenerV3.this.curMusic);
                                CostDeducter.getInstence().takeOffCost(list);
                            }
                        } else {
                            EventStatistics.onRingDownload(DownloadQualityDialogListenerV3.this.context);
                            // The ring quality comes from its best resource through
                            // getDownloadQuality. An unknown or null quality maps to 0, which is
                            // Q_AUTO. Without a ring or a resource, nothing is queued, but the
                            // dialog is still dismissed.
                            if (DownloadQualityDialogListenerV3.this.musicRing != null && DownloadQualityDialogListenerV3.this.musicRing.getBestResource() != null) {
                                int addRingMusic = downloadMgr.addTask(DownloadQualityDialogListenerV3.this.musicRing,
                                      DownloadQualityDialogListenerV3.QUALITYS[DownloadQualityDialogListenerV3.this.getDownloadQuality(DownloadQualityDialogListenerV3.this.musicRing.getBestResource().quality)],
                                      true);
                                if (addRingMusic == 0) {
                                    ToastUtils2.show("开始下载");
                                } else if (-2 == addRingMusic) {
                                    ToastUtils2.show("铃声文件已下载");
                                } else {
                                    ToastUtils2.show("下载任务已存在");
                                }
                            }
                        }
                    }
                    if (DownloadQualityDialogListenerV3.this.dialog != null) {
                        DownloadQualityDialogListenerV3.this.dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Inverse of the QUALITYS table: it maps a MusicQuality to its row id from 1 to 4, and null or
     * any other quality to 0.
     */
    final int getDownloadQuality(MusicQuality quality) {
        if (quality == null) {
            return 0;
        }
        if (quality == MusicQuality.LOSSLESS) {
            return 4;
        }
        if (quality == MusicQuality.PERFECT) {
            return 3;
        }
        if (quality == MusicQuality.HIGHQUALITY) {
            return 2;
        }
        if (quality == MusicQuality.FLUENT) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns false and shows the no-network toast, so click handlers stop before the storage
     * check.
     */
    final boolean checkNetWork() {
        if (NetworkStateUtil.isAvailable()) {
            return true;
        }
        ToastUtils2.show(this.context.getString(R.string.network_no_available));
        return false;
    }

    final void jumpToLogin() {
        ToastUtils2.show("需要登录");
        JumperUtils.JumpToLogin(UserInfo.LOGIN_ENTRY);
    }

    /**
     * Must run after construction and before the dialog is used. It stores the dialog, binds the
     * list and selects the charge layout. The title setup is skipped for a null dialog or song.
     */
    public void initSingle(KwDialog dialog, int checkId) {
        this.dialog = dialog;
        if (!(dialog == null || this.curMusic == null)) {
            dialog.setLowerTitlePrimary(this.curMusic.name);
            dialog.setTitleBarVisibility(8);
            dialog.setTitleDividerVisible();
        }
        // mAdapter is always set by the constructor, so this block runs and needs a non-null
        // dialog.
        if (this.mAdapter != null) {
            this.mAdapter.setList(this.qualityItems);
            dialog.setListAdapter(this.mAdapter);
            dialog.setListViewOnItemClick(this.onItemClickListener);
        }
        // Runs last, because the refreshViewFor* methods need this.dialog to be assigned.
        initPayMsgView();
    }
    /**
     * Replaces the secondary title with the recommend text when that feature is enabled and its
     * text is not empty. Nothing happens otherwise.
     */
    private void setVivoRecommendText(Context context) {
        VivoRecommendInfo vivoRecommendInfo = UserManager.getVivoMgr().getVivoRecommendInfo();
        if (vivoRecommendInfo != null && vivoRecommendInfo.isEnabled()) {
            String recommendText = vivoRecommendInfo.getTitle();
            if (!TextUtils.isEmpty(recommendText)) {
                if (this.dialog != null) {
                    this.dialog.setLowerTitleSecondary(recommendText);
                }
            }
        }
    }
    /**
     * Marks the first row not already flagged as downloading. Example: with lossless marked as
     * downloading and perfect next, perfect gets the mark. A null row stops the scan.
     */
    private void setVivoRecommendLogo(Context context) {
        VivoRecommendInfo vivoRecommendInfo = UserManager.getVivoMgr().getVivoRecommendInfo();
        if (vivoRecommendInfo != null && vivoRecommendInfo.isShown()) {
            if (this.qualityItems.size() > 0) {
                for (int i = 0; i < this.qualityItems.size(); i++) {
                    QualityCheckItem item = (QualityCheckItem) this.qualityItems.get(i);
                    if (item == null || !item.isShowDownLogo) {
                        if (item != null) {
                            item.isShowVivo = true;
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }
    /**
     * Asks the download manager which quality of curMusic is in progress, and marks only the first
     * row whose QUALITYS entry matches.
     */
    private void setDownloadedLogo(Context context) {
        DownloadProxy.Quality q = UserManager.getDownloadMgr().getDownloadingQuality(this.curMusic);
        if (q != null && this.qualityItems.size() > 0) {
            for (int i = 0; i < this.qualityItems.size(); i++) {
                QualityCheckItem item = (QualityCheckItem) this.qualityItems.get(i);
                // The 1 to 4 range keeps the ring row (id 5) out, because 5 would be past the end
                // of QUALITYS.
                if (item != null && item.mId >= 1 && item.mId <= 4 && QUALITYS[item.mId] == q) {
                    item.isShowDownLogo = true;
                    return;
                }
            }
        }
    }

    /**
     * The flow-free download entry appears only when FlowUtils reports the matching SIM operator
     * on mobile data, no proxy is active and the web view cache is available.
     */
    private void showFlowIcon() {
        if (FlowUtils.getSimOperator() == FlowUtils.SimOperator.UNICOM && FlowUtils.isMobileNetwork() && !FlowManager.getInstance().isProxying() && ProcessUtils.isWebViewCacheAvailable(this.context, false)) {
            // This replaces the cancel button slot. Its click opens the flow page instead of
            // closing the dialog.
            this.dialog.setCancelBtn("免流量下载", new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			JumperUtils.JumpToFlow(MainActivity.getInstance(), UnicomFlowJavaScriptInterface.FLOW_FROM_MUSIC_DOWNLOAD, true);
        			StatLogger.logEventWithLevel(LogEvent.FLOW_CLICK_UNICOM.name(), "FLOW_TYPE:DOWNLOAD_MUSIC", 0);
        		}
        	});
            StatLogger.logEventWithLevel(LogEvent.FLOW_SHOW_UNICOM.name(), "FLOW_TYPE:DOWNLOAD_MUSIC", 0);
        }
    }

    /**
     * Checks the network, then the storage, then downloads without deducting cost. The storage
     * states 11, 12 and 13 each show a toast, and any other state is silent.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (DownloadQualityDialogListenerV3.this.checkNetWork()) {
                PathUtils.checkSdcard(new SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean frist, String movePath) {
                        DownloadQualityDialogListenerV3.this.downloadSingMusic(false);
                    }

                    @Override
                    public void onSdcardUnavailable(int state) {
                        switch (state) {
                            case 11:
                                ToastUtils2.show("下载目录空间不足");
                                return;
                            case 12:
                                ToastUtils2.show("下载目录空间不可用");
                                return;
                            case 13:
                                ToastUtils2.show("下载目录空间不存在");
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        }
    };
    /**
     * Same flow as onDownloadClick, but passes true so the song's cost is deducted after queuing.
     */
    private View.OnClickListener onDownloadClickTakeOffCost = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (DownloadQualityDialogListenerV3.this.checkNetWork()) {
                PathUtils.checkSdcard(new SdcardListener() {
                    @Override
                    public void onSdcardAvailable(boolean frist, String movePath) {
                        DownloadQualityDialogListenerV3.this.downloadSingMusic(true);
                    }

                    @Override
                    public void onSdcardUnavailable(int state) {
                        switch (state) {
                            case 11:
                                ToastUtils2.show("下载目录空间不足");
                                return;
                            case 12:
                                ToastUtils2.show("下载目录不可用");
                                return;
                            case 13:
                                ToastUtils2.show("下载目录不存在");
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        }
    };
    /**
     * Cancels rather than dismisses the dialog.
     */
    private View.OnClickListener onCancleClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (DownloadQualityDialogListenerV3.this.dialog != null) {
                DownloadQualityDialogListenerV3.this.dialog.cancel();
            }
        }
    };
    /**
     * Logs the album or song click by charge type, which is read again at Q_LOW. The pay page then
     * gets mData and a one-song list. The log is sent before the login check, so logged-out taps
     * are counted too.
     */
    private View.OnClickListener onMusicBuyClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (!(DownloadQualityDialogListenerV3.this.curMusic == null || DownloadQualityDialogListenerV3.this.curMusic.chargeInfo == null)) {
                MusicAuthResult result = DownloadQualityDialogListenerV3.this.curMusic.chargeInfo.getAuthResult(DownloadProxy.Quality.Q_LOW);
                if (result != null) {
                    switch (result.chargeType) {
                        case ALBUM:
                        case ALBUM_VIP:
                            MusicChargeLog.sendServiceLevelLog("ALBUM_BTN_CLICK", "SINGLE_DOWNLOAD", DownloadQualityDialogListenerV3.this.curMusic);
                            break;
                        case SONG:
                        case SONG_VIP:
                            MusicChargeLog.sendServiceLevelLog("SINGLE_BTN_CLICK", "SINGLE_DOWNLOAD", DownloadQualityDialogListenerV3.this.curMusic);
                            break;
                    }
                }
            }
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
                List musics = new ArrayList();
                musics.add(DownloadQualityDialogListenerV3.this.curMusic);
                JumperUtils.JumpToWebPayFragment(DownloadQualityDialogListenerV3.this.mData, musics);
                return;
            }
            DownloadQualityDialogListenerV3.this.jumpToLogin();
        }
    };
    /**
     * Logs the open-VIP click, then opens the VIP pay page for a download, or the login page when
     * logged out.
     */
    private View.OnClickListener onOpenVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            MusicChargeLog.sendServiceLevelLog("OPEN_BTN_CLICK", "SINGLE_DOWNLOAD", DownloadQualityDialogListenerV3.this.curMusic);
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
                JumperUtils.JumpToWebVipPayFragment(DownloadQualityDialogListenerV3.this.mData, MusicChargeConstant.ActionType.OPEN_VIP, MusicChargeConstant.AuthType.DOWNLOAD);
            } else {
                DownloadQualityDialogListenerV3.this.jumpToLogin();
            }
        }
    };
    /**
     * Same flow as open VIP, with the upgrade action type.
     */
    private View.OnClickListener onUpgradeVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            MusicChargeLog.sendServiceLevelLog("UPGRADE_BTN_CLICK", "SINGLE_DOWNLOAD", DownloadQualityDialogListenerV3.this.curMusic);
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
                JumperUtils.JumpToWebVipPayFragment(DownloadQualityDialogListenerV3.this.mData, MusicChargeConstant.ActionType.UPGRADE_VIP, MusicChargeConstant.AuthType.DOWNLOAD);
            } else {
                DownloadQualityDialogListenerV3.this.jumpToLogin();
            }
        }
    };
    /**
     * Opens the VIP pay page with the renew action type when logged in; otherwise it goes to
     * login.
     */
    private View.OnClickListener onReNewVipClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (UserManager.getUserInfoMgr().getLoginStatus() != UserInfo.STATUS_NOT_LOGIN) {
                JumperUtils.JumpToWebVipPayFragment(DownloadQualityDialogListenerV3.this.mData, MusicChargeConstant.ActionType.RENEW_VIP, MusicChargeConstant.AuthType.DOWNLOAD);
            } else {
                DownloadQualityDialogListenerV3.this.jumpToLogin();
            }
        }
    };
    /**
     * Makes the tapped row the only checked one and copies its id into mCheckId and mData. Tapping
     * the ring row sets 5, which sends the download to the ring branch.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int positioin, long id) {
            if (DownloadQualityDialogListenerV3.this.mAdapter != null) {
                QualityCheckItem item = (QualityCheckItem) DownloadQualityDialogListenerV3.this.mAdapter.getItem(positioin);
                if (item != null) {
                    // Tapping the already checked row skips the uncheck loop, but mCheckId is
                    // still refreshed below.
                    if (!item.isChecked) {
                        for (int i = 0; i < DownloadQualityDialogListenerV3.this.qualityItems.size(); i++) {
                            if (DownloadQualityDialogListenerV3.this.qualityItems.get(i) != null) {
                                ((QualityCheckItem) DownloadQualityDialogListenerV3.this.qualityItems.get(i)).isChecked = false;
                            }
                        }
                        item.isChecked = true;
                    }
                    DownloadQualityDialogListenerV3.this.mCheckId = item.mId;
                    if (DownloadQualityDialogListenerV3.this.mData != null) {
                        DownloadQualityDialogListenerV3.this.mData.checkedQuality = DownloadQualityDialogListenerV3.this.mCheckId;
                    }
                }
                // Redraws on every tap, even when the adapter returns no item.
                DownloadQualityDialogListenerV3.this.mAdapter.notifyDataSetChanged();
            }
        }
    };
    // indexed by the quality item id: 1 fluent, 2 high, 3 perfect, 4 lossless
    final static DownloadProxy.Quality[] QUALITYS = {DownloadProxy.Quality.Q_AUTO, DownloadProxy.Quality.Q_LOW,
        DownloadProxy.Quality.Q_HIGH, DownloadProxy.Quality.Q_PERFECT, DownloadProxy.Quality.Q_LOSSLESS};
}

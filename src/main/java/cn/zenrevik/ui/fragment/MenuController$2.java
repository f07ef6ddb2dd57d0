/*
 * Shared click handler for the sidebar menu items. It branches on the tapped view's id: each case
 * opens a screen, toggles a setting or launches a web page, often logging a statistic. Most cases
 * fall through to the shared menu-close step at the end. Cases that return early skip it: the ring
 * editor when the activity is null, the 3D toggle, app recommendations, and unknown ids.
 */
package cn.zenrevik.ui.fragment;

import cn.zenrevik.base.utils.crypto.CryptoUtils;
import cn.zenrevik.base.net.UrlUtils;

import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.bean.ShieldInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.base.config.store.CfgStore;
import cn.zenrevik.base.log2.LogEvent;
import cn.zenrevik.base.log2.StatLogger;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.base.utils.EventStatistics;
import cn.zenrevik.base.utils.NetworkStateUtil;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.mod.flow.FlowUtils;
import cn.zenrevik.mod.flow.unicom.UnicomFlowJavaScriptInterface;
import cn.zenrevik.mod.vipnew.MusicChargeLog;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.service.ServiceMgr;
import cn.zenrevik.ui.online.library.LibraryTemplateAreaFragment;
import cn.zenrevik.ui.ringedit.RingEditActivity;
import cn.zenrevik.ui.utils.JumperUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class MenuController$2 implements View.OnClickListener {
    final MenuController controller;

    MenuController$2(MenuController controller) {
        this.controller = controller;
    }

    public void onClick(View v) {
        // The view id picks the menu item; ids outside the listed cases reach default and return
        // without closing the menu.
        switch (v.getId()) {
            case 2:
                JumperUtils.JumpToSleepTimerSetting();
                break;
            case 3:
                UserManager.getClickStatisticsMgr().sendCommClickStatic("text_ad_1910");
                JumperUtils.JumpToChangeSkinSetting(null);
                EventStatistics.sendChangeSkinClickLog(this.controller.mActivity);
                break;
            case 4:
                // With no activity, the handler returns before pausing playback and also leaves
                // the menu open. A failure to start the ring editor is swallowed.
                if (this.controller.mActivity != null) {
                    UserManager.getPlayControl().pause();
                    this.controller.goneRingEditNew();
                    Intent intent = new Intent(this.controller.mActivity, RingEditActivity.class);
                    intent.putExtra("to", 0);
                    try {
                        this.controller.mActivity.startActivity(intent);
                    } catch (Exception e) {
                    }
                    this.controller.goneRingEditNew();
                } else {
                    return;
                }
                break;
            case 5:
                EventStatistics.sendListenMusicClickLog(this.controller.mActivity);
                JumperUtils.JumpToListenMusic();
                break;
            case 6:
                // Flips the stored 3D flag and applies the opposite of the old value to the audio
                // effect. For example, a stored false enables the effect and saves true. The
                // new-tag flags are cleared either way.
                boolean is3dPlay = ConfigManager.getBoolValue("", "3d_play_status", false);
                ServiceMgr.getPlayProxy().setUseAudioEffect(!is3dPlay);
                ConfigManager.setBoolValue("", "3d_play_status", !is3dPlay, false);
                ConfigManager.setBoolValue("", "bottom_3d_show", false, false);
                ConfigManager.setBoolValue("", "3d_playmode_new", false, false);
                this.controller.mIs3DNewTagImg.setVisibility(View.GONE);
                // The old value picks the branch: true means 3D was just turned off. Both branches
                // return, so the menu stays open and the toast stays visible.
                if (is3dPlay) {
                    EventStatistics.send3DCloseLog(App.getInstance().getApplicationContext());
                    this.controller.m3DImg.setImageResource(R.drawable.menu_item_3d);
                    ToastUtils2.showToast(this.controller.mActivity.getResources().getString(R.string.close_3d));
                    return;
                }
                EventStatistics.send3DOpenLog(App.getInstance().getApplicationContext());
                EventStatistics.send3DOpenCountLog(App.getInstance().getApplicationContext());
                this.controller.m3DImg.setImageResource(R.drawable.menu_item_3d_open);
                // When turning 3D on, the toast text depends on whether a headset is plugged in.
                if (ScreenUtils.isHeadsetPlugged) {
                    ToastUtils2.showToast(this.controller.mActivity.getResources().getString(R.string.open_3d));
                    return;
                }
                ToastUtils2.showToast(this.controller.mActivity.getResources().getString(R.string.open_3d_noearphone));
                return;
            case 7:
                JumperUtils.JumpToFlow(MainActivity.getInstance(), UnicomFlowJavaScriptInterface.FLOW_FROM_SLIDER, true);
                // The unicom statistic is logged only for that SIM operator; both paths then close
                // the menu.
                if (FlowUtils.getSimOperator() == FlowUtils.SimOperator.UNICOM) {
                    StatLogger.logEventWithLevel(LogEvent.FLOW_CLICK_UNICOM.name(), "FLOW_TYPE:CEBIANLAN", 0);
                    break;
                }
                break;
            case 10:
                // Closes the menu directly and returns, so the shared toggle at the end does not
                // run a second time.
                FragmentControl.getInstance().setReturnStormStatus(0);
                FragmentControl.getInstance().getMenu().closeMenu(false);
                JumperUtils.JumpToAppRecommend();
                return;
            case 11:
                UserManager.getClickStatisticsMgr().sendCommClickStatic("text_ad_1848");
                JumperUtils.JumpToGameHall(MainActivity.getInstance(), "1", null);
                break;
            case 12:
                // Without a network, only a toast is shown, but the break still closes the menu.
                if (NetworkStateUtil.isAvailable()) {
                    UserManager.getClickStatisticsMgr().sendShopClickStatic("text_ad_2551");
                    String tag;
                    String typeUrl;
                    String type;
                    // With no configured shop entry, the fixed default URL is used with an empty
                    // title and type "0", which means the in-app web activity.
                    if (this.controller.SideBarShop == null) {
                        tag = "";
                        typeUrl = "http://shop.musicplayer.example/shop/index/and?src=sidebar";
                        type = "0";
                    } else {
                        typeUrl = this.controller.SideBarShop.getUrl();
                        tag = this.controller.SideBarShop.getTitle();
                        type = this.controller.SideBarShop.getType();
                    }
                    // Type "1" hands the URL to an external viewer through a VIEW intent. A launch
                    // failure is ignored, and the menu still closes.
                    if ("1".equals(type)) {
                        Intent viewIntent = new Intent();
                        viewIntent.setAction("android.intent.action.VIEW");
                        viewIntent.setData(Uri.parse(typeUrl));
                        try {
                            MainActivity.getInstance().startActivity(viewIntent);
                            break;
                        } catch (Exception e2) {
                            break;
                        }
                    }
                    JumperUtils.openUrlUseWebActivity(typeUrl, tag, "侧边栏->" + tag);
                    break;
                }
                ToastUtils2.showToast("亲，网络不通，不能进入哟");
                break;
            case 13:
                // Builds the area descriptor by hand and shows the library fragment as a
                // sub-fragment tagged FromMenuPaySpace.
                TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
                templateAreaInfo.setId("5");
                templateAreaInfo.setName("数字音乐商城");
                templateAreaInfo.setAreaType("43");
                LibraryTemplateAreaFragment libraryFragment = LibraryTemplateAreaFragment.newInstance("侧边栏", templateAreaInfo);
                FragmentControl.getInstance().showSubFrag(libraryFragment, "FromMenuPaySpace");
                MusicChargeLog.sendServiceLevelLog("MALL", true, "侧边栏");
                break;
            case 14:
                String url;
                String theme;
                // Uses the shield-provided ringback URL and title when shield info exists;
                // otherwise it uses the built-in default page and title.
                ShieldInfo info = UserManager.getShieldMgr().getShieldInfo();
                if (info != null) {
                    url = info.getRingbackUrl();
                    theme = info.getRingbackTitle();
                } else {
                    url = "http://ling.musicplayer.example/ringback/thrid/android";
                    theme = "彩铃专区";
                }
                Map<String, String> header = new HashMap();
                // Keeps only the last six digits of the current millisecond time, so ts always has
                // six characters.
                String ts = Long.toString(System.currentTimeMillis() % 1000000);
                // left-pad the timestamp with zeros to six digits
                if (ts.length() < 6) {
                    // For example, a remainder of 4321 gives "4321". The loop runs for lengths 6
                    // and 5, prepending two zeros to make "004321".
                    StringBuilder tsb = new StringBuilder(6);
                    for (int length = 6; length > ts.length(); length--) {
                        tsb.append("0");
                    }
                    tsb.append(ts);
                    ts = tsb.toString();
                }
                header.put("ts", ts);
                // An empty or missing line number is sent as an empty phone field, and no pnum
                // field is added.
                String phone = ((TelephonyManager) this.controller.mActivity.getSystemService("phone")).getLine1Number();
                if (TextUtils.isEmpty(phone)) {
                    header.put("phone", "");
                } else {
                    // Strips the +86 prefix, so "+8613800000000" is sent as "13800000000".
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    header.put("phone", phone);
                    // pnum is the encrypted "phone#ts" text. If encryption fails, the header is
                    // built without pnum and the page still opens.
                    try {
                        header.put("pnum", CryptoUtils.encrypt(phone + "#" + ts, "YOUR_PNUM_KEY"));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
                JumperUtils.JumpToWebFragment(UrlUtils.buildUrl(url, header), theme, "侧边栏--->" + theme);
                // The first visit clears the new badge on the item with id 14 and persists false,
                // so later taps skip this loop.
                if (CfgStore.getBoolean(this.controller.mActivity, "menu_cailing_new", true)) {
                    Iterator it = this.controller.menuList.iterator();
                    while (it.hasNext()) {
                        MenuController.MenuItem item = (MenuController.MenuItem) it.next();
                        if (14 == item.id) {
                            item.isNew = false;
                            CfgStore.setBoolean(this.controller.mActivity, "menu_cailing_new", false);
                            break;
                        }
                    }
                    break;
                }
                break;
            case 15:
                // The controller's toggleOnlyWifi receives the tapped view.
                this.controller.toggleOnlyWifi(v);
                break;
            // These ids do nothing except close the menu.
            case 16:
            case 17:
                break;
            default:
                return;
        }
        // Shared final step for every case that breaks: reset the return status to 0 and toggle
        // the menu closed.
        FragmentControl.getInstance().setReturnStormStatus(0);
        FragmentControl.getInstance().toggleMenu();
    }
}

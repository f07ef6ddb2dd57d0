/*
 * Click handler for the crowdfunding entry, bound to one URL. It opens that URL, titled with the
 * crowdfunding string resource. It then closes the menu by resetting the return status and
 * toggling, and finally sends a click statistic.
 */
package cn.zenrevik.ui.fragment;

import android.view.View;

import cn.zenrevik.base.uilib.BrowserActivity;
import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.nowplay.NowPlayFragment;
import cn.zenrevik.ui.utils.JumperUtils;
import cn.zenrevik.ui.utils.KwJavaScriptInterfaceEx;

class MenuController$18 implements View.OnClickListener {
    final String url;
    final MenuController controller;

    MenuController$18(MenuController controller, String url) {
        this.controller = controller;
        this.url = url;
    }

    public void onClick(View v) {
        String tag = App.getInstance().getApplicationContext().getResources().getString(R.string.crowdfunding);
        // When the now-playing screen is on top, the page opens as a separate browser activity
        // with a JavaScript bridge. Otherwise it is pushed as a web fragment, tagged with the
        // sidebar label plus the title.
        if (FragmentControl.getInstance().getTopFragment() instanceof NowPlayFragment) {
            BrowserActivity.startNewActivity(MainActivity.getInstance(), this.url, tag, new KwJavaScriptInterfaceEx());
        } else {
            JumperUtils.JumpToWebFragment(this.url, tag, "侧边栏->" + tag);
        }
        FragmentControl.getInstance().setReturnStormStatus(0);
        FragmentControl.getInstance().toggleMenu();
        // The statistic is sent after navigation and menu closing, whichever branch ran.
        UserManager.getCrowdFundingMgr().sendCommonStatic("text_ad_2026", null);
    }
}

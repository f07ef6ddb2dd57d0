/*
 * Turns a negative VIP error code into a prompt: showPrompt is the only entry point. Each private
 * helper either shows a dialog on the MainActivity instance or opens the VIP open page with a mode
 * number. Codes other than -1 to -5 show nothing.
 */
package cn.zenrevik.ui.vip;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipInfo;
import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.utils.UIUtils;

public class VipDownloadController {
    private static void promptFreeReceiveVip() {
        UIUtils.showReceiveVipDialog(MainActivity.getInstance());
    }
    private static void promptFreeReceiveExpire() {
    	VipFragmentTransUtils.showVipOpenPage(8); 
    }
    private static void promptOpenVip() {
        UIUtils.showSubscribeVipDialog(MainActivity.getInstance());
    }
    
    private static void promptBalanceUseUp() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        UIUtils.showUpdateVipDialog(MainActivity.getInstance(),userInfo);
    }

    private static void promptRenewal() {
    	VipFragmentTransUtils.showVipOpenPage(1); 
    }

    private static void promptOpenSuper() {
        UserInfo userInfo = UserManager.getUserInfoMgr().getUserInfo();
        UIUtils.showApeDownLoadForVip(MainActivity.getInstance(),userInfo);
    }

    /**
     * -1 and -2 share a branch, where the vip_present switch chooses between the free-claim dialog
     * and the subscribe dialog. For -3, type 0 gets page mode 8, while any other type, or missing
     * VIP data, gets renewal mode 1.
     */
    public static void showPrompt(int errorCode) {
        switch (errorCode) {
        case -1:
        case -2:
        	 if(ConfigManager.getBoolValue("vip", "vip_present", true)){
                 promptFreeReceiveVip();
             }else{
                 promptOpenVip();
        	 }
            break;
        case -3: {
        	VipInfo vipInfo = UserManager.getUserInfoMgr().getVipInfo();
        	if(vipInfo!=null && vipInfo.getType() == 0){
        		 promptFreeReceiveExpire();
        	}else{
        		promptRenewal();
        	}
            break;
        }
        case -4:
            promptBalanceUseUp();
            break;
        case -5: {
            promptOpenSuper();
            break;
        }
        default:
            break;
        }
    }
}

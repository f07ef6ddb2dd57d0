package cn.zenrevik.sing.ui.fragment.main;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.sing.util.FetchCallback;
import cn.zenrevik.base.http.HttpResponse2;
import cn.zenrevik.base.uilib.ToastUtils2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.sing.bean.KSingProduction;
import cn.zenrevik.sing.net.SingJsonParser;
import cn.zenrevik.sing.utils.KSingProgressDialogUtils;
import cn.zenrevik.sing.util.KSingDialogHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one region-switch response. The fragment's region, saved config and title button change
 * only when status is 200.
 */
class KSingHotProductionFragment$1
    implements FetchCallback
{
	/**
	 * 热门Fragment
	 * 地区
	 */
    final KSingHotProductionFragment fragment;
    final String area;

    KSingHotProductionFragment$1(KSingHotProductionFragment ksinghotproductionfragment, String s)
    {
        fragment = ksinghotproductionfragment;
        area = s;
    }

    @Override
    public void onFail(HttpResponse2 httpresult)
    {
    	//解析该地区热门作品失败回调处理
        KSingProgressDialogUtils.dismissDialog(KSingHotProductionFragment.getProgressDialog(fragment));
        // The dialog is closed on every failure. The toast needs getString, which requires an
        // attached fragment, hence the alive check.
        if(KSingHotProductionFragment.isFragmentAlive(fragment))
        	ToastUtils2.show(fragment.getString(R.string.net_error));
    }

    @Override
    public void onSuccess(String s)
    {
        try
        {
        	//解析该地区热门作品成功时处理
            KSingProgressDialogUtils.dismissDialog(KSingHotProductionFragment.getProgressDialog(fragment));
            // The dialog is closed before this check, so dropped responses never leave it showing.
            if(!KSingHotProductionFragment.isDataLoaded(fragment))
            	return;
            // A non-200 status keeps the previous region and list. A missing status field throws
            // JSONException and is caught below.
            if(new JSONObject(s).getInt("status") == 200)
            {  	
                List<KSingProduction> data = SingJsonParser.parseResultList(s);
                if(KSingHotProductionFragment.getAdapter(fragment) != null)
                {
                	KSingHotProductionFragment.getAdapter(fragment).resetDataList(data);
                	// An empty result for the new region shows the empty tip instead of a blank
                	// list.
                	if(KSingHotProductionFragment.getAdapter(fragment).getCount() == 0)
                		KSingHotProductionFragment.showEmptyTip(fragment);
                }

                // Set on the fragment first, because the config value is read back from it.
                KSingHotProductionFragment.setRegion(fragment, area);
                ConfigManager.setStringValue("ksing", "ksing_area", KSingHotProductionFragment.getRegion(fragment), false);

                if(KSingHotProductionFragment.getTitleBar(fragment) != null)
                	KSingHotProductionFragment.getTitleBar(fragment).setRightTextBtn(area);

                // The first-time tip only follows a successful switch.
                KSingHotProductionFragment.showTopListTipOnce(fragment);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }
}

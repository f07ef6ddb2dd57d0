/*
 * Full-screen activity that runs an H5 game in an HTML5WebView. It sends a game stat for a
 * non-zero gameId extra. It restores the web view after recreation, or otherwise loads the "url"
 * extra. The Back key first closes the view's custom view before normal handling.
 */
package cn.zenrevik.ui.gamehall;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.ui.gamehall.view.HTML5WebView;

public class HTML5WebViewActivity extends Activity{
	HTML5WebView mWebView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//得在调setContentView之前
        super.onCreate(savedInstanceState);
        mWebView = new HTML5WebView(this);
        String url = getIntent().getStringExtra("url");
        // getIntExtra defaults to 0, so a missing gameId sends no stat.
        int gameid = (int)getIntent().getIntExtra("gameId", 0);
        if(gameid != 0){
        	UserManager.getGameStatManager().sendH5GameNoSDKStat(gameid,GameHallActivity.entrySource);
        }
        // On recreation the saved web view state is used instead of loading the url again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            mWebView.loadUrl(url);
        }
        // The activity shows the view's layout, not the web view alone.
        setContentView(mWebView.getLayout());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
            mWebView.hideCustomView();
            return true;
        }    

        return super.onKeyDown(keyCode, event);
    }
    
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }
	@Override
	public void onStop() {
		super.onStop();
		// Stops any page load once the activity is no longer visible.
		mWebView.stopLoading();
	}
}

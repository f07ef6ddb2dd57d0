/*
 * Base fragment for the user-info screens. It keeps two strings, a return type and a post-login
 * target, that subclasses read and write through final accessors. showProcess and hideProcess
 * bracket work with a lazily built ProgressDialog and report the activity state as true, then
 * false, to AppEnvironment. Resume also posts a task that reports false on MainActivity's instance
 * one second later. resetSkin paints the default skin bitmap behind special-layer screens, and
 * onKeyDown consumes the menu key.
 */
package cn.zenrevik.ui.userinfo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zenrevik.app.core.UserManager;
import cn.zenrevik.base.utils.AppEnvironment;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.MainActivity;
import cn.zenrevik.ui.common.KwDialog;
import cn.zenrevik.ui.fragment.BaseFragment;
import cn.zenrevik.ui.fragment.FragmentControl;

public class UserInfoBaseFragment extends BaseFragment {

	protected String retType;
	protected String loginAfter;

	private ProgressDialog progressDialog = null;

	/**
	 * Builds a one-button KwDialog on the MainActivity instance with msg as its title. The confirm
	 * button dismisses it through DismissDialogListener, and back or touches outside the dialog
	 * cancel it as well.
	 */
	public static void InitDialog(String msg) {
		KwDialog dialog = new KwDialog(MainActivity.getInstance(), -1);
		dialog.setTitle(msg);
		dialog.setNoContentView();
		dialog.setOkBtn(R.string.alert_confirm, new DismissDialogListener(dialog));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void Pause() {
		super.Pause();
	}

	@Override
	public void Resume() {
		super.Resume();
		// The touch mode is cleared before the delayed state-off task is scheduled.
		FragmentControl.getInstance().setTouchModeNONE();

		// A Handler built without a Looper binds to the Looper of the thread calling Resume. The
		// posted task fires after 1000 ms and does not check whether a progress dialog is still
		// showing.
		Handler handler = new Handler();
		handler.postDelayed(new ActivityStateOffTask(this), 1000);
	}

	protected final String getLoginAfter() {
		return loginAfter;
	}

	protected final String getType() {
		return retType;
	}
	
	/**
	 * Does nothing if showProcess never created the dialog. The dialog object is kept after
	 * cancel, so the next showProcess reuses it.
	 */
	protected final void hideProcess() {
		if (progressDialog != null) {
			progressDialog.cancel();
			AppEnvironment.onActivityStateChanged(getActivity(), false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so getType and getLoginAfter return empty strings rather
		// than null until a setter runs.
		retType = "";
		loginAfter = "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_MENU returns true, marking the key as handled. Every other key returns
		// false and is left to other handlers.
		boolean keyDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			keyDown = true;
			break;

		default:
			break;
		}
		return keyDown;
	}
	
	@Override
	protected void resetSkin() {
		// Acts only for special-layer fragments whose view exists. It also skips layouts without
		// R.id.mainskinbk, and it skips when the skin manager has no default bitmap.
		if (bSpecialLayer && getView() != null) {
			ImageView mainSkinbk = (ImageView) getView().findViewById(R.id.mainskinbk);
			if (mainSkinbk != null && UserManager.getSkinManager().getDefaultSkin() != null) {
				mainSkinbk.setImageBitmap(UserManager.getSkinManager().getDefaultSkin());
			}
			
		}
	}

	protected final void setLoginAfter(String loginAfter) {
		this.loginAfter = loginAfter;
	}

	protected final void setType(String retType) {
		this.retType = retType;
	}

	/**
	 * The dialog is created once. If construction throws, the field stays null and this call
	 * neither shows anything nor reports a state change. Each successful call replaces the
	 * message, shows the dialog again, and reports the state as true.
	 */
	protected final void showProcess(String str) {
		if (progressDialog == null) {
			try {
				progressDialog = new ProgressDialog(getActivity());
			} catch (Exception e) {
				progressDialog = null;
				e.printStackTrace();
			}
		}
		if (progressDialog != null) {
			progressDialog.setMessage(str);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			AppEnvironment.onActivityStateChanged(getActivity(), true);
		}
	}

	/**
	 * Runnable posted by Resume. run reports the activity state as false for
	 * MainActivity.getInstance().
	 */
	static class ActivityStateOffTask
	    implements Runnable
	{

	    ActivityStateOffTask(UserInfoBaseFragment fragment)
	    { 
	        super();
	        this.fragment = fragment;
	    } 

	    public void run()
	    {
	        AppEnvironment.onActivityStateChanged(MainActivity.getInstance(), false);
	    }

	    final UserInfoBaseFragment fragment;
	}

	/**
	 * Click listener that dismisses the KwDialog passed to its constructor.
	 */
	static final class DismissDialogListener
	    implements android.view.View.OnClickListener
	{

	    public void onClick(View v)
	    {
	        dialog.dismiss();
	    }

	    final KwDialog dialog;

	    DismissDialogListener(KwDialog dialog)
	    { 
	        super();
	        this.dialog = dialog;
	    } 
	}
}

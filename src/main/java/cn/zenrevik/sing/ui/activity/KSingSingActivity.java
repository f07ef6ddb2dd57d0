/*
 * Hosts the singing screen in one fragment container and keeps a Messenger link to a bound web
 * service. onCreate sets up the window, binds the service, registers an exit broadcast receiver
 * and attaches a network observer, and onDestroy undoes the binding, the receiver and the
 * observer. A sing navigation builds a KSingSingFragment from the accompaniment. A login
 * navigation hands uploader info to the current fragment, which also receives key presses. IPC
 * sends go through serviceMessenger once the connection has filled it, and replies go to
 * ReplyHandler.
 */
package cn.zenrevik.sing.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.zenrevik.base.log2.AppLogger;
import cn.zenrevik.base.uilib.kwactivity.KwFragmentActivity;
import cn.zenrevik.base.utils.ScreenUtils;
import cn.zenrevik.core.navi.NaviArgs;
import cn.zenrevik.core.navi.NaviRequest;
import cn.zenrevik.core.navi.NaviTarget;
import cn.zenrevik.observer.ObserverManager;
import cn.zenrevik.observer.ObserverType;
import cn.zenrevik.observer2.AppObserver2;
import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.App;
import cn.zenrevik.service.local.WebService;
import cn.zenrevik.sing.bean.KSingAccompany;
import cn.zenrevik.sing.bean.KSingUploaderInfo;
import cn.zenrevik.sing.ui.fragment.sing.KSingBaseFragment;
import cn.zenrevik.sing.ui.fragment.sing.KSingSingFragment;
import cn.zenrevik.sing.unicom.UnicomProxyUtils;
import cn.zenrevik.sing.util.SingUtils;
import cn.zenrevik.ui.web.MultiProcessClientInterface;

public class KSingSingActivity extends KwFragmentActivity implements MultiProcessClientInterface {
	
	/**
	 * Accompaniment read from navigation args; if it is still null after a sing navigation, the
	 * activity finishes.
	 */
	private KSingAccompany accompany;

	public KSingUploaderInfo uploaderInfo;

	/**
	 * Receives key events and login uploader info; it stays null until a sing navigation creates a
	 * fragment.
	 */
	private KSingBaseFragment currentFragment;

	private MsgBroacastReceiver exitReceiver;

	/**
	 * Removes from when it is given, then puts to into the container, all in one transaction;
	 * commit applies it asynchronously, after the current callback returns.
	 */
	private void switchFragment(Fragment from, Fragment to) {
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (from != null) {
			ft.remove(from);
		}
		if (to != null) {
			ft.replace(R.id.sing_main_container, to);
		}
		ft.commit();
	}

	/**
	 * Null args leave both fields unchanged; otherwise both are overwritten by casts of the stored
	 * values.
	 */
	private void readArguments(NaviArgs args) {
		if (args != null) {
			accompany = (KSingAccompany) args.get("KSingAccompany");
			uploaderInfo = (KSingUploaderInfo) args.get("uploaderInfo");
		}
	}

	/**
	 * Attached in onCreate and detached in onDestroy, so SIM handling reruns on network changes
	 * only while the activity lives.
	 */
	private AppObserver2 appObserver = new SingActivityNetworkObserver(this);

	
	private ServiceConnection serviceConnection = new WebServiceConnection(this);

	/**
	 * BIND_AUTO_CREATE creates the service if it is not running; serviceMessenger stays null until
	 * onServiceConnected runs.
	 */
	private void bindWebService() {
		Intent intent = new Intent(this, WebService.class);
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	public void setCurrentFragment(KSingBaseFragment fragment) {
		currentFragment = fragment;
	}

	/**
	 * A uid of 0 counts as no uploader, the same as missing info.
	 */
	public boolean hasUploader() {
		return uploaderInfo != null && uploaderInfo.getUid() != 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView, which comes below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		App.getInstance().registerClient(this, true, "KwSing", this);
		ScreenUtils.init(this);
		SingUtils.updateSwitchMusicSetting(this);
		setContentView(R.layout.ksing_sing_sing_activity);
		bindWebService();
		exitReceiver = new MsgBroacastReceiver();
		IntentFilter filt = new IntentFilter();
		filt.addAction("kuwo.app.ksing.exit");
		// Registered here and unregistered in onDestroy; the exit action makes this receiver end
		// the whole process.
		registerReceiver(exitReceiver, filt);
		UnicomProxyUtils.handleSimOperator(this);
		ObserverManager.getInstance().attach(ObserverType.OBSERVER_APP, appObserver);
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
			exitReceiver = null;
		}
		ObserverManager.getInstance().detach(ObserverType.OBSERVER_APP, appObserver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a fragment is set, it alone decides the result; default key handling runs only when
		// none is set.
		if (currentFragment != null)
			return currentFragment.handleKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onNavigate(NaviRequest r, NaviTarget target, NaviArgs args) {
		if (target == NaviTarget.NAVI_KSING_SING) {
			readArguments(args);
			if (accompany != null) {
				KSingSingFragment fragment = new KSingSingFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("music", accompany);
				fragment.setArguments(bundle);
				setCurrentFragment(fragment);
				switchFragment(null, fragment);
			} else {
				finish();
			}
		} else if (target == NaviTarget.NAVI_KSING_LOGIN) {
			// Overwrites uploaderInfo even with null; a null value is logged and still passed to
			// the fragment.
			uploaderInfo = (KSingUploaderInfo) args
					.get("uploaderInfo");
			if (uploaderInfo == null ) {
				AppLogger.logFatal("mytag", "mytag myactivite MyInfo NULL---->");
			}
			if (currentFragment != null) {
				currentFragment.handleEvent(uploaderInfo);
			}
		}
		return false;
	}

    //以下所有代码为了实现ipc进程
    Messenger serviceMessenger;//服务端句柄,随着连接的建立,这个送达一直都在,或者出异常即为关闭
    /**
     * ReplyHandler binds to the Looper of the thread that creates the activity, so replies are
     * handled on that thread.
     */
    private Messenger replyMessenger = new Messenger(new ReplyHandler(this));


    //封装一个方法，来进行ipc服务的调用，在有需要的时候，如果处理代码过多可以抽象为接口的实现类
    @Override
    public void sendBundleMessage(int what, Bundle data) {
        // Sends are dropped until the service connects and after it disconnects.
        if (serviceMessenger == null) {
            return;
        }
        Message msg = Message.obtain(null, what);
        msg.obj=data;

        msg.replyTo = replyMessenger;

        try {
            // When the send fails, the RemoteException is printed and this message is lost.
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    /**
     * 模拟一个IPC函数调用：发送一个消息到服务端，服务端的回复由replyMessenger接收。
     */
    public void sendMessage(View sender) {
        // Sends a message with what 110 and no payload; answers arrive on replyMessenger, as they
        // do for sendBundleMessage.
        Message msg = Message.obtain(null, 110);
        msg.replyTo = replyMessenger;

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

	private class MsgBroacastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context,
				Intent intent) {
			// A null intent or any other action is ignored.
			if (intent != null && "kuwo.app.ksing.exit".equals(intent.getAction())) {
				KSingSingActivity.this.finish();
				// killProcess ends this process at once, so System.exit and later lifecycle
				// callbacks may not run.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}

	}
}

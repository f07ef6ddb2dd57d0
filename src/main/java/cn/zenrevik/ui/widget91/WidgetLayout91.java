/*
 * A home-screen music widget view. onFinishInflate wires the cover and buttons so that a tap sends
 * an explicit command intent to Widget91Service when that service is running, and otherwise opens
 * EntryActivity and starts the service. While the view is attached to a window, a
 * RefreshWidgetReceiver handles update, mode, lyric and destroy broadcasts and repaints the cover,
 * the two text lines, the mode icon and the play button. Attaching also broadcasts
 * ACTION_WIDGET_CREAT. The host callbacks onLoad and onDestory start and stop the service, and the
 * static musictitle and isExiting are shared by every instance.
 */
package cn.zenrevik.ui.widget91;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.live0.player.R;
import cn.zenrevik.player.activities.EntryActivity;

import com.nd.android.pandahome.widget.listener.PandaWidgetListener;
import com.nd.android.pandahome.widget.view.WidgetCommonBackground;

import android.content.BroadcastReceiver;
import android.net.Uri;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class WidgetLayout91 extends WidgetCommonBackground implements
		android.widget.TextView.OnLongClickListener,
		android.view.View.OnTouchListener, PandaWidgetListener {

	/**
	 * Context given to the constructor, used to start activities and services, register the
	 * receiver and load animations.
	 */
	Context mContext = null;

	public WidgetLayout91(Context context) {
		super(context);
		mContext = context;
	}

	public WidgetLayout91(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	ImageView widget_image;
	ImageView widget_mode;
	ImageView widget_play;
	private ImageView widget_pre;
	private ImageView widget_next;
	TextView widget_first;
	TextView widget_second;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// An explicit component makes each command intent reach Widget91Service whatever its
		// action string.
		final ComponentName name = new ComponentName(mContext,
				Widget91Service.class);
		widget_image = (ImageView) findViewById(R.id.widget_image);
		widget_mode = (ImageView) findViewById(R.id.widget_mode);
		widget_play = (ImageView) findViewById(R.id.widget_play_btn);
		widget_pre = (ImageView) findViewById(R.id.widget_pre_btn);
		widget_next = (ImageView) findViewById(R.id.widget_next_btn);
		widget_first = (TextView) findViewById(R.id.widget_lyric_first);
		widget_second = (TextView) findViewById(R.id.widget_lyric_second);

		// Long presses on these children are passed up to the parent (see onLongClick), so the
		// host sees a long press on the whole widget.
		widget_image.setOnLongClickListener(this);
		widget_play.setOnLongClickListener(this);
		widget_pre.setOnLongClickListener(this);
		widget_next.setOnLongClickListener(this);
		widget_mode.setOnLongClickListener(this);
		widget_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity();

			}
		});

		widget_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The command is sent only while the service is alive; otherwise the tap opens the
				// app and starts the service instead.
				if (isWorked()) {
					Intent intent = new Intent(
							"cn.zenrevik.player.mode_widget");
					intent.setComponent(name);
					mContext.startService(intent);
				} else {
					startActivity();
				}
			}
		});

		widget_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWorked()) {
					Intent intent = new Intent(
							"cn.zenrevik.player.playerorpause_widget");
					;
					intent.setComponent(name);
					mContext.startService(intent);
				} else {
					startActivity();
				}
			}
		});
		widget_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWorked()) {
					Intent intent = new Intent(
							"cn.zenrevik.player.next_widget");
					intent.setComponent(name);
					mContext.startService(intent);
				} else {
					startActivity();
				}
			}
		});
		widget_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWorked()) {
					Intent intent = new Intent(
							"cn.zenrevik.player.prev_widget");
					intent.setComponent(name);
					mContext.startService(intent);
				} else {
					startActivity();
				}
			}
		});
	}

	/**
	 * 获取播放模式对应的图标
	 */
	final int getPlayModeImg(int mode) {
		// Modes 0 to 3 map to their icons; any other value leaves -1, which is not a valid
		// resource id.
		int resId = -1;
		switch (mode) {
		case 0:
			resId = R.drawable.widget91_single_normal;
			break;
		case 1:
			resId = R.drawable.widget91_shunxu_normal;
			break;
		case 2:
			resId = R.drawable.widget91_liebiao_normal;
			break;
		case 3:
			resId = R.drawable.widget91_random_normal;
			break;
		}
		return resId;
	}

	final void startActivity() {
		Intent intent = new Intent(mContext, EntryActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		// Starting the service here means later taps find it running and send commands directly.
		mContext.startService(new Intent(Widget91Service.ACTION).setClass(mContext, Widget91Service.class));
	}

	@SuppressLint("NewApi")
	@Override
	protected void applyTheme(Intent param) {
		super.applyTheme(param);
	}

	public boolean isWorked() {
		boolean isWorked = false;
		ActivityManager myManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for Integer.MAX_VALUE entries keeps the list of running services from being cut
		// short before the scan for this exact class name.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString()
					.equals("cn.zenrevik.ui.widget91.Widget91Service")) {
				isWorked = true;
				break;
			}
		}
		return isWorked;
	}

	/**
	 * Created on the thread that constructs the view, so the delayed lyric steps run on that
	 * thread.
	 */
	Handler mHandler = new Handler();
	public static final String ACTION_WIDGET_UPDATE_MODE = "ACTION_WIDGET_UPDATE_MODE";
	public static final String ACTION_WIDGET_UPDATE = "ACTION_WIDGET_UPDATE";
	public static final String ACTION_WIDGET_DESTROY = "ACTION_WIDGET_DESTROY";
	public static final String ACTION_WIDGET_CREAT = "ACTION_WIDGET_CREAT";
	public static final String ACTION_WIDGET_LYRIC_START = "ACTION_WIDGET_LYRIC_START";

	public static final String MUSIC_MODE = "MUSIC_MODE"; // 获取模式
	public static final String MUSIC_TITLE = "MUSIC_TITLE";
	public static final String MUSIC_ARTIST = "MUSIC_ARTISI"; // 歌手名
	public static final String ISPLAYING = "ISPLAYING";
	public static final String SENCOND = "SENCOND";
	public static final String FIRST = "FIRST";
	public static final String THRID = "THRID";

	/**
	 * Title from the last complete ACTION_WIDGET_UPDATE; lyric broadcasts for a different title
	 * are dropped.
	 */
	static public String musictitle = null;

	class RefreshWidgetReceiver extends BroadcastReceiver {
		@Override
		@SuppressLint("SdCardPath")
		public void onReceive(final Context context, final Intent intent) {
			if (intent == null || intent.getAction() == null)
				return;
			if (intent.getAction().equals(ACTION_WIDGET_UPDATE_MODE)) {
				// A missing mode extra defaults to 0, which shows the widget91_single_normal icon.
				int mode = intent.getIntExtra(MUSIC_MODE, 0);
				widget_mode.setImageResource(getPlayModeImg(mode));
			}else if(intent.getAction().equals(ACTION_WIDGET_DESTROY)){
				// Resets the widget to its idle look: play icon, default text and default cover.
				widget_play.setImageResource(R.drawable.widget_play_btn);
				widget_first.setText("听音乐");
				widget_second.setText("用酷我");
				widget_image.setImageResource(R.drawable.widget91_default_pic);
			}
			 
			else if (intent.getAction().equals(ACTION_WIDGET_LYRIC_START)) {
				// Skip if both lines already show this lyric, or if it belongs to another song;
				// e.g. after an update for title A, a lyric broadcast carrying title B is ignored,
				// while a null musictitle lets every lyric through.
				if ((widget_first.getText().equals(intent.getStringExtra(FIRST)) && widget_second
						.getText().equals(intent.getStringExtra(SENCOND)))
						|| (musictitle != null && !musictitle
								.equals(intent.getStringExtra(MUSIC_TITLE)))) {
					return;
				}
				// THRID defaults to true when absent, so the lines are set at once unless the
				// sender passes false.
				boolean noSecond = intent.getBooleanExtra(THRID, true);
				// The text is also set at once when the first line still shows the song title, as
				// it does right after an update.
				if (noSecond
						|| widget_first.getText().equals(
								intent.getStringExtra(MUSIC_TITLE))) {
					widget_first.setText(intent.getStringExtra(FIRST));
					widget_second.setText(intent.getStringExtra(SENCOND));
				} else {
					// Otherwise both line animations start; after 1000 ms the second line is
					// hidden and the first is set, and 100 ms later the second is set and shown
					// again.
					widget_first.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.widget_first_show));
					widget_second.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.widget_second_show));
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isExiting) {
								widget_second.setVisibility(View.INVISIBLE);
								widget_first.setText(intent
										.getStringExtra(FIRST));
								mHandler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// If exiting mid-sequence, visibility is still restored so
										// the second line is not left hidden.
										if (isExiting) {
											widget_second
													.setVisibility(View.VISIBLE);
											return;
										}
										widget_second.setText(intent
												.getStringExtra(SENCOND));
										widget_second
												.setVisibility(View.VISIBLE);
									}
								}, 100);
							}
						}
					}, 1000);

				}
			} else if (intent.getAction().equals(ACTION_WIDGET_UPDATE)) {
				String music_title = intent.getStringExtra(MUSIC_TITLE);
				String music_artist = intent.getStringExtra(MUSIC_ARTIST);
				// -1 marks a missing mode, so the mode icon is left unchanged.
				int mode = intent.getIntExtra(MUSIC_MODE, -1);
				boolean isplaying = intent.getBooleanExtra(ISPLAYING, false);
				if (mode != -1) {
					widget_mode.setImageResource(getPlayModeImg(mode));
				}
				// Title, artist and cover change only when both title and artist are present; the
				// play button is updated either way.
				if (music_title != null&&music_artist!=null) {
					musictitle = music_title;
					widget_first.setText(music_title);
					widget_first.setTextColor(getResources().getColor(R.color.kw_common_cl_black_33));
					widget_second.setText(music_artist);
					// The cover is looked up in a fixed SD-card folder by artist name plus a .kpg
					// extension; if no such file exists, the default picture is shown.
					String s = "/mnt/sdcard/KuwoMusic/picture/" + music_artist
							+ ".kpg";
					if (!TextUtils.isEmpty(s) && new File(s).exists()) { // 本地缓存图片路径下有图片。
						widget_image.setImageURI(Uri.parse(s));
					} else {
						widget_image
								.setImageResource(R.drawable.widget91_default_pic);
					}
				}
				if (isplaying) {
					widget_play.setImageResource(R.drawable.widget_pause_btn);
				} else {
					widget_play.setImageResource(R.drawable.widget_play_btn);
				}
			}
		}
	}

	RefreshWidgetReceiver receiver;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new receiver is registered on each attach and unregistered on detach, so updates
		// arrive only while the widget is attached.
		receiver = new RefreshWidgetReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_WIDGET_UPDATE);
		filter.addAction(ACTION_WIDGET_DESTROY);
		filter.addAction(ACTION_WIDGET_LYRIC_START);
		filter.addAction(ACTION_WIDGET_UPDATE_MODE);
		// Android 13 and later want the export flag; the widget and the player are different apps.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			mContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			mContext.registerReceiver(receiver, filter);
		}
		// Sent after registration, so any broadcast of the four actions above that follows can
		// already be received.
		Intent intent = new Intent(ACTION_WIDGET_CREAT);
		mContext.sendBroadcast(intent);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Guards against a detach with no prior attach.
		if (receiver != null) {
			mContext.unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Forwards a long press on a child to the parent view and returns its result; with no
		// parent the press is not consumed.
		if (getParent() != null)
			return ((View) getParent()).performLongClick();
		return false;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so normal click handling still runs.
		return false;
	}

	/**
	 * Static flag shared by all instances; when true, pending lyric steps stop changing the text.
	 */
	public static boolean isExiting = false;

	public void onDestory(int id) {
		// Host callback when the widget is removed; stopping the service makes its onDestroy
		// release the manager.
		mContext.stopService(new Intent(Widget91Service.ACTION).setClass(mContext, Widget91Service.class));
	}

	public void onLoad(int arg0) {
		// Host callback when the widget is loaded; starts the service so taps can send commands.
		mContext.startService(new Intent(Widget91Service.ACTION).setClass(mContext, Widget91Service.class));
	}

	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened or decoded; the exception's stack trace is
		// printed.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}

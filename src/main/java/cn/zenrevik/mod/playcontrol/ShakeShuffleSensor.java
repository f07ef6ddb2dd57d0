/*
 * Turns accelerometer readings into left or right shake events for one shared listener.
 * onSensorChanged samples the X axis at most once every 100 ms and derives a speed from the change
 * since the last sample. It counts fast samples that come within 500 ms of each other, and on the
 * third it fires the listener if more than 1000 ms have passed since the last fired shake. start
 * registers for sensor events and resets the count and last X. stop unregisters. A started flag
 * keeps repeated start or stop calls from registering or unregistering twice.
 */
package cn.zenrevik.mod.playcontrol;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.zenrevik.player.App;

/**
 * 摇晃切换歌曲
 */
public class ShakeShuffleSensor implements SensorEventListener {
	public static final int SHAKE_DIRECTION_LEFT = 0;
	public static final int SHAKE_DIRECTION_RIGHT = 1;

	private static final int SHAKE_COUNT = 3; // 3次有效摇晃
	private static final int TIME_THRESHOLD = 100; // 两次采样间的最小时间间隔
	private static final int SHAKE_TIMEOUT = 500; // 摇晃检测周期
	private static final int SHAKE_DURATION = 1000; // 两次摇晃间的最小时间间隔
	private static final int FORCE_THRESHOLD = 350;
	/**
	 * Built eagerly when the class loads, so App.getInstance() must already return an instance by
	 * then.
	 */
	private static ShakeShuffleSensor instance = new ShakeShuffleSensor();
	private SensorManager mSensorManager;
	private boolean mSenorStarted = false;
	private long mLastTime;
	private int mShakeCount = 0;
	private long mLastShake;
	private long mLastForce;
	private OnShakeListener mShakeListener;
	private float mLastX = -1.0f;

	public ShakeShuffleSensor() {
		Context context = App.getInstance().getApplicationContext();
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static ShakeShuffleSensor getInstance() {
		return instance;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
			return;
		}
		long now = System.currentTimeMillis();

		// More than 500 ms since the last fast sample drops the count, so the three fast samples
		// must each follow the previous one within 500 ms.
		if ((now - mLastForce) > SHAKE_TIMEOUT) {
			mShakeCount = 0;
		}

		// Samples 100 ms or less after the last kept one are ignored and do not update mLastX.
		// Because the check is strict, diff is always above 100 and never zero.
		if ((now - mLastTime) > TIME_THRESHOLD) {
			long diff = now - mLastTime;
			float deltaX = event.values[SensorManager.DATA_X] - mLastX;
			// For example, deltaX 4 over 110 ms gives 4 * 10000 / 110 ≈ 363.6, which passes the
			// 350 threshold. deltaX 3 gives about 272.7 and does not.
			float speed = Math.abs(deltaX) * 10000 / diff;
			if (speed > FORCE_THRESHOLD) {
				// If the third fast sample lands inside the 1000 ms cooldown, the count stays at 3
				// or more and is not cleared. The next fast sample after the cooldown then fires,
				// unless a 500 ms gap has reset the count.
				if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
					mLastShake = now;
					mShakeCount = 0;
					if (mShakeListener != null) {
						// 方向由本次与上次 X 轴读数之差决定
						mShakeListener.onShake(deltaX < 0 ? SHAKE_DIRECTION_LEFT : SHAKE_DIRECTION_RIGHT);
					}
				}
				// Updated on every fast sample, fired or not, which keeps the 500 ms window open.
				mLastForce = now;
			}
			mLastTime = now;
			mLastX = event.values[SensorManager.DATA_X];
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public void start() {
		if(mSenorStarted || mSensorManager == null){
			return;
		}
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		mShakeCount = 0;
		// Restarting sets the first delta to be measured against -1 rather than a real reading.
		mLastX = -1.0f;
		mSenorStarted = true;
	}
	
	public void stop(){
		if(!mSenorStarted || mSensorManager == null){
			return;
		}
		mSensorManager.unregisterListener(this);
		mSenorStarted = false;
	}

	/** Told of a shake, with SHAKE_DIRECTION_LEFT or SHAKE_DIRECTION_RIGHT. */
	public interface OnShakeListener {
		void onShake(int direction);
	}
}

package cn.zenrevik.base.utils;

/** The location timer's tick: asks the location client for a new fix. */
class LocationTimerTask implements TimerListener {

    @Override
    public void onTimer(CountdownTimer timer) {
        LocationUtils.startLocating();
    }
}

/*
 * Receives each location result and stores it through LocationUtils.saveLocation. Only latitude,
 * longitude, province and city are kept.
 */
package cn.zenrevik.base.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/** Takes the location client's result and keeps it (LocationUtils.saveLocation). */
class BaiduLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            // A null result is still passed on, as null, rather than dropped.
            LocationUtils.saveLocation(null);
            return;
        }
        LocationInfo info = new LocationInfo(location.getLatitude(), location.getLongitude());
        info.province = location.getProvince();
        info.city = location.getCity();
        LocationUtils.saveLocation(info);
    }
}

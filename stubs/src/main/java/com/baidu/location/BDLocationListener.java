/*
 * Stand-in for the Baidu location SDK: the listener a LocationClient hands each position to.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

/*
 * Drives NetworkStateUtil's static queries by replacing the active network that Robolectric's
 * ConnectivityManager reports. Each test sets a network type, subtype and connection state, then
 * reads availability, Wi-Fi or mobile, and the type name. The last test combines a stored config
 * flag with the network type to check the Wi-Fi-only rule.
 */
package cn.zenrevik.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.zenrevik.base.config.ConfigManager;
import cn.zenrevik.player.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network state and the Wi-Fi-only rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NetworkStateUtilTest {

    /**
     * The connected flag sets both the detailed and the coarse state, and the fourth argument
     * marks the network as available. Setting it as the active network info is all the static
     * utility sees.
     */
    private void network(int type, int subtype, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void wifi() {
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertTrue(NetworkStateUtil.isAvailable());
        assertTrue(NetworkStateUtil.isWifi());
        assertFalse(NetworkStateUtil.isMobile());
        assertEquals("WIFI", NetworkStateUtil.getNetworkTypeName());
    }

    @Test
    public void mobile() {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        assertTrue(NetworkStateUtil.isAvailable());
        assertTrue(NetworkStateUtil.isMobile());
        assertFalse(NetworkStateUtil.isWifi());
        // An LTE subtype on a mobile network is reported as "4G".
        assertEquals("4G", NetworkStateUtil.getNetworkTypeName());
    }

    @Test
    public void noNetwork() {
        // The type is still Wi-Fi, but because it is disconnected every query reports no network
        // and the name is "NONE". So the connection state is checked before the type.
        network(ConnectivityManager.TYPE_WIFI, 0, false);
        assertFalse(NetworkStateUtil.isAvailable());
        assertFalse(NetworkStateUtil.isWifi());
        assertEquals("NONE", NetworkStateUtil.getNetworkTypeName());
    }

    @Test
    public void wifiOnlySettingBarsMobileDataOnly() {
        ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", true, false);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        // With the flag on, mobile data makes isOnlyWifiConnect true, while on Wi-Fi it is false.
        assertTrue(NetworkStateUtil.isOnlyWifiConnect());
        network(ConnectivityManager.TYPE_WIFI, 0, true);
        assertFalse(NetworkStateUtil.isOnlyWifiConnect());
        // With the flag off, the same mobile network gives false. So the rule needs both the flag
        // and mobile data.
        ConfigManager.setBoolValue("", "audition_use_only_wifi_enable", false, false);
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        assertFalse(NetworkStateUtil.isOnlyWifiConnect());
    }
}

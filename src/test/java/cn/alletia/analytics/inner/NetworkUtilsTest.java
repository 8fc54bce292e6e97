/*
 * Robolectric tests of NetworkUtils against the shadowed ConnectivityManager and WifiManager that
 * SystemServices returns. activate sets the active network's legacy type and its transport
 * capability together. The wifi, mobile and any-network checks then follow that network, and all
 * read false when there is no active network. getWifiSsid gives the connected SSID only while wifi
 * is the active network. It keeps the first answer in the static lastSsid, so a later change of
 * network name is not seen.
 */
package cn.alletia.analytics.inner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkUtilsTest {
    private ConnectivityManager cm;

    @Before
    public void init() {
        SystemServices.init(RuntimeEnvironment.getApplication());
        cm = SystemServices.getConnectivityManager();
        // lastSsid is static and outlives a test; clearing it stops an SSID cached by one test
        // from showing in the next.
        NetworkUtils.lastSsid = "";
    }

    /**
     * Sets both the legacy NetworkInfo and the NetworkCapabilities of the active network. A check
     * built on either API then sees the same connection.
     */
    private void activate(int type, int transport) {
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are attached to whatever network getActiveNetwork returns after the
        // NetworkInfo above is set.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The name is given without quotes, and getWifiSsid is expected to hand back exactly
        // "home".
        shadowOf(info).setSSID(ssid);
        shadowOf(SystemServices.getWifiManager()).setConnectionInfo(info);
    }

    @Test
    public void stateFollowsTheActiveNetwork() {
        activate(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(NetworkUtils.isWifiConnected());
        assertTrue(NetworkUtils.isNetworkConnected());
        assertFalse(NetworkUtils.isMobileConnected());

        activate(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR);
        assertFalse(NetworkUtils.isWifiConnected());
        assertTrue(NetworkUtils.isNetworkConnected());
        assertTrue(NetworkUtils.isMobileConnected());

        // With no active network, all three checks report false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isWifiConnected());
        assertFalse(NetworkUtils.isNetworkConnected());
        assertFalse(NetworkUtils.isMobileConnected());
    }

    @Test
    public void ssidLosesItsQuotesAndTheFirstAnswerIsKept() {
        activate(ConnectivityManager.TYPE_WIFI, NetworkCapabilities.TRANSPORT_WIFI);
        connectTo("home");
        assertEquals("home", NetworkUtils.getWifiSsid());

        connectTo("office");
        // The connection now reports "office", but the cached first answer "home" is returned.
        assertEquals("home", NetworkUtils.getWifiSsid());
    }

    @Test
    public void noSsidWithoutWifi() {
        activate(ConnectivityManager.TYPE_MOBILE, NetworkCapabilities.TRANSPORT_CELLULAR);
        connectTo("home");
        // The wifi manager still reports "home", yet on a mobile network the result is empty.
        // lastSsid was reset, so no cached value hides this.
        assertEquals("", NetworkUtils.getWifiSsid());
    }
}

/*
 * Reports the device's network state from the ConnectivityManager and WifiManager that
 * SystemServices supplies. The connection checks branch on VersionChecker.isAtLeastM(): on newer
 * releases they read the active Network's capabilities, and otherwise the older NetworkInfo. The
 * wifi SSID, BSSID and mobile checks build on isWifiConnected, and the SSID is cached in a static
 * field. Both connection checks return false on any exception.
 */
package cn.alletia.analytics.inner;

import android.Manifest;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

public class NetworkUtils {
    /**
     * Holds the first non-empty SSID found; once it is set, getWifiSsid returns it without
     * querying again, even if the device later joins another network.
     */
    public static String lastSsid = "";

    /**
     * check wifi
     * @return if wifi connected
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isWifiConnected() {
        boolean result = false;
        try {
            ConnectivityManager cm = SystemServices.getConnectivityManager();
            if (cm != null) {
                // On M and later the active Network's transport decides, and a network with no
                // capabilities counts as not wifi.
                if (VersionChecker.isAtLeastM()) {
                    Network network = cm.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities cap = cm.getNetworkCapabilities(network);
                        result = cap != null && cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    }
                } else {
                    // The older path needs the active NetworkInfo to be both connected and of
                    // TYPE_WIFI.
                    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                    result = activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * check for a connected network with internet capability
     * @return if such a network is connected
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkConnected() {
        boolean result = false;
        try {
            ConnectivityManager cm = SystemServices.getConnectivityManager();
            if (cm != null) {
                if (VersionChecker.isAtLeastM()) {
                    Network network = cm.getActiveNetwork();
                    if (network != null) {
                        NetworkCapabilities cap = cm.getNetworkCapabilities(network);
                        // The newer path counts any active network whose capabilities include
                        // internet, while the older path requires NetworkInfo.isConnected.
                        result = cap != null && cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    }
                } else {
                    NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
                    result = activeNetInfo != null && activeNetInfo.isConnected();
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * get wifi ssid
     * @return ssid
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String getWifiSsid() {
        if (!TextUtils.isEmpty(lastSsid)) {
            return lastSsid;
        }
        try {
            if (isWifiConnected()) {
                WifiManager mWifi = SystemServices.getWifiManager();
                if (mWifi.isWifiEnabled()) {
                    String ssid = StringUtils.sanitize(mWifi.getConnectionInfo().getSSID());
                    // From API 17 the SSID comes wrapped in double quotes; the regex strips one
                    // surrounding pair, so "\"Home\"" becomes Home.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                        ssid = ssid.replaceAll("^\"(.*)\"$", "$1");
                    lastSsid = ssid;
                    return lastSsid;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // An empty result is not cached, so the next call queries the system again.
        return "";
    }

    /**
     * get wifi bssid
     * @return bssid
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static String getWifiBssid() {
        // The BSSID is not cached, so each call asks WifiManager again.
        if (isWifiConnected()) {
            WifiManager mWifi = SystemServices.getWifiManager();
            if (mWifi.isWifiEnabled()) {
                return StringUtils.sanitize(mWifi.getConnectionInfo().getBSSID());
            }
        }
        return "";
    }

    // Connected, but not over wifi
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isMobileConnected() {
        // True when an internet-capable network is active but is not wifi, as with cellular.
        return isNetworkConnected() && !isWifiConnected();
    }
}

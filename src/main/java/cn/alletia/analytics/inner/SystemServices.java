package cn.alletia.analytics.inner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Holds the application context the package works with. The package's caller hands it in once
 * through init before using ChannelIdStore or NetworkUtils.
 */
public class SystemServices {

    /**
     * Null until init runs, and every method here depends on it being set.
     */
    static Context context;

    public static void init(Context context) {
        // The application context outlives any activity, so holding it statically keeps no
        // activity alive.
        SystemServices.context = context.getApplicationContext();
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static WifiManager getWifiManager() {
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
}

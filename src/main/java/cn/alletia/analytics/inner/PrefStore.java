/*
 * Reads and writes strings in the private preference file named by ChannelIdStore.CONFIG_NAME,
 * through the context that SystemServices holds, so init must run first.
 */
package cn.alletia.analytics.inner;

import android.content.Context;
import android.content.SharedPreferences;

// String values kept in the package's own preference file
public class PrefStore {

    private static SharedPreferences prefs() {
        return SystemServices.context.getSharedPreferences(ChannelIdStore.CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}

/*
 * True when the device runs Android 6.0 (API 23, M) or later.
 */
package cn.alletia.analytics.inner;

import android.os.Build;

public class VersionChecker {

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}

/*
 * Sends a message to ADLog.d under the "DeviceUtils" tag.
 */
package com.ss.lib_ads.utils;

public class DeviceUtils {

    public static void log(String msg) {
        ADLog.d("DeviceUtils", msg);
    }
}

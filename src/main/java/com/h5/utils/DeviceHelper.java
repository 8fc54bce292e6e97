package com.h5.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Keeps the application context and the device's Android ID, read once.
 */
public class DeviceHelper {
    private static Context mContext;
    private static String mAndroidId;

    public static void init(Context context) {
        mContext = context.getApplicationContext();
        // Read once per process; later init calls only replace the kept application context.
        if (mAndroidId == null) {
            mAndroidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }
}

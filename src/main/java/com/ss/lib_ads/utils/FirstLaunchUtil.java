package com.ss.lib_ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录应用是否为首次启动
 */
public final class FirstLaunchUtil {
    private static final String PREFS_NAME ="";
    private static final String SECOND_PREFS_NAME = "";

    /**
     * Read whether the app first launches or repeatly launches.
     */
    public static boolean isFirstLaunch(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean("FIRST_LAUCH", true);
    }

    /**
     * If the app is launched for the first time, we need to set it not as the
     * first launch.
     */
    public static void setNotFirstLaunch(Context ctx){
        SharedPreferences sp = ctx.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        prefsEditor.putBoolean("FIRST_LAUCH", false).commit();
    }
}

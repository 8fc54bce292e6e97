/*
 * Static state shared across the shell. Init must run before runOnUiThread or the no-argument
 * getUMengKey, because both use the stored activity. The foreground flag starts false and reflects
 * only calls to onMainActivityResume and onMainActivityPause. String meta-data is read through
 * GameLoader, while boolean meta-data is read straight from PackageManager.
 */
package com.h5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.h5.activity.GameLoader;

/**
 * Process-wide helpers of the shell: the kept activity, logging, meta-data and the foreground
 * state of MainActivity.
 */
public class Utils {
    private static final String TAG = "H5Game";
    private static Activity mActivity;
    /**
     * Starts empty rather than null, so callers can compare it before any activity has registered.
     */
    private static String mCurrentActivity = "";
    private static boolean mMainActivityInForeground = false;

    public static void Init(Activity activity) {
        mActivity = activity;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    public static void setCurrentActivity(String className) {
        mCurrentActivity = className;
    }

    public static String getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void onMainActivityResume() {
        mMainActivityInForeground = true;
    }

    public static void onMainActivityPause() {
        mMainActivityInForeground = false;
    }

    public static boolean IsMainActivityInForeground() {
        return mMainActivityInForeground;
    }

    public static int CheckSelfPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, so it answers for the app itself and
        // returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static String getChannelId(Context context) {
        return getMetaDataStr(context, "UMENG_CHANNEL");
    }

    public static String getUMengKey(Context context) {
        return getMetaDataStr(context, "UMENG_APPKEY");
    }

    public static String getUMengKey() {
        return getUMengKey(mActivity);
    }

    public static String getMetaDataStr(Context context, String name) {
        return GameLoader.getMateDate(context, name);
    }

    public static boolean getMetaDataBool(Context context, String name) {
        // Any failure, including a missing metaData bundle or unknown package, yields false, the
        // same result as an absent key.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean(name, false);
        } catch (Exception e) {
            return false;
        }
    }
}

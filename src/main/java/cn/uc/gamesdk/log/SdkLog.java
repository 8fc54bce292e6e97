/*
 * Writes to Android's log under one tag, and puts the version from init in front of each message.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import android.util.Log;

/**
 * The shell's log: each line names the shell version, the class tag and the method.
 */
public class SdkLog {
    private static final String TAG = "UCGameSdk";
    /**
     * Stays empty until init, so earlier lines show empty brackets.
     */
    private static volatile String version = "";

    public static void init(Context context, String version) {
        SdkLog.version = version;
    }

    public static void d(String tag, String method, String msg) {
        Log.d(TAG, line(tag, method, msg));
    }

    public static void i(String tag, String method, String msg) {
        Log.i(TAG, line(tag, method, msg));
    }

    public static void e(String tag, String method, String msg, Throwable e) {
        Log.e(TAG, line(tag, method, msg), e);
    }

    private static String line(String tag, String method, String msg) {
        // Example: version 2.1, tag SdkLoader and method load give "[2.1] SdkLoader.load: msg".
        return "[" + version + "] " + tag + "." + method + ": " + msg;
    }
}

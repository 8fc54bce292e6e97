/*
 * Static logging wrappers over android.util.Log that print only when mLog or mEnableLog is true.
 * The one-argument methods use the shared Tag, and the others take their own tag.
 */
package com.ss.lib_ads.utils;

import android.util.Log;

public class  ADLog {

    /**
     * Shared tag for i(msg), d(msg) and Trace.
     */
    public static String Tag = "";
    /**
     * Set through setLogEnable. Either this flag or mLog turns logging on.
     */
    public static boolean mEnableLog = false;
    public static boolean mLog;

    public static void setLogEnable(boolean bEnable) {
        mEnableLog = bEnable;
    }

    public static void i(String msg) {
        if (mLog||mEnableLog) {
            Log.i(Tag, msg);
        }
    }

    public static void d(String msg) {
        if (mLog||mEnableLog) {
            Log.d(Tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (mLog||mEnableLog) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (mLog||mEnableLog) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (mLog||mEnableLog) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (mLog||mEnableLog) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (mLog||mEnableLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag,String msg ,Throwable tr) {
        if (mLog||mEnableLog) {
            Log.e(tag, msg, tr);
        }
    }



    /**
     * Logs the message followed by the current call stack, which is captured by creating a
     * Throwable here, under the shared Tag.
     */
    public static void Trace(String msg){
        if (mLog||mEnableLog) {
            String trace = "trace:"+ Log.getStackTraceString(new Throwable());
            Log.d(Tag, msg + trace);

        }
    }

}

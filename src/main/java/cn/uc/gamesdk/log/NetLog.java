/*
 * Passes network-layer messages on to SdkLog.
 */
package cn.uc.gamesdk.log;

/**
 * The network layer's log, written through SdkLog.
 */
public class NetLog {
    public static void debug(String tag, String method, String msg) {
        SdkLog.d(tag, method, msg);
    }

    public static void debug(String tag, String method, String msg, Throwable e) {
        // The throwable goes in only as its text, so no stack trace is logged, unlike error.
        SdkLog.d(tag, method, msg + ": " + e);
    }

    public static void error(String tag, String method, String msg, Throwable e) {
        SdkLog.e(tag, method, msg, e);
    }
}

package cn.uc.paysdk.log;

import android.util.Log;

/**
 * The pay shell's log: each line goes to android.util.Log under the given tag, led by the method.
 */
public class Logger {
    /**
     * Used only by markFail; the other methods log under the tag the caller passes.
     */
    private static final String TAG = "paysdk";

    public static void d(String method, String tag, String content) {
        Log.d(tag, line(method, content));
    }

    public static void w(String method, String tag, String content) {
        Log.w(tag, line(method, content));
    }

    public static void e(String method, String tag, String content, String gameId) {
        Log.e(tag, line(method, content) + " game_id=" + gameId);
    }

    /**
     * The code leads the content: e("pay", t, 5, "timeout", "g1") logs "[pay] 5 timeout
     * game_id=g1".
     */
    public static void e(String method, String tag, int code, String content, String gameId) {
        Log.e(tag, line(method, code + " " + content) + " game_id=" + gameId);
    }

    /**
     * Records that the step eventId failed with errCode.
     */
    public static void markFail(String eventId, String errCode, String msg) {
        Log.w(TAG, line(eventId, "fail " + errCode + " " + msg));
    }

    private static String line(String method, String content) {
        return "[" + method + "] " + content;
    }
}

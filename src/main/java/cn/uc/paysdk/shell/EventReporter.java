package cn.uc.paysdk.shell;

import cn.uc.paysdk.log.Logger;

/**
 * Writes each event of the pay shell as one log line.
 */
public class EventReporter {
    private static final String TAG = "sdk_event";

    public static void report(String event, String arg1, String arg2, String arg3, String sdkVersion, String shellVersion, String ci) {
        // E.g. event "pay" with args a, b and c, versions 1 and 2 and ci x logs "pay a|b|c sdk=1
        // shell=2 ci=x". A null argument shows as "null".
        Logger.d("report", TAG, event + " " + arg1 + "|" + arg2 + "|" + arg3
                + " sdk=" + sdkVersion + " shell=" + shellVersion + " ci=" + ci);
    }
}

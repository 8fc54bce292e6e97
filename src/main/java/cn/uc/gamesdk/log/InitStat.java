/*
 * Logs initSdk stages through SdkLog at info level, each with the milliseconds elapsed since
 * initStartTime.
 */
package cn.uc.gamesdk.log;

/**
 * Logs each stage of initSdk with the milliseconds since the call started.
 */
public class InitStat {
    private static final String TAG = "InitStat";
    /**
     * Starts at class-load time, so stages logged before setInitStartTime measure from the class's
     * first use.
     */
    private static volatile long initStartTime = System.currentTimeMillis();

    public static void setInitStartTime(long time) {
        initStartTime = time;
    }

    public static void onPreloadStart() {
        stage("onPreloadStart", "preload start");
    }

    public static void onPreloadSuccess() {
        stage("onPreloadSuccess", "preload done");
    }

    public static void onInitSuccess() {
        stage("onInitSuccess", "init done");
    }

    public static void onInitFail(String reason) {
        stage("onInitFail", "init failed: " + reason);
    }

    public static void onExit() {
        stage("onExit", "sdk exited");
    }

    private static void stage(String method, String what) {
        // Example: a start at 1000 and a stage at 1350 give "preload done after 350 ms".
        SdkLog.i(TAG, method, what + " after " + (System.currentTimeMillis() - initStartTime) + " ms");
    }
}

package cn.uc.gamesdk.log;

import cn.tornevia.sdk.shell.ILogRecorder;

/**
 * The log handed to the loaded SDK and the plugin loader; it writes through SdkLog.
 */
public class LogCollector implements ILogRecorder {
    /**
     * One shared instance that holds no state.
     */
    private static final LogCollector INSTANCE = new LogCollector();

    public static ILogRecorder get() {
        return INSTANCE;
    }

    @Override
    public void d(String tag, String method, String msg) {
        SdkLog.d(tag, method, msg);
    }

    @Override
    public void e(String tag, String method, String msg, Throwable e, int code) {
        // For example, msg "failed" with code 2 gives "failed (2)".
        SdkLog.e(tag, method, msg + " (" + code + ")", e);
    }
}

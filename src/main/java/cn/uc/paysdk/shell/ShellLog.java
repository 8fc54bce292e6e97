/*
 * Thin wrappers that send shell log messages to Logger under the fixed tag "sdk_shell". The error
 * level also passes CommonVars.GAME_ID.
 */
package cn.uc.paysdk.shell;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

public class ShellLog {
    private static final String TAG = "sdk_shell";

    public static void debug(String method, String content) {

        Logger.d(method, TAG, content);

    }

    public static void warn(String method, String content) {
        Logger.w(method, TAG, content);
    }

    public static void error(String method, String content) {
        Logger.e(method, TAG, content, CommonVars.GAME_ID);
    }

    /**
     * The code argument is accepted but not passed to Logger here. Of the overloads that take a
     * code, only error forwards it.
     */
    public static void debug(String method, int code, String content) {
        Logger.d(method, TAG, content);
    }

    public static void warn(String method, int code, String content) {
        Logger.w(method, TAG, content);
    }

    public static void error(String method, int code, String content) {
        Logger.e(method, TAG, code, content, CommonVars.GAME_ID);
    }
}

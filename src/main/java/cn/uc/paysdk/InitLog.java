/*
 * Reports SDK initialisation progress to EventReporter as three events: init_start, init_suc and
 * init_fail. Each carries the stage, two event-specific values, and the same SDK version, literal
 * version string and CI fields. start records the start time in a static field that suc subtracts
 * from, so start must come before suc, and only the latest start counts.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.shell.EventReporter;
import cn.uc.paysdk.shell.ShellUtils;

public class InitLog {
    public static final int STAGE_1 = 1;
    public static final int STAGE_2 = 2;
    public static final int STAGE_3 = 3;
    public static final int STAGE_4 = 4;
    public static final int STAGE_5 = 5;
    public static final int STAGE_6 = 6;
    public static final int STAGE_7 = 7;
    public static final int STAGE_8 = 8;
    public static final int STAGE_9 = 9;

    private static long startTimeMillis;

    /**
     * 初始化jar包失败,记录下详细过程和错误码
     *
     * @param stage
     *            阶段
     * @param errorCode
     *            错误码
     * @param err
     *            错误详情
     */
    public static void fail(String stage, int errorCode, String err) {
        EventReporter.report("init_fail", stage, String.valueOf(errorCode), err, CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
    }

    /**
     * 初始化的最初阶段,记录开始时间和启动参数
     *
     * @param stage
     *            阶段
     * @param intent
     *            启动参数
     */
    public static void start(String stage, Intent intent)
    {
        startTimeMillis = System.currentTimeMillis();
        // The launch intent's extras, as JSON, are sent as the event's third field.
        String extend = ShellUtils.intentExtrasToJson(intent);
        EventReporter.report("init_start", stage, extend, "", CommonVars.SDK_VERSION, "7.0.3.0", CommonVars.GAME_SDK_CI);
    }

    /**
     * 初始化成功,记录耗时
     *
     * @param stage
     *            阶段
     */
    public static void suc(String stage) {
        // Example: start at 1000 ms and suc at 1450 ms reports "450".
        long consumeTime = System.currentTimeMillis() - startTimeMillis;
        EventReporter.report("init_suc", stage, String.valueOf(consumeTime), "",CommonVars.SDK_VERSION,"7.0.3.0",CommonVars.GAME_SDK_CI);
    }
}

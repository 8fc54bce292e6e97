/*
 * Reports the payment flow to EventReporter in two parts: opening the pay page (open_pay_start,
 * open_pay_fail, open_pay_suc) and the payment result (pay_fail, pay_suc). Each event carries the
 * same trailing SDK version, literal version string and CI fields. start stores the start time in
 * a static field that both openSuc and paySuc measure from. So the payment duration includes the
 * time spent opening the page, and a later start resets the clock for both.
 */
package cn.uc.paysdk;

import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.shell.EventReporter;
import cn.uc.paysdk.shell.ShellUtils;

public class PayLog {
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
     * 打开支付页面,记录开始时间和启动参数
     *
     * @param intent
     *            启动参数
     */
    public static void start(Intent intent)
    {
        startTimeMillis = System.currentTimeMillis();
        String extra = ShellUtils.intentExtrasToJson(intent);
        EventReporter.report("open_pay_start", extra, "", "",CommonVars.SDK_VERSION,"7.0.3.0",CommonVars.GAME_SDK_CI);
    }

    /**
     * 打开支付页面失败
     *
     * @param code
     *            错误码
     * @param msg
     *            错误信息
     */
    public static void openFail(int code, String msg) {
        EventReporter.report("open_pay_fail", String.valueOf(code), msg, "", CommonVars.SDK_VERSION,"7.0.3.0", CommonVars.GAME_SDK_CI);
    }

    /**
     * 打开支付页面成功
     */
    public static void openSuc() {
        long consumeTime = System.currentTimeMillis() - startTimeMillis;
        EventReporter.report("open_pay_suc", String.valueOf(consumeTime), "", "",CommonVars.SDK_VERSION,"7.0.3.0", CommonVars.GAME_SDK_CI);
    }

    /**
     * 支付失败
     *
     * @param error
     */
    public static void payFail(SDKError error) {
        // A null error still reports pay_fail, with an empty code and message.
        String code = "";
        String msg = "";
        if (error != null) {
            code = String.valueOf(error.getCode());
            msg = error.getMessage();
        }
        EventReporter.report("pay_fail", code, msg, "",CommonVars.SDK_VERSION,"7.0.3.0", CommonVars.GAME_SDK_CI);
    }

    /**
     * 支付成功
     *
     * @param response
     */
    public static void paySuc(Response response) {
        String tid = "";
        // A null response sends an empty trade id; the elapsed time is still sent.
        if (response != null)
            tid = response.getTradeId();
        // Example: start at 2000 ms and paySuc at 9500 ms sends "7500".
        long consumeTime = System.currentTimeMillis() - startTimeMillis;
        EventReporter.report("pay_suc", tid, String.valueOf(consumeTime), "",CommonVars.SDK_VERSION,"7.0.3.0", CommonVars.GAME_SDK_CI);
    }
}

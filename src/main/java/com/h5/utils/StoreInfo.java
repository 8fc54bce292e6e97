/*
 * Keeps first-launch, privacy-consent and permission-request state as keys in the default SPUtils
 * file; each read supplies the default used before the key is written. The permission helpers
 * combine the last refusal time and a refusal count to decide when the app may ask again.
 */
package com.h5.utils;

public final class StoreInfo {

    public static void SetLauchInfo() {
        SPUtils.getinstance().putBooleanCommit("FIRST_LAUCH", false);
    }

    public static boolean GetIsFirstLaunch() {
        // Reads true until SetLauchInfo has written false.
        return SPUtils.getinstance().getBoolean("FIRST_LAUCH", true);
    }



    public static boolean isUserAgree() {
        return SPUtils.getinstance().getBoolean("is_privacy_agree", false);
    }

    public static void userAgree() {
        SPUtils.getinstance().putBooleanCommit("is_privacy_agree", true);
    }

    //安装时间
    private static final String KEY_INSTALL_DATE_TOTAL = "sp_key_install_date_total";

    /**
     * @return 安装时间，未写入时为 -1
     */
    public static long getInstalledTime() {

        return SPUtils.getinstance().getLong(KEY_INSTALL_DATE_TOTAL, -1);
    }

    /**
     * 保存安装时间
     */
    public static void saveInstallDate() {

        // Only the first call writes, so later calls keep the earliest stored time.
        if (getInstalledTime() == -1) {
            SPUtils.getinstance().putLongApply(KEY_INSTALL_DATE_TOTAL, System.currentTimeMillis());
        }
    }


    public static final String KEY_PERMISSION_REFUSE_TIME = "sp_key_permission_refuse_time";

    /**
     * 保存拒绝权限时间
     */
    public static void savePermissionRefuseTime() {
        SPUtils.getinstance().putLongApply(KEY_PERMISSION_REFUSE_TIME, System.currentTimeMillis());
    }

    /**
     * 判断权限的上次拒绝时间间隔
     */
    public static boolean isCanRequestPermissionForTime() {
        long lastTime = getPermissionRefuseTime();
        // 1800000 ms is 30 minutes. With no refusal stored, lastTime is -1, so diff is about the
        // current epoch time and the result is true. abs turns a clock that was set back into a
        // positive gap.
        long diff = Math.abs(System.currentTimeMillis() - lastTime);
        boolean ret = diff > 1800000;
        Utils.i("isCanRequestPermissionForTime "
                + "diff=" + diff
                + ",lastRefuseTime=" + lastTime
                + ",currentTimeMillis()=" + System.currentTimeMillis()
                + ",ret=" + ret);
        return ret;
    }

    public static long getPermissionRefuseTime() {
        return SPUtils.getinstance().getLong(KEY_PERMISSION_REFUSE_TIME, -1);
    }

    private static final String KEY_PERMISSION_REFUSE_TIMES = "permission_refuse_times";
    /**
     * 拒绝次数加一，返回之前的次数
     */
    public static int setRefusePermissionCount() {
        // For example, a stored 3 becomes 4 and 3 is returned; the first call returns 0.
        int fromCount = SPUtils.getinstance().getInt(KEY_PERMISSION_REFUSE_TIMES, 0);
        SPUtils.getinstance().putIntApply(KEY_PERMISSION_REFUSE_TIMES, fromCount + 1);
        return fromCount;
    }

    /**
     * 拒绝次数为 4 的倍数时可以再次请求
     */
    public static boolean isCanRequestPermission() {
        // Counts 0, 4 and 8 pass while 1 to 3 do not, so after one refusal three more increments
        // are needed before the app asks again.
        return (SPUtils.getinstance().getInt(KEY_PERMISSION_REFUSE_TIMES, 0) % 4) == 0;
    }

    private static final String KEY_PERMISSION_COMPLETED = "is_permission_completed";

    /**
     * 设置是否结束了权限流程
     */
    public static void setPermissionCompleted(boolean completed) {
        SPUtils.getinstance().putBooleanCommit(KEY_PERMISSION_COMPLETED, completed);
    }

    public static boolean isPermissionCompleted() {
        return SPUtils.getinstance().getBoolean(KEY_PERMISSION_COMPLETED, false);
    }
}

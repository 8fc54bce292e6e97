/*
 * Compares two dotted version strings numerically, one segment at a time, and treats any version
 * it cannot parse as equal.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil {

    /**
     * * 比较两个版本号 * * @param version1 新版本号 * @param version2 旧版本号 * @ return 比较结果 version1>version2, return 1 version1=version2, return 0 version1<version2, return -1
     */
    public static int versionCompare(final String version1, final String version2) {
        try {
            String[] vals1 = version1.split("\\.");
            String[] vals2 = version2.split("\\.");
            // Only the segments both versions share are compared here. For example, "7.0.3"
            // against "7.0" compares two segments.
            int len = (vals1.length <= vals2.length) ? vals1.length : vals2.length;
            for (int i = 0; i < len; i++) {
                if (Integer.valueOf(vals1[i].trim()) > Integer.valueOf(vals2[i].trim())) {
                    return 1;
                } else if (Integer.valueOf(vals1[i].trim()) < Integer.valueOf(vals2[i].trim())) {
                    return -1;
                }
            }
            // When the shared segments are equal, the version with more segments wins. "7.0.3"
            // against "7.0" returns 1, and so does "7.0.0" against "7.0".
            if (vals1.length > vals2.length) {
                return 1;
            } else if (vals1.length < vals2.length) {
                return -1;
            }
        } catch (Throwable ingore) {
            // 无法解析的版本号视为相等
        }

        // This is reached when both the segments and the segment counts match, or when parsing
        // threw. For example, "7.a" against "7.b" gives 0, as does a null argument.
        return 0;
    }
}

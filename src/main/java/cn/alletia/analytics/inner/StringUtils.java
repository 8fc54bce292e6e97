package cn.alletia.analytics.inner;

public class StringUtils {

    // null becomes an empty string; other text is trimmed
    public static String sanitize(String s) {
        // Never returns null, so callers can use the result without a check.
        return s == null ? "" : s.trim();
    }
}

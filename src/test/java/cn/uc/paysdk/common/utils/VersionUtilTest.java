/*
 * Pins how versionCompare orders dotted version strings. Segments compare as numbers, and a longer
 * string with an equal prefix counts as newer. A non-numeric segment or a null input gives 0.
 */
package cn.uc.paysdk.common.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUtilTest {
    @Test
    public void comparesSegmentsAsNumbers() {
        // 10 beats 9 as a number, although the text "10" sorts before "9".
        assertEquals(1, VersionUtil.versionCompare("1.2.10", "1.2.9"));
        assertEquals(-1, VersionUtil.versionCompare("1.2.9", "1.3"));
    }

    @Test
    public void moreSegmentsIsNewer() {
        assertEquals(1, VersionUtil.versionCompare("1.2.0", "1.2"));
        assertEquals(-1, VersionUtil.versionCompare("1.2", "1.2.0"));
    }

    @Test
    public void unparseableCountsAsEqual() {
        assertEquals(0, VersionUtil.versionCompare("1.x", "1.2"));
        assertEquals(0, VersionUtil.versionCompare(null, "1.2"));
    }
}

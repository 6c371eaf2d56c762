/*
 * Pins three helpers with fixed inputs and exact expected strings or numbers.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules that prices, download sizes and coupon expiry days rest on. */
class UtilRulesTest {

    @Test
    fun pricesInCentsDropTrailingZeros() {
        assertEquals("99", trimVersion(9900))
        assertEquals("49.9", trimVersion(4990))
        assertEquals("49.05", trimVersion(4905))
    }

    @Test
    fun sizesUseTheLargestUnitAboveOne() {
        assertEquals("0 KB", formatFileSize(0))
        // Exactly 1024 bytes stays in B because a unit is used only above 1 of it, whereas 1536
        // bytes is shown as 1.5 KB.
        assertEquals("1024.00 B", formatFileSize(1024))
        assertEquals("1.50 KB", formatFileSize(1536))
        assertEquals("2.00 MB", formatFileSize(2L * 1024 * 1024 + 1))
    }

    @Test
    fun daysBetweenCountsCalendarDays() {
        // The start sits 23 hours into its day, about 71 hours after the end day begins, and the
        // expected result is 2.
        val start = DateUtil.parseDate("2026-01-03") + 23 * 3600 * 1000L
        assertEquals(2, DateUtil.daysBetween(start, DateUtil.parseDate("2026-01-01")))
    }
}

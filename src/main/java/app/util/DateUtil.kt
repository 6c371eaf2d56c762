/*
 * Formats and parses dates with fixed patterns in the default time zone, and counts whole calendar
 * days between two timestamps.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtil {
    private val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)

    fun formatDateTime(datetime: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE)
        return format.format(Date(datetime))
    }

    fun parseDate(date: String): Long {
        val d = dateFormat.parse(date)
        return d!!.time
    }

    fun daysBetween(startDate: Long, endDate: Long): Int {
        // Returns start minus end, so a start date after the end date gives a positive count.
        return toEpochDay(startDate) - toEpochDay(endDate)
    }

    private fun toEpochDay(date: Long): Int {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        // Both dates are first cut to local midnight, so the hour of day never changes the
        // difference.
        return (calendar.timeInMillis / (1000 * 60 * 60 * 24)).toInt()
    }
}

/*
 * Formats millisecond values as mm:ss durations or pattern-based dates.
 */
package app.audio.notification

import android.text.TextUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtils {
    fun formatDuration(duration: Long): String {
        // Minutes are not wrapped at 60: 125000 gives 02:05 and 3600000 gives 60:00.
        val minutes = duration / 60000
        val sec = duration / 1000 % 60
        return String.format("%02d:%02d", minutes, sec)
    }

    fun formatTimestamp(timestamp: Long, format: String): String {
        // Zero or negative timestamps and empty patterns yield an empty string.
        return if (timestamp > 0 && !TextUtils.isEmpty(format)) {
            SimpleDateFormat(format, Locale.getDefault()).format(Date(timestamp))
        } else {
            ""
        }
    }
}

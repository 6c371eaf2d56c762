package app.sso.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * Formats a time in millis as a date (yyyy-MM-dd)
     *
     * @param dataTime in millis
     * @return the formatted date
     */
    public static String formatDate(long dataTime) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. The date
        // uses the device's default time zone.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return dateFormat.format(new Date(dataTime));
    }
}

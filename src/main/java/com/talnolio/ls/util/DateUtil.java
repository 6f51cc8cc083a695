/*
 * Formats and parses java.util.Date values with fixed patterns, picks a pattern for a reporting
 * interval, and computes the wait until the next Sunday 03:00. The parsers here throw a
 * RuntimeException on bad input, while the CalendarUtil parsers that share EXACT_TIME_FORMAT
 * return null.
 */
package com.talnolio.ls.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DateUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class DateUtil {

    private static final String YEAR_FORMAT = "yyyy";
    private static final String MONTH_FORMAT = "yyyy-MM";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String HOUR_FORMAT = "yyyy-MM-dd HH";
    /**
     * Five M letters print the full month name. toString(Date, String) fixes Locale.US, so the
     * name is in English on every server.
     */
    private static final String DATE_FORMAT_UI = "MMMMM d, yyyy";
    private static final String DATE_TIME_FORMAT_UI = "MMMMM d, yyyy HH:mm";

    /**
     * Package-private so that CalendarUtil formats and parses with exactly the same pattern.
     */
    static final String EXACT_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final String EXACT_TIME_FORMAT_FILE_SYSTEM_FRIENDLY = "yyyy-MM-dd_HH-mm-ss";

    public static final String TIMESTAMP_FORMAT = "yyy-MM-dd HH:mm:ss.SSSSSSSSS";

    public static String toUiDateTimeFormat(Date d) {
        return toString(d, DATE_TIME_FORMAT_UI);
    }

    public static String toUiDateFormat(Date d) {
        return toString(d, DATE_FORMAT_UI);
    }

    public static String toString(Date d) {
        // Uses the default locale and time zone. A new SimpleDateFormat is made on each call
        // because that class keeps mutable state and must not be shared across threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        return dateFormat.format(d);
    }

    /**
     * Calendar.DATE equals DAY_OF_MONTH, so the fields handled by CalendarUtil.getSmallerTimeUnit
     * are matched here too; any other field returns null.
     */
    public static String getDateFormatByInterval(int interval) {
        if (interval == Calendar.HOUR_OF_DAY) {
            return HOUR_FORMAT;
        } else if(interval == Calendar.DATE) {
            return DATE_FORMAT;
        } else if(interval == Calendar.MONTH) {
            return MONTH_FORMAT;
        } else if(interval == Calendar.YEAR) {
            return YEAR_FORMAT;
        }

        return null;
    }

    public static String toString(Date d, String format) {
        if (d != null) {
            SimpleDateFormat customDateFormat = new SimpleDateFormat(format, Locale.US);
            return customDateFormat.format(d);
        } else {
            return null;
        }
    }

    public static Date fromString(String input) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(EXACT_TIME_FORMAT);
            // A ParseException is wrapped in a RuntimeException, so callers get an unchecked
            // exception rather than null.
            return dateFormat.parse(input);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Date fromString(String input, String format) {
        try {
            return new SimpleDateFormat(format).parse(input);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Date fromStringGMT(String dateString) {
        try {
            // Same GMT suffix as CalendarUtil.fromStringGMT: the text is read as GMT regardless of
            // the default zone.
            return DateUtils.parseDate(dateString + " GMT", EXACT_TIME_FORMAT + " z");

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @SuppressWarnings("deprecation")
    public static boolean equalByDay(Date d1, Date d2) {
        // Compares day of month, month and year as seen in the JVM default time zone, ignoring the
        // time of day.
        return (d1.getDate() == d2.getDate() &&
                d1.getMonth() == d2.getMonth() &&
                d1.getYear() == d2.getYear());
    }

    public static Date truncateDateToFullMinute(Date input) {
        return DateUtils.truncate(input, Calendar.MINUTE);
    }

    public static int minutesUntilNextSunday3Am() {
        // Joda counts days of the week from Monday (1) to Sunday (7).
        final DateTime now = DateTime.now();
        final int daysUntilSunday = DateTimeConstants.DAYS_PER_WEEK - now.getDayOfWeek();
        final int hoursUntil3Am = 3 - now.getHourOfDay();
        final int minutesOverFullHour = now.getMinuteOfHour();

        // On Friday at 10:20, days is 2, hours is -7 and minutes is 20, giving 2*1440 - 7*60 - 20
        // = 2440 minutes, which lands on Sunday 03:00; seconds are ignored.
        return daysUntilSunday * DateTimeConstants.HOURS_PER_DAY * DateTimeConstants.MINUTES_PER_HOUR +
            hoursUntil3Am * DateTimeConstants.MINUTES_PER_HOUR - minutesOverFullHour;
    }

}

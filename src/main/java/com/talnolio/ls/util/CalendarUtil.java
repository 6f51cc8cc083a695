/*
 * Static helpers that convert Calendar values to and from strings, Dates and epoch milliseconds,
 * truncate them to a unit, and compare or shift them. Most methods return null for a null
 * argument. The parsers return null instead of throwing when the text does not match. Patterns
 * come from DateUtil, so both classes read and write the same text.
 */
package com.talnolio.ls.util;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarUtil {

  private static final Logger log = LoggerFactory.getLogger(CalendarUtil.class);

  /**
   * 3600 seconds; SECONDS_IN_DAY below works out to 86400.
   */
  public static final Integer SECONDS_IN_HOUR = 60 * 60;
  public static final Integer SECONDS_IN_DAY = CalendarUtil.SECONDS_IN_HOUR * 24;

  public static String toStringWithTime(Calendar cal) {
    if (cal == null) {
      return null;
    }
    return DateUtil.toString(cal.getTime(), DateUtil.EXACT_TIME_FORMAT);
  }

  public static String toStringWithTimeFileSystemFriendly(Calendar cal) {
    if (cal == null) {
      return null;
    }
    return DateUtil.toString(cal.getTime(), DateUtil.EXACT_TIME_FORMAT_FILE_SYSTEM_FRIENDLY);
  }

  public static Date toDate(Calendar cal) {
    if (cal == null) {
      return null;
    }
    return cal.getTime();
  }

  public static Calendar fromDate(Date date) {
    if (date == null) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  public static Long toLong(Calendar cal) {
    if (cal != null) {
      return cal.getTimeInMillis();
    }
    return null;
  }

  public static String toTimestampString(Calendar cal) {
    // String.valueOf receives a Long here, so a null calendar gives the text "null" rather than a
    // null reference.
    return String.valueOf(toLong(cal));
  }

  public static Calendar fromString(String dateStr) {
    if (dateStr == null) {
      return null;
    }
    try {
      Calendar cal = Calendar.getInstance();
      // Parsed against yyyy-MM-dd HH:mm:ss in the JVM default time zone; text that does not match
      // yields null.
      cal.setTime(DateUtils.parseDate(dateStr, DateUtil.EXACT_TIME_FORMAT));
      return cal;
    } catch (ParseException e) {
      return null;
    }
  }

  public static Calendar fromStringGMT(String dateStr) {
    if (dateStr == null) {
      return null;
    }
    try {
      Calendar cal = Calendar.getInstance();
      // Appending " GMT" and the z pattern letter makes the text be read as GMT wall time whatever
      // the default zone is, so the same string gives the same instant on every server.
      cal.setTime(DateUtils.parseDate(dateStr + " GMT", DateUtil.EXACT_TIME_FORMAT + " z"));
      return cal;
    } catch (ParseException e) {
      log.debug("Error parsing date!", e);
      return null;
    }
  }

  public static Calendar fromStringDateOnly(String dateStr) {
    try {
      Calendar cal = Calendar.getInstance();
      // The time of day becomes midnight in the default zone.
      cal.setTime(DateUtils.parseDate(dateStr, "yyyy-MM-dd"));
      return cal;
    } catch (ParseException e) {
      return null;
    }
  }

  public static Calendar truncateToMinutes(Calendar cal) {
    if (cal == null) {
      return null;
    }
    // DateUtils.truncate returns a new Calendar and leaves the argument as it was; for example
    // 10:45:30.500 becomes 10:45:00.000.
    return DateUtils.truncate(cal, Calendar.MINUTE);
  }

  public static Calendar truncateToHours(Calendar cal) {
    if (cal == null) {
      return null;
    }
    return DateUtils.truncate(cal, Calendar.HOUR_OF_DAY);
  }

  public static Calendar truncateToDays(Calendar cal) {
    if (cal == null) {
      return null;
    }
    return DateUtils.truncate(cal, Calendar.DAY_OF_MONTH);
  }

  public static Calendar getLarger(Calendar c1, Calendar c2) {
    if (c1 == null) {
      return c2;
    }
    if (c2 == null) {
      return c1;
    }
    // When both are equal, c2 is returned.
    return c1.after(c2) ? c1 : c2;
  }

  public static Calendar getNowPlusDays(int daysToAdd) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
    return calendar;
  }

  /**
   * The first argument is a Calendar field constant such as Calendar.HOUR_OF_DAY, passed straight
   * to Calendar.add, so a negative amount moves into the past.
   */
  public static Calendar getNowPlusTimeInterval(int intarvalConstant, int amountToAdd) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(intarvalConstant, amountToAdd);
    return calendar;
  }

  /**
   * Both bounds are exclusive: with 12:00:00 expected and 5 seconds allowed, 12:00:04 matches but
   * 12:00:05 does not. The expected calendar is cloned before shifting, so it is not changed.
   */
  public static boolean isApproximatelyEqual(Calendar expectedTime, Calendar timeToCheck, int allowedErrorInSeconds) {
    Calendar min = (Calendar)expectedTime.clone();
    min.add(Calendar.SECOND, -1 * allowedErrorInSeconds);
    Calendar max = (Calendar)expectedTime.clone();
    max.add(Calendar.SECOND, allowedErrorInSeconds);

    return timeToCheck.after(min) && timeToCheck.before(max);
  }

  public static boolean equalByHour(Calendar c1, Calendar c2) {
    if (c1 == null || c2 == null) {
      return false;
    }

    Calendar a = truncateToHours((Calendar) c1.clone());
    Calendar b = truncateToHours((Calendar) c2.clone());

    // After truncation, 10:01 and 10:59 on the same day compare equal. Calendar.equals also
    // compares settings such as the time zone.
    return a.equals(b);
  }

  /**
   * Maps a period field to the next finer one: YEAR to MONTH, MONTH to DAY_OF_MONTH, DAY_OF_MONTH
   * to HOUR_OF_DAY and HOUR_OF_DAY to MINUTE. Any other field throws. Calendar.DATE is the same
   * constant as DAY_OF_MONTH.
   */
  public static int getSmallerTimeUnit(int interval) {
    if (interval == Calendar.HOUR_OF_DAY) {
      return Calendar.MINUTE;
    }
    else if (interval == Calendar.DAY_OF_MONTH) {
      return Calendar.HOUR_OF_DAY;
    }
    else if (interval == Calendar.MONTH) {
      return Calendar.DAY_OF_MONTH;
    }
    else if (interval == Calendar.YEAR) {
      return Calendar.MONTH;
    }
    else {
      throw new RuntimeException("Unknown interval");
    }
  }

}

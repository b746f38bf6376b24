package com.prilaria.base.utils;

import android.text.TextUtils;

import com.prilaria.base.utils.logger.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * <p>
 * Utility class for processing and forming date components for News Feed
 * </p>
 */
public class DateUtils {
    /**
     * Logger instance
     */
    private static final Logger LOG = Logger.getLogger(DateUtils.class);
    /**
     * Format of date coming from backend
     */
    private static final SimpleDateFormat NEWS_DATE_JSON_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Format of date to display in News Feed header
     */
    private static final SimpleDateFormat NEWS_FEED_HEADER_FORMAT = new SimpleDateFormat("EEEE, MMMM d");
    /**
     * Format of date to display in News Feed list
     */
    private static final SimpleDateFormat NEWS_FEED_FORMAT = new SimpleDateFormat("MMMM dd");
    /**
     * Date formatted to ASP.NET Date string template
     */
    private static final String JSON_DOT_NET_DATE_FORMAT = "/Date(%d)/";

    /**
     * Compose today Java {@link java.util.Calendar} instance
     *
     * @return {@link java.util.Calendar} instance representing today date
     */
    public static Calendar getToday() {
        // Everything below the day is cleared in the default time zone. HOUR_OF_DAY is set last
        // because it decides the hour of day over HOUR, which gives midnight.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.HOUR, 0);
        today.set(Calendar.HOUR_OF_DAY, 0);
        LOG.d("getToday(): " + today.getTime());
        return today;
    }

    /**
     * Tests whether the two given dates fall on the same day
     *
     * @param cal1 - the first calendar instance to compare
     * @param cal2 - the second calendar instance to compare
     * @return <code>true</code> if both calendars represent the same day, otherwise return <code>false</code>
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        boolean retVal = false;
        // Any null argument gives false. Each calendar's fields are read in its own time zone.
        if (cal1 != null && cal2 != null) {
            retVal = cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
        }
        return retVal;
    }

    /**
     * Parse News Feed item date that was stored to database as string in the JSON format (yyyy-MM-dd'T'HH:mm:ss)
     *
     * @param date - the date to parse
     * @return The {@link java.util.Calendar} instance representing the date
     */
    public static Calendar parseNewsDate(String date) {
        Calendar retVal;
        try {
            retVal = Calendar.getInstance();
            // The format carries no zone, so the string is read as device-local time. Only a
            // ParseException falls back to the current time.
            retVal.setTime(NEWS_DATE_JSON_FORMAT.parse(date));
            LOG.d("parseNewsDate(): dateString - %s, date - %s", date, retVal.getTime());
        } catch (ParseException e) {
            LOG.e(e, "parseNewsDate(): while parsing date - " + date);
            retVal = Calendar.getInstance();
        }
        return retVal;
    }

    /**
     * Returns format string for today representation in News Feed header
     *
     * @return The {@link java.lang.String} date
     */
    public static String getTodayForNewsHeader() {
        Calendar today = DateUtils.getToday();
        return NEWS_FEED_HEADER_FORMAT.format(today.getTime());
    }

    /**
     * Returns format string with the date representation in News Feed list
     *
     * @param cal - the date to format
     * @return The {@link java.lang.String} date
     */
    public static String getDateForNewsFeed(Calendar cal) {
        return NEWS_FEED_FORMAT.format(cal.getTime());
    }

    /**
     * Returns timestamp as string in the specific date format supported by ASP.NET
     *
     * @return The formatted to ASP.NET time stamp {@link java.lang.String}
     */
    public static String nowAsDatabaseDate() {
        LOG.d("nowAsDatabaseDate(): ");
        // Adds the local offset, including daylight saving at that instant, so the number encodes
        // local wall-clock time. Example: 12:00 UTC in a zone at UTC+2 gains 7,200,000 ms and
        // reads as 14:00.
        long timeStamp = System.currentTimeMillis();
        TimeZone tz = TimeZone.getDefault();
        long userTimeZoneOffset = tz.getOffset(timeStamp);
        timeStamp += userTimeZoneOffset;
        return String.format(JSON_DOT_NET_DATE_FORMAT, timeStamp);
    }

    /**
     * Applies the same local shift as nowAsDatabaseDate to the given date. The date must not be
     * null.
     */
    public static String dateAsDatabaseDate(Date date) {
        LOG.d("nowAsDatabaseDate(): ");
        long timeStamp = date.getTime();
        TimeZone tz = TimeZone.getDefault();
        long userTimeZoneOffset = tz.getOffset(timeStamp);
        timeStamp += userTimeZoneOffset;
        return String.format(JSON_DOT_NET_DATE_FORMAT, timeStamp);
    }

    /**
     * <p>
     * Converts ASP.NET time stamp string that includes the timezone name/offset to time stamp that stored for database
     * without a timezone offset even though we have added the offset.
     * </p>
     *
     * @param date - the date in ASP.NET format with timezone offset
     * @return <strong>newDate</strong> the ASP.NET date without the timezone offset
     */
    public static String convertTimeZoneOffset(String date) {
        // Null or empty input yields the current time in the same format, never null.
        if (TextUtils.isEmpty(date)) {
            LOG.e("convertTimeZoneOffset(): date is NULL, this is incorrect, return now as date string");
            date = DateUtils.nowAsDatabaseDate();
        } else {
            LOG.d("convertTimeZoneOffset(): date - %s", date);
            // does this date string contains a timezone offset?
            if (!(date.contains("+") || date.contains("-"))) {
                LOG.d("convertTimeZoneOffset(): time zone offset not found, return date as is");
            } else {
                // Example: "/Date(1400000000000+0200)/" splits into "1400000000000" and "0200" and
                // becomes "/Date(1400000000000)/" because parseOffset adds nothing.
                int startIndex = date.indexOf('(') + 1;
                int endIndex = date.indexOf(')');
                boolean addTimezoneOffset = date.contains("+");
                try {
                    String[] parts;
                    if (addTimezoneOffset) {
                        parts = date.substring(startIndex, endIndex).split("\\+");
                    } else {
                        parts = date.substring(startIndex, endIndex).split("-");
                    }
                    long timeStamp = Long.parseLong(parts[0]);
                    long offset = parseOffset(parts[1]);
                    date = String.format(JSON_DOT_NET_DATE_FORMAT, timeStamp + offset);
                    LOG.d("convertTimeZoneOffset(): convertedDate - %s", date);
                } catch (Exception e) {
                    LOG.e(e, "convertTimeZoneOffset(): while converting date - %s", date);
                    date = DateUtils.nowAsDatabaseDate();
                }
            }
        }
        return date;
    }

    /**
     * <p>Parses timezone offset similar to <i>HH:mm</i></p>
     *
     * @param time - the timezone offset part of an ASP.NET date
     * @return The offset in milliseconds, currently always 0
     */
    private static long parseOffset(String time) {
        LOG.d("parseOffset(): offset - %s", time);
        return 0;
    }
}

/*
 * Static helpers over the system clock and the default locale and time zone. The clock group turns
 * System.currentTimeMillis into seconds and rounds or offsets it, and the calendar and zone groups
 * read the device settings. The formatting group keeps one SimpleDateFormat per pattern in a
 * shared map. Many methods are plain aliases of nowMillis or now, so all of them read the same
 * clock.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Clock and date helpers. Times named "now", "seconds" or "timestamp" are epoch seconds, like the
 * start and end times the guide sends; the "millis" ones are epoch milliseconds. Date patterns
 * follow the device locale; the cached formatters are dropped when the locale changes.
 */
public final class TimeUtils {

    /** Month-first short date; French screens use day-first instead. */
    public static final String DEFAULT_DATE_FORMAT = "MM/dd/yy";

    /** Length of one guide block, in seconds. */
    private static final long BLOCK_SECONDS = 1800L;

    /**
     * Cached formatters keyed by pattern; SimpleDateFormat keeps state while formatting, so the
     * map and every use of a cached formatter are guarded by a lock on this map.
     */
    private static final Map<String, SimpleDateFormat> FORMATS = new HashMap<>();

    private TimeUtils() {
    }

    // ---- the clock ----

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long getNowMillis() {
        return nowMillis();
    }

    public static long currentTimeMillis() {
        return nowMillis();
    }

    public static long now() {
        // Integer division drops the millisecond part, e.g. 12345678 ms gives 12345 s.
        return nowMillis() / 1000L;
    }

    public static long nowSeconds() {
        return now();
    }

    public static long getCurrentTimeSeconds() {
        return now();
    }

    public static long getCurrentTime() {
        return now();
    }

    public static long currentTimestamp() {
        return now();
    }

    /** Seconds rounded down to a whole number of minutes, e.g. round(t, 5) gives the 5-minute mark. */
    public static long round(long seconds, int minutes) {
        long step = minutes * 60L;
        // E.g. round(1000, 5): the step is 300, 1000 % 300 = 100, result 900; a zero or negative
        // minute count returns the seconds unchanged.
        return step <= 0 ? seconds : seconds - (seconds % step);
    }

    /** Now, rounded down to a whole number of minutes, so calls close together give the same value. */
    public static long roundedNow(int minutes) {
        return round(now(), minutes);
    }

    public static long currentTimeSeconds(int minutes) {
        return roundedNow(minutes);
    }

    /** Now plus the given number of minutes. */
    public static long nowWithOffset(int minutes) {
        // The minutes are widened to long before multiplying, so a large offset does not overflow
        // int.
        return now() + minutes * 60L;
    }

    public static long futureTimestamp(int minutes) {
        return nowWithOffset(minutes);
    }

    public static long subtractMinutes(long seconds, int minutes) {
        return seconds - minutes * 60L;
    }

    /** Start of the 30-minute guide block that holds the given time. */
    public static long toBlockStart(long seconds) {
        // E.g. 5000 s: 5000 % 1800 = 1400, so the block starts at 3600.
        return seconds - (seconds % BLOCK_SECONDS);
    }

    /**
     * True once the given number of seconds has passed since the start time.
     */
    public static boolean isPastOverride(long startSeconds, long overrideSeconds) {
        // E.g. start 1000 and override 600: true from now = 1600 on.
        return now() >= startSeconds + overrideSeconds;
    }

    // ---- calendars ----

    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    public static Calendar getCalendar(long millis) {
        return toCalendar(millis);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        // Era and year are compared as well, since the day of year alone repeats every year.
        return first.get(Calendar.ERA) == second.get(Calendar.ERA)
                && first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    // ---- time zone ----

    /** The device time zone id, e.g. "America/New_York". */
    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getTimezone() {
        return getTimeZoneId();
    }

    /** The device's current offset from GMT as "+hh:mm" or "-hh:mm", daylight saving included. */
    public static String getCurrentTimeZoneOffsetFromGMT() {
        // getOffset takes the instant, so daylight saving at that moment counts; e.g. -18000000 ms
        // gives -300 minutes, printed as "-05:00", and 330 minutes prints as "+05:30".
        int offsetMinutes = TimeZone.getDefault().getOffset(nowMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    // ---- formatting ----

    public static String formatDate(String pattern, Date date) {
        synchronized (FORMATS) {
            SimpleDateFormat format = FORMATS.get(pattern);
            if (format == null) {
                format = new SimpleDateFormat(pattern, Locale.getDefault());
                FORMATS.put(pattern, format);
            }
            // The zone is set on every call, so a cached formatter follows a change of the device
            // zone; the locale is only read when the formatter is made.
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        }
    }

    public static String formatDateInZone(String pattern, Date date, TimeZone zone) {
        // A fresh formatter is made on each call, so the given zone never reaches the cached ones.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(zone);
        return format.format(date);
    }

    public static String format(String pattern, long millis) {
        return formatDate(pattern, new Date(millis));
    }

    /** The clock time, such as "8:30 PM", or "8:30" without the AM/PM marker. */
    public static String formatTimeOfDay(Date date, boolean withMeridiem) {
        return formatDate(withMeridiem ? "h:mm a" : "h:mm", date);
    }

    /** A length in seconds as hours and minutes, such as "2h", "1h 30m" or "45m". */
    public static String formatDuration(long seconds) {
        // Negative lengths count as zero and leftover seconds are dropped, e.g. 5400 gives 90
        // minutes, "1h 30m", and 59 gives "0m".
        long totalMinutes = Math.max(0L, seconds) / 60L;
        long hours = totalMinutes / 60L;
        long minutes = totalMinutes % 60L;
        if (hours == 0L) {
            return minutes + "m";
        }
        return minutes == 0L ? hours + "h" : hours + "h " + minutes + "m";
    }

    /** Drops the cached formatters, so the next dates use the new locale's names and order. */
    public static void onLocaleChanged() {
        synchronized (FORMATS) {
            FORMATS.clear();
        }
    }
}

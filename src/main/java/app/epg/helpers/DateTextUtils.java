/*
 * Builds the display strings for the programme guide: spoken durations for accessibility, short
 * and zoned dates, start to end time ranges with a day suffix, and relative day labels. Methods
 * that pick a date pattern read the language from SupportedLocales at call time, so French gets
 * day-first patterns. All date formatting goes through TimeUtils. Day comparisons pass
 * java.util.Calendar field constants by number: 1 is YEAR, 6 is DAY_OF_YEAR, 11 is HOUR_OF_DAY, 12
 * is MINUTE, 13 is SECOND and 14 is MILLISECOND.
 */
package app.epg.helpers;

import com.infinitylink.tv.platform.R;
import com.symerex.client.connect.core.util.ImmutableMap;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.localization.LocalizedStrings;
import app.localization.SupportedLocales;
import app.playback.resume.CollectionUtils;
import app.util.TimeUtils;

public class DateTextUtils {
    public static String formatDurationForAccessibility(int duration) {
        // Negative input is clamped to zero, so it is spoken as zero seconds.
        int totalSeconds = Math.max(0, duration);
        // Splits the total into units. For example, 3725 gives 1 hour, 2 minutes and 5 seconds,
        // which selects the singular hour string and the plural minute and second strings.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        LocalizedStrings strings = LocalizedStrings.getInstance();
        String text = "";
        if (hours > 0) {
            text = CollectionUtils.concat(text, strings.getStringWithReplacements(
                    hours > 1 ? R.string.accessibility_time_hours : R.string.accessibility_time_hour,
                    ImmutableMap.of("{QUANTITY}", Integer.toString(hours))));
        }
        if (minutes > 0) {
            text = CollectionUtils.concat(text, strings.getStringWithReplacements(
                    minutes > 1 ? R.string.accessibility_time_minutes : R.string.accessibility_time_minute,
                    ImmutableMap.of("{QUANTITY}", Integer.toString(minutes))));
        }
        // Seconds are also spoken when the whole duration is zero, so the result is never empty.
        // Zero uses the singular resource with quantity 0.
        if (seconds > 0 || totalSeconds == 0) {
            text = CollectionUtils.concat(text, strings.getStringWithReplacements(
                    seconds > 1 ? R.string.accessibility_time_seconds : R.string.accessibility_time_second,
                    ImmutableMap.of("{QUANTITY}", Integer.toString(seconds))));
        }
        return text;
    }

    public static String formatShortDate(Date date) {
        String languageCode = new SupportedLocales().getLanguageCode();
        // French swaps to day-first, so day 5 of month 3 prints as 5/3 rather than 3/5.
        String pattern = "M/d/yy";
        if (languageCode.equals(Locale.FRENCH.getLanguage())) {
            pattern = "d/M/yy";
        }
        return TimeUtils.formatDate(pattern, date);
    }

    public static String formatDateInZone(Date date, String epgTimeZoneId) {
        String languageCode = new SupportedLocales().getLanguageCode();
        String pattern = TimeUtils.DEFAULT_DATE_FORMAT;
        if (languageCode.equals(Locale.FRENCH.getLanguage())) {
            pattern = "dd/MM/yy";
        }
        // A null zone id formats in the default zone. An id that Java does not recognise makes
        // TimeZone fall back to GMT.
        if (epgTimeZoneId != null) {
            return TimeUtils.formatDateInZone(pattern, date, TimeZone.getTimeZone(epgTimeZoneId));
        }
        return TimeUtils.formatDate(pattern, date);
    }

    public static String formatTimeRange(long startMillis, long endMillis) {
        StringBuilder builder = new StringBuilder();
        Calendar today = Calendar.getInstance();
        Calendar startCal = TimeUtils.getCalendar(startMillis);
        // The start omits minutes when it is on the hour and carries no AM/PM marker, while the
        // end carries the marker for both. For example, 9:00 to 10:30 gives 9 - 10:30 followed by
        // the marker.
        builder.append(TimeUtils.formatDate(startCal.get(12) > 0 ? "h:mm" : "h", startCal.getTime()));
        builder.append(" - ");
        Calendar endCal = TimeUtils.getCalendar(endMillis);
        builder.append(TimeUtils.formatDate(endCal.get(12) > 0 ? "h:mm a" : "h a", endCal.getTime()));
        // The day suffix depends only on the end time. It is a yesterday or tomorrow label,
        // nothing on the same day, month and day within the current year, or the full date in
        // another year.
        Calendar yesterday = TimeUtils.getCalendar(today.getTimeInMillis());
        // Copies of now are shifted by one day of the year, and Calendar.add rolls over month and
        // year boundaries.
        yesterday.add(6, -1);
        if (TimeUtils.isSameDay(yesterday, endCal)) {
            builder.append(' ').append(LocalizedStrings.getInstance().getFormattedString(R.string.yesterday_text));
        } else {
            Calendar tomorrow = TimeUtils.getCalendar(today.getTimeInMillis());
            tomorrow.add(6, 1);
            if (TimeUtils.isSameDay(tomorrow, endCal)) {
                builder.append(' ').append(LocalizedStrings.getInstance().getFormattedString(R.string.tomorrow_text));
            } else if (today.get(1) == endCal.get(1)) {
                if (today.get(6) != endCal.get(6)) {
                    builder.append(' ').append(TimeUtils.formatDate("MMM dd", endCal.getTime()));
                }
            } else {
                builder.append(' ').append(TimeUtils.formatDate("MMM dd, yyyy", endCal.getTime()));
            }
        }
        return builder.toString();
    }

    public static String formatRelativeDay(long dateMillis) {
        long nowMillis = TimeUtils.getNowMillis();
        Calendar cal = TimeUtils.getCalendar(dateMillis);
        Calendar yesterday = TimeUtils.getCalendar(nowMillis);
        yesterday.add(6, -1);
        if (TimeUtils.isSameDay(yesterday, cal)) {
            return LocalizedStrings.getInstance().getFormattedString(R.string.yesterday_text);
        }
        if (TimeUtils.isSameDay(TimeUtils.getCalendar(nowMillis), cal)) {
            return LocalizedStrings.getInstance().getFormattedString(R.string.today_text);
        }
        Calendar tomorrow = TimeUtils.getCalendar(nowMillis);
        tomorrow.add(6, 1);
        if (TimeUtils.isSameDay(tomorrow, cal)) {
            return LocalizedStrings.getInstance().getFormattedString(R.string.tomorrow_text);
        }
        // The cutoff is midnight at the start of the day seven days ahead, while the start is
        // exactly one day from now and is not truncated to midnight.
        Calendar cutoff = TimeUtils.getCalendar(nowMillis);
        cutoff.add(6, 7);
        cutoff.set(11, 0);
        cutoff.set(12, 0);
        cutoff.set(13, 0);
        cutoff.set(14, 0);
        Calendar start = TimeUtils.getCalendar(nowMillis);
        start.add(6, 1);
        // Dates not strictly after the start, or not before the cutoff, get month and day, and
        // this includes any past date older than yesterday. For example, at Monday 10:00, Thursday
        // 15:00 falls inside the window and shows its weekday.
        if (!start.before(cal) || !cal.before(cutoff)) {
            String languageCode = new SupportedLocales().getLanguageCode();
            String pattern = "MMMM d";
            if (languageCode.equals(Locale.FRENCH.getLanguage())) {
                pattern = "d MMMM";
            }
            return TimeUtils.formatDate(pattern, cal.getTime());
        }
        // Within the coming week: show the weekday name
        return TimeUtils.formatDate("EEEE", cal.getTime());
    }
}

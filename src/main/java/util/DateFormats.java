/*
 * Builds java.text DateFormat objects for fixed patterns, each set to the caller's time zone and
 * locale. The ISO variants instead always use UTC and the US locale. Each call returns a new
 * instance, so no formatter is shared between callers.
 */
package util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateFormats {

    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * setTimeZone governs both output and parsing. Without it the JVM default zone would apply, so
     * an instant at UTC midnight would print as the previous day in a US zone.
     */
    private static DateFormat createFormat(String pattern, TimeZone timeZone, Locale locale) {
        DateFormat dateFormat = new SimpleDateFormat(pattern, locale);
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    public static DateFormat dayOfMonth(TimeZone timeZone, Locale locale) {
        // "dd" pads to two digits, so the 5th prints as "05".
        return createFormat("dd", timeZone, locale);
    }

    public static DateFormat monthDay(TimeZone timeZone, Locale locale) {
        // Month names follow the locale, and the day is not padded.
        return createFormat("MMMM d", timeZone, locale);
    }

    public static DateFormat longDate(TimeZone timeZone, Locale locale) {
        return createFormat("MMMM dd, yyyy", timeZone, locale);
    }

    public static DateFormat shortDate(TimeZone timeZone, Locale locale) {
        // A single-digit month or day stays unpadded, and the year keeps only two digits.
        return createFormat("M/d/yy", timeZone, locale);
    }

    public static DateFormat numericDate(TimeZone timeZone, Locale locale) {
        return createFormat("MM/dd/yyyy", timeZone, locale);
    }

    public static DateFormat shortMonthDay(TimeZone timeZone, Locale locale) {
        return createFormat("MMM d", timeZone, locale);
    }

    public static DateFormat shortMonthDayYear(TimeZone timeZone, Locale locale) {
        return createFormat("MMM d, yyyy", timeZone, locale);
    }

    public static DateFormat monthAbbrev(TimeZone timeZone, Locale locale) {
        return createFormat("MMM", timeZone, locale);
    }

    public static DateFormat monthYear(TimeZone timeZone, Locale locale) {
        return createFormat("MM/yy", timeZone, locale);
    }

    public static DateFormat dateTime(TimeZone timeZone, Locale locale) {
        // Uses the locale's own LONG date and SHORT time layout instead of a fixed pattern, so the
        // output's shape varies by locale.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.LONG, DateFormat.SHORT, locale
        );
        dateFormat.setTimeZone(timeZone);
        return dateFormat;
    }

    public static DateFormat weekday(TimeZone timeZone, Locale locale) {
        return createFormat("EEEE", timeZone, locale);
    }

    public static DateFormat weekdayMonthDay(TimeZone timeZone, Locale locale) {
        return createFormat("EEEE, MMM d", timeZone, locale);
    }

    public static DateFormat weekdayLongDate(TimeZone timeZone, Locale locale) {
        return createFormat("EEEE - MMM d, yyyy", timeZone, locale);
    }

    public static DateFormat isoDate() {
        return createFormat("yyyy-MM-dd", UTC, Locale.US);
    }

    /**
     * Carries no zone suffix, yet values are read and written as UTC.
     */
    public static DateFormat isoDateTime() {
        return createFormat("yyyy-MM-dd'T'HH:mm:ss", UTC, Locale.US);
    }

    /**
     * The quoted 'Z' is a literal letter, not a zone pattern, so the UTC zone set here is what
     * makes it accurate, and parsing requires that literal.
     */
    public static DateFormat isoDateTimeUtc() {
        return createFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC, Locale.US);
    }

    public static DateFormat time12h(TimeZone timeZone, Locale locale) {
        // "h" gives 1 to 12 without padding, and "a" gives the locale's AM/PM marker.
        return createFormat("h:mm a", timeZone, locale);
    }
}

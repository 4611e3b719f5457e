package com.ibm.ccd.common.globalization;

import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;

import com.ibm.ccd.common.context.DateContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;

/** Dates read and written in a format (a date pattern) and a locale, for the date editor and the date attributes. */
public class DateGlobalizationHelper {

    /**
     * The date the whole text holds in the format (the user's date and time format when null) and
     * locale, parsed leniently or not; null when it holds none.
     */
    public static Date parseDate(String date, String format, Locale locale, boolean lenient) {
        String text = date == null ? "" : date.trim();
        if (text.length() == 0) {
            return null;
        }
        SimpleDateFormat parser = new SimpleDateFormat(format == null ? dates().getDateTimeFormat(locale) : format, locale);
        parser.setLenient(lenient);
        ParsePosition position = new ParsePosition(0);
        Date parsed = parser.parse(text, position);
        return parsed == null || position.getIndex() != text.length() ? null : parsed;
    }

    /** The date in the format and locale. */
    public static String formatDate(Date date, String format, Locale locale) {
        return new SimpleDateFormat(format, locale).format(date);
    }

    /** The date in the user's date and time format in the locale. */
    public static String formatDate(Date date, Locale locale) {
        return formatDate(date, dates().getDateTimeFormat(locale), locale);
    }

    /** The date as the browser's Date parses it (yyyy/MM/dd HH:mm:ss). */
    public static String getJavaScriptDate(Date date) {
        return formatDate(date, "yyyy/MM/dd HH:mm:ss", Locale.US);
    }

    /** The date in full, with its time, in the locale: the tool tip of a date field. */
    public static String getDateToolTip(Date date, Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, locale).format(date);
    }

    private static DateContext dates() {
        return ThreadResource.getResourceForCurrentThread().getDateContext();
    }
}

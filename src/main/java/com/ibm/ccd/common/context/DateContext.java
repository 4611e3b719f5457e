package com.ibm.ccd.common.context;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as the database keeps them and as the user reads them (in the user interface's locale). */
public class DateContext {

    /** The date in the user's locale, with or without the time; "" for none. */
    public String formatDateAsUserSpecified(Date date, boolean withTime) {
        if (date == null) {
            return "";
        }
        Locale locale = AustinContext.getCurrentContext().getLocaleContext().getLocale();
        DateFormat format = new java.text.SimpleDateFormat(withTime ? getDateTimeFormat(locale) : getDateFormat(locale), locale);
        return format.format(date);
    }

    /** A timestamp as the database gives it as text (yyyy-mm-dd hh:mm:ss[.f]); null for null. */
    public Date dateFromDB(String value) {
        return value == null ? null : new Date(Timestamp.valueOf(value).getTime());
    }

    /** The user's date format in the locale: the locale's short date pattern with a four-digit year. */
    public String getDateFormat(Locale locale) {
        return ((java.text.SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT, locale)).toPattern().replaceAll("y+", "yyyy");
    }

    /** The user's date and time format in the locale: the date format, then the time as HH:mm. */
    public String getDateTimeFormat(Locale locale) {
        return getDateFormat(locale) + " HH:mm";
    }

    /** A date as the text of a timestamp, the form dateFromDB reads. */
    public String dateToDB(Date date) {
        return new Timestamp(date.getTime()).toString();
    }
}

package com.ibm.ccd.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Locale helpers of the pages. */
public class LocaleUtils {

    private static final List BIDI_LANGUAGES = Arrays.asList(new String[] {"ar", "he", "iw", "fa", "ur", "yi"});

    /** Whether the locale's script runs right to left. */
    public static boolean isBidiRegion(Locale locale) {
        return locale != null && BIDI_LANGUAGES.contains(locale.getLanguage());
    }

    /**
     * The locale to show the user interface in for language, country and variant, or null when the
     * language is not an ISO 639 language (messages fall back to the default catalogue).
     */
    public static Locale getClosestMatchingLocaleForUserInterfaceDisplay(String language, String country, String variant) {
        if (language == null || !Arrays.asList(Locale.getISOLanguages()).contains(language.toLowerCase())) {
            return null;
        }
        if (country == null || !Arrays.asList(Locale.getISOCountries()).contains(country.toUpperCase())) {
            return new Locale(language.toLowerCase());
        }
        return new Locale(language.toLowerCase(), country.toUpperCase(), variant == null ? "" : variant);
    }
}

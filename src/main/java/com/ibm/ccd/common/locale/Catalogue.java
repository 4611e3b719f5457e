package com.ibm.ccd.common.locale;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The message catalogue: messages.properties (English) and, where present, a messages_xx file per
 * locale. It holds the text of each key ({0}, {1} filled from arguments), KEY.description and
 * KEY.code for the error messages, and the numbered JavaScript messages by number.
 */
public class Catalogue {

    /** The entry in the locale's catalogue, or null. */
    public static String lookup(String entry, Locale locale) {
        try {
            return ResourceBundle.getBundle("messages", locale).getString(entry);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** The text of a key or number, its arguments filled in; the entry's name when it is missing. */
    public static String text(String entry, Object[] args, Locale locale) {
        String text = lookup(entry, locale);
        if (text == null) {
            return entry;
        }
        return new MessageFormat(text, locale).format(args == null ? new Object[0] : args);
    }

    /** The name of the key with this number, or the number itself for a numbered message. */
    public static String entry(int number) {
        ResourceList.Key key = ResourceList.byIndex(number);
        return key == null ? String.valueOf(number) : key.toString();
    }
}

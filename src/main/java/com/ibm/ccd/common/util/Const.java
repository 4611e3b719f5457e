package com.ibm.ccd.common.util;

/** Constants of the web UI. */
public class Const {

    /** The charset of every page's response. */
    public static final String CHARSET_VALUE = "UTF-8";

    /** The server's default locale, e.g. en_US (setting default_locale). */
    public static final String DEFAULT_LOCALE = Configuration.getValue("default_locale", "en_US");

    /** The version of the rows that are current: the *_next_version_id of a row no later version replaced. */
    public static final int CURRENT_VERSION = 999999999;
}

package com.ibm.ccd.api.integration;

import com.ibm.ccd.common.util.StringUtils;

/** String helpers of the content-management pages. */
public class CMSUtils {

    /** The value, or dflt when it is null or empty. */
    public static String checkString(String value, String dflt) {
        return StringUtils.checkString(value, dflt);
    }

    /** Escapes a text for a JavaScript string literal. */
    public static String escapeForJS(String s) {
        return StringUtils.escapeForJS(s);
    }

    /** The text with every occurrence of from replaced by to. */
    public static String replaceString(String s, String from, String to) {
        return StringUtils.replaceString(s, from, to);
    }
}

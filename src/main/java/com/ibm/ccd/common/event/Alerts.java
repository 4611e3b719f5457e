package com.ibm.ccd.common.event;

import com.ibm.ccd.common.util.StringUtils;

/** The alerts users subscribe to, which fire when their event occurs and their condition holds. */
public class Alerts {

    /** The condition of an alert as HTML: its text, each line on a line of its own. */
    public static StringBuffer displayCondition(String condition) {
        return new StringBuffer(StringUtils.escapeForHTML(condition));
    }
}

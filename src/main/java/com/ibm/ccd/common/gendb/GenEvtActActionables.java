package com.ibm.ccd.common.gendb;

import java.util.Date;

/** A row of tevt_act_actionables: an alert that fired, with the event's group, time, level and message. */
public class GenEvtActActionables {

    int descSubId;
    String eventGroupName;
    Date timeStamp;
    String level;
    String text;

    /** The id of the alert (tevt_ald_alert_description) that fired. */
    public int getDescSubId() {
        return descSubId;
    }

    public String getEventGroupName() {
        return eventGroupName;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    /** The level, an AlertLevelEnum name. */
    public String getLevel() {
        return level;
    }

    /** The event's message. */
    public String getText() {
        return text;
    }
}

package com.ibm.ccd.common.gendb;

/** A row of tevt_ald_alert_description: an alert a user subscribed to, on an event and a condition. */
public class GenEvtAldAlertDescription {

    String eventName;
    String alertDescription;
    String condition;

    /** The name of the event (as events.xml names it). */
    public String getEventName() {
        return eventName;
    }

    public String getAlertDescription() {
        return alertDescription;
    }

    public String getCondition() {
        return condition;
    }
}

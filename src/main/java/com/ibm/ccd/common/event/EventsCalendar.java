package com.ibm.ccd.common.event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.error.AustinException;
import com.ibm.ccd.common.locale.ResourceList;

/** The events calendar of the current user's (effective) company: the events it shows. */
public class EventsCalendar {

    /** The events of the catalogue that the product does not fire, so never shows. */
    public static final Collection non_fired_events = EventXML.nonFired;

    /** The calendar as page pageId shows it. */
    public EventsCalendar(int pageId) {
    }

    /** The names of the events the company has chosen. */
    public ArrayList getCompanyPreference() {
        String[][] rows = db().executeQuery("SELECT cpr_event_name FROM tcal_cpr_company_preference WHERE cpr_company_id = ?"
                + " ORDER BY cpr_event_name", new Object[] {companyId()});
        ArrayList names = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            names.add(rows[i][0]);
        }
        return names;
    }

    /** Makes these events the company's choice; an event that is not in the catalogue is refused. */
    public void setCompanyPreference(String[] eventNames) throws AustinException {
        db().executeUpdate("DELETE FROM tcal_cpr_company_preference WHERE cpr_company_id = ?", new Object[] {companyId()});
        for (int i = 0; i < eventNames.length; i++) {
            if (!Arrays.asList(EventXML.eventName).contains(eventNames[i])) {
                throw new AustinException(AustinContext.getCurrentContext().getMessage(
                        ResourceList.COMMON_ERROR_PROBLEM_SELECTING_EVENTS) + " " + eventNames[i]);
            }
            db().executeUpdate("INSERT INTO tcal_cpr_company_preference VALUES (?, ?)", new Object[] {companyId(), eventNames[i]});
        }
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    private static Integer companyId() {
        return Integer.valueOf(AustinContext.getCurrentContext().getCompanyId());
    }
}

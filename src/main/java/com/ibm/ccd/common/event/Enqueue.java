package com.ibm.ccd.common.event;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;

/** Puts the events the program fires on the event queue (tevt_evq_event_queue), with their audit message. */
public class Enqueue {

    /** A role was added. */
    public static void enQueueRoleAdded(String xml, String roleName) {
        enQueue("ROLE_ADDED", roleName, xml);
    }

    /** A role's name or description was changed. */
    public static void enQueueRoleModified(String xml, String roleName) {
        enQueue("ROLE_MODIFIED", roleName, xml);
    }

    private static void enQueue(String event, String objectName, String xml) {
        AustinContext ctx = AustinContext.getCurrentContext();
        ThreadResource.getResourceForCurrentThread().getDBContext().executeUpdate("INSERT INTO tevt_evq_event_queue (evq_event_name,"
                + " evq_company_id, evq_user_id, evq_object_name, evq_xml, evq_date) VALUES (?, ?, ?, ?, ?, CURRENT_TIMESTAMP)",
                new Object[] {event, Integer.valueOf(ctx.getCompanyId()), Integer.valueOf(ctx.getSecurityContext().getUserId()), objectName, xml});
    }
}

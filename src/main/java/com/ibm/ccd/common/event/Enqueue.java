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

    /**
     * The mappings of a source category (id srcCategoryId) in the map from hierarchy srcCtrId to
     * dstCtrId were changed; the event's object is "source name -> destination name [source category id]".
     */
    public static void enQueueCategoryTreeMapModified(String xml, String srcCtrId, String dstCtrId, String srcCtrName, String dstCtrName,
            String srcCategoryId) {
        enQueue("CATEGORY_TREE_MAP_MODIFIED", srcCtrName + " -> " + dstCtrName + " [" + srcCategoryId + "]", xml);
    }
}

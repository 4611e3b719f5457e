package com.ibm.ccd.common.security.gui.common;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.security.ObjectTypeInfo;

/**
 * Saves the privilege tables of the role editor (see SecurityAccessInfoView): when a role is
 * saved (doit ok_edit_role or add_new_role), each action shown is granted to the role where its
 * check box is ticked and taken away where it is not.
 */
public class SecurityAccessInfoViewHandler {

    private static final SecurityAccessInfoViewHandler INSTANCE = new SecurityAccessInfoViewHandler();

    public static SecurityAccessInfoViewHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the posted check boxes from {request, doit, Integer role id, Integer object group id};
     * returns the message to show ("" when doit saves nothing).
     */
    public Object handleSecurityAccessInfo(Object[] args) {
        HttpServletRequest request = (HttpServletRequest) args[0];
        String doit = (String) args[1];
        int roleId = ((Integer) args[2]).intValue();
        int groupId = ((Integer) args[3]).intValue();
        if (!("ok_edit_role".equals(doit) || "add_new_role".equals(doit)) || roleId < 0 || groupId < 0) {
            return "";
        }
        AustinContext ctx = AustinContext.getCurrentContext();
        int defaultGroupId = ctx.getSecurityContext().getDefaultObjectGroupId();
        DBContext db = ThreadResource.getResourceForCurrentThread().getDBContext();
        Set granted = SecurityAccessInfoView.getGrants(roleId);
        List actions = SecurityAccessInfoView.getActions();
        int added = 0;
        int removed = 0;
        db.useTransaction();
        try {
            for (int i = 0; i < actions.size(); i++) {
                String name = (String) actions.get(i);
                int group = ObjectTypeInfo.isGroupType(ObjectTypeInfo.getObjectTypeIdOfAction(name)) ? groupId : defaultGroupId;
                Object[] grant = new Object[] {Integer.valueOf(roleId), name, Integer.valueOf(group)};
                boolean ticked = "on".equals(request.getParameter(SecurityAccessInfoView.getCheckBoxName(group, name)));
                if (ticked && !granted.contains(group + "/" + name)) {
                    db.executeUpdate("INSERT INTO tsec_orm_object_role_map (orm_role_id, orm_action_name, orm_object_group_id)"
                            + " VALUES (?, ?, ?)", grant);
                    added++;
                } else if (!ticked && granted.contains(group + "/" + name)) {
                    db.executeUpdate("DELETE FROM tsec_orm_object_role_map WHERE orm_role_id = ? AND orm_action_name = ?"
                            + " AND orm_object_group_id = ?", grant);
                    removed++;
                }
            }
            db.commit();
        } catch (RuntimeException e) {
            db.rollback();
            throw e;
        }
        return ctx.getMessage(ResourceList.getId("SECURITY_INFO_PRIVILEGES_SAVED"),
                new Object[] {Integer.valueOf(added), Integer.valueOf(removed)});
    }
}

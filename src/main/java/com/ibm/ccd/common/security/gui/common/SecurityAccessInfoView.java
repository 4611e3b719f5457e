package com.ibm.ccd.common.security.gui.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroup;
import com.ibm.ccd.common.gendb.GenSecObgObjectGroupTable;
import com.ibm.ccd.common.jspTools.TableBean;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.security.ObjectActionInfo;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.common.util.StringUtils;

/**
 * The privilege tables of the role editor (page 211): a check box for each object action, ticked
 * where the role is granted it. The actions on objects that can be put in object groups are shown
 * for one object group; the others (page views, Admin, Security, ...) are granted system-wide, in
 * the default group. A check box is named obg_cb_&lt;group id&gt;_&lt;action name&gt;.
 */
public class SecurityAccessInfoView {

    /** The modes of the role editor in which a role's privileges may be changed. */
    static final List EDIT_MODES = Arrays.asList(new String[] {"new_role", "edit_role", "ok_edit_role", "add_new_role",
        "delete_role_locale"});

    private static final SecurityAccessInfoView INSTANCE = new SecurityAccessInfoView();

    public static SecurityAccessInfoView getInstance() {
        return INSTANCE;
    }

    /**
     * Fills the tables from {doit, Integer role id, Integer object group id, TableBean group table,
     * TableBean system-wide table}; the check boxes are disabled unless doit is an editing mode.
     */
    public void getView(Object[] args) throws Exception {
        String doit = (String) args[0];
        int roleId = ((Integer) args[1]).intValue();
        int groupId = ((Integer) args[2]).intValue();
        TableBean groupTable = (TableBean) args[3];
        TableBean globalTable = (TableBean) args[4];
        AustinContext ctx = AustinContext.getCurrentContext();
        int defaultGroupId = ctx.getSecurityContext().getDefaultObjectGroupId();
        boolean editable = EDIT_MODES.contains(doit);
        Set granted = getGrants(roleId);

        groupTable.addRow(new String[] {message("SECURITY_INFO_OBJECT_GROUP"), groupChooser(ctx, doit, groupId, defaultGroupId)});
        List actions = getActions();
        for (int i = 0; i < actions.size(); i++) {
            String name = (String) actions.get(i);
            int type = ObjectTypeInfo.getObjectTypeIdOfAction(name);
            int group = ObjectTypeInfo.isGroupType(type) ? groupId : defaultGroupId;
            String checkBox = "<input type=checkbox name=\"" + getCheckBoxName(group, name) + "\""
                    + (granted.contains(group + "/" + name) ? " checked" : "") + (editable ? "" : " disabled") + ">";
            String[] row = new String[] {message("OBJECT_TYPE_INFO_" + ObjectTypeInfo.getName(type)), checkBox + " " + label(name, type)};
            if (ObjectTypeInfo.isGroupType(type)) {
                groupTable.addRow(row);
            } else {
                globalTable.addRow(row);
            }
        }
    }

    /** The object group's name; where the group may be changed, a list that reloads the editor for the group chosen. */
    private static String groupChooser(AustinContext ctx, String doit, int groupId, int defaultGroupId) {
        GenSecObgObjectGroup[] groups = GenSecObgObjectGroupTable.getAll(ThreadResource.getResourceForCurrentThread().getDBContext(),
                ctx.getCompanyId());
        if ("new_role".equals(doit) || "add_new_role".equals(doit)) {
            return message("SECURITY_INFO_DEFAULT_OBJECT_GROUP");
        }
        String mode = EDIT_MODES.contains(doit) ? "edit_role" : "view_role";
        StringBuffer sb = new StringBuffer("<select name=obg_select onChange=\"var f = document.chk_role_privileges_form;"
                + " f.obg_id.value = this.value; f.doit.value = '" + mode + "'; f.submit();\">");
        sb.append("<option value=").append(defaultGroupId).append(groupId == defaultGroupId ? " selected>" : ">")
                .append(message("SECURITY_INFO_DEFAULT_OBJECT_GROUP")).append("</option>");
        for (int i = 0; i < groups.length; i++) {
            sb.append("<option value=").append(groups[i].getId()).append(groupId == groups[i].getId() ? " selected>" : ">")
                    .append(StringUtils.escapeForHTML(groups[i].getName())).append("</option>");
        }
        return sb.append("</select>").toString();
    }

    /** A page view by the page's title, another action by its name, e.g. "Security: modify roles access". */
    private static String label(String name, int type) {
        String title = type == ObjectTypeInfo.Page ? Tools.displayTitle(ObjectActionInfo.getObjectActionId(name)) : "";
        return StringUtils.escapeForHTML(title.length() > 0 ? title : name.replaceFirst("__", ": ").replace('_', ' '));
    }

    /** Every object action, by object type and name. */
    static List getActions() {
        List actions = new ArrayList(ObjectActionInfo.getObjectActionNames());
        Collections.sort(actions, new Comparator() {
            public int compare(Object a, Object b) {
                int typeA = ObjectTypeInfo.getObjectTypeIdOfAction((String) a);
                int typeB = ObjectTypeInfo.getObjectTypeIdOfAction((String) b);
                return typeA != typeB ? typeA - typeB : ((String) a).compareTo((String) b);
            }
        });
        return actions;
    }

    /** The grants of the role, each as "group id/action name". */
    static Set getGrants(int roleId) {
        String[][] rows = ThreadResource.getResourceForCurrentThread().getDBContext().executeQuery(
                "SELECT orm_object_group_id, orm_action_name FROM tsec_orm_object_role_map WHERE orm_role_id = ?",
                new Object[] {Integer.valueOf(roleId)});
        Set grants = new HashSet();
        for (int i = 0; i < rows.length; i++) {
            grants.add(rows[i][0] + "/" + rows[i][1]);
        }
        return grants;
    }

    /** The check box of the action within the object group. */
    static String getCheckBoxName(int groupId, String actionName) {
        return "obg_cb_" + groupId + "_" + actionName;
    }

    private static String message(String key) {
        return AustinContext.getCurrentContext().getMessage(ResourceList.getId(key));
    }
}

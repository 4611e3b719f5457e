package com.ibm.ccd.workflow.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.common.security.ObjectTypeInfo;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IWorkflow;

/**
 * A collaboration area as read from twfl_col_collaboration_area; its entries waiting in each step
 * are rows of twfl_cae_col_area_entry, the performers of its steps rows of twfl_cap_col_area_performer.
 */
public class CollaborationArea implements ICollaborationArea, Serializable {

    private final int id;
    private final int companyId;
    private final String name;
    private final int workflowId;
    private final SrcContainer container;

    CollaborationArea(int id, int companyId, String name, int workflowId, SrcContainer container) {
        this.id = id;
        this.companyId = companyId;
        this.name = name;
        this.workflowId = workflowId;
        this.container = container;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IWorkflow getWorkflow() {
        return new WorkflowMgr(companyId).getWorkflowById(workflowId);
    }

    public SrcContainer getSrcContainer() {
        return container;
    }

    public Map getEntryCounts() {
        String[][] rows = db().executeQuery("SELECT cae_step_id, COUNT(*) FROM twfl_cae_col_area_entry WHERE cae_col_area_id = ?"
                + " GROUP BY cae_step_id", new Object[] {Integer.valueOf(id)});
        Map counts = new HashMap();
        for (int i = 0; i < rows.length; i++) {
            counts.put(Integer.valueOf(rows[i][0]), Integer.valueOf(rows[i][1]));
        }
        return counts;
    }

    public int getEntryCount() {
        return Integer.parseInt(db().executeQuery("SELECT COUNT(*) FROM twfl_cae_col_area_entry WHERE cae_col_area_id = ?",
                new Object[] {Integer.valueOf(id)})[0][0]);
    }

    public Set getPerformerStepIds(int userId) {
        String[][] rows = db().executeQuery("SELECT DISTINCT cap_step_id FROM twfl_cap_col_area_performer WHERE cap_col_area_id = ?"
                + " AND (cap_user_id = ? OR cap_role_id IN (SELECT urm_role_id FROM tsec_urm_user_role_map WHERE urm_user_id = ?))",
                new Object[] {Integer.valueOf(id), Integer.valueOf(userId), Integer.valueOf(userId)});
        Set ids = new HashSet();
        for (int i = 0; i < rows.length; i++) {
            ids.add(Integer.valueOf(rows[i][0]));
        }
        return ids;
    }

    public int getObjectGroupId() {
        String[][] rows = db().executeQuery("SELECT ogm_obg_id FROM tsec_ogm_object_group_map WHERE ogm_obt_id = ? AND ogm_object_id = ?",
                new Object[] {Integer.valueOf(ObjectTypeInfo.CollaborationArea), Integer.valueOf(id)});
        return rows.length == 0 ? AustinContext.getCurrentContext().getSecurityContext().getDefaultObjectGroupId() : Integer.parseInt(rows[0][0]);
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }

    public List getEntryIds(int stepId) {
        String[][] rows = db().executeQuery("SELECT cae_entry_id FROM twfl_cae_col_area_entry WHERE cae_col_area_id = ? AND cae_step_id = ?"
                + " ORDER BY cae_entry_id", new Object[] {Integer.valueOf(id), Integer.valueOf(stepId)});
        List ids = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            ids.add(Integer.valueOf(rows[i][0]));
        }
        return ids;
    }
}

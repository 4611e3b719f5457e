package com.ibm.ccd.workflow.common;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ccd.common.context.ThreadResource;
import com.ibm.ccd.common.db.DBContext;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IWorkflow;

/** The workflows and collaboration areas of a company; the finders answer null when there is none. */
public class WorkflowMgr {

    private final int companyId;

    public WorkflowMgr(int companyId) {
        this.companyId = companyId;
    }

    public IWorkflow getWorkflowById(int id) {
        List found = workflows(" AND wfl_id = ?", Integer.valueOf(id));
        return found.isEmpty() ? null : (IWorkflow) found.get(0);
    }

    public IWorkflow getWorkflowByName(String name) {
        List found = workflows(" AND wfl_name = ?", name);
        return found.isEmpty() ? null : (IWorkflow) found.get(0);
    }

    /** The company's workflows, by name. */
    public List getWorkflows() {
        return workflows("", null);
    }

    public ICollaborationArea getCollaborationAreaById(int id) {
        List found = areas(" AND col_id = ?", Integer.valueOf(id));
        return found.isEmpty() ? null : (ICollaborationArea) found.get(0);
    }

    public ICollaborationArea getCollaborationAreaByName(String name) {
        List found = areas(" AND col_name = ?", name);
        return found.isEmpty() ? null : (ICollaborationArea) found.get(0);
    }

    /** The company's collaboration areas, by name. */
    public List getCollaborationAreas() {
        return areas("", null);
    }

    /** Writes the workflow's diagram to the database. */
    public void saveWorkflow(IWorkflow workflow) {
        db().executeUpdate("UPDATE twfl_wfl_workflow SET wfl_gui = ? WHERE wfl_id = ? AND wfl_company_id = ?",
                new Object[] {workflow.getGUIString(), Integer.valueOf(workflow.getId()), Integer.valueOf(companyId)});
    }

    private List workflows(String condition, Object arg) {
        String[][] rows = db().executeQuery("SELECT wfl_id, wfl_name, wfl_gui FROM twfl_wfl_workflow WHERE wfl_company_id = ?" + condition
                + " ORDER BY wfl_name", args(arg));
        List workflows = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            String[][] stepRows = db().executeQuery("SELECT stp_id, stp_name, stp_type FROM twfl_stp_step WHERE stp_workflow_id = ?"
                    + " ORDER BY stp_id", new Object[] {Integer.valueOf(rows[i][0])});
            List steps = new ArrayList();
            for (int j = 0; j < stepRows.length; j++) {
                steps.add(new AbstractStep(Integer.parseInt(stepRows[j][0]), stepRows[j][1], stepRows[j][2]));
            }
            workflows.add(new Workflow(Integer.parseInt(rows[i][0]), rows[i][1], rows[i][2], steps));
        }
        return workflows;
    }

    private List areas(String condition, Object arg) {
        String[][] rows = db().executeQuery("SELECT col_id, col_name, col_workflow_id, col_container_type, col_container_id"
                + " FROM twfl_col_collaboration_area WHERE col_company_id = ?" + condition + " ORDER BY col_name", args(arg));
        List areas = new ArrayList();
        for (int i = 0; i < rows.length; i++) {
            areas.add(new CollaborationArea(Integer.parseInt(rows[i][0]), companyId, rows[i][1], Integer.parseInt(rows[i][2]),
                    new SrcContainer(rows[i][3], Integer.parseInt(rows[i][4]))));
        }
        return areas;
    }

    private Object[] args(Object arg) {
        return arg == null ? new Object[] {Integer.valueOf(companyId)} : new Object[] {Integer.valueOf(companyId), arg};
    }

    private static DBContext db() {
        return ThreadResource.getResourceForCurrentThread().getDBContext();
    }
}

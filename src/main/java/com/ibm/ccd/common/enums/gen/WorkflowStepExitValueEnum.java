package com.ibm.ccd.common.enums.gen;

/** The exit values of workflow steps. */
public class WorkflowStepExitValueEnum {

    public static final WorkflowStepExitValueEnum APPROVED_ENUM = new WorkflowStepExitValueEnum("APPROVED");
    public static final WorkflowStepExitValueEnum CHECKIN_ENUM = new WorkflowStepExitValueEnum("CHECKIN");
    public static final WorkflowStepExitValueEnum DONE_ENUM = new WorkflowStepExitValueEnum("DONE");
    public static final WorkflowStepExitValueEnum FAILURE_ENUM = new WorkflowStepExitValueEnum("FAILURE");
    public static final WorkflowStepExitValueEnum REJECTED_ENUM = new WorkflowStepExitValueEnum("REJECTED");
    public static final WorkflowStepExitValueEnum SUCCESS_ENUM = new WorkflowStepExitValueEnum("SUCCESS");
    public static final WorkflowStepExitValueEnum TIMEOUT_ENUM = new WorkflowStepExitValueEnum("TIMEOUT");

    /** The value's name in the database. */
    public final String db;

    private WorkflowStepExitValueEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }
}

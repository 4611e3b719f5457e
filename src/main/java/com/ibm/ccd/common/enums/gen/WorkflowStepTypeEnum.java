package com.ibm.ccd.common.enums.gen;

/** The types of workflow step. */
public class WorkflowStepTypeEnum {

    public static final WorkflowStepTypeEnum AND_APPROVAL_ENUM = new WorkflowStepTypeEnum("AND_APPROVAL");
    public static final WorkflowStepTypeEnum AUTOMATED_ENUM = new WorkflowStepTypeEnum("AUTOMATED");
    public static final WorkflowStepTypeEnum CONDENSER_ENUM = new WorkflowStepTypeEnum("CONDENSER");
    public static final WorkflowStepTypeEnum DISPATCH_ENUM = new WorkflowStepTypeEnum("DISPATCH");
    public static final WorkflowStepTypeEnum FAILURE_ENUM = new WorkflowStepTypeEnum("FAILURE");
    public static final WorkflowStepTypeEnum FIXIT_ENUM = new WorkflowStepTypeEnum("FIXIT");
    public static final WorkflowStepTypeEnum GENERAL_ENUM = new WorkflowStepTypeEnum("GENERAL");
    public static final WorkflowStepTypeEnum INITIAL_ENUM = new WorkflowStepTypeEnum("INITIAL");
    public static final WorkflowStepTypeEnum MAKE_UNIQUE_ENUM = new WorkflowStepTypeEnum("MAKE_UNIQUE");
    public static final WorkflowStepTypeEnum MERGE_ENUM = new WorkflowStepTypeEnum("MERGE");
    public static final WorkflowStepTypeEnum MODIFY_ENUM = new WorkflowStepTypeEnum("MODIFY");
    public static final WorkflowStepTypeEnum OR_APPROVAL_ENUM = new WorkflowStepTypeEnum("OR_APPROVAL");
    public static final WorkflowStepTypeEnum SUCCESS_ENUM = new WorkflowStepTypeEnum("SUCCESS");
    public static final WorkflowStepTypeEnum WAIT_ENUM = new WorkflowStepTypeEnum("WAIT");

    /** The value's name in the database. */
    public final String db;

    private WorkflowStepTypeEnum(String db) {
        this.db = db;
    }

    public String toString() {
        return db;
    }

    public static final WorkflowStepTypeEnum INTERIM_CHECKOUT_ENUM = new WorkflowStepTypeEnum("INTERIM_CHECKOUT");
    public static final WorkflowStepTypeEnum INTERIM_CHECKIN_ENUM = new WorkflowStepTypeEnum("INTERIM_CHECKIN");
    public static final WorkflowStepTypeEnum NESTED_WORKFLOW_ENUM = new WorkflowStepTypeEnum("NESTED_WORKFLOW");
}

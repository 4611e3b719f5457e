package com.ibm.ccd.workflow.common.steps;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.ibm.ccd.common.enums.gen.WorkflowStepTypeEnum;

/** A step of a workflow: its id, its name and its type (a WorkflowStepTypeEnum name). */
public class AbstractStep implements Serializable {

    /** The step types whose steps' performers reserve entries to work on them: the user steps and the fix-it step. */
    private static final WorkflowStepTypeEnum[] RESERVING = {
        WorkflowStepTypeEnum.FIXIT_ENUM, WorkflowStepTypeEnum.AND_APPROVAL_ENUM, WorkflowStepTypeEnum.OR_APPROVAL_ENUM,
        WorkflowStepTypeEnum.DISPATCH_ENUM, WorkflowStepTypeEnum.MODIFY_ENUM, WorkflowStepTypeEnum.GENERAL_ENUM
    };

    private static final WorkflowStepTypeEnum[] ALL = {
        WorkflowStepTypeEnum.INITIAL_ENUM, WorkflowStepTypeEnum.SUCCESS_ENUM, WorkflowStepTypeEnum.FAILURE_ENUM,
        WorkflowStepTypeEnum.FIXIT_ENUM, WorkflowStepTypeEnum.AND_APPROVAL_ENUM, WorkflowStepTypeEnum.OR_APPROVAL_ENUM,
        WorkflowStepTypeEnum.DISPATCH_ENUM, WorkflowStepTypeEnum.MODIFY_ENUM, WorkflowStepTypeEnum.GENERAL_ENUM,
        WorkflowStepTypeEnum.AUTOMATED_ENUM, WorkflowStepTypeEnum.WAIT_ENUM, WorkflowStepTypeEnum.MAKE_UNIQUE_ENUM,
        WorkflowStepTypeEnum.MERGE_ENUM, WorkflowStepTypeEnum.CONDENSER_ENUM, WorkflowStepTypeEnum.INTERIM_CHECKOUT_ENUM,
        WorkflowStepTypeEnum.INTERIM_CHECKIN_ENUM, WorkflowStepTypeEnum.NESTED_WORKFLOW_ENUM
    };

    private final int id;
    private final String name;
    private final String type;

    public AbstractStep(int id, String name, String type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The step's type, a WorkflowStepTypeEnum name. */
    public String getType() {
        return type;
    }

    /** Whether the steps of each type (Boolean by type name) let their performers reserve entries. */
    public static Map getStepCanReserveEntries() {
        Map map = new HashMap();
        for (int i = 0; i < ALL.length; i++) {
            map.put(ALL[i].db, Boolean.FALSE);
        }
        for (int i = 0; i < RESERVING.length; i++) {
            map.put(RESERVING[i].db, Boolean.TRUE);
        }
        return map;
    }
}

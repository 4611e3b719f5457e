package com.ibm.ccd.workflow.common.steps;

import java.io.Serializable;

import com.ibm.ccd.workflow.interfaces.IStepAtPath;

/** The step of this name in the workflow of this id. */
public class StepAtPath implements IStepAtPath, Serializable {

    private final String stepName;
    private final int workflowId;

    public StepAtPath(String stepName, int workflowId) {
        this.stepName = stepName;
        this.workflowId = workflowId;
    }

    public String getStepName() {
        return stepName;
    }

    public int getWorkflowId() {
        return workflowId;
    }
}

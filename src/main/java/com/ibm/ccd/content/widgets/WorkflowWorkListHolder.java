package com.ibm.ccd.content.widgets;

import com.ibm.ccd.workflow.interfaces.IStepAtPath;

/** The entries waiting in a step of a collaboration area's workflow. */
public class WorkflowWorkListHolder extends WorkListHolder {

    private final IStepAtPath step;

    public WorkflowWorkListHolder(IStepAtPath step) {
        this.step = step;
    }

    public IStepAtPath getWorkflowStep() {
        return step;
    }
}

package com.ibm.ccd.workflow.interfaces;

/** A step of a workflow, named by the step's name and the workflow's id. */
public interface IStepAtPath {

    String getStepName();

    int getWorkflowId();
}

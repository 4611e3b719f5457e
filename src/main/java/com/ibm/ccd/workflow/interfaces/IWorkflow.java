package com.ibm.ccd.workflow.interfaces;

import java.util.List;

import com.ibm.ccd.workflow.common.steps.AbstractStep;

/** A workflow of a company: its steps and its diagram. */
public interface IWorkflow {

    int getId();

    String getName();

    /** The steps (AbstractStep), in their order. */
    List getSteps();

    /** The diagram (HTML) the diagram editor laid out, or null when there is none. */
    String getGUIString();

    /** Changes the diagram of this object; the workflow setup saves it. */
    void setGUIString(String gui);

    /** The step of this name, or null. */
    AbstractStep getStep(String name);
}

package com.ibm.ccd.workflow.interfaces;

import java.util.List;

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
}

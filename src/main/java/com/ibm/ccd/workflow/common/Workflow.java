package com.ibm.ccd.workflow.common;

import java.io.Serializable;
import java.util.List;

import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.IWorkflow;

/** A workflow as read from twfl_wfl_workflow and its steps from twfl_stp_step. */
public class Workflow implements IWorkflow, Serializable {

    private final int id;
    private final String name;
    private final List steps;
    private String gui;

    Workflow(int id, String name, String gui, List steps) {
        this.id = id;
        this.name = name;
        this.gui = gui;
        this.steps = steps;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List getSteps() {
        return steps;
    }

    public String getGUIString() {
        return gui;
    }

    public void setGUIString(String gui) {
        this.gui = gui;
    }

    public AbstractStep getStep(String name) {
        for (int i = 0; i < steps.size(); i++) {
            AbstractStep step = (AbstractStep) steps.get(i);
            if (step.getName().equals(name)) {
                return step;
            }
        }
        return null;
    }
}

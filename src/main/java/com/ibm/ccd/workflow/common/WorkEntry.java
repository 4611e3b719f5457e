package com.ibm.ccd.workflow.common;

import java.io.Serializable;

import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.content.view.NewUiHelper;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.element.interfaces.IWorkEntry;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;

/** An item being worked on in a step of a collaboration area. */
public class WorkEntry implements IWorkEntry, Serializable {

    private final ICollaborationArea area;
    private final IItem item;
    private final IStepAtPath step;
    private EntryValidationErrors errors;

    public WorkEntry(ICollaborationArea area, IItem item, IStepAtPath step) {
        this.area = area;
        this.item = item;
        this.step = step;
    }

    public EntryValidationErrors getValidationErrors() {
        return errors;
    }

    public EntryValidationErrors save() {
        errors = NewUiHelper.saveItemIntoWorkflow(area, item, step, null);
        return errors;
    }
}

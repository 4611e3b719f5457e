package com.ibm.ccd.content.view;

import com.ibm.ccd.common.context.AustinContext;
import com.ibm.ccd.common.locale.ResourceList;
import com.ibm.ccd.content.interfaces.IItem;
import com.ibm.ccd.element.common.EntryValidationErrors;
import com.ibm.ccd.workflow.common.steps.AbstractStep;
import com.ibm.ccd.workflow.interfaces.ICollaborationArea;
import com.ibm.ccd.workflow.interfaces.IStepAtPath;

/** Saving from the simplified single-edit screens. */
public class NewUiHelper {

    /**
     * Saves the item's values from a step of a collaboration area (the step, or the step at the path
     * when it is null): the item must wait in that step. Without a step the item is saved as it is.
     */
    public static EntryValidationErrors saveItemIntoWorkflow(ICollaborationArea area, IItem item, IStepAtPath stepAtPath, AbstractStep step) {
        if (area == null || (stepAtPath == null && step == null)) {
            return item.save();
        }
        AbstractStep inStep = step != null ? step : area.getWorkflow().getStep(stepAtPath.getStepName());
        if (inStep == null || !area.getEntryIds(inStep.getId()).contains(Integer.valueOf(item.getId()))) {
            EntryValidationErrors errs = new EntryValidationErrors();
            errs.add(-1, "", AustinContext.getCurrentContext().getMessage(ResourceList.getId("CONTENT_ERROR_ITEM_NOT_IN_WORKFLOW")));
            return errs;
        }
        return item.save();
    }
}

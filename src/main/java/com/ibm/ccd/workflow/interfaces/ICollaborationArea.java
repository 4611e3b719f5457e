package com.ibm.ccd.workflow.interfaces;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.ibm.ccd.workflow.common.SrcContainer;

/** A collaboration area: the workflow its entries go through and the container they come from. */
public interface ICollaborationArea {

    int getId();

    String getName();

    IWorkflow getWorkflow();

    /** The catalog or hierarchy whose entries the area works on. */
    SrcContainer getSrcContainer();

    /** The number of entries waiting in each step that has any: Integer by step id (Integer). */
    Map getEntryCounts();

    /** The number of entries waiting in the area's steps. */
    int getEntryCount();

    /** The ids (Integer) of the steps the user performs, by name or through a role. */
    Set getPerformerStepIds(int userId);

    /** The object group the area is in (the default group when none). */
    int getObjectGroupId();

    /** The ids (Integer) of the entries waiting in the step, in order. */
    List getEntryIds(int stepId);
}

package com.ibm.ccd.content.widgets;

import com.ibm.ccd.element.interfaces.IWorkEntry;
import com.ibm.ccd.rendering.common.Widget;

/** An entry of a work list: its property PROPERTY_ENTRY holds the entry (an IItem), getWorkEntry its work in the step. */
public class WorkEntryHolder extends Widget {

    public static final String PROPERTY_ENTRY = "ENTRY";

    private final IWorkEntry workEntry;

    public WorkEntryHolder(IWorkEntry workEntry, Object entry) {
        this.workEntry = workEntry;
        setProperty(PROPERTY_ENTRY, entry);
    }

    public IWorkEntry getWorkEntry() {
        return workEntry;
    }
}

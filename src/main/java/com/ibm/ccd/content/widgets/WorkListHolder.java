package com.ibm.ccd.content.widgets;

import com.ibm.ccd.rendering.common.Widget;

/** The list of entries a screen works on; its property PROPERTY_ACTIVE_HOLDER holds the WorkEntryHolder of the entry chosen. */
public class WorkListHolder extends Widget {

    public static final String PROPERTY_ACTIVE_HOLDER = "ACTIVE_HOLDER";
}

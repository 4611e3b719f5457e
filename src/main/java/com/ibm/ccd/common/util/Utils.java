package com.ibm.ccd.common.util;

/** Settings the pages branch on. */
public class Utils {

    /** Whether items are edited in the simplified single-edit screen (setting simplified_single_edit_ui, default true). */
    public static boolean isSimplifiedSingleEditUi() {
        return !"false".equals(Configuration.getValue("simplified_single_edit_ui", "true"));
    }
}

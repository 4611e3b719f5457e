package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/**
 * Edits a dynamic selection: dynamicselectioneditforworkflowstep_webaction(selection_id) opens the
 * dynamic selection editor (166).
 */
public class DynamicSelectionEditForWorkflowStepWA {

    public static String getFormAndJS(BackLink backLink) {
        return WebAction.getFormAndJS("dynamicselectioneditforworkflowstep", Tools.getURL(166), "<input type=hidden name=doit value=edit>",
                new String[] {"selection_id"}, backLink);
    }
}

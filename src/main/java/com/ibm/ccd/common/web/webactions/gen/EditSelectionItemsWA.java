package com.ibm.ccd.common.web.webactions.gen;

import com.ibm.ccd.common.menu.Tools;
import com.ibm.ccd.common.selectBeans.BackLink;
import com.ibm.ccd.common.web.webactions.WebAction;

/** Edits the items of a static selection: editselectionitems_webaction(selection_id) opens the static selection editor (144). */
public class EditSelectionItemsWA {

    public static String getFormAndJS(BackLink backLink) {
        return WebAction.getFormAndJS("editselectionitems", Tools.getURL(144), "<input type=hidden name=doit value=edit>",
                new String[] {"selection_id"}, backLink);
    }
}
